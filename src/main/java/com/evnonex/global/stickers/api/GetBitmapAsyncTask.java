/*
 * Downloads the first URL off the main thread and decodes it; the result is null when the download
 * or the decoding fails.
 */
package com.evnonex.global.stickers.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class GetBitmapAsyncTask extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... urls) {
        byte[] bytes = GetImageBytesAsynTask.download(urls[0]);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
