/*
 * Exercises the launcher hub: the carousel of sticker category pages with its dot indicator, the
 * feature grid gated on storage permissions, the rotating advertise row, and the apps and games
 * row. Carousel checks read each page's X scale and which dot is selected. The other checks tap
 * items and read the intent the hub starts, or confirm that nothing started. Data the hub loads
 * asynchronously, such as the master category list and the apps row, is awaited with until before
 * any tap.
 */
package com.evnonex.instapicframe.launcher.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Activities.TemplateMainActivity;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.instapicframe.MainActivity;
import com.evnonex.instapicframe.PicFramesUtils;
import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.fragments.ItemFragment;
import com.evnonex.instapicframe.launcher.view.CarouselLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.evnonex.global.stickers.StickerTesting.until;
import static com.evnonex.instapicframe.CrossPromoMainActivityTest.tapItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Both storage permissions in the order the hub requests them; assertArrayEquals also checks
     * the order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Pages are found by the tag that FragmentPagerAdapter gives them, android:switcher:<pager
     * id>:<position>. The carousel frame's X scale shows how far that page has shrunk.
     */
    private static float pageScale(LaunchActivity hub, int page) {
        CarouselLinearLayout frame = hub.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView()
                .findViewById(R.id.root_container);
        return frame.getScaleX();
    }

    /**
     * Returns the index of the one dot whose image came from the selected drawable, or -1 if none
     * is selected. The inner assert fails as soon as a second selected dot turns up.
     */
    private static int selectedDot(LaunchActivity hub) {
        LinearLayout dots = hub.findViewById(R.id.viewPagerCountDots);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Robolectric records which resource each drawable was created from, which is the only
            // way to tell a selected dot from an unselected one here.
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.selecteditem_dot) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void theCarouselShowsItsCentrePageFullSizeNeighboursSmallerAndTheDotsFollow() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The carousel opens on position 2, the middle of its six pages, and the third dot is
        // selected.
        assertEquals(2, hub.pager.getCurrentItem());
        assertEquals(6, ((LinearLayout) hub.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(2, selectedDot(hub));
        // The centre page is full size and its neighbour is scaled to 0.7.
        assertEquals(1.0f, pageScale(hub, 2), 0.001f);
        assertEquals(0.7f, pageScale(hub, 3), 0.001f);

        // Halfway from page 2 to page 3, both pages sit at 0.85: the centre shrinks 1.0 − 0.3 ×
        // 0.5 and the neighbour grows 0.7 + 0.3 × 0.5, so the scale moves linearly with the
        // offset.
        hub.adapter.onPageScrolled(2, 0.5f, 0);
        assertEquals(0.85f, pageScale(hub, 2), 0.001f);
        assertEquals(0.85f, pageScale(hub, 3), 0.001f);
        // Changing the page moves the selected dot with it.
        hub.pager.setCurrentItem(3);
        assertEquals(3, selectedDot(hub));
    }

    @Test
    public void aCarouselPageOpensItsStickerCategoryOnceTheMasterListHasArrived() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ItemFragment page = (ItemFragment) hub.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // The page's click needs the master list, which arrives asynchronously, so the test waits
        // until it is set.
        until(() -> page.arrayCategory != null);
        page.getView().findViewById(R.id.pagerImg).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(DetailedStickerAdsActivity.class.getName(), open.getComponent().getClassName());
        // The page at position 1 opens category id 2000 from that list.
        assertEquals(2000, open.getIntExtra(PicFramesUtils.KEY_STICKER_CAT_ID, 0));
    }

    @Test
    public void gridAsksForBothStoragePermissionsUnder105AndOpensTheFramesOnceGranted() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView rows = hub.findViewById(R.id.recycler_view_apps);
        // The first grid item needs storage, so tapping it requests permissions instead of
        // starting anything.
        tapItem(rows, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        assertEquals(105, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Starts recorded so far are dropped, so the later null check sees only what the
        // permission answer starts.
        shadowOf(hub).clearNextStartedActivities();

        // One denial out of two is enough to refuse: the hub shows a toast and starts nothing.
        hub.onRequestPermissionsResult(105, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("To move forward please grant permissions.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // The permissions are granted on the application as well. A later tap then passes the
        // hub's permission check and starts the frames at once, with no new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        hub.onRequestPermissionsResult(105, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        tapItem(rows, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collageAsksUnder100AndOpensTheTemplatesOnceGranted() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The second grid item, collage, uses its own request code.
        tapItem(hub.findViewById(R.id.recycler_view_apps), 1);
        assertEquals(100, shadowOf(hub).getLastRequestedPermission().requestCode);

        hub.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(TemplateMainActivity.class.getName(), started.intent.getComponent().getClassName());
        // The templates screen is started for a result with its own request code.
        assertEquals(187, started.requestCode);
    }

    @Test
    public void theAdvertiseRowOpensItsStoreLinks() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView row = hub.findViewById(R.id.recycler_view_stickers);
        // The first two links are store publisher searches and the third is the store's web
        // details page; each item is tapped in order.
        String[] expected = {"market://search?q=pub:Example Studio", "market://search?q=pub:Sample+Apps",
                "https://play.google.com/store/apps/details?id=com.example.gameapp"};
        // Idling lets the row bind its items before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cooking Fest", ((TextView) row.getChildAt(2).findViewById(R.id.advertise_textView)).getText().toString());
        for (int i = 0; i < 3; i++) {
            tapItem(row, i);
            assertEquals(expected[i], shadowOf(hub).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void theAppsAndGamesRowLaunchesAnInstalledAppOrOpensItsStorePage() throws Exception {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView row = hub.findViewById(R.id.recycler_appandgames_list);
        // The apps and games row is filled asynchronously, so the test waits for its first child.
        until(() -> row.getChildCount() > 0);
        // Once the data arrives, the section is visible and holds four apps.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.app_and_games_main_layout).getVisibility());
        assertEquals(4, row.getAdapter().getItemCount());

        // The first app is not installed, so the tap opens its store details page.
        row.getChildAt(0).findViewById(R.id.img_appgames).performClick();
        assertEquals("market://details?id=com.example.promo.puzzleblocks", shadowOf(hub).getNextStartedActivity().getDataString());

        // An activity with a MAIN/LAUNCHER filter makes the second app look installed with a
        // launch screen, and the tap must then start exactly that component.
        ComponentName game = new ComponentName("com.example.promo.wordhunt", "com.example.promo.wordhunt.Play");
        shadowOf(hub.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(hub.getPackageManager()).addIntentFilterForActivity(game, launcher);
        row.getChildAt(1).findViewById(R.id.img_appgames).performClick();
        assertEquals(game, shadowOf(hub).getNextStartedActivity().getComponent());
    }

    @Test
    public void aCarouselPageWhoseCategoryIsNotInTheListOpensNothing() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ItemFragment page = (ItemFragment) hub.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        until(() -> page.arrayCategory != null);
        // Cuts the list down to its first entry, so the category this page points to is no longer
        // there, and the click must start nothing.
        page.arrayCategory = new MasterCategory[]{page.arrayCategory[0]};
        page.getView().findViewById(R.id.pagerImg).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void theAdvertiseRowStopsRotatingWhenTheHubIsClosed() {
        // The controller is kept so the test can run the hub through pause, stop and destroy.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        RecyclerView row = controller.get().findViewById(R.id.recycler_view_stickers);
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = row.getChildAt(2).findViewById(R.id.advertise_textView);
        // The row's views are read again after destroy; only the hub's lifecycle has ended.
        controller.pause().stop().destroy();
        Drawable shown = row.getChildAt(2).findViewById(R.id.advertise_image).getBackground();
        String text = label.getText().toString();
        // Six seconds of looper time pass after destroy. The label text and the very same
        // background drawable must still be shown, so no rotation step runs once the hub is
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(text, label.getText().toString());
        assertSame(shown, row.getChildAt(2).findViewById(R.id.advertise_image).getBackground());
    }

    @Test
    public void anInstalledAppWithoutALauncherScreenOpensNothing() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView row = hub.findViewById(R.id.recycler_appandgames_list);
        until(() -> row.getChildCount() > 0);
        // A package with no activities counts as installed but has nothing to launch.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.promo.puzzleblocks";
        shadowOf(hub.getPackageManager()).installPackage(plugin);
        row.getChildAt(0).findViewById(R.id.img_appgames).performClick();
        // That app opens neither a launch screen nor its store page.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void withoutAStoreAppTheAppsAndGamesRowOpensTheStoresWebPage() {
        LaunchActivity hub = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView row = hub.findViewById(R.id.recycler_appandgames_list);
        until(() -> row.getChildCount() > 0);
        // A browser activity that handles https VIEW intents is the only taker for web links.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.View");
        shadowOf(hub.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(hub.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, starting an intent that no activity resolves throws. The market
        // link therefore fails, and the hub falls back to the https details page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.getChildAt(0).findViewById(R.id.img_appgames).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo.puzzleblocks",
                shadowOf(hub).getNextStartedActivity().getDataString());
    }
}
