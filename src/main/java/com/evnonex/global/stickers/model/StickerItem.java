/*
 * One sticker in a category: id, name, thumbnail, full-size and HD URLs, two extra strings, and
 * optional image bytes. StoreStickersService uses only actualitem_url, as the images table key,
 * when caching stickers. The other URLs and the bytes are not read by that service.
 */
package com.evnonex.global.stickers.model;

import java.io.Serializable;

/**
 * Serializable so that arrays of these can travel inside a StickerMain intent extra.
 */
public class StickerItem implements Serializable {
    public int item_id;
    public String item_name;
    public String thumbnail_url;
    public String actualitem_url;

    public String extra1;
    public String extra2;

    public String hditem_url;
    /**
     * As a serialized field, any bytes set here are copied into the intent extra along with the
     * item, which makes the extra larger.
     */
    public byte[] imageBytes;

    public String getActualitem_url() {
        return actualitem_url;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getHditem_url() {
        return hditem_url;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setActualitem_url(String actualitem_url) {
        this.actualitem_url = actualitem_url;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setHditem_url(String hditem_url) {
        this.hditem_url = hditem_url;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
