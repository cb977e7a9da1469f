// Stand-in for Facebook Audience Network's NativeAd: it never loads and never calls its listener,
// so it has no assets.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Does nothing in this stub; Audience Network fetches the ad and calls the listener.
     */
    public void loadAd() {
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view) {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public abstract static class Image {
        public abstract int getWidth();

        public abstract int getHeight();
    }
}
