package com.alnoza.templates.model;

/**
 * One cached download: the URL, its bytes (may be null) and what it is ("json", or the template
 * item type of an image, mask or font).
 */
public class DatabaseImgModel {
    public String url;
    public byte[] imageBytes;
    public String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
