// Stand-in for SimpleCropView 1.1.x CropCallback: gets the cropped bitmap, or the failure, on the main thread.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
