/*
 * Holds one row of a mixed list, where type picks which group of fields matters. Every field has a
 * plain getter and setter and nothing is checked, so callers fill the object field by field.
 */
package com.callatra.bean;

/**
 * A row of the discover list: a section title (type 1, text) or an app (type 0: name, icon
 * imageurl, stars ratingBar, downloads, size, description, status, its page disUrl).
 */
public class Bean {
    /**
     * type is a primitive int that starts at 0, so a new Bean counts as an app row until
     * setType(1) is called.
     */
    private int type;
    private String text;
    private String name;
    private String imageurl;
    /**
     * ratingBar is kept as a String, so showing it as a number of stars needs a parse first.
     */
    private String ratingBar;
    /**
     * downloads and size are display Strings, not numbers.
     */
    private String downloads;
    private String size;
    private String description;
    private String status;
    private String disUrl;
    private String isOpen;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getRatingBar() {
        return ratingBar;
    }

    public void setRatingBar(String ratingBar) {
        this.ratingBar = ratingBar;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisUrl() {
        return disUrl;
    }

    public void setDisUrl(String disUrl) {
        this.disUrl = disUrl;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
