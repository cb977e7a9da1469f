// Stand-in for com.xiaopo.flying.sticker.Sticker: a drawable placed on a StickerView through its Matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * The drawable keeps its intrinsic size; matrix places it, used by draw and points and, inverted,
 * by contains.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    Drawable drawable;

    void setDrawableBounds(Drawable d) {
        drawable = d;
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    int getWidth() {
        return drawable.getBounds().width();
    }

    int getHeight() {
        return drawable.getBounds().height();
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        drawContent(canvas);
        canvas.restore();
    }

    void drawContent(Canvas canvas) {
    }

    // Corners (top-left, top-right, bottom-right, bottom-left) then the centre, in view coordinates.
    float[] points() {
        float[] p = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight(), getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
