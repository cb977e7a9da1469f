// Stand-in for com.xiaopo.flying.sticker.BitmapStickerIcon, which the editor adds as a plain drawable sticker.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends Sticker {

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        setDrawableBounds(drawable);
    }
}
