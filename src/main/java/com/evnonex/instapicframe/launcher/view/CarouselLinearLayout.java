package com.evnonex.instapicframe.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Frame of one carousel page: setScaleBoth draws it and its content at that scale about its centre.
 */
public class CarouselLinearLayout extends LinearLayout {

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
