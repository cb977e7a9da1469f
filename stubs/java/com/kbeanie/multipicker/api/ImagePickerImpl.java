// Stand-in for Multipicker's ImagePickerImpl, the shared part of its pickers: copies a picked image
// into the app's external files folder off the main thread and reports it on the main thread.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * copy() runs wholly on a new thread: the file's extension comes from the source's MIME type, then
 * its URL, else jpg; on any failure the partial copy is deleted and reportError posts the message
 * to the callback on the main thread.
 */
abstract class ImagePickerImpl {
    final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImagePickerCallback callback;

    ImagePickerImpl(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    // Only the original is copied: no metadata or thumbnails are made.
    public void shouldGenerateMetadata(boolean generate) {
    }

    public void shouldGenerateThumbnails(boolean generate) {
    }

    File newFile(String prefix, String extension) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(prefix, "." + extension, dir != null ? dir : activity.getCacheDir());
    }

    void reportError(Exception e) {
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        mainHandler.post(() -> callback.onError(message));
    }

    void copy(Uri source) {
        new Thread(() -> {
            File copy = null;
            try {
                if (source == null) {
                    throw new IOException("No image was picked");
                }
                ContentResolver resolver = activity.getContentResolver();
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(source));
                if (extension == null || extension.isEmpty()) {
                    extension = MimeTypeMap.getFileExtensionFromUrl(source.toString());
                }
                copy = newFile("IMG_", extension == null || extension.isEmpty() ? "jpg" : extension);
                try (InputStream in = resolver.openInputStream(source); OutputStream out = new FileOutputStream(copy)) {
                    if (in == null) {
                        throw new IOException("Cannot open " + source);
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                ChosenImage image = new ChosenImage(copy.getAbsolutePath());
                mainHandler.post(() -> callback.onImagesChosen(Collections.singletonList(image)));
            } catch (Exception e) {
                if (copy != null) {
                    copy.delete();
                }
                reportError(e);
            }
        }).start();
    }
}
