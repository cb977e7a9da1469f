/*
 * Robolectric test that places the sticker fragment in a host activity and checks which bitmaps it
 * hands back. Host implements the fragment's selection callback and keeps every bitmap it
 * receives, in order. openPanel builds a fresh host, adds the fragment with a category and an ad
 * unit argument, and waits for the grid's adapter. The test taps grid items, checks the collected
 * bitmaps and the stored database rows, then reopens with another category where a tap must
 * deliver nothing.
 */
package com.evnonex.global.stickers.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.StickerTesting;
import com.evnonex.global.stickers.db.DbDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStickerFragmentTest {

    /**
     * The fragment reports each tapped sticker through this callback; the list lets the test check
     * count, order and pixel content.
     */
    public static class Host extends AppCompatActivity implements MainStickerFragment.StickerSelectedListner {
        final List<Bitmap> selected = new ArrayList<>();

        @Override
        public void onStickerSelected(Bitmap bitmap) {
            selected.add(bitmap);
        }
    }

    private Host host;
    private GridView grid;

    private void openPanel(int category) {
        // Each call replaces host and grid, so the second openPanel in the test starts with an
        // empty selected list.
        host = Robolectric.buildActivity(Host.class).setup().get();
        Fragment panel = new MainStickerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("sticker_category", category);
        arguments.putString("ad_unit_id", "unit");
        panel.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        grid = panel.getView().findViewById(R.id.gridView);
        // The adapter may not be set when commitNow returns, so counting items before this wait
        // could fail.
        StickerTesting.until(() -> grid.getAdapter() != null);
    }

    @Test
    public void handsEachTappedStickerOfItsCategoryToTheHost() {
        openPanel(21);
        assertEquals(3, grid.getAdapter().getCount());
        // The clicked view is null, so the fragment's click handling has to work from the position
        // alone.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        StickerTesting.until(() -> host.selected.size() == 2);
        assertEquals(0xFFE53935, host.selected.get(0).getPixel(48, 48));
        assertEquals(0xFFFDD835, host.selected.get(1).getPixel(48, 48));
        // Runs the services the fragment started, so the three rows read below are in the
        // database.
        StickerTesting.runStartedServices();
        DbDataSource db = StickerTesting.database();
        assertEquals(3, db.getImagesByCatId(21, 3).length);
        db.closeDatabase();

        openPanel(31);
        StickerTesting.runStartedServices();
        grid.performItemClick(null, 0, 0);
        assertTrue("lock 2 hands out nothing, not even a stored sticker", host.selected.isEmpty());
    }
}
