/*
 * Data access layer over MyDbHelper's tables for the sticker feature. It holds an info row with
 * the master list's version and category count, and categories stored both as columns and as their
 * Gson JSON. It also holds cached image bytes keyed by URL, unlock rows for each category, and
 * promotional ads. openDatabase must run before any other method, because each of them uses the
 * database field it sets.
 */
package com.evnonex.global.stickers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.StickerItem;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Each instance has its own helper and connection, so closing one (a service or task that is done) leaves the
 * others open. Unlocks live in the addlock table, which a category refresh does not clear.
 */
public class DbDataSource {

    private static final int LOCK_TYPE_NOT_STORED = 11;

    private final MyDbHelper helper;
    private SQLiteDatabase database;

    public DbDataSource(Context context) {
        helper = new MyDbHelper(context);
    }

    public void openDatabase() {
        database = helper.getWritableDatabase();
    }

    public void closeDatabase() {
        // Closing the helper closes the connection it opened. The database field still refers to
        // that connection, so openDatabase is needed again before further calls.
        helper.close();
    }

    private ContentValues info(int categoryCount, String type, String version) {
        ContentValues values = new ContentValues();
        values.put(MyDbHelper.INFO_CAT_COUNT, categoryCount);
        values.put(MyDbHelper.INFO_TYPE, type);
        values.put(MyDbHelper.INFO_VERSION, version);
        return values;
    }

    public void insertIntoInfoTable(int categoryCount, String type, String version) {
        // Adds a row unconditionally; updateInfoTable calls it only when no row exists.
        database.insert(MyDbHelper.TABLE_INFO, null, info(categoryCount, type, version));
    }

    public void updateInfoTable(int categoryCount, String type, String version) {
        // An update with no where clause rewrites every info row. When none exist yet, as on first
        // run, update returns 0 and the row is inserted instead.
        if (database.update(MyDbHelper.TABLE_INFO, info(categoryCount, type, version), null, null) == 0) {
            insertIntoInfoTable(categoryCount, type, version);
        }
    }

