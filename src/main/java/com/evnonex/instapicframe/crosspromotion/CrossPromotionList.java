/*
 * Gson target of the photo-apps promotion JSON: two title strings and two entry lists, one read
 * from item_array and one from item_array_dialog.
 */
package com.evnonex.instapicframe.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrossPromotionList {

    @SerializedName("item_name")
    @Expose
    public String itemName;
    @SerializedName("item_array")
    @Expose
    public List<AppsList> appsList = null;
    @SerializedName("item_name_dialog")
    @Expose
    public String itemNameDialog;
    @SerializedName("item_array_dialog")
    @Expose
    public List<AppsListDialog> appsListDialog = null;


    public List<AppsListDialog> getAppsListDialog() {
        return appsListDialog;
    }

    public void setAppsListDialog(List<AppsListDialog> appsListDialog) {
        this.appsListDialog = appsListDialog;
    }

    public String getItemNameDialog() {
        return itemNameDialog;
    }

    public void setItemNameDialog(String itemNameDialog) {
        this.itemNameDialog = itemNameDialog;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * getItemArray/setItemArray and getAppsList/setAppsList read and write the same field, so
     * either pair gives the same list.
     */
    public List<AppsList> getItemArray() {
        return appsList;
    }

    public void setItemArray(List<AppsList> appsList) {
        this.appsList = appsList;
    }

    public List<AppsList> getAppsList() {
        return appsList;
    }

    public void setAppsList(List<AppsList> appsList) {
        this.appsList = appsList;
    }

}
