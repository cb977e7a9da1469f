/*
 * Robolectric tests of the cross-promotion screen: its grid of served apps, the store pages it
 * opens, the start button, the exit dialog on back, the banner dialog raised from launch extras,
 * and the install logging when a package is added. tapItem delivers a real touch at the centre of
 * a laid-out item so the RecyclerView's own touch handling decides the click. Each test builds its
 * own activity and reads started intents from its shadow in start order.
 */
package com.evnonex.instapicframe;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Host;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static com.evnonex.global.stickers.StickerTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoMainActivityTest {

    /** Taps the item at position of a laid-out RecyclerView, as a finger does. */
    public static void tapItem(RecyclerView list, int position) {
        // findViewByPosition finds only laid-out items, so the list must already show position, as
        // the wait in the first test ensures.
        View item = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, so Host.tap gets the list together with a point
        // in the list's own coordinates.
        Host.tap(list, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
    }

    @Test
    public void showsTheServedAppsButItsOwnOpensATappedOnesStorePageAndStartOpensTheHub() {
        CrossPromoMainActivity screen = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view_crosspromtion);
        // Waits for four laid-out children, not just an adapter, because getChildAt and tapItem
        // below need the views to exist.
        until(() -> grid.getAdapter() != null && grid.getChildCount() == 4);

        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Collage Maker", ((TextView) grid.getChildAt(1).findViewById(R.id.tvCrossPromoFirst)).getText());
        // Tapping position 2 must start a VIEW intent with the https store page of that item's
        // package.
        tapItem(grid, 2);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo.blurbackground", store.getDataString());

        // Start opens LaunchActivity, read as the next started activity after the store intent has
        // been consumed.
        screen.findViewById(R.id.start).performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOffersTheExitDialogWhoseYesOpensThePublishersStoreSearchAndWhoseNoCloses() {
        CrossPromoMainActivity screen = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        // Back does not finish at once; it shows a dialog, and the dialog's buttons decide what
        // happens.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Yes opens the market search for the publisher and finishes the screen.
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Sample Developer"), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(screen.isFinishing());

        // A second activity is built because the first is already finishing after Yes.
        CrossPromoMainActivity other = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        other.onBackPressed();
        // No must finish without starting anything, so getNextStartedActivity returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void theNotificationExtrasShowThePromoBannerAndAnInstallOfThatAppIsLogged() {
        String banner = "https://crosspromo.example/mobilestores/https/cross_promo_photoapps/icons/stickerbooth.png";
        // With these two extras in the launch intent the banner dialog is already showing right
        // after setup.
        CrossPromoMainActivity screen = Robolectric.buildActivity(CrossPromoMainActivity.class, new Intent()
                .putExtra("app_package_name", "com.example.promo.stickerbooth")
                .putExtra("app_banner_url", banner)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the banner image opens the market details page of the package from the extras
        // and dismisses the dialog.
        dialog.findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.promo.stickerbooth",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // Clearing the log first means only the broadcasts below can produce the counted entries.
        ShadowLog.clear();
        // One broadcast names an unrelated package and one the promoted package; the expected
        // count of 1 means the unrelated one must not be logged as installed.
        for (String pkg : new String[]{"com.example.other", "com.example.promo.stickerbooth"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
        // The broadcasts are delivered on the main looper, so it is idled before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        long installs = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.contains("installed")).count();
        assertEquals(1, installs);
    }
}
