/*
 * A category's sticker list. StoreStickersService reads it from the "sticker_main" extra and
 * caches each item's image under cat_id with type 3.
 */
package com.evnonex.global.stickers.model;

import java.io.Serializable;

public class StickerMain implements Serializable {

    public int cat_id;
    public String type;
    public StickerItem[] items;

    public int getCat_id() {
        return cat_id;
    }

    public StickerItem[] getItems() {
        return items;
    }

    public String getType() {
        return type;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setItems(StickerItem[] items) {
        this.items = items;
    }

    public void setType(String type) {
        this.type = type;
    }
}
