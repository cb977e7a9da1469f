/*
 * Test helper that writes a PNG of the given size filled with one colour to the given file and
 * returns its file Uri.
 */
package com.evnonex.instapicframe;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class Pictures {
    private Pictures() {
    }

    static Uri solidPng(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Parent folders are made first so the FileOutputStream can open a path inside a fresh
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
