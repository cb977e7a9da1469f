// Stand-in for GPUImage 1.x GPUImage: holds the image and the filter, and filters on the CPU (the host has no OpenGL).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class GPUImage {
    private final Context context;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Loads the image, halved until it fits the screen; a failure leaves no image. */
    public void setImage(Uri uri) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        image = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decode(uri, o);
            o.inSampleSize = 1;
            while (o.outWidth / o.inSampleSize > max || o.outHeight / o.inSampleSize > max) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            image = decode(uri, o);
            if (image == null) Log.e("GPUImage", "Not an image: " + uri);
        } catch (IOException | RuntimeException e) {
            Log.e("GPUImage", "Cannot load " + uri, e);
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options o) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    /** A new bitmap of the image with the filter applied, or null when there is no image. */
    public Bitmap getBitmapWithFilterApplied() {
        Bitmap img = image;
        return img == null ? null : filter.filter(img);
    }
}
