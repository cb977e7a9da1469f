/*
 * Holds one row of the images table in memory: category id, source URL (the table's key), an
 * integer type code, and the raw bytes. The sync services fill it through its setters and pass it
 * to insertImage.
 */
package com.evnonex.global.stickers.model;

public class ImageModel {

    public int cat_id;
    public String url;
    public int type;
    public byte[] imageBytes;

    public ImageModel() {
    }

    public ImageModel(int cat_id, String url, int type, byte[] imageBytes) {
        this.cat_id = cat_id;
        this.url = url;
        this.type = type;
        // The array is kept by reference, so later changes to the caller's array show up here.
        this.imageBytes = imageBytes;
    }

    public int getCat_id() {
        return cat_id;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
