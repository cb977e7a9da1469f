/*
 * Feeds hand-built MotionEvents to a two-pointer TouchManager and checks its results. It covers
 * the move delta of one finger, the press count through pointer down and up, and the scale and
 * quarter-turn rotation taken from the vector between two fingers. The event helper gives each
 * finger the id of its index.
 */
package com.alnoza.templates.Utils_Classes;

import android.view.MotionEvent;

import com.alnoza.templates.Math_classes.Vector2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TouchManagerTest {

    /** An event of the given action with fingers 0.. at the given x, y pairs. */
    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs, so a trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, precision is 1, and the meta, button, device, edge,
        // source and flag fields are 0.
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerMovesAndTwoFingersGiveTheScaleAndAngleOfTheirVector() {
        TouchManager touch = new TouchManager(2);
        touch.update(event(MotionEvent.ACTION_DOWN, 10, 10));
        // Just after the down, the previous and current positions coincide, so the delta is zero.
        assertEquals(0, touch.moveDelta(0).getLength(), 0);
        touch.update(event(MotionEvent.ACTION_MOVE, 30, 50));
        // Moving from (10,10) to (30,50) gives a delta of (20,40).
        assertEquals(20, touch.moveDelta(0).getX(), 0);
        assertEquals(40, touch.moveDelta(0).getY(), 0);

        // The pointer index 1, shifted by ACTION_POINTER_INDEX_SHIFT and ORed into the action,
        // marks finger 1 as the one going down.
        touch.update(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 50, 110, 50));
        assertEquals(2, touch.getPressCount());
        touch.update(event(MotionEvent.ACTION_MOVE, 30, 50, 30, 250));
        Vector2D now = touch.getVector(0, 1);
        Vector2D before = touch.getPreviousVector(0, 1);
        // The vector between the fingers goes from (80,0), length 80, to (0,200), length 200; 200
        // / 80 gives the 2.5 scale.
        assertEquals(2.5f, now.getLength() / before.getLength(), 1e-6);
        // The view turns by minus the angle from the current vector to the previous one: a quarter turn.
        assertEquals(Math.PI / 2, -Vector2D.getSignedAngleBetween(now, before), 1e-6);

        // Lifting finger 1 leaves one press, and the final ACTION_UP leaves none.
        touch.update(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 50, 30, 250));
        assertEquals(1, touch.getPressCount());
        touch.update(event(MotionEvent.ACTION_UP, 30, 50));
        assertEquals(0, touch.getPressCount());
    }
}
