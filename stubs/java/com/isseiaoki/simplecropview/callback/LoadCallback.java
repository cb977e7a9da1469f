// Stand-in for SimpleCropView 1.1.x LoadCallback: told on the main thread whether CropImageView loaded its image.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
