/*
 * Gson binding for one promotion entry: app_name, app_package and icon_url map to the three string
 * fields, with plain getters and setters. @Expose matters only to a Gson built with
 * excludeFieldsWithoutExposeAnnotation; the default converter ignores it.
 */
package com.evnonex.instapicframe.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsList {

    @SerializedName("app_name")
    @Expose
    public String appName;
    @SerializedName("app_package")
    @Expose
    public String appPackage;
    @SerializedName("icon_url")
    @Expose
    public String iconUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
