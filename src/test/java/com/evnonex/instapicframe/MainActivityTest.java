/*
 * Robolectric tests of the frame chooser: two ViewFlippers of six pages each, whose cells carry
 * the frame numbers 1 to 24 as tags, a row of page dots per flipper, a horizontal fling that pages
 * only the flipper it starts on, a cell click that opens FramesActivity with that number, and a
 * layout that splits the height under a hint text between the two grids. fling sends a real down,
 * move and up sequence through dispatchTouchEvent, so the activity's own gesture handling decides
 * which flipper moves.
 */
package com.evnonex.instapicframe;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void aFlingPagesTheGridItStartsOnItsDotsFollowACellOpensItsFrameAndBackReturns() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Idling lets posted layout work finish so the cells have screen positions before fling
        // reads them.
        shadowOf(main.getMainLooper()).idle();

        // A leftward fling of 200 pixels on page 0 of the second flipper moves it to page 1 and
        // leaves the first flipper on page 0.
        fling(main, cell(main.mFlipper2, 0, 1), -200);
        assertEquals(1, main.mFlipper2.getDisplayedChild());
        assertEquals(0, main.mFlipper.getDisplayedChild());
        assertDot(main, R.id.shapepage_2, R.drawable.active);
        assertDot(main, R.id.shapepage_1, R.drawable.inactive);

        // A rightward fling on page 0 of the first flipper wraps to its last page, index 5, and
        // its sixth dot becomes active.
        fling(main, cell(main.mFlipper, 0, 0), 200);
        assertEquals(5, main.mFlipper.getDisplayedChild());
        assertEquals(1, main.mFlipper2.getDisplayedChild());
        assertDot(main, R.id.framepage_6, R.drawable.active);
        assertDot(main, R.id.framepage_1, R.drawable.inactive);

        // Page 1, index 1 of the second flipper holds frame 16, the value sent in the frame_number
        // extra.
        cell(main.mFlipper2, 1, 1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(16, started.getIntExtra("frame_number", -1));

        // Back finishes the activity directly, with no dialog.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bothGridsHaveSixPagesAndTheirCellsNumbersOneToTwentyFour() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Set<Integer> numbers = new HashSet<>();
        // A set of 24 values with minimum 1 and maximum 24 shows every number from 1 to 24 sits on
        // some cell across both flippers.
        for (ViewFlipper flipper : new ViewFlipper[] { main.mFlipper, main.mFlipper2 }) {
            assertEquals(6, flipper.getChildCount());
            for (int page = 0; page < 6; page++) {
                ViewGroup cells = (ViewGroup) flipper.getChildAt(page);
                for (int i = 0; i < cells.getChildCount(); i++) {
                    numbers.add(Integer.parseInt(cells.getChildAt(i).getTag().toString()));
                }
            }
        }
        assertEquals(24, numbers.size());
        assertEquals(1, (int) Collections.min(numbers));
        assertEquals(24, (int) Collections.max(numbers));
    }

    @Test
    public void theGridsShareTheHeightLeftUnderTheHint() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int hint = main.findViewById(R.id.txt_tapGrid).getHeight();
        assertTrue(hint > 0);
        // Each grid gets half the screen height left under the hint, less 15; for a 1000 pixel
        // screen and a 100 pixel hint that is (1000 - 100) / 2 - 15 = 435.
        int expected = (main.getResources().getDisplayMetrics().heightPixels - hint) / 2 - 15;
        assertEquals(expected, main.findViewById(R.id.inflate_layout).getLayoutParams().height);
        assertEquals(expected, main.findViewById(R.id.inflate_layoutShape).getLayoutParams().height);
    }

    private static View cell(ViewFlipper flipper, int page, int index) {
        return ((ViewGroup) flipper.getChildAt(page)).getChildAt(index);
    }

    private static void assertDot(MainActivity main, int dot, int drawable) {
        // getCreatedFromResId gives the drawable resource the dot's background was loaded from, so
        // dots are compared by resource id.
        assertEquals(drawable, shadowOf(main.findViewById(dot).getBackground()).getCreatedFromResId());
    }

    // A quick horizontal swipe that starts in the middle of the given cell.
    private static void fling(MainActivity main, View start, int dx) {
        int[] at = new int[2];
        start.getLocationOnScreen(at);
        // The swipe starts at the centre of the cell in screen coordinates, the same space
        // dispatchTouchEvent on the activity uses.
        float x = at[0] + start.getWidth() / 2f, y = at[1] + start.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 10 ms apart, each a quarter of dx further; with dx of -200 the x steps by -50
        // until it is 200 pixels left of the start.
        for (int i = 1; i <= 4; i++) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling lets any page change posted by the gesture handling run before the caller's
        // assertions.
        shadowOf(main.getMainLooper()).idle();
    }
}
