// Stand-in for com.xiaopo.flying.sticker.TextSticker: text drawn over a background drawable, sized to fit it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * resizeText wraps the text to the drawable's width, stepping the size down a pixel at a time;
 * drawContent centres that layout vertically, so it needs resizeText first.
 */
public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    private float maxTextSize;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
    }

    public void setDrawable(Drawable d) {
        setDrawableBounds(d);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaxTextSize(float sp) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment align) {
        this.align = align;
    }

    // Shrinks from the maximum size until the wrapped text fits inside the drawable's bounds.
    public void resizeText() {
        float size = maxTextSize;
        do {
            paint.setTextSize(size--);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, getWidth()).setAlignment(align).build();
        } while (size > 1 && layout.getHeight() > getHeight());
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
