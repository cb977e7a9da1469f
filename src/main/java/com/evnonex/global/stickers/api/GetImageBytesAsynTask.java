/*
 * Reads the whole body at a URL into memory, either directly through download or in the background
 * as an AsyncTask.
 */
package com.evnonex.global.stickers.api;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class GetImageBytesAsynTask extends AsyncTask<String, Void, byte[]> {

    /**
     * The bytes at the URL, or null when it cannot be read.
     */
    static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream; try-with-resources
            // closes the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        return download(urls[0]);
    }
}
