package com.example.psygarden.bean;

/** The short form of the upload answer, {"url": ...}, read when the full form does not parse. */
public class CircleUploadResponseSimpe {
    private String url;

    public String getUrl() {
        return url;
    }
}
