/*
 * Cycles an ImageView's background through a fixed array of drawables, crossfading from one to the
 * next every six seconds and changing a caption when the indexes wrap. The context must be a
 * LaunchActivity, because the repeating task casts it and stops once that activity is destroyed.
 */
package com.evnonex.instapicframe.launcher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;

public class AdvertiseUtils {
    public int DrawableImage[] = {R.drawable.yogaweightloss_re, R.drawable.cookingfest};
    public Context context;
    public Animation animation;

    public AdvertiseUtils(Context context) {
        this.context = context;
    }

    public String advertise(ImageView advertise, TextView advertise_Textview) {
        animation = AnimationUtils.loadAnimation(context, R.anim.scale);
        animation.setRepeatCount(Animation.INFINITE);

        final Handler handler = new Handler();
        // One-element arrays let the anonymous runnables change the indexes: count is the image
        // faded from and count1 the image faded to. With two entries, the first round fades 0 to 1
        // and sets "Cooking Fest", the next fades 1 to 0 and sets "PicStun", and so on.
        final int[] count = {0};
        final int[] count1 = {1};
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LaunchActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rotation ends with its screen.
                        if (((LaunchActivity) context).isDestroyed()) {
                            return;
                        }
                        //Images crossfading
                        TransitionDrawable crossfader = new TransitionDrawable(new Drawable[]{context.getResources().getDrawable(DrawableImage[count[0]]), context.getResources().getDrawable(DrawableImage[count1[0]])});
                        crossfader.setCrossFadeEnabled(true);
                        advertise.setBackgroundDrawable(crossfader);
                        crossfader.startTransition(2000);
                        count[0]++;
                        count1[0] += 1;
                        if (count1[0] == DrawableImage.length) {

                            advertise_Textview.setText("Cooking Fest");
                            count1[0] = 0;
                        }
                        if (count[0] == DrawableImage.length) {
                            advertise_Textview.setText("PicStun");

                            count[0] = 0;
                        }
                        // Reposts this inner runnable, so it repeats every 6000 ms until the
                        // destroyed-activity check above ends it.
                        handler.postDelayed(this, 3000 * 2);
                    }
                });
            }
        }, 0);
        // Returns the caption as it stands at call time, since the posted task runs later.
        return (String) advertise_Textview.getText();
    }
}
