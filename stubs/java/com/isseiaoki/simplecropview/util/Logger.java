// Stand-in for SimpleCropView 1.1.x util.Logger: logs only while CropImageView.setDebug(true) is on.
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    public static boolean enabled;

    public static void i(String msg) {
        if (enabled) Log.i("SimpleCropView", msg);
    }
}