    /**
     * null when nothing has been stored yet.
     */
    public String getVersionNameFromInfo() {
        try (Cursor c = database.query(MyDbHelper.TABLE_INFO, new String[]{MyDbHelper.INFO_VERSION},
                null, null, null, null, null, "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void insertIntoCategory(MasterCategory category) {
        ContentValues values = new ContentValues();
        values.put(MyDbHelper.CATEGORY_NAME, category.getCat_Name());
        values.put(MyDbHelper.CATEGORY_ID, category.getCat_Id());
        values.put(MyDbHelper.CATEGORY_LOCK_TYPE, category.getLock());
        values.put(MyDbHelper.CATEGORY_ICON_URL, category.getIcon_Image());
        values.put(MyDbHelper.CATEGORY_BANNER_URL, category.getBanner_Image());
        values.put(MyDbHelper.CATEGORY_PRODUCT_ID, category.getInapp_product_id());
        values.put(MyDbHelper.CATEGORY_ITEM_COUNT, category.getCount());
        values.put(MyDbHelper.CATEGORY_LOCK_STATUS, category.getLock_Status());
        // The full category is also kept as JSON. getAllCategories rebuilds objects from that
        // column alone, while the separate columns serve lookups such as getCategoryLockType.
        values.put(MyDbHelper.CATEGORY_JSON, new Gson().toJson(category));
        database.insert(MyDbHelper.TABLE_CATEGORY, null, values);
    }

    /**
     * In Cat_Id order (cat_id is the table's rowid), which is the order the master list serves them in.
     */
    public MasterCategory[] getAllCategories() {
        try (Cursor c = database.query(MyDbHelper.TABLE_CATEGORY, new String[]{MyDbHelper.CATEGORY_JSON},
                null, null, null, null, MyDbHelper.CATEGORY_ID)) {
            // The array is sized from the row count and filled by cursor position, so it has no
            // gaps.
            MasterCategory[] categories = new MasterCategory[c.getCount()];
            Gson gson = new Gson();
            while (c.moveToNext()) {
                categories[c.getPosition()] = gson.fromJson(c.getString(0), MasterCategory.class);
            }
            return categories;
        }
    }

    public boolean deleteImagesAndCategoryTable() {
        // Both deletes commit together or not at all: endTransaction rolls back unless
        // setTransactionSuccessful was reached, and an exception returns false.
        database.beginTransaction();
        try {
            database.delete(MyDbHelper.TABLE_IMAGES, null, null);
            database.delete(MyDbHelper.TABLE_CATEGORY, null, null);
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * LOCK_TYPE_NOT_STORED when the category is not stored.
     */
    public int getCategoryLockType(int catId) {
        try (Cursor c = database.query(MyDbHelper.TABLE_CATEGORY, new String[]{MyDbHelper.CATEGORY_LOCK_TYPE},
                MyDbHelper.CATEGORY_ID + "=?", new String[]{String.valueOf(catId)}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : LOCK_TYPE_NOT_STORED;
        }
    }

    public boolean isCategoryLockStatusUnlocked(int catId) {
        // A category counts as unlocked only when an addlock row for it has status 1; no row means
        // locked.
        try (Cursor c = database.query(MyDbHelper.TABLE_ADSLOCK, new String[]{MyDbHelper.ADDLOCK_STATUS},
                MyDbHelper.ADDLOCK_CAT_ID + "=? AND " + MyDbHelper.ADDLOCK_STATUS + "=1",
                new String[]{String.valueOf(catId)}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    public void unLockCategory(int catId, String packageName) {
        // Removing the category's earlier rows first leaves exactly one unlock row, which records
        // the given package name.
        lockCategory(catId);
        ContentValues values = new ContentValues();
        values.put(MyDbHelper.ADDLOCK_STATUS, 1);
        values.put(MyDbHelper.ADDLOCK_CAT_ID, catId);
        values.put(MyDbHelper.ADDLOCK_PACKAGE, packageName);
        database.insert(MyDbHelper.TABLE_ADSLOCK, null, values);
    }

    public void lockCategory(int catId) {
        // Deletes every unlock row of the category, so isCategoryLockStatusUnlocked then returns
        // false for it.
        database.delete(MyDbHelper.TABLE_ADSLOCK, MyDbHelper.ADDLOCK_CAT_ID + "=?", new String[]{String.valueOf(catId)});
    }

    /**
     * The row id, or -1 when the URL is stored already.
     */
    public long insertImage(ImageModel image) {
        ContentValues values = new ContentValues();
        values.put(MyDbHelper.IMAGES_CAT_ID, image.getCat_id());
        values.put(MyDbHelper.IMAGES_IMAGE_URL, image.getUrl());
        values.put(MyDbHelper.IMAGES_IMAGE_TYPE, image.getType());
        // The bytes may be null, in which case getImageByUrl returns null too and showImage loads
        // the URL instead.
        values.put(MyDbHelper.IMAGES_IMAGE_DATA, image.getImageBytes());
        return database.insert(MyDbHelper.TABLE_IMAGES, null, values);
    }

    public byte[] getImageByUrl(String url) {
        // Null when the URL is not cached or was cached without bytes.
        try (Cursor c = database.query(MyDbHelper.TABLE_IMAGES, new String[]{MyDbHelper.IMAGES_IMAGE_DATA},
                MyDbHelper.IMAGES_IMAGE_URL + "=?", new String[]{url}, null, null, null)) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    /**
     * Image type 1 is a category banner, 2 a category icon, 3 a sticker. The items carry the URL and the bytes.
     */
    public StickerItem[] getImagesByCatId(int catId, int imageType) {
        // Ordered by rowid, so items come back in the order they were inserted.
        try (Cursor c = database.query(MyDbHelper.TABLE_IMAGES,
                new String[]{MyDbHelper.IMAGES_IMAGE_URL, MyDbHelper.IMAGES_IMAGE_DATA},
                MyDbHelper.IMAGES_CAT_ID + "=? AND " + MyDbHelper.IMAGES_IMAGE_TYPE + "=?",
                new String[]{String.valueOf(catId), String.valueOf(imageType)}, null, null, "rowid")) {
            StickerItem[] items = new StickerItem[c.getCount()];
            while (c.moveToNext()) {
                StickerItem item = new StickerItem();
                // Only the actual URL and the bytes are filled. The thumbnail URL stays null, so
                // StickerAdapter loads the actual URL when the bytes are missing.
                item.setActualitem_url(c.getString(0));
                item.setImageBytes(c.getBlob(1));
                items[c.getPosition()] = item;
            }
            return items;
        }
    }

    public void insertIntoAdsTable(Ads_Model ad) {
        ContentValues values = new ContentValues();
        values.put(MyDbHelper.ADS_NAME, ad.name);
        values.put(MyDbHelper.ADS_DEST_URL, ad.dest_url);
        values.put(MyDbHelper.ADS_DESC, ad.description);
        values.put(MyDbHelper.ADS_PACKAGE_ID, ad.package_id);
        values.put(MyDbHelper.ADS_PRIORITY, ad.priority);
        values.put(MyDbHelper.ADS_ICON_URL, ad.icon_url);
        values.put(MyDbHelper.ADS_BANNER_URL, ad.banner_url);
        database.insert(MyDbHelper.TABLE_ADS, null, values);
    }

    public void updateAdsTable(Ads_Model[] ads) {
        // Replaces the whole ad list; an empty array leaves the table empty.
        database.delete(MyDbHelper.TABLE_ADS, null, null);
        for (Ads_Model ad : ads) {
            insertIntoAdsTable(ad);
        }
    }

    public ArrayList<Ads_Model> getAdsInAscendingOrder() {
        ArrayList<Ads_Model> ads = new ArrayList<>();
        // Lower priority values come first. The getters below read columns by index, so they must
        // follow the projection's order.
        try (Cursor c = database.query(MyDbHelper.TABLE_ADS, new String[]{MyDbHelper.ADS_NAME, MyDbHelper.ADS_DEST_URL,
                        MyDbHelper.ADS_DESC, MyDbHelper.ADS_PACKAGE_ID, MyDbHelper.ADS_PRIORITY, MyDbHelper.ADS_ICON_URL,
                        MyDbHelper.ADS_BANNER_URL}, null, null, null, null, MyDbHelper.ADS_PRIORITY + " ASC")) {
            while (c.moveToNext()) {
                Ads_Model ad = new Ads_Model();
                ad.name = c.getString(0);
                ad.dest_url = c.getString(1);
                ad.description = c.getString(2);
                ad.package_id = c.getString(3);
                ad.priority = c.getInt(4);
                ad.icon_url = c.getString(5);
                ad.banner_url = c.getString(6);
                ads.add(ad);
            }
        }
        return ads;
    }
}
