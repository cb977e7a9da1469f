/*
 * Wraps the AdMob native ad loader. Each load request builds a new AdLoader that can deliver
 * either an app install ad or a content ad, and the callbacks record which kind arrived and keep
 * it in fields. displayAdmobAdOnLoad_Dialog then inflates the matching layout, binds the ad's
 * assets to its views and swaps the result into a container. All loads of one instance share these
 * fields, so a later load replaces what an earlier one left.
 */
package com.bramerel.sharekit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonex.instapicframe.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Native ad helper: loads an app install or content ad for one ad unit and shows it in a container, either as soon as
 * it loads (refreshAd) or when a dialog asks for it (refreshAd_dialog, displayAdmobAdOnLoad_Dialog).
 */
public class AdmobAds {

    private final Context context;
    private final LinearLayout nativeAdContainer;
    private final String adUnitId;

    /**
     * Set by either load callback and cleared when a load fails, so a failed refresh also stops an
     * earlier ad from being shown.
     */
    private boolean adloaded = false;
    /**
     * Chooses which of the two stored ads display uses: true for the app install ad, false for the
     * content ad. It reflects whichever kind loaded last.
     */
    private boolean isNativeInstall_dialog;
    private NativeAppInstallAd adviewNative_dialog;
    private NativeContentAd adviewNativeContent_dialog;

    /**
     * Leaves the container null; displayAdmobAdOnLoad_Dialog takes its container as an argument.
     */
    public AdmobAds(Context context, String adUnitId) {
        this(context, null, adUnitId);
    }

    public AdmobAds(Context context, LinearLayout nativeAdContainer, String adUnitId) {
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
        this.adUnitId = adUnitId;
    }

    /** Loads an ad and shows it in the container given to the constructor once it has loaded. */
    public void refreshAd() {
        loadAd(true);
    }

    /** Loads a new ad for the dialog and tells whether one is loaded now. */
    public boolean refreshAd_dialog() {
        // Loading is asynchronous, so the result is the state before this request: true when the
        // most recent finished load delivered an ad.
        boolean loaded = adloaded;
        loadAd(false);
        return loaded;
    }

    /** Puts the loaded ad into the dialog's container; nothing when no ad has loaded. */
    public void displayAdmobAdOnLoad_Dialog(LinearLayout container) {
        if (!adloaded) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView;
        if (isNativeInstall_dialog) {
            NativeAppInstallAdView installAdView = (NativeAppInstallAdView) inflater
                    .inflate(R.layout.ad_app_install_popup_dialog, null);
            populateAppInstallAdView_dialog(adviewNative_dialog, installAdView);
            adView = installAdView;
        } else {
            NativeContentAdView contentAdView = (NativeContentAdView) inflater
                    .inflate(R.layout.native_content_ads_dialog, null);
            showNativeContentAd_dialog(adviewNativeContent_dialog, contentAdView);
            adView = contentAdView;
        }
        // Clearing first keeps repeated displays from stacking an older ad view beside the new
        // one.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    private void loadAd(final boolean showOnLoad) {
        // The same builder accepts both formats, so a request may be answered with either kind;
        // each callback stores its ad in its own field.
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                adloaded = true;
                isNativeInstall_dialog = true;
                adviewNative_dialog = ad;
                // Only refreshAd asks to show the ad at once, in the constructor's container;
                // dialog loads wait for an explicit display call.
                if (showOnLoad) {
                    displayAdmobAdOnLoad_Dialog(nativeAdContainer);
                }
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                adloaded = true;
                isNativeInstall_dialog = false;
                adviewNativeContent_dialog = ad;
                if (showOnLoad) {
                    displayAdmobAdOnLoad_Dialog(nativeAdContainer);
                }
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adloaded = false;
            }
        }).build();
        // An AdRequest with no targeting starts the network load; results arrive through the
        // listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private RelativeLayout.LayoutParams adImageParams() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The media height is a fixed share of the screen: on a display 1920 pixels tall, 1920 /
        // 3.5 gives 548 pixels.
        param.height = (int) (context.getResources().getDisplayMetrics().heightPixels / 3.5f);
        return param;
    }

    private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Views are looked up by id in the inflated dialog layout and registered as the ad's
        // headline, media, body, call to action and icon. setNativeAd at the end links the ad to
        // this view.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image_dialog);
        mediaView.setLayoutParams(adImageParams());
        adView.setMediaView(mediaView);
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        adView.setNativeAd(nativeAppInstallAd);
    }

    private void showNativeContentAd_dialog(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(adImageParams());
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // The logo is optional in content ads: its view is hidden when the ad has none and made
        // visible otherwise.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first image is shown; with no images the image view keeps whatever the layout
        // gave it.
        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeContentAd);
    }
}
