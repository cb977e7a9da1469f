/*
 * Loads an image file into a bitmap of a chosen width, first decoding it subsampled to save memory
 * and then scaling it to the exact size.
 */
package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResizeImage {

    public ResizeImage(Context context) {
    }

    /**
     * Decodes the file scaled to the given width (height in proportion) as a mutable ARGB_8888
     * bitmap, or null when it does not decode.
     */
    public Bitmap getBitmap(String path, double width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and decodes no pixels, yet it still sets
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int targetWidth = (int) Math.round(width);
        // The height keeps the aspect ratio and is at least 1 pixel: a 4000x3000 image at width
        // 1000 gives 750.
        int targetHeight = Math.max(1, (int) Math.round(width * options.outHeight / options.outWidth));
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Finds the largest power-of-two subsampling that keeps the decode at least targetWidth
        // wide: from 4000 to 1000 it goes to 2, then 4 (4000/4 = 1000), and stops before 8.
        while (options.outWidth / (options.inSampleSize * 2) >= targetWidth) {
            options.inSampleSize *= 2;
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
        // createScaledBitmap can return the same bitmap when the size already matches, so only a
        // separate intermediate is recycled.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
