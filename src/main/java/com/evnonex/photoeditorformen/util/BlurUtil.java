package com.evnonex.photoeditorformen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * The focus overlay of BlurFragment: the blurred picture drawn over the sharp one, except in a
 * sharp area with a soft edge, a circle (type 2) or a horizontal band (type 1); type 0 shows no
 * blur. One finger moves the area, two fingers size it.
 */
public class BlurUtil {

    private final RelativeLayout container;
    private final FocusView focusView;
    private Bitmap blurred;
    private int blurType;
    /**
     * Centre of the sharp area in view pixels and its size: the circle's radius or half the band's
     * height. Placed in the middle when first drawn.
     */
    private float centerX, centerY, size;
    private boolean placed;
    private float lastX, lastY, startSpan, startSize;

    public BlurUtil(Fragment owner, RelativeLayout container) {
        this.container = container;
        focusView = new FocusView(owner.requireContext());
    }

    /**
     * Both bitmaps are the same blurred picture; the sharp area stays where the user left it.
     */
    public void setBitmaps(boolean progressChanged, Bitmap blurred, Bitmap sameBlurred) {
        this.blurred = blurred;
    }

    /**
     * Puts the overlay into the container the first time and redraws it.
     */
    public void initBlurUtil() {
        if (focusView.getParent() == null) {
            container.addView(focusView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        focusView.invalidate();
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
        focusView.invalidate();
    }

    /**
     * Touches on the photo below the overlay, in the same coordinates.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (blurType == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event);
                startSize = size;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float side = Math.min(focusView.getWidth(), focusView.getHeight());
                    size = Math.max(side / 12, Math.min(side, startSize * span(event) / Math.max(1, startSpan)));
                } else {
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Moving goes on with the finger that stays.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        focusView.invalidate();
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private class FocusView extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);

        FocusView(Context context) {
            super(context);
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The blur task frees the old picture before it makes the next one.
            if (blurType == 0 || blurred == null || blurred.isRecycled()) {
                return;
            }
            int w = getWidth(), h = getHeight();
            if (!placed) {
                placed = true;
                centerX = w / 2f;
                centerY = h / 2f;
                size = Math.min(w, h) / 4f;
            }
            // Placed like the photo below it (fit centre).
            float scale = Math.min(w / (float) blurred.getWidth(), h / (float) blurred.getHeight());
            float bw = blurred.getWidth() * scale, bh = blurred.getHeight() * scale;
            int layer = canvas.saveLayer(0, 0, w, h, null);
            canvas.drawBitmap(blurred, null, new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2), paint);
            float outer = size * 1.5f;
            int sharp = Color.BLACK, blur = Color.TRANSPARENT;
            if (blurType == 2) {
                mask.setShader(new RadialGradient(centerX, centerY, outer, new int[]{sharp, sharp, blur},
                        new float[]{0, size / outer, 1}, Shader.TileMode.CLAMP));
                canvas.drawCircle(centerX, centerY, outer, mask);
            } else {
                float edge = (outer - size) / (2 * outer);
                mask.setShader(new LinearGradient(0, centerY - outer, 0, centerY + outer, new int[]{blur, sharp, sharp, blur},
                        new float[]{0, edge, 1 - edge, 1}, Shader.TileMode.CLAMP));
                canvas.drawRect(0, centerY - outer, w, centerY + outer, mask);
            }
            canvas.restoreToCount(layer);
        }
    }
}
