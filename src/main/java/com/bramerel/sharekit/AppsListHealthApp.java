/*
 * Plain data holder for one listed app: its package name, display name and icon URL. Gson fills
 * and writes each field under its snake_case JSON key, and the getters and setters only read or
 * replace those fields.
 */
package com.bramerel.sharekit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsListHealthApp {

    @SerializedName("app_package")
    @Expose
    public String appPackage;
    @SerializedName("app_name")
    @Expose
    public String appName;
    @SerializedName("icon_url")
    @Expose
    public String iconUrl;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
