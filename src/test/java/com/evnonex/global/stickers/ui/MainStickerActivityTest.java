/*
 * Robolectric tests for the sticker picker, run against the server at ApiClient.BASE_URL. They
 * cover loading category icons and a sticker grid, and returning a tapped sticker's PNG as the
 * activity result. They check the caching into DbDataSource that lets a second screen work
 * offline, and how a locked category promotes apps until one is installed. They also cover HTTP
 * errors and an answer arriving after destroy. Helpers wait with StickerTesting.until, tap grid
 * items, switch category and read the promotion dialog's title, while the static
 * ApiClient.retrofit is cleared after each test.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.StickerTesting;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.syncdb.NewAppInstalledReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStickerActivityTest {

    /**
     * Sticker URLs sit under images/<catId>/, which is how showCategory tells that the grid has
     * switched.
     */
    private static final String IMAGES = ApiClient.BASE_URL + "images/";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void serverBack() {
        // The client is static, so clearing it after each test keeps a client that a test replaced
        // from reaching the next one.
        ApiClient.retrofit = null;
    }

    private MainStickerActivity open() {
        MainStickerActivity screen = Robolectric.buildActivity(MainStickerActivity.class).setup().get();
        // open() returns once the grid has an adapter, that is, once the first category's stickers
        // have arrived.
        StickerTesting.until(() -> grid(screen).getAdapter() != null);
        return screen;
    }

    private static GridView grid(Activity screen) {
        return screen.findViewById(R.id.gridView);
    }

    private static RecyclerView icons(Activity screen) {
        return screen.findViewById(R.id.recyclerViewIcons);
    }

    private static StickerItem tap(Activity screen, int position) {
        // The click uses a null view and the position as the id; the item is returned so callers
        // can inspect it.
        grid(screen).performItemClick(null, position, position);
        return (StickerItem) grid(screen).getItemAtPosition(position);
    }

    private static void showCategory(MainStickerActivity screen, int position) {
        StickerTesting.until(() -> icons(screen).findViewHolderForAdapterPosition(position) != null);
        // A holder exists only after the RecyclerView lays out and binds, hence the wait before
        // clicking.
        icons(screen).findViewHolderForAdapterPosition(position).itemView.performClick();
        String folder = IMAGES + screen.arrayCategory[position].getCat_Id() + "/";
        // The old grid stays until the fetch returns, so this waits until its first item's url
        // lies in the chosen category's folder.
        StickerTesting.until(() -> ((StickerItem) grid(screen).getItemAtPosition(0)).getActualitem_url().startsWith(folder));
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertReturnsSticker(Activity screen, int colour) {
        // A returned sticker finishes the screen with RESULT_OK and PNG bytes under
        // "stickerImage", and its centre pixel is compared with the expected colour.
        StickerTesting.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        byte[] png = shadowOf(screen).getResultIntent().getByteArrayExtra("stickerImage");
        assertEquals(colour, centre(BitmapFactory.decodeByteArray(png, 0, png.length)));
    }

    private static String promotedApp() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.adsTitle);
        // This is null when the latest dialog is dismissed or has no adsTitle view, meaning no app
        // is being promoted.
        return dialog.isShowing() && title != null ? title.getText().toString() : null;
    }

    /**
     * The system's package broadcast, delivered to the receiver the manifest names for it (the host matches
     * manifest receivers by action alone, so it would not pass this data-bearing intent on by itself).
     */
    private void packageChanged(String action, String packageName) {
        // The "package:" data carries the package name in the same form the system broadcast uses.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // This checks that the manifest routes this intent to NewAppInstalledReceiver before that
        // receiver is called directly.
        assertEquals(NewAppInstalledReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new NewAppInstalledReceiver().onReceive(app, intent);
    }

    @Test
    public void showsTheServedCategoriesAndReturnsTheTappedSticker() {
        MainStickerActivity screen = open();
        // The first load shows 6 icons, makes category 21 current and fills the grid with its 3
        // stickers.
        assertEquals(6, icons(screen).getAdapter().getItemCount());
        assertEquals(21, screen.currentCatId);
        assertEquals(3, grid(screen).getAdapter().getCount());
        ImageView banner = screen.findViewById(R.id.bannerImageView);
        StickerTesting.until(() -> centre(((BitmapDrawable) banner.getDrawable()).getBitmap()) == 0xFFFFCDD2);

        tap(screen, 0);
        assertReturnsSticker(screen, 0xFFE53935);
    }

    @Test
    public void cachesWhatItShowsAndShowsTheCacheWithoutNetwork() {
        open();
        DbDataSource db = StickerTesting.database();
        StickerTesting.until(() -> db.getAdsInAscendingOrder().size() == 2);
        // Running the queued services lets the sticker and icon/banner stores finish before the
        // database is checked.
        StickerTesting.runStartedServices();
        assertEquals("st100_1", db.getVersionNameFromInfo());
        assertEquals(10, db.getAllCategories().length);
        assertEquals(3, db.getImagesByCatId(21, 3).length);
        assertNotNull(db.getImageByUrl(IMAGES + "21/banner.png"));
        assertNotNull(db.getImageByUrl(IMAGES + "2000/icon.png"));
        db.closeDatabase();

        // The client is pointed at an unresolvable host and the network is turned off, so the
        // second screen can only use what was cached.
        ApiClient.retrofit = ApiClient.getClient().newBuilder().baseUrl("http://stickers.invalid/").build();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainStickerActivity offline = open();
        assertEquals(6, icons(offline).getAdapter().getItemCount());
        assertNotNull(tap(offline, 1).getImageBytes());
        assertReturnsSticker(offline, 0xFFFB8C00);
    }

    @Test
    public void promotesAnAppForALockedCategoryUntilItIsInstalled() throws Exception {
        // An earlier run stored the version and the ads (lowest priority first) but not the categories, so the
        // lock types come from the served list.
        MasterJson served = ApiClient.getClient().create(ApiInterface.class).getMasterJson().execute().body();
        DbDataSource db = StickerTesting.database();
        db.insertIntoInfoTable(served.getCategory_count(), served.getType(), served.getVersion());
        // Reversing the Arrays.asList view writes through to the served array before the ads are
        // stored.
        List<Ads_Model> ads = Arrays.asList(served.getAds());
        Collections.reverse(ads);
        db.updateAdsTable(ads.toArray(new Ads_Model[0]));
        MainStickerActivity screen = open();

        showCategory(screen, 3);
        tap(screen, 0);
        assertNull("lock 2 hands out nothing", promotedApp());
        assertFalse(screen.isFinishing());

        showCategory(screen, 4);
        // Tapping a locked sticker in category 4 promotes one app, and once that app is installed
        // the next tap promotes another, so installed apps are skipped.
        tap(screen, 1);
        assertEquals("Puzzle Garden", promotedApp());
        PackageInfo puzzle = new PackageInfo();
        puzzle.packageName = "com.example.puzzlegarden";
        puzzle.applicationInfo = new ApplicationInfo();
        puzzle.applicationInfo.packageName = puzzle.packageName;
        shadowOf(app.getPackageManager()).installPackage(puzzle);
        tap(screen, 1);
        assertEquals("Word Quest", promotedApp());
        ShadowDialog.getLatestDialog().findViewById(R.id.adsInstall).performClick();
        assertEquals("market://details?id=com.example.wordquest", shadowOf(screen).getNextStartedActivity().getDataString());

        // The add broadcast for the promoted package unlocks the category, after which the same
        // tap returns its sticker.
        packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.wordquest");
        assertEquals("Category is successfully unlocked", ShadowToast.getTextOfLatestToast());
        tap(screen, 1);
        assertReturnsSticker(screen, 0xFF00ACC1);
        // Removing the package locks category 32 again in the database.
        packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.example.wordquest");
        assertFalse(db.isCategoryLockStatusUnlocked(32));
        db.closeDatabase();
    }

    @Test
    public void showsAnHttpErrorAsAFailedLoad() {
        Retrofit missing = ApiClient.getClient().newBuilder().baseUrl(ApiClient.BASE_URL + "missing/").build();
        MainStickerActivity screen = open();
        // Only the live screen's interface is swapped, so the next category fetch gets an HTTP
        // error while the first load succeeded.
        screen.apiInterface = missing.create(ApiInterface.class);
        StickerTesting.until(() -> icons(screen).findViewHolderForAdapterPosition(1) != null);
        icons(screen).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A failed category load hides the grid, shows the hint and dismisses the progress dialog.
        StickerTesting.until(() -> grid(screen).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, screen.tvHint.getVisibility());
        assertFalse(screen.progressDialog.isShowing());

        // With the failing client set before start, the master list fails too, so the screen
        // toasts and finishes with RESULT_CANCELED.
        ApiClient.retrofit = missing;
        MainStickerActivity closing = Robolectric.buildActivity(MainStickerActivity.class).setup().get();
        StickerTesting.until(closing::isFinishing);
        assertEquals("No response from server.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closing).getResultCode());
    }

    @Test
    public void dropsTheAnswerThatArrivesAfterItIsClosed() throws InterruptedException {
        // Only create() runs, and the loop waits up to 10 seconds for the master list's answer to
        // be queued on the main looper.
        ActivityController<MainStickerActivity> screen = Robolectric.buildActivity(MainStickerActivity.class).create();
        // the master list's answer waits in the main queue, to run after onDestroy closed the database
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); ) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Destroying before the looper idles makes the answer run after onDestroy, and the absence
        // of any toast shows it was dropped.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
