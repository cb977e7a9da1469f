/*
 * IntentService that downloads each category's banner and icon and stores the bytes in the images
 * table. Intents run one at a time on the service's worker thread. The data source is opened on
 * the first intent that carries categories and is shared by later intents until onDestroy closes
 * it. Each download blocks until it finishes, and a failure is printed and skipped, so one bad URL
 * does not stop the rest of the loop.
 */
package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;

import com.evnonex.global.stickers.api.GetImageBytesAsynTask;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

public class StoreIconBannerService extends IntentService {

    public DbDataSource dataSource;

    public StoreIconBannerService() {
        // Names the worker thread that runs onHandleIntent.
        super("ImagesService");
    }

    /**
     * Unlike StoreStickersService, this does not look the URL up first, so what happens to an
     * image that is already stored depends on insertImage and the image_url primary key.
     */
    private synchronized void storeImage(int type, String url, int id) {

        try {
            // get() blocks the worker thread until the download task returns, so images are
            // fetched one after another.
            byte[] imageBytes = new GetImageBytesAsynTask().execute(url).get();
            // A null result means no bytes were fetched; nothing is inserted, because the data
            // column is NOT NULL.
            if (imageBytes != null) {
                ImageModel imageModel = new ImageModel();
                imageModel.setImageBytes(imageBytes);
                imageModel.setType(type);
                imageModel.setUrl(url);
                imageModel.setCat_id(id);
                dataSource.insertImage(imageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (dataSource != null)
                dataSource.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // Intents without this extra are ignored.
            if (intent.hasExtra("listCategory")) {

                // one connection for all the intents this service handles, closed in onDestroy
                if (dataSource == null) {
                    dataSource = new DbDataSource(getApplicationContext());
                    dataSource.openDatabase();
                }

                if (dataSource != null) {
                    MasterJson masterJson = (MasterJson) intent.getSerializableExtra("listCategory");
                    if (masterJson != null) {
                        MasterCategory[] categories = masterJson.getCategories();
                        if (categories != null && categories.length > 0) {

                            for (int i = 0; i < categories.length; i++) {

                                // image type 1 = banner, 2 = icon
                                storeImage(1, categories[i].getBanner_Image(), categories[i].getCat_Id());
                                // The icon is fetched after the banner of the same category; if
                                // the banner download fails, the icon is still tried.
                                storeImage(2, categories[i].getIcon_Image(), categories[i].getCat_Id());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error in reading the extra or looping ends this intent only; the shared
            // connection stays open for the next one.
            e.printStackTrace();
        }

    }
}
