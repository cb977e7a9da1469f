// Stand-in for SimpleCropView 1.1.x util.Utils: picked-Uri permission and sampled decoding.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /** The picked document's Uri; its read/write grant is kept across restarts when the picker allows it. */
    public static Uri ensureUriPermission(Context context, Intent intent) {
        Uri uri = intent.getData();
        if ((intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            context.getContentResolver().takePersistableUriPermission(uri, intent.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
        return uri;
    }

    /**
     * Decodes the image, halved until both sides are at most maxSize. size, if given, receives the
     * full width and height. Throws IOException when the Uri holds no image.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int maxSize, int[] size) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(context, uri, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("Not an image: " + uri);
        if (size != null) {
            size[0] = o.outWidth;
            size[1] = o.outHeight;
        }
        o.inSampleSize = 1;
        while (o.outWidth / o.inSampleSize > maxSize || o.outHeight / o.inSampleSize > maxSize) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap b = decode(context, uri, o);
        if (b == null) throw new IOException("Cannot decode " + uri);
        return b;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options o) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }
}
