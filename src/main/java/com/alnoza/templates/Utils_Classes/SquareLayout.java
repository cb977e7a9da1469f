package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout as tall as it is wide, unless its layout params give it a height in pixels (a
 * template rectangle), which it keeps.
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        super.onMeasure(widthMeasureSpec, lp != null && lp.height >= 0 ? heightMeasureSpec : widthMeasureSpec);
    }
}
