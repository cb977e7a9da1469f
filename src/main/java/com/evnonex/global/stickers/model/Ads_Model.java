/*
 * Serializable holder of one promoted app's name, text, package, image links, priority and
 * destination link; getters cover five of its seven fields, while priority and dest_url have none
 * and are read as public fields.
 */
package com.evnonex.global.stickers.model;

import java.io.Serializable;

public class Ads_Model implements Serializable {

    public String name;
    public String description;
    public String package_id;
    public String icon_url;
    public String banner_url;
    public int priority;
    public String dest_url;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getBanner_url() {
        return banner_url;
    }
}
