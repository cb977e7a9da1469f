/*
 * Writes a MasterJson into the database off the main thread: one info row built from the header
 * fields, then each category, then each ad. The data source is created in the constructor, opened
 * at the start of doInBackground, and closed in the finally block. The result is true when every
 * write returns and false when any step throws. This method does not roll back writes made before
 * the failure.
 */
package com.evnonex.global.stickers.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson, Void, Boolean> {

    public DbDataSource dataSource;

    public StoreMasterJSONAsynTask(Context context) {
        // Created here but opened only in doInBackground, so the connection is not opened on the
        // thread that builds the task.
        dataSource = new DbDataSource(context);
    }

    @Override
    public Boolean doInBackground(MasterJson... params) {
        try {
            // Only the first argument is used; calling with no arguments throws
            // ArrayIndexOutOfBoundsException, which the catch turns into false.
            MasterJson masterJson = params[0];

            if (dataSource != null) {

                dataSource.openDatabase();

                int category_count = masterJson.getCategory_count();
                String type = masterJson.getType();
                String version = masterJson.getVersion();

                dataSource.insertIntoInfoTable(category_count, type, version);

                MasterCategory[] categories = masterJson.getCategories();
                if (categories != null && categories.length > 0) {

                    for (MasterCategory category : categories) {
                        dataSource.insertIntoCategory(category);
                    }
                }
                // A null ads array is skipped, but the categories already written stay in place.
                Ads_Model[] ads = masterJson.getAds();
                if (ads != null) {
                    for (Ads_Model ad : ads) {
                        dataSource.insertIntoAdsTable(ad);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the database is closed on failure
            // too.
            return false;
        } finally {
            // Runs on both success and failure, and also if openDatabase itself threw.
            dataSource.closeDatabase();
        }
        return true;
    }

}
