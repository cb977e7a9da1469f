/*
 * Drives the photo editor end to end with native graphics. It writes a generated photo, opens the
 * editor the way the sticker screen does, and judges each tool by the working picture's pixels and
 * the path of its saved working copy. A tool opens as a fragment in the edit container; the test
 * taps its controls and Done, then applied waits until the fragment is gone and the working path
 * has changed. Further tests cover sharing, saves that fail because a plain file blocks the tool's
 * working folder, the focus tool drawing during its save, and the leave dialog.
 */
package com.evnonex.photoeditorformen.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.sharekit.Photoshare;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.URotate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.evnonex.global.stickers.StickerTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /** A 300x200 PNG of one colour with a black band across its top quarter. */
    public static File photo(String name, int color) throws Exception {
        // The black band covers rows 0–49 of 200 and gives tests a known edge: after a right turn
        // it must sit on the right, and centre() samples below it.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 300, 50);
        canvas.drawColor(Color.BLACK);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // try-with-resources closes the stream even when compress fails, so the file is complete
        // before its path is used.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Set by open and used by every helper below.
     */
    private EditorActivity editor;

    /** The editor as the sticker category screen opens it, with its sticker panel closed when asked. */
    private void open(boolean closePanel) throws Exception {
        // The same extras the category screen sends, with a fresh blue photo for each test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("editOptions", AppUtils.EDIT_OPTIONS)
                .putExtra("image_path", photo("picked.png", Color.BLUE).getPath())
                .putExtra("sticker_category", 21);
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // One second of looper time lets delayed loading of the picture finish before tests read
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (closePanel) {
            // Done on the sticker panel closes it, so the tool buttons underneath can be tapped.
            editor.findViewById(R.id.floating_sticker_frag_done).performClick();
        }
    }

    private Bitmap picture() {
        // The working picture as the image view shows it, without stickers or text.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_imageview)).getDrawable()).getBitmap();
    }

    private Bitmap drawn() {
        // Renders the whole sticker container, so stickers and text laid over the photo count as
        // well.
        View container = editor.findViewById(R.id.stickerContainer);
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(Bitmap bitmap) {
        // Samples the horizontal middle at three quarters of the height; for 300×200 that is (150,
        // 150), well below the black band.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Each tap is followed by a second of looper time, so delayed work from the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the tool's fragment to its end and returns the working picture it left. */
    private Bitmap applied(String before) {
        // The tool's fragment is removed only after its save finishes, so its absence marks the
        // end of the tool.
        until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        assertNotEquals(before, editor.resultPath);
        // Decoding the saved file and comparing widths ties the shown picture to the new working
        // copy.
        assertEquals(BitmapFactory.decodeFile(editor.resultPath).getWidth(), picture().getWidth());
        return picture();
    }

    private View tool() {
        return editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout).getView();
    }

    @Test
    public void showsThePhotoWithTheCategoryStickersAndAddsAStickerAndAText() throws Exception {
        open(false);
        // The 300-pixel-wide photo is shown scaled to 213 pixels.
        assertEquals(213, picture().getWidth());
        // The working copy is written under the temporary folder from the start.
        assertTrue(editor.resultPath.startsWith(AppUtils.TEMP_PATH));
        GridView stickers = editor.findViewById(R.id.gridView);
        until(() -> stickers.getChildCount() == 3);
        // The container's colour before any sticker is added, for later comparison.
        int photo = centre(drawn());

        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        // Adding a sticker changes the sampled pixel of the rendered container; this happens
        // asynchronously, hence the polling.
        until(() -> centre(drawn()) != photo);

        click(R.id.floating_sticker_frag_done);
        // Done hides the sticker panel entirely.
        assertEquals(View.GONE, editor.findViewById(R.id.sticker_fragment_holder).getVisibility());
        Bitmap withSticker = drawn();
        click(R.id.text_text);
        ShadowActivity.IntentForResult text = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        // The text screen's answer carries the text, colour, size and typeface name, and the
        // editor draws it on the container.
        shadowOf(editor).receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Hello")
                .putExtra("textcolor", Color.YELLOW).putExtra("textsize", 30).putExtra("typeface", "Gangnam.ttf"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawn().sameAs(withSticker));
    }

    @Test
    public void eachToolChangesThePictureAndItsDoneKeepsTheChange() throws Exception {
        open(true);
        int blue = centre(picture());

        click(R.id.text_adjust);
        ((SeekBar) tool().findViewById(R.id.adjust_seekbar)).setProgress(0);
        tool().findViewById(R.id.img_adjust_done).performClick();
        int darker = centre(applied(editor.resultPath));
        assertTrue(Color.blue(darker) < Color.blue(blue));

        click(R.id.text_filters);
        RecyclerView looks = tool().findViewById(R.id.live_filters_list);
        // The first filter in the list turns the picture grey, so its red and blue channels come
        // out equal.
        looks.findViewHolderForAdapterPosition(0).itemView.performClick();
        tool().findViewById(R.id.img_filters_done).performClick();
        int grey = centre(applied(editor.resultPath));
        assertEquals(Color.red(grey), Color.blue(grey));

        click(R.id.text_crop);
        // The 1:1 ratio must give a square picture.
        tool().findViewById(R.id.text_crop_1_1).performClick();
        tool().findViewById(R.id.img_crop_done).performClick();
        Bitmap square = applied(editor.resultPath);
        assertEquals(square.getWidth(), square.getHeight());

        click(R.id.text_rotate);
        // Rotation runs in its own activity, started for a result with the rotate request code.
        ShadowActivity.IntentForResult rotate = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(URotate.REQUEST_ROTATE, rotate.requestCode);
        RotateActivity screen = Robolectric.buildActivity(RotateActivity.class, rotate.intent).setup().get();
        screen.findViewById(R.id.rotate_right).performClick();
        screen.findViewById(R.id.rotate_done).performClick();
        // The result is passed back by hand; the editor then adopts Rotate.png in the temporary
        // folder as its working copy.
        shadowOf(editor).receiveResult(rotate.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(new File(AppUtils.TEMP_PATH, "Rotate.png").getPath(), editor.resultPath);
        Bitmap turned = picture();
        // After a right turn the black top band lies along the right edge, so the last column at
        // mid-height is black.
        assertEquals(Color.BLACK, turned.getPixel(turned.getWidth() - 1, turned.getHeight() / 2));

        click(R.id.text_focus);
        // The blur layer is added asynchronously; Done is tapped only once it has a child.
        until(() -> ((ViewGroup) tool().findViewById(R.id.layout_blur)).getChildCount() > 0);
        tool().findViewById(R.id.img_blur_done).performClick();
        Bitmap focused = applied(editor.resultPath);
        assertFalse(focused.sameAs(turned));
    }

    @Test
    public void shareSavesAPngUnderTheAppFolderAndOpensTheShareScreen() throws Exception {
        open(true);
        click(R.id.btn_share);
        until(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), share.intent.getComponent().getClassName());
        File saved = new File(share.intent.getData().getPath());
        assertEquals(new File(AppUtils.FOLDER_PATH), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(picture().getWidth(), options.outWidth);
    }

    private boolean toolOpen() {
        return editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) != null;
    }

    /**
     * Opens the tool and taps through to its save, with a file where the tool's folder of working copies
     * would go, so that the save fails: the tool closes, its dialog too, and the working picture stays.
     */
    private void saveFails(String folder, int tool, int... taps) throws Exception {
        // The picture is loaded and the sticker panel closed before the blocking file is created.
        open(true);
        String before = editor.resultPath;
        // A plain file at the tool's folder path makes creating that folder fail. createNewFile
        // returning true proves nothing was there before.
        File block = new File(AppUtils.TEMP_PATH + folder);
        assertTrue(block.createNewFile());
        try {
            click(tool);
            for (int tap : taps) {
                tool().findViewById(tap).performClick();
            }
            // Even though the save fails, the tool must close.
            until(() -> !toolOpen());
            assertEquals(before, editor.resultPath);
            // The wait dialog shown during the save is dismissed as well.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Removed in every case, so later tests can create the folder.
            block.delete();
        }
    }

    @Test
    public void aFailedAdjustSaveClosesTheToolAndItsWaitDialog() throws Exception {
        saveFails(AppUtils.ADJUST, R.id.text_adjust, R.id.img_adjust_done);
    }

    @Test
    public void aFailedCropSaveKeepsTheWorkingPictureAndClosesTheTool() throws Exception {
        saveFails(AppUtils.CROP, R.id.text_crop, R.id.text_crop_1_1, R.id.img_crop_done);
    }

    @Test
    public void theFocusToolStillDrawsItsPhotoWhileItsResultIsSaved() throws Exception {
        open(true);
        click(R.id.text_focus);
        until(() -> ((ViewGroup) tool().findViewById(R.id.layout_blur)).getChildCount() > 0);
        String before = editor.resultPath;
        View focus = tool();
        // The save runs at once; its result waits on the main looper, with the tool still shown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        focus.findViewById(R.id.img_blur_done).performClick();
        assertTrue(toolOpen());
        // Drawing the still-open tool must succeed while its result is pending, so its photo is
        // still usable at this point.
        focus.draw(new Canvas(Bitmap.createBitmap(focus.getWidth(), focus.getHeight(), Bitmap.Config.ARGB_8888)));
        // Running the looper delivers the posted result, which closes the tool and switches the
        // working copy.
        applied(before);
    }

    private void answerLeaving(int button) {
        // Back does not leave right away; it shows a confirmation dialog first.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the button's handler and any work it posts finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksFirstAndLeavingDeletesTheWorkingCopies() throws Exception {
        open(true);
        // The negative answer keeps the editor open and leaves the working copies on disk.
        answerLeaving(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        assertTrue(new File(AppUtils.TEMP_PATH).exists());

        // The positive answer finishes the editor and deletes the whole temporary folder.
        answerLeaving(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertFalse(new File(AppUtils.TEMP_PATH).exists());
    }
}
