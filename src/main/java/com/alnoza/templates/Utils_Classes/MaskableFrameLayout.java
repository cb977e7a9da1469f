package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evnonex.instapicframe.MaskFrameLayout;

/**
 * Shows its children only where the mask is opaque (DST_IN). getMaskBitmap gives the mask drawn at
 * the view's size.
 */
public class MaskableFrameLayout extends MaskFrameLayout {

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable mask) {
        setPatternForBorder(mask);
    }
}
