/*
 * Robolectric tests of the framing screen: given a frame number it asks for a photo, shows the
 * picked picture in the frame with a chosen colour, and on Next writes a square PNG and starts
 * ShareActivity with its file Uri. The first test walks that flow with a solid green photo, checks
 * the written file's size and pixels, and checks that Next after pause and resume writes a
 * different file. The second checks that numbers 0 and 25 end the screen with a toast. next clicks
 * Next and returns the file the started intent points to.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.kbeanie.multipicker.api.Picker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesActivityTest {

    @Test
    public void givenAPhotoNextWritesTheFramedPictureAsANewPngForShareActivity() throws Exception {
        ActivityController<FramesActivity> controller = Robolectric.buildActivity(FramesActivity.class,
                new Intent().putExtra("frame_number", 13)).setup();
        FramesActivity frames = controller.get();
        // Setup alone starts the image picker for result, so the request can be answered without
        // any click.
        ShadowActivity.IntentForResult pick = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(Picker.PICK_IMAGE_DEVICE, pick.requestCode);
        // Next stays disabled until a photo has been shown.
        assertFalse(frames.mNext.isEnabled());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.png");
        // Answers the captured request with a file Uri to a 640 by 480 green PNG.
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Pictures.solidPng(photo, 640, 480, Color.GREEN)));
        // The photo loads asynchronously, so the loop sleeps and idles up to 100 times, about two
        // seconds, until the photo view has a drawable.
        for (int i = 0; i < 100 && frames.mPhoto.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(frames.mNext.isEnabled());

        ((ViewGroup) frames.findViewById(R.id.frames_colors)).getChildAt(3).performClick();
        File first = next(frames);
        assertTrue(first.getPath().startsWith(PicFramesUtils.TEMP_PATH));
        Bitmap framed = BitmapFactory.decodeFile(first.getPath());
        // The written picture is a square with the display width as its side; the centre pixel
        // comes from the photo and the corner from the frame colour.
        int side = frames.getResources().getDisplayMetrics().widthPixels;
        assertEquals(side, framed.getWidth());
        assertEquals(side, framed.getHeight());
        assertEquals(Color.GREEN, framed.getPixel(side / 2, side / 2));
        assertEquals(Color.parseColor("#E53935"), framed.getPixel(2, 2));

        // Next is disabled again after use; after pause and resume a second Next must write a file
        // other than the first.
        assertFalse(frames.mNext.isEnabled());
        controller.pause().resume();
        assertNotEquals(first, next(frames));
    }

    @Test
    public void aNumberWithNoFrameShowsAToastAndFinishes() {
        // Both numbers lie just outside 1 to 24, and create alone is enough for the screen to
        // finish.
        for (int number : new int[] { 0, 25 }) {
            FramesActivity frames = Robolectric.buildActivity(FramesActivity.class,
                    new Intent().putExtra("frame_number", number)).create().get();
            assertTrue(frames.isFinishing());
            assertEquals(frames.getString(R.string.frames_no_frame), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * getNextStartedActivity consumes the intent, so each call reads only the start caused by its
     * own click.
     */
    private static File next(FramesActivity frames) {
        frames.mNext.performClick();
        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getData().getPath());
        assertTrue(file.exists());
        return file;
    }
}
