/*
 * Caches downloaded bytes in a SQLite table keyed by URL, with a type label on each row.
 * openDatabase must be called first, because the query and insert methods use the database field
 * it sets.
 */
package com.alnoza.templates.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnoza.templates.model.DatabaseImgModel;

/**
 * Template downloads (template files, images, masks, fonts) cached by URL.
 */
public class DbDataSource {

    public static final String TABLE = "template_cache";

    public final SQLiteOpenHelper helper;
    public SQLiteDatabase database;

    public DbDataSource(Context context) {
        helper = new SQLiteOpenHelper(context, "templatesCacheDb", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // url is the primary key, so each URL has at most one row.
                db.execSQL("create table " + TABLE + "(url text primary key, type text, data blob)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase openDatabase() {
        database = helper.getWritableDatabase();
        return database;
    }

    /**
     * Null when the URL is not cached (or was cached without bytes).
     */
    public byte[] getImageByUrl(String url) {
        Cursor c = database.query(TABLE, new String[]{"data"}, "url = ?", new String[]{url}, null, null, null);
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    public long insertImage(DatabaseImgModel model) {
        ContentValues values = new ContentValues();
        values.put("url", model.getUrl());
        values.put("type", model.getType());
        values.put("data", model.getImageBytes());
        // CONFLICT_REPLACE makes a second insert for the same URL overwrite the earlier row
        // instead of failing; the result is the new row id.
        return database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
