package com.evnonex.photoeditorformen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.evnonex.photoeditorformen.activities.RotateActivity;

/**
 * Starts the rotate screen (RotateActivity) for request 69 and reads its result: RESULT_OK with the
 * output Uri, or 96 with the Throwable that stopped it. The builder calls follow uCrop's.
 */
public class URotate {

    public static final int REQUEST_ROTATE = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "urotate.InputUri";
    public static final String EXTRA_OUTPUT_URI = "urotate.OutputUri";
    public static final String EXTRA_ERROR = "urotate.Error";
    public static final String EXTRA_FORMAT = "urotate.CompressionFormat";
    public static final String EXTRA_QUALITY = "urotate.CompressionQuality";
    public static final String EXTRA_HIDE_CONTROLS = "urotate.HideBottomControls";

    private final Bundle extras = new Bundle();

    private URotate(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * destination is a file Uri; it may name the source file itself.
     */
    public static URotate of(Uri source, Uri destination) {
        return new URotate(source, destination);
    }

    /**
     * The rotate screen turns the whole picture and crops nothing, so no frame ratio applies.
     */
    public URotate withAspectRatio(float x, float y) {
        return this;
    }

    public URotate withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RotateActivity.class).putExtras(extras), REQUEST_ROTATE);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        private final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_QUALITY, quality);
        }

        /**
         * Hides the turn buttons, leaving Done and Cancel.
         */
        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean(EXTRA_HIDE_CONTROLS, hide);
        }

        /**
         * Nothing is cropped on the rotate screen, so there is no crop frame to free.
         */
        public void setFreeStyleCropEnabled(boolean enabled) {
        }
    }
}
