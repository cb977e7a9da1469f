package com.evnonex.photoeditorformen.fragments;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.activities.FileHandlerActivity;

/**
 * Base of the editor's tool fragments: the tab colours, the screen width and the file helpers of
 * FileHandlerActivity. The fields are set in onAttach, before the fragment builds its view.
 */
public class FileFragment extends Fragment {

    public int activeColor, textDeactiveColor, drawableDeactiveColor;
    public int width;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activeColor = ContextCompat.getColor(context, R.color.editor_active);
        textDeactiveColor = ContextCompat.getColor(context, R.color.editor_text_deactive);
        drawableDeactiveColor = ContextCompat.getColor(context, R.color.editor_drawable_deactive);
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public Bitmap getScaledBitamp(String path, int reqWidth) {
        return FileHandlerActivity.getScaledBitamp(path, reqWidth);
    }

    public String saveImageToSdcard(Context ctx, String folderName, int quality, Bitmap bmp) {
        return FileHandlerActivity.saveImageToSdcard(ctx, folderName, quality, bmp);
    }

    /**
     * Safe on null and on a bitmap already recycled; callable from any thread.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
