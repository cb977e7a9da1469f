/*
 * IntentService that caches sticker images. For each item in the StickerMain extra it checks the
 * images table by URL, and only when the URL is absent does it download the bytes and insert them
 * with type 3 under the category id. The data source is opened on the first intent and shared
 * until onDestroy closes it. Downloads block one at a time, and errors are printed per item so the
 * loop goes on.
 */
package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.evnonex.global.stickers.api.GetImageBytesAsynTask;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;

public class StoreStickersService extends IntentService {


    public DbDataSource dataSource;

    public StoreStickersService() {
        super("StoreStickersService");
    }

    /**
     * Because of the lookup first, sending the same list again downloads only the missing images;
     * for example, with 3 items of which 2 are already stored, there is one download and one
     * insert.
     */
    private synchronized void storeStickerItem(int type, String url, int id) {

        try {
            byte[] imagesByUrl = dataSource.getImageByUrl(url);
            if (imagesByUrl == null) {
                try {
                    // Blocks this worker thread until the download task finishes.
                    byte[] imageBytes = new GetImageBytesAsynTask().execute(url).get();
                    if (imageBytes != null) {
                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageBytes(imageBytes);
                        imageModel.setType(type);
                        imageModel.setUrl(url);
                        imageModel.setCat_id(id);

                        // The returned row id is only logged; it does not change what happens
                        // next.
                        long rowId = dataSource.insertImage(imageModel);
                        Log.i("image inserted :", rowId + "");
                    }
                } catch (Exception e) {
                    // Catches download or insert failures for this one URL.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached when the lookup by URL itself fails; the item is then skipped without a
            // download.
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

        // A null intent is ignored.
        if (intent != null) {

            try {
                // one connection for all the intents this service handles, closed in onDestroy
                if (dataSource == null) {
                    dataSource = new DbDataSource(getApplicationContext());
                    dataSource.openDatabase();
                }

                if (dataSource != null) {
                    StickerMain sticker = (StickerMain) intent.getSerializableExtra("sticker_main");
                    if (sticker != null) {
                        StickerItem[] items = sticker.getItems();

                        if (items != null && items.length > 0) {
                            // Every item is stored under the list's cat_id; StickerItem has no
                            // category field of its own.
                            for (StickerItem item : items) {
                                // image type 3 = sticker
                                storeStickerItem(3, item.getActualitem_url(), sticker.getCat_id());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
