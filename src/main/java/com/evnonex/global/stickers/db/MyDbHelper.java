/*
 * Defines the SQLite schema for the sticker store: five tables (info, images, category, ads,
 * addlock), their column names as public constants for other classes to build queries with, and
 * the CREATE statements that use them. The open helper runs all five statements when the database
 * file is first created. On a version change it drops every table and builds them again, so all
 * stored rows are lost on upgrade.
 */
package com.evnonex.global.stickers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "globalStickerDb";
    /**
     * Raising this number makes onUpgrade run on the next open, which discards every table's data.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_INFO = "infoSticker";
    public static final String TABLE_IMAGES = "images";
    public static final String TABLE_CATEGORY = "category";
    public static final String TABLE_ADS = "ads";
    public static final String TABLE_ADSLOCK = "addlock";

    public static final String INFO_CAT_COUNT = "cat_count";
    public static final String INFO_TYPE = "cat_type";
    public static final String INFO_VERSION = "version";

    public static final String CATEGORY_NAME = "cat_name";
    public static final String CATEGORY_ID = "cat_id";
    public static final String CATEGORY_LOCK_TYPE = "lock_type";
    public static final String CATEGORY_ICON_URL = "icon_url";
    public static final String CATEGORY_BANNER_URL = "banner_url";
    public static final String CATEGORY_JSON = "json";
    public static final String CATEGORY_PRODUCT_ID = "product_id";
    public static final String CATEGORY_VERSION = "cat_version";
    public static final String CATEGORY_ITEM_COUNT = "item_count";
    public static final String CATEGORY_LOCK_STATUS = "lock_status";

    /**
     * Same column name as CATEGORY_ID, but it lives in the images table and is not declared as a
     * foreign key, so the schema does not check that the category exists.
     */
    public static final String IMAGES_CAT_ID = "cat_id";
    public static final String IMAGES_IMAGE_URL = "image_url";
    public static final String IMAGES_IMAGE_TYPE = "image_type";
    public static final String IMAGES_IMAGE_DATA = "image_data";

    public static final String ADS_NAME = "name";
    public static final String ADS_DEST_URL = "dest_url";
    public static final String ADS_DESC = "desc";
    public static final String ADS_BANNER_URL = "ad_banner";
    public static final String ADS_ICON_URL = "ad_icon";
    public static final String ADS_PRIORITY = "priority";
    public static final String ADS_PACKAGE_ID = "package_id";

    public static final String ADDLOCK_STATUS = "addlockstatus";
    public static final String ADDLOCK_CAT_ID = "catid";
    public static final String ADDLOCK_PACKAGE = "addlockPackage";


    public static final String CREATE_TABLE_INFO = "create table " + TABLE_INFO + "( " + INFO_CAT_COUNT + " integer," + INFO_TYPE + " integer," + INFO_VERSION + " text" + ")";
    /**
     * image_url is the primary key, so there is at most one row per URL; type and data are NOT
     * NULL, so an image row cannot be stored without bytes.
     */
    public static final String CREATE_TABLE_IMAGES = "create table " + TABLE_IMAGES + "(" + IMAGES_CAT_ID + " integer," + IMAGES_IMAGE_URL + " text primary key," + IMAGES_IMAGE_TYPE + " integer NOT NULL," + IMAGES_IMAGE_DATA + " blob NOT NULL" + ")";
    /**
     * cat_id is an integer primary key, so each category id maps to one row.
     */
    public static final String CREATE_TABLE_CATEGORY = "create table " + TABLE_CATEGORY + "(" + CATEGORY_NAME + " text," + CATEGORY_ID + " integer primary key," + CATEGORY_LOCK_TYPE + " integer," + CATEGORY_ICON_URL + " text," + CATEGORY_BANNER_URL + " text," + CATEGORY_PRODUCT_ID + " text," + CATEGORY_VERSION + " text," + CATEGORY_ITEM_COUNT + " integer," + CATEGORY_LOCK_STATUS + " integer," + CATEGORY_JSON + " text" + ")";
    /**
     * No primary key or unique column here, so the same ad can be stored more than once.
     */
    public static final String CREATE_TABLE_ADS = "create table " + TABLE_ADS + "(" + ADS_NAME + " text," + ADS_DEST_URL + " text," + ADS_DESC + " text," + ADS_PACKAGE_ID + " text," + ADS_PRIORITY + " integer," + ADS_ICON_URL + " text," + ADS_BANNER_URL + " text" + ")";
    /**
     * Like the ads table, this has no key, so repeated rows for one catid are possible.
     */
    public static final String CREATE_TABLE_ADDLOCK = "create table " + TABLE_ADSLOCK + "(" + ADDLOCK_STATUS + " integer," + ADDLOCK_CAT_ID + " integer," + ADDLOCK_PACKAGE + " text" + ")";


    public MyDbHelper(Context context) {
        // Passing null as the cursor factory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of the tables references another, so the order of these statements does not matter.
        db.execSQL(CREATE_TABLE_INFO);
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_IMAGES);
        db.execSQL(CREATE_TABLE_ADDLOCK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever oldVersion and newVersion are, and IF EXISTS keeps a
        // missing table from raising an error.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADSLOCK);

        // Rebuilds the current schema, leaving empty tables.
        onCreate(db);
    }
}
