/*
 * Robolectric tests drive the template list screen against the host at BASE, using Host.until to
 * wait while background fetches and the main looper run. They check the served tabs, the
 * two-column grid of previews, and that tapping a preview starts the editor for a result and
 * stores the base URL. They also check when the lists cached in default shared preferences are
 * reused and when they are fetched again. Several tests alter those preferences or refuse one
 * file's connections, then start a fresh activity to see which path it takes; the last turns the
 * network off.
 */
package com.alnoza.templates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;
import java.util.Arrays;

import static com.alnoza.templates.Host.BASE;
import static com.alnoza.templates.Host.refusing;
import static com.alnoza.templates.Host.tap;
import static com.alnoza.templates.Host.titles;
import static com.alnoza.templates.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateMainActivityTest {

    private static TabLayout tabsOf(Activity a) {
        return a.findViewById(R.id.tabs);
    }

    @Test
    public void showsTheServedTabsAndPreviewsAndATapOpensTheTemplate() throws Exception {
        TemplateMainActivity screen = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        // setup() returns before the lists arrive over the network, so the test polls until both
        // tabs exist.
        until(() -> tabsOf(screen).getTabCount() == 2);
        assertEquals(Arrays.asList("Love", "Birthday"), titles(tabsOf(screen)));

        until(() -> screen.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() == 2);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        View cell = grid.getChildAt(0);
        // Each cell is half the grid's width, which means two columns; the integer division means
        // an odd width such as 481 expects 240.
        assertEquals(grid.getWidth() / 2, cell.getWidth());
        ImageView preview = cell.findViewById(R.id.imageView);
        // The served preview of the first Love template is a pink circle on a light background.
        until(() -> {
            // The preview loads asynchronously and its drawable can still be replaced, so the
            // centre pixel is re-read on each poll until it matches.
            Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xFFE91E63;
        });

        // The cell's left and top are relative to the grid, so this sends a down and an up at the
        // cell's centre through the grid's own touch handling.
        tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        // Reading the next activity started for result means the screen used
        // startActivityForResult; a plain start would leave this null.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MaskingTemplate.class.getName(), open.getComponent().getClassName());
        assertEquals(BASE + "templates/love/1/template.json", open.getStringExtra("TEMPLATE_FILE_PATH"));
        assertEquals(BASE, PreferenceManager.getDefaultSharedPreferences(screen).getString("BASEURL", null));
    }

    @Test
    public void listsAreReusedForADayThenFetchedAgain() throws Exception {
        TemplateMainActivity first = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        until(() -> tabsOf(first).getTabCount() == 2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(first);
        // The first run stored the master list as JSON text, and renaming "Love" to "Kept" in that
        // text marks whether a later start reads the cache or fetches again.
        prefs.edit().putString("MasterJsonModelObject",
                prefs.getString("MasterJsonModelObject", null).replace("\"Love\"", "\"Kept\"")).commit();

        TemplateMainActivity within = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        // There is no wait here because, within the day, the cached titles are already on the tabs
        // when setup() returns.
        assertEquals(Arrays.asList("Kept", "Birthday"), titles(tabsOf(within)));

        // Moving the saved "time" back by DAY_IN_MILLIS makes the cache a full day old, so the
        // next start fetches again and "Love" returns.
        prefs.edit().putLong("time", prefs.getLong("time", 0) - DateUtils.DAY_IN_MILLIS).commit();
        TemplateMainActivity after = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        until(() -> tabsOf(after).getTabCount() == 2);
        assertEquals(Arrays.asList("Love", "Birthday"), titles(tabsOf(after)));
    }

    @Test
    public void aCachedMasterWithoutItsCategoriesIsFetchedAgainWithinTheDay() throws Exception {
        TemplateMainActivity first = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        until(() -> tabsOf(first).getTabCount() == 2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(first);
        // Only the category list is removed, while the master list and its time stay fresh, yet
        // the next start must still fetch.
        prefs.edit().remove("ArrayListCategoryModelObject").commit();

        TemplateMainActivity again = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        // Stopping early on isFinishing makes a screen that gives up fail on the title assertion
        // rather than on a timeout.
        until(() -> tabsOf(again).getTabCount() == 2 || again.isFinishing());
        assertEquals(Arrays.asList("Love", "Birthday"), titles(tabsOf(again)));
    }

    @Test
    public void aCategoryThatFailsToLoadIsLeftOutAndFetchedOnTheNextStart() throws Exception {
        // Requests whose path ends in "/love.json" are sent to a proxy on local port 9, so only
        // that fetch fails; the previous selector is restored in finally.
        ProxySelector direct = refusing("/love.json");
        try {
            TemplateMainActivity first = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
            until(() -> tabsOf(first).getTabCount() == 1 || first.isFinishing());
            // Only the failed category is dropped, and the other tab still loads.
            assertEquals(Arrays.asList("Birthday"), titles(tabsOf(first)));
        } finally {
            ProxySelector.setDefault(direct);
        }
        // With connections restored, the category that failed was not kept as loaded, so this
        // start fetches it and both tabs return.
        TemplateMainActivity next = Robolectric.buildActivity(TemplateMainActivity.class).setup().get();
        until(() -> tabsOf(next).getTabCount() == 2 || next.isFinishing());
        assertEquals(Arrays.asList("Love", "Birthday"), titles(tabsOf(next)));
    }

    @Test
    public void offlineTheListsShowTheNoInternetPanelAndTheEditorCloses() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes every screen below behave as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> type : Arrays.asList(TemplateMainActivity.class,
                GreetingsMainActivity.class, InvitationsMainActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_nointernet).getVisibility());
            assertEquals(View.GONE, tabsOf(screen).getVisibility());
        }
        // The editor, opened directly with a template path while offline, finishes during setup
        // and shows a toast.
        MaskingTemplate editor = Robolectric.buildActivity(MaskingTemplate.class,
                new Intent().putExtra("TEMPLATE_FILE_PATH", BASE + "templates/love/1/template.json")).setup().get();
        assertTrue(editor.isFinishing());
        assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
