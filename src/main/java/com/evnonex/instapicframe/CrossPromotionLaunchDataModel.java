/*
 * Holds one cross-promotion app entry (name, package, category count and icon URL) as public
 * fields with matching getters and setters, with no checks and nothing derived.
 */
package com.evnonex.instapicframe;

public class CrossPromotionLaunchDataModel {
    public String app_name;
    public String app_pakage;
    public int categoryCount;
    public String icon_url;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_pakage() {
        return app_pakage;
    }

    public void setApp_pakage(String app_pakage) {
        this.app_pakage = app_pakage;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
