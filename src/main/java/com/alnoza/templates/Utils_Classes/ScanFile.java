package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.media.MediaScannerConnection;

public class ScanFile {

    /**
     * Asks the media scanner to look at the path again, so the gallery drops a deleted file.
     */
    public void refreshGallery(Context context, String path, int sdkInt) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
