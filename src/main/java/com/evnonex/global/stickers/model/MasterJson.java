/*
 * Top-level master document: a type string, a version string, a category count, and arrays of
 * categories and ads. StoreMasterJSONAsynTask writes the first three into the info table and each
 * array element into its own table. StoreIconBannerService receives it under the extra
 * "listCategory".
 */
package com.evnonex.global.stickers.model;

import java.io.Serializable;

public class MasterJson implements Serializable {

    public String type;
    public String version;
    /**
     * Not checked against categories.length anywhere shown.
     */
    public int category_count;
    public MasterCategory[] categories;
    /**
     * May be null; the store task skips null arrays.
     */
    public Ads_Model[] ads;

    public Ads_Model[] getAds() {
        return ads;
    }

    public MasterCategory[] getCategories() {
        return categories;
    }

    public int getCategory_count() {
        return category_count;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setAds(Ads_Model[] ads) {
        this.ads = ads;
    }

    public void setCategories(MasterCategory[] categories) {
        this.categories = categories;
    }

    public void setCategory_count(int category_count) {
        this.category_count = category_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
