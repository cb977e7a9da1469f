/*
 * Same three-string Gson shape as AppsList, kept as a separate type for the entries under
 * item_array_dialog in CrossPromotionList. Keys absent from the JSON leave their fields null after
 * parsing.
 */
package com.evnonex.instapicframe.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsListDialog {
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
