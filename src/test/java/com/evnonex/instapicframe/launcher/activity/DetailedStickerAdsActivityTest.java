/*
 * Drives the sticker category screen through its Apply button for each lock type and follows the
 * intents it starts. A free category fills its grid, asks the gallery for a photo and hands the
 * picked file to the editor. Lock type 1 goes to the purchase screen, lock type 2 starts nothing,
 * and lock type 3 shows an app promotion until the package-added broadcast reaches the install
 * receiver. Storage permissions are granted before each test. The helpers open the screen with the
 * extras the hub sends and tap Apply, idling the main looper so posted work runs before the
 * started intent is read.
 */
package com.evnonex.instapicframe.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evnonex.global.stickers.StickerTesting;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.syncdb.NewAppInstalledReceiver;
import com.evnonex.instapicframe.R;
import com.evnonex.photoeditorformen.activities.EditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.evnonex.photoeditorformen.activities.EditorActivityTest.photo;
import static com.evnonex.global.stickers.StickerTesting.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmap decoding and drawing real rather than shadowed, which the
 * generated photo handed back from the gallery needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailedStickerAdsActivityTest {

    @Before
    public void grantStorage() {
        // Granted on the application shadow before every test, so the screen's permission checks
        // pass without a runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The screen as the hub's carousel opens it for a category of the sticker server. */
    private static DetailedStickerAdsActivity open(int catId, int lockType) {
        // The sticker count of 3 matters: the free-category test waits for a grid holding exactly
        // that many items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedStickerAdsActivity.class)
                .putExtra("cat_id_sticker", catId)
                .putExtra("sticker_banner_uri", "http://stickers.example/mobilestores/stickers/images/" + catId + "/banner.png")
                .putExtra("sticker_count", 3)
                .putExtra("cat_lock_type", lockType);
        // setup() runs create, start and resume and makes the window visible, so Apply can be
        // clicked at once.
        return Robolectric.buildActivity(DetailedStickerAdsActivity.class, intent).setup().get();
    }

    /** Taps Apply and returns what it started (every start is recorded as one for a result), or null. */
    private static ShadowActivity.IntentForResult apply(DetailedStickerAdsActivity screen) {
        // Idling lets work posted by the click run first. getNextStartedActivityForResult also
        // removes the start it returns, so each call sees only the next one.
        screen.findViewById(R.id.sticker_apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void aFreeCategoryShowsItsStickersAndApplyOpensTheEditorWithThePickedPhoto() throws Exception {
        DetailedStickerAdsActivity screen = open(21, 0);
        GridView grid = screen.findViewById(R.id.gridView);
        // The grid is filled asynchronously, so the test polls until the adapter exists and holds
        // the three stickers named in the intent.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        ShadowActivity.IntentForResult pick = apply(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The request code is how the screen matches the gallery answer to this pick.
        assertEquals(3111, pick.requestCode);
        // A file URI to a freshly generated red photo plays the gallery's answer. The editor is
        // then started asynchronously, hence the wait that follows.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("gallery.png", Color.RED))));
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives a path to a real file on disk, not the content URI the gallery
        // returned.
        assertTrue(new File(editor.getStringExtra("image_path")).isFile());
        assertEquals(21, editor.getIntExtra("sticker_category", 0));
        // Every editing tool is passed, in this fixed order; the array comparison also checks the
        // order.
        assertArrayEquals(new String[]{"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"},
                editor.getStringArrayExtra("editOptions"));
        // The category screen closes itself once it has handed off to the editor.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockType1GoesThroughThePurchaseGateWhichAnswersUnpaidSoTheCategoryStaysLocked() {
        DetailedStickerAdsActivity screen = open(30, 1);
        ShadowActivity.IntentForResult gate = apply(screen);
        assertEquals(DownloadStickerActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(DetailedStickerAdsActivity.DOWNLOAD_STICKER_REQUEST_CODE, gate.requestCode);

        // The purchase screen is built from the very intent the category screen started, so it
        // sees the same extras.
        DownloadStickerActivity download = Robolectric.buildActivity(DownloadStickerActivity.class, gate.intent).setup().get();
        download.findViewById(R.id.download_sticker_close).performClick();
        assertTrue(download.isFinishing());
        // Closing the gate without paying sets RESULT_CANCELED before finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
        // The result is delivered back by hand, because separately built Robolectric activities do
        // not pass results to each other.
        shadowOf(screen).receiveResult(gate.intent, Activity.RESULT_CANCELED, shadowOf(download).getResultIntent());

        // The button still reads Free, and a second Apply reaches the gate again, so the cancel
        // unlocked nothing.
        assertEquals("Free", ((Button) screen.findViewById(R.id.sticker_apply_btn)).getText().toString());
        assertEquals(DownloadStickerActivity.class.getName(), apply(screen).intent.getComponent().getClassName());
    }

    @Test
    public void lockType2OpensNothingWhileLockedAndType3PromotesAnAppUntilItIsInstalled() {
        // A lock type 2 category answers Apply with no start of any kind.
        assertNull(apply(open(31, 2)));

        // The promotion is drawn from the ads table, so one ad is stored before the lock type 3
        // screen opens.
        DbDataSource db = StickerTesting.database();
        Ads_Model ad = new Ads_Model();
        ad.name = "Puzzle Garden";
        ad.package_id = "com.example.puzzlegarden";
        db.updateAdsTable(new Ads_Model[]{ad});
        DetailedStickerAdsActivity screen = open(32, 3);
        // Apply starts nothing here; it shows the promotion dialog instead.
        assertNull(apply(screen));
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertEquals("Puzzle Garden", ((TextView) promotion.findViewById(R.id.adsTitle)).getText().toString());
        promotion.findViewById(R.id.adsInstall).performClick();
        // Install opens the store details page built from the ad's package id.
        assertEquals("market://details?id=com.example.puzzlegarden", shadowOf(screen).getNextStartedActivityForResult().intent.getDataString());

        // The system's broadcast once the app is installed (the host does not pass it to the manifest's receiver).
        new NewAppInstalledReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzlegarden")));
        // After the broadcast, Apply on the same screen instance goes straight to the gallery
        // pick, so the category counts as unlocked without reopening.
        assertEquals(Intent.ACTION_GET_CONTENT, apply(screen).intent.getAction());
    }
}
