// Stand-in for com.xiaopo.flying.sticker.StickerView (with the editor's enableAll/controlBorders): stickers over the children.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers, in adding order, over the child views, each with its optional border and
 * circle icons. A touch picks the topmost sticker, an icon before its body, and sets mode; moves
 * rebuild the matrix from downMatrix with the whole drag, pinch or icon gesture, and ACTION_UP
 * turns a still tap into delete, flip, click or double tap. Stickers added before layout are
 * placed in onLayout.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    // Icons sit on the top-left (delete), top-right (flip) and bottom-right (zoom/rotate) corners.
    private static final int DELETE = 0, FLIP = 1, ZOOM_ICON = 2, DRAG = 3, ZOOM = 4, NONE = 5;
    private static final int[] ICON_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047};
    private static final float[][] ICON_GLYPHS = {{-1, -1, 1, 1, -1, 1, 1, -1}, {0, -1, 0, 1}, {-1, -1, 1, 1}};

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius = 14 * getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final Matrix downMatrix = new Matrix();
    private boolean locked, constrained, showBorder, showIcons, editing = true, moved;
    private OnStickerOperationListener listener;
    private Sticker current, lastClicked;
    private int mode = NONE;
    private float downX, downY, pivotX, pivotY, downDist, downAngle;
    private long lastClickTime;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void controlBorders(boolean border, boolean icons) {
        showBorder = border;
        showIcons = icons;
    }

    // Shows or hides the borders and icons of all stickers (hidden, the view draws only the stickers).
    public void enableAll(boolean enable) {
        editing = enable;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (isLaidOut()) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        listener.onStickerAdded(sticker);
        invalidate();
    }

    // Centred at half the size that would fit the view.
    private void place(Sticker s) {
        float scale = Math.min(getWidth() / (float) s.getWidth(), getHeight() / (float) s.getHeight()) / 2;
        s.matrix.setScale(scale, scale);
        s.matrix.postTranslate((getWidth() - s.getWidth() * scale) / 2, (getHeight() - s.getHeight() * scale) / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Sticker s : unplaced) {
            place(s);
        }
        unplaced.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
            if (!editing) {
                continue;
            }
            float[] p = s.points();
            paint.setStrokeWidth(iconRadius / 7);
            if (showBorder) {
                paint.setColor(0xFFFFFFFF);
                for (int k = 0; k < 8; k += 2) {
                    canvas.drawLine(p[k], p[k + 1], p[(k + 2) % 8], p[(k + 3) % 8], paint);
                }
            }
            for (int k = 0; showIcons && k < ICON_COLORS.length; k++) {
                float x = p[2 * k], y = p[2 * k + 1], r = iconRadius / 2;
                paint.setColor(ICON_COLORS[k]);
                canvas.drawCircle(x, y, iconRadius, paint);
                paint.setColor(0xFFFFFFFF);
                float[] g = ICON_GLYPHS[k];
                for (int i = 0; i < g.length; i += 4) {
                    canvas.drawLine(x + g[i] * r, y + g[i + 1] * r, x + g[i + 2] * r, y + g[i + 3] * r, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) {
            return false;
        }
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    Sticker s = stickers.get(i);
                    float[] p = s.points();
                    for (int k = 0; editing && showIcons && k < ICON_COLORS.length; k++) {
                        if (Math.hypot(x - p[2 * k], y - p[2 * k + 1]) <= iconRadius) {
                            current = s;
                            mode = k;
                        }
                    }
                    if (current == null && s.contains(x, y)) {
                        current = s;
                        mode = DRAG;
                    }
                }
                if (current == null) {
                    return false;
                }
                downX = x;
                downY = y;
                downMatrix.set(current.matrix);
                moved = false;
                if (mode == ZOOM_ICON) {
                    float[] p = current.points();
                    startZoom(p[8], p[9], e);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && e.getPointerCount() == 2) {
                    mode = ZOOM;
                    moved = true;
                    startZoom((e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2, e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                // DELETE and FLIP (0 and 1) act only on a tap, and NONE, set when a finger lifts,
                // stops further moves.
                if (current == null || !moved || mode < ZOOM_ICON || mode == NONE) {
                    break;
                }
                current.matrix.set(downMatrix);
                if (mode == DRAG) {
                    current.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        float[] p = current.points();
                        // Moves the sticker back so its centre stays inside the view.
                        current.matrix.postTranslate(Math.max(0, Math.min(getWidth(), p[8])) - p[8], Math.max(0, Math.min(getHeight(), p[9])) - p[9]);
                    }
                } else {
                    float[] v = span(e);
                    // The ratio to the span at touch-down: fingers that go from 100 to 150 px
                    // apart give scale 1.5.
                    float scale = (float) Math.hypot(v[0], v[1]) / downDist;
                    current.matrix.postScale(scale, scale, pivotX, pivotY);
                    current.matrix.postRotate(angle(v) - downAngle, pivotX, pivotY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (current != null && mode == ZOOM) {
                    listener.onStickerZoomFinished(current);
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    break;
                }
                if (moved) {
                    if (mode == DRAG) {
                        listener.onStickerDragFinished(current);
                    } else if (mode == ZOOM_ICON) {
                        listener.onStickerZoomFinished(current);
                    }
                } else if (mode == DELETE) {
                    stickers.remove(current);
                    listener.onStickerDeleted(current);
                } else if (mode == FLIP) {
                    current.matrix.preScale(-1, 1, current.getWidth() / 2f, current.getHeight() / 2f);
                    listener.onStickerFlipped(current);
                } else if (mode == DRAG) {
                    long now = SystemClock.uptimeMillis();
                    if (current == lastClicked && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(current);
                    } else {
                        listener.onStickerClicked(current);
                    }
                    lastClicked = current;
                    lastClickTime = now;
                }
                mode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    private void startZoom(float px, float py, MotionEvent e) {
        pivotX = px;
        pivotY = py;
        downMatrix.set(current.matrix);
        float[] v = span(e);
        downDist = (float) Math.hypot(v[0], v[1]);
        downAngle = angle(v);
    }

    // The vector whose length and angle drive scaling and rotation: between the two fingers, or from the pivot to the finger.
    private float[] span(MotionEvent e) {
        return mode == ZOOM ? new float[]{e.getX(1) - e.getX(0), e.getY(1) - e.getY(0)} : new float[]{e.getX() - pivotX, e.getY() - pivotY};
    }

    private static float angle(float[] v) {
        return (float) Math.toDegrees(Math.atan2(v[1], v[0]));
    }
}
