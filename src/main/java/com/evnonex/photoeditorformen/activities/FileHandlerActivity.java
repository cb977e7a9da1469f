package com.evnonex.photoeditorformen.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evnonex.photoeditorformen.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the editor screens: the screen size and the file helpers that the editor fragments
 * (FileFragment) share.
 */
public class FileHandlerActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, set in onCreate.
     */
    public static int width, height;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /**
     * Decodes the image file at path scaled to reqWidth pixels wide, keeping its shape. Returns
     * null for a missing path or a file that is not an image.
     */
    public static Bitmap getScaledBitamp(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || reqWidth <= 0) {
            return null;
        }
        // Subsampling keeps the decoded size at reqWidth or above; the scaling below does the rest.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null || decoded.getWidth() == reqWidth) {
            return decoded;
        }
        int reqHeight = Math.max(1, Math.round(decoded.getHeight() * reqWidth / (float) decoded.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, reqWidth, reqHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * Writes bmp as a PNG with a new name into dirPath (created when missing) and returns the
     * file's path.
     */
    public static String saveBitmap(String dirPath, Bitmap bmp) throws IOException {
        return write(new File(dirPath), "IMG", 100, bmp);
    }

    /**
     * Saves bmp as a PNG with a new name: the picture named APP_NAME stays in the app folder, every
     * other folder name is a working copy under TEMP_PATH. Returns the path, or null when nothing
     * could be saved. Runs on any thread; ctx, when given, has the kept picture scanned into the
     * media store.
     */
    public static String saveImageToSdcard(Context ctx, String folderName, int quality, Bitmap bmp) {
        boolean kept = AppUtils.APP_NAME.equals(folderName);
        File dir = new File(kept ? AppUtils.FOLDER_PATH : AppUtils.TEMP_PATH + folderName);
        try {
            String path = write(dir, folderName, quality, bmp);
            if (kept && ctx != null) {
                MediaScannerConnection.scanFile(ctx.getApplicationContext(), new String[]{path}, null, null);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String write(File dir, String prefix, int quality, Bitmap bmp) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = File.createTempFile(prefix, ".png", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                throw new IOException("Cannot write " + file);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes dir with everything in it.
     */
    public static void deleteFolder(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        dir.delete();
    }
}
