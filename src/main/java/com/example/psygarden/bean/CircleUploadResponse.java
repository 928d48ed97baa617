package com.example.psygarden.bean;

/** The answer of the circle's image upload (bbs/upload): data.img is the stored image's URL. */
public class CircleUploadResponse {
    private String code;
    private String message;
    private UploadData data = new UploadData();

    public UploadData getData() {
        return data;
    }

    public static class UploadData {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
