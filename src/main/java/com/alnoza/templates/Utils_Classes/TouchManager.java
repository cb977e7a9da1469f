/*
 * Tracks finger positions from MotionEvents so gesture code can compare each finger's current and
 * previous spot. update must be called with each event before the getters. It keeps one slot per
 * pointer id, and the vector and delta helpers read those slots through Vector2D.subtract.
 */
package com.alnoza.templates.Utils_Classes;

import android.view.MotionEvent;

import com.alnoza.templates.Math_classes.Vector2D;

/**
 * Current and previous positions of up to maxNumberOfTouchPoints fingers, indexed by pointer id.
 */
public class TouchManager {

    public final Vector2D[] points;
    public final Vector2D[] previousPoints;

    public TouchManager(int maxNumberOfTouchPoints) {
        points = new Vector2D[maxNumberOfTouchPoints];
        previousPoints = new Vector2D[maxNumberOfTouchPoints];
    }

    /**
     * Counts occupied slots, which is the number of fingers down whose ids fit the arrays.
     */
    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    /**
     * The current point when the finger has not moved yet.
     */
    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index] != null ? previousPoints[index] : points[index];
    }

    public Vector2D moveDelta(int index) {
        // Gives a zero vector for an empty slot. On a finger's first event the previous point
        // falls back to the current one, so the delta is also zero. A move from (10,10) to (15,12)
        // gives (5,2).
        return points[index] != null ? Vector2D.subtract(points[index], getPreviousPoint(index)) : new Vector2D();
    }

    public Vector2D getVector(int indexA, int indexB) {
        // Points from finger A to finger B; both slots must be filled.
        return Vector2D.subtract(points[indexB], points[indexA]);
    }

    public Vector2D getPreviousVector(int indexA, int indexB) {
        return Vector2D.subtract(getPreviousPoint(indexB), getPreviousPoint(indexA));
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        // The last finger lifting or a cancel ends the gesture, so every slot is cleared.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < points.length; i++) {
                points[i] = previousPoints[i] = null;
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            int id = event.getPointerId(event.getActionIndex());
            points[id] = previousPoints[id] = null;
        } else {
            // On down, pointer down and move, the old position becomes the previous one; ids
            // beyond the array size are ignored.
            for (int i = 0; i < event.getPointerCount(); i++) {
                int id = event.getPointerId(i);
                if (id < points.length) {
                    previousPoints[id] = points[id];
                    points[id] = new Vector2D(event.getX(i), event.getY(i));
                }
            }
        }
    }
}
