/*
 * Serializable record for one category from the master JSON, with id, name, lock fields, image
 * URLs, product id, description and two extra strings. StoreMasterJSONAsynTask hands each one
 * whole to insertIntoCategory. StoreIconBannerService reads its id and its banner and icon URLs to
 * download images. The public fields and the getters and setters give access to the same state.
 */
package com.evnonex.global.stickers.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it and breaks reading back objects serialized before the change.
 */
public class MasterCategory implements Serializable {

    public int Cat_Id;
    public String Cat_Name;
    /**
     * Lock_Status and lock are two separate ints, and nothing in this class keeps them in step.
     */
    public int Lock_Status;
    public String Icon_Image;
    public String Banner_Image;
    /**
     * Stored as given; nothing here checks it against any list of items.
     */
    public int count;
    public String inapp_product_id;
    public String Cat_Desc;
    public int lock;
    public String extra1;
    public String extra2;


    public String getBanner_Image() {
        return Banner_Image;
    }

    public String getCat_Desc() {
        return Cat_Desc;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public String getCat_Name() {
        return Cat_Name;
    }

    public int getCount() {
        return count;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getIcon_Image() {
        return Icon_Image;
    }

    public String getInapp_product_id() {
        return inapp_product_id;
    }

    public int getLock() {
        return lock;
    }

    public int getLock_Status() {
        return Lock_Status;
    }

    public void setBanner_Image(String banner_Image) {
        Banner_Image = banner_Image;
    }

    public void setCat_Desc(String cat_Desc) {
        Cat_Desc = cat_Desc;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public void setCat_Name(String cat_Name) {
        Cat_Name = cat_Name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setIcon_Image(String icon_Image) {
        Icon_Image = icon_Image;
    }

    public void setInapp_product_id(String inapp_product_id) {
        this.inapp_product_id = inapp_product_id;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setLock_Status(int lock_Status) {
        Lock_Status = lock_Status;
    }
}
