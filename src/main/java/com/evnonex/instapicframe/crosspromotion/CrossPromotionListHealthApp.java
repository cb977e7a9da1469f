/*
 * Gson target of the health-and-fitness promotion JSON, with a title, a dialog title and an
 * item_array list whose entries use AppsListHealthApp from another package. It has no field for
 * dialog entries.
 */
package com.evnonex.instapicframe.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bramerel.sharekit.AppsListHealthApp;

import java.util.List;

public class CrossPromotionListHealthApp {

    @SerializedName("item_name")
    @Expose
    public String itemName;
    @SerializedName("item_array")
    @Expose
    public List<AppsListHealthApp> appsList = null;
    @SerializedName("item_name_dialog")
    @Expose
    public String itemNameDialog;


    public String getItemNameDialog() {
        return itemNameDialog;
    }

    public void setItemNameDialog(String itemNameDialog) {
        this.itemNameDialog = itemNameDialog;
    }

    /**
     * Gson binds by fields, so this method annotation affects no parsing; getItemName returns the
     * value read from item_name.
     */
    @SerializedName("item_array_dialog")
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<AppsListHealthApp> getAppsList() {
        return appsList;
    }

    public void setAppsList(List<AppsListHealthApp> appsList) {
        this.appsList = appsList;
    }

}
