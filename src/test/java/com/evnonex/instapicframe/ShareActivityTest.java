/*
 * Robolectric test of the share screen: it shows a framed picture from its intent, adds the
 * results of TextActivity and MainStickerActivity as ClipArt views in mFrameLayout, and on share
 * saves the composed picture and starts Photoshare with its Uri. The test feeds those results
 * through receiveResult, then checks clip sizes, each clip's controls, a drag, and the saved
 * file's pixels. tap idles a second, clicks a tool and checks the activity and request code
 * started for result; drag sends one down, move and up; controlsShown checks a clip's foreground
 * and second child.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.sharekit.Photoshare;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.TextActivity;
import com.out.multitouch.ClipArt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void textAndStickerBecomeMovableClipArtsAndShareSavesThePictureForPhotoshare() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().setData(
                Pictures.solidPng(new File(PicFramesUtils.TEMP_PATH, "framed.png"), 300, 300, Color.BLUE))).setup().get();
        idle(0);

        // Text is started with request code 1 and stickers with 8; receiveResult answers the exact
        // intent captured for each.
        ShadowActivity.IntentForResult text = tap(share, R.id.text_txt_btn, TextActivity.class, 1);
        shadowOf(share).receiveResult(text.intent, Activity.RESULT_OK,
                new Intent().putExtra("text", "Hi").putExtra("textsize", 60).putExtra("textcolor", Color.RED));
        ClipArt textClip = (ClipArt) share.mFrameLayout.getChildAt(1);
        // The text clip is the rendered text image grown by a fifth of mWidth and a sixth of
        // mHeight.
        assertEquals(share.mTextImage.getWidth() + share.mWidth / 5, textClip.getLayoutParams().width);
        assertEquals(share.mTextImage.getHeight() + share.mHeight / 6, textClip.getLayoutParams().height);

        ShadowActivity.IntentForResult sticker = tap(share, R.id.text_stickertxt, MainStickerActivity.class, 8);
        Bitmap yellow = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        yellow.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(share).receiveResult(sticker.intent, Activity.RESULT_OK,
                new Intent().putExtra("stickerImage", png.toByteArray()));
        // Clips are added in the order their results arrive, so the text sits at index 1 and the
        // sticker at 2.
        ClipArt stickerClip = (ClipArt) share.mFrameLayout.getChildAt(2);
        // The sticker keeps the 60 pixel width of the PNG it was sent as.
        assertEquals(60, stickerClip.getLayoutParams().width);
        idle(0);
        // A newly added clip shows its controls once the looper has run.
        assertTrue(controlsShown(stickerClip));

        // Clicking the frame layout hides the controls of every clip.
        share.mFrameLayout.performClick();
        assertFalse(controlsShown(textClip) || controlsShown(stickerClip));

        // The drag asks for 1000 pixels to the right, but the translation stops at 150, and
        // dragging shows the clip's controls again.
        drag(share, stickerClip, 1000, 0);
        assertEquals(150f, stickerClip.getTranslationX(), 0f);
        assertTrue(controlsShown(stickerClip));

        // Sharing starts Photoshare for result with request 30 and a Uri under FOLDER_PATH.
        ShadowActivity.IntentForResult shared = tap(share, R.id.text_sharetxt, Photoshare.class, 30);
        assertTrue(shared.intent.getData().getPath().startsWith(PicFramesUtils.FOLDER_PATH));
        Bitmap saved = BitmapFactory.decodeFile(shared.intent.getData().getPath());
        assertEquals(300, saved.getWidth());
        // The corner pixel stays blue from the picture, and at 295,150 the dragged yellow sticker
        // now covers the right edge.
        assertEquals(Color.BLUE, saved.getPixel(5, 5));
        assertEquals(Color.YELLOW, saved.getPixel(295, 150));
        // The scan needs at least one red pixel from the text and checks that none of the three
        // listed colours appear anywhere in the saved picture.
        int red = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                int pixel = saved.getPixel(x, y);
                red += pixel == Color.RED ? 1 : 0;
                assertTrue(pixel != Color.parseColor("#FF4081") && pixel != Color.parseColor("#E53935")
                        && pixel != Color.parseColor("#1E88E5"));
            }
        }
        assertTrue(red > 0);
    }

    private static ShadowActivity.IntentForResult tap(ShareActivity share, int tool, Class<?> screen, int request) {
        // One second of idle lets delayed work from the previous step finish before the tool is
        // clicked.
        idle(1);
        share.findViewById(tool).performClick();
        ShadowActivity.IntentForResult started = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        return started;
    }

    private static boolean controlsShown(ClipArt clip) {
        // Both conditions must hold: the clip has a foreground and its second child is visible.
        return clip.getForeground() != null && clip.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static void drag(ShareActivity share, View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        share.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move jumps straight to the target point; the idle afterwards lets posted view
        // updates run before assertions.
        share.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        share.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
