/*
 * Robolectric tests for the share screen. The first writes a 40x30 red PNG to the cache directory
 * and opens Photoshare with its file Uri as the intent data. It then checks the bitmap shown and
 * the chooser-wrapped ACTION_SEND that the share button starts. The second opens the screen with
 * no data and expects it to finish during create.
 */
package com.bramerel.sharekit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.evnonex.instapicframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoshareTest {

    @Test
    public void showsThePictureAndSharesItThroughAChooser() throws Exception {
        // The file sits in the app's cache directory so that Uri.fromFile gives a file URI the
        // activity can open.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the exact red survives the round trip; the quality argument of
            // 100 has no effect for PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        // The picture travels as the intent's data, not as an extra.
        Photoshare screen = Robolectric.buildActivity(Photoshare.class,
                new Intent().setData(uri).putExtra("NativeAdId", "unit")).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.sharekit_image)).getDrawable()).getBitmap();
        // A width of 40 shows the picture is decoded at full size.
        assertEquals(40, shown.getWidth());
        // (20,15) is the centre of the 40x30 picture.
        assertEquals(Color.RED, shown.getPixel(20, 15));

        screen.findViewById(R.id.sharekit_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent sits inside the chooser under EXTRA_INTENT, and its stream must be the
        // same Uri the screen was given.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAPictureItFinishes() {
        // Only create() runs, so isFinishing reflects what onCreate did when no data was passed.
        ActivityController<Photoshare> controller = Robolectric.buildActivity(Photoshare.class, new Intent()).create();
        assertTrue(controller.get().isFinishing());
    }
}
