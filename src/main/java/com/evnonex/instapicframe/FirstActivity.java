/*
 * Runs the app's full-screen start screen, which shows a start button, a gallery area, a web
 * banner, a Facebook Audience Network native ad, and a Google Mobile Ads native ad used in an exit
 * dialog. onCreate reads the screen size into mWidth and mHeight, and those values size each ad
 * area. It then lays out the banner and starts both ad loads. The Google loader's callbacks set
 * adloaded, isNativeInstall_dialog and one of the two dialog ad fields. launchAlertDidalog reads
 * those fields on a back press to decide which ad layout goes into the dialog. The start button
 * and the gallery area both open MainActivity.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class FirstActivity extends Activity implements View.OnClickListener {

	private ScrollView mScrollView;
	private ImageButton mbtnStart;
	private TextView mStartText;
	private LinearLayout mLayoutGallery;
	private WebView mWebView;
	/**
	 * Screen size in pixels, filled in onCreate; every ad and banner height below is derived from
	 * these, so they must be set before displayNativeAd runs.
	 */
	private int mWidth, mHeight;
	/**
	 * Page loaded into the banner WebView, and loaded again whenever a link in it is tapped.
	 */
	private String mWebviewURL1 = "http://ads.example/BadgeAd/Android/startadsnew.php?id=com.evnonex.instapicframe";	

	private NativeAd mNativeAd;
	private AdChoicesView mAdChoicesView;
	private LinearLayout mNativeAdContainer;
	private LayoutInflater mNativeAdUnitInflater;
	private LinearLayout mAdView;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance of this activity; displayNativeAd stores the
	 * native ad container's params here and changes their height in place.
	 */
	static ViewGroup.LayoutParams mLayoutParams;

	private final String FONT = "fonts/roboto_light.ttf";
	private final String WEB_URL = "market://details?id=";
	private final String MARKET_URL = "market://search?q=pub:Example Publisher";
	
	private final String NATIVE_AD_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

	/**
	 * Opens the URI with ACTION_VIEW only when some network reports CONNECTED; otherwise it shows
	 * a toast. Any exception from starting the activity, such as no app handling the URI, is
	 * swallowed.
	 */
	private void actionView(String uri) {
		if (isConnectedToInternet()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this,
					"Please Check Internet Connection..", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Uses the system display density rather than this activity's, and truncates toward zero; at
	 * density 2.0, 50 dp gives 100 px and 3 dp at density 1.5 gives 4.
	 */
	public static int dpToPx(int dp) {
		float px = dp * Resources.getSystem().getDisplayMetrics().density;
		return (int) px;
	}

	/**
	 * Fills an inflated ad unit view with the Facebook ad's text, icon and media, sizes the media
	 * to the screen width, and registers the whole view so taps on it count as ad clicks. The
	 * caller must pass a view that contains all five ad ids.
	 */
	public static void inflateAd(NativeAd nativeAd, View adView, Context context) {

		// Create native UI using the ad metadata.
		ImageView nativeAdIcon = (ImageView) adView
				.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView
				.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView
				.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView) adView
				.findViewById(R.id.nativeAdMedia);

		// Setting the Text
		Button nativeAdCallToAction = (Button) adView
				.findViewById(R.id.nativeAdCallToAction);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		// Downloading and setting the ad icon.
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		// Sizing the media view from the cover image, capped at a third of the screen height.
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		// The cover image size gives only the aspect ratio; the media view is always as wide as
		// the screen.
		int width = adCoverImage.getWidth();
		int height = adCoverImage.getHeight();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int mWidth = displayMetrics.widthPixels;
		int mHeight = displayMetrics.heightPixels;

		int layoutWidth = mWidth;
		// The height scales by screen width over image width; on a 1080x1920 screen, a 1200x628
		// cover gives 1080/1200*628 = 565 px, and a zero image width would make this divide by
		// zero.
		int layoutHeight = (int) (((double) layoutWidth / width) * height);

		// Caps the height at a third of the screen; on the same screen, a square 1000x1000 cover
		// would need 1080 px and is cut to 640.
		if (layoutHeight > (mHeight / 3)) {
			layoutHeight = mHeight / 3;
		}

		LinearLayout.LayoutParams localviewLayoutParams = new LinearLayout.LayoutParams(
				layoutWidth, layoutHeight);

		nativeAdMedia.setLayoutParams(localviewLayoutParams);
		nativeAdMedia.setNativeAd(nativeAd);

		// Wire up the View
		nativeAd.registerViewForInteraction(adView);
	}

	/**
	 * Reports true if any network listed by ConnectivityManager is CONNECTED. An empty or null
	 * list, a missing service or any exception all give false.
	 */
	private boolean isConnectedToInternet() {
		boolean connected = false;
		try {
			ConnectivityManager con_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (con_manager != null) {
				NetworkInfo[] NI = con_manager.getAllNetworkInfo();
				if (NI != null) {
					for (int i = 0; i < NI.length; i++) {
						// Stops at the first connected network, since one is enough.
						if (NI[i].getState() == NetworkInfo.State.CONNECTED) {
							connected = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return connected;
	}	
	
	/**
	 * Binds the Google app-install ad to the dialog layout's headline, media, body, button and
	 * icon views, then attaches the ad. The view setters must come before the getters below, which
	 * return the views just registered.
	 */
	private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {
		VideoController vc = nativeAppInstallAd.getVideoController();

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		adView.setHeadlineView(adView
				.findViewById(R.id.popup_appinstall_headline_dialog));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int displayHeight = mHeight;
		// The media height is the screen height over 3.5, truncated; 1920 px gives 548 px, and the
		// width wraps its content.
		int adHeight = (int) (displayHeight / 3.5f);
		param.height = adHeight;

		com.google.android.gms.ads.formats.MediaView mv = (com.google.android.gms.ads.formats.MediaView) adView
				.findViewById(R.id.popup_appinstall_image_dialog);
		mv.setLayoutParams(param);
		adView.setMediaView(mv);

		adView.setBodyView(adView
				.findViewById(R.id.popup_appinstall_body_dialog));
		adView.setCallToActionView(adView
				.findViewById(R.id.popup_appinstall_call_to_action_dialog));
		adView.setIconView(adView
				.findViewById(R.id.popup_appinstall_app_icon_dialog));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
				.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView())
				.setImageDrawable(nativeAppInstallAd.getIcon()
						.getDrawable());
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Set by the callbacks in refreshAd_dialog and read by launchAlertDidalog; while false, the
	 * dialog leaves its ad area as the layout defines it.
	 */
	boolean adloaded = false;

	private NativeAppInstallAd adviewNative_dialog;
	private NativeContentAd adviewNativeContent_dialog;
	/**
	 * True means adviewNative_dialog holds the latest ad, and false means
	 * adviewNativeContent_dialog does; launchAlertDidalog picks the layout from this.
	 */
	boolean isNativeInstall_dialog;
	
	/**
	 * Starts an asynchronous load that accepts either an app-install or a content ad. Whichever
	 * callback fires last decides the state, and a load failure clears adloaded but keeps the old
	 * ad objects.
	 */
	private void refreshAd_dialog() {

		AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_ADMOB_NATIVE_AD_UNIT_ID");

		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override 
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				
				adloaded = true;
				isNativeInstall_dialog = true;
				
				adviewNative_dialog = ad;

			}
		});

		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				
				adloaded = true;
				
				isNativeInstall_dialog = false;
				adviewNativeContent_dialog = ad;
			}
		});

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adloaded = false;
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Creates a new Facebook native ad and starts loading it. When the load succeeds, the ad is
	 * inflated into mNativeAdContainer, so displayNativeAd must have set the container and
	 * inflater first.
	 */
	private void showNativeAd() {
		mNativeAd = new NativeAd(this, NATIVE_AD_ID);

		mNativeAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {

				// Ignores callbacks for any ad object other than the one now held in mNativeAd.
				if (mNativeAd == null || mNativeAd != ad) {

					return;
				}

				// Drops any earlier view registration so the ad can be registered on the freshly
				// inflated unit.
				mNativeAd.unregisterView();

				// With a non-null root, inflate attaches the unit to the container and returns the
				// container itself, so mAdView is mNativeAdContainer.
				mAdView = (LinearLayout) mNativeAdUnitInflater.inflate(
						R.layout.ad_unit_new, mNativeAdContainer);

				inflateAd(mNativeAd, mAdView, mContext);

				// Add the AdChoices icon
				if (mAdChoicesView == null) {
					// Created once per activity; at index 0 it sits before the inflated unit
					// inside the container.
					mAdChoicesView = new AdChoicesView(mContext, mNativeAd, true);
					mAdView.addView(mAdChoicesView, 0);
				}

				mNativeAd.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
						}
						return false;
					}
				});
			}

			@Override
			public void onAdClicked(Ad ad) {

				return;

			}

			@Override
			public void onLoggingImpression(Ad ad) {

				return;

			}
		});

		mNativeAd.loadAd();

	}
	

	/**
	 * Binds the Google content ad to the dialog's title, body, image, button and logo views,
	 * sizing the image like the app-install media at screen height over 3.5.
	 */
	private void showNativeContentAd_dialog(NativeContentAd nativecontentad, NativeContentAdView adView) {

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int displayHeight = mHeight;
		int adHeight = (int) (displayHeight / 3.5f);

		param.height = adHeight;

		View mv = adView.findViewById(R.id.contentAdsImage_dialog);
		mv.setLayoutParams(param);

		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

		((TextView) adView.getHeadlineView()).setText(nativecontentad.getHeadline());
		((TextView) adView.getBodyView()).setText(nativecontentad.getBody());
		((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativecontentad.getCallToAction());

		((TextView) adView.getCallToActionView()).setText(nativecontentad.getCallToAction());


		com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativecontentad.getLogo();
		// The logo is optional: a missing logo hides its view, and one that is present is shown
		// with the ad's drawable.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		// Only the first image is shown; with no images, the image view keeps whatever the layout
		// gives it.
		if (nativecontentad.getImages().size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(nativecontentad.getImages().get(0).getDrawable());
		}

		adView.setNativeAd(nativecontentad);

	}
	
	
	/**
	 * Sizes the Facebook ad container, gets an inflater, and starts the ad load.
	 */
	void displayNativeAd() {

		mNativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);

		mLayoutParams = mNativeAdContainer.getLayoutParams();

		int actionbarHeight = dpToPx(50);
		// With a screen height of 1920 and density 2.0, this is 640 + 100 = 740.
		int adHeight = (mHeight / 3) + actionbarHeight;
		int extraHeight = (actionbarHeight / 2);

		// Adds half the 50 dp bar and 15 px, giving 740 + 50 + 15 = 805 px in that example.
		adHeight += extraHeight + 15;

		mLayoutParams.height = adHeight;

		mNativeAdUnitInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		showNativeAd();
	}
	
	/**
	 * Builds a full-screen dialog with the given title, message and two button labels, and fills
	 * its ad area when a Google ad has loaded. The left button closes the activity, and the right
	 * button opens the publisher's store page and then closes it.
	 */
	public void launchAlertDidalog(String title, String message, String leftText, String rightText) 
	{
		final Dialog picmaker_dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);		
		picmaker_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
		picmaker_dialog.setContentView(R.layout.pic_reset_dialog);
		FrameLayout adplaceholder = (FrameLayout) picmaker_dialog.findViewById(R.id.popup_adplaceholder_dialog);
		LinearLayout layoutcontianer = (LinearLayout) picmaker_dialog.findViewById(R.id.layoutContainer_dialog);
		View bottomlineView = picmaker_dialog.findViewById(R.id.bottomline);
						
		// Shows the ad container and divider only when a load succeeded; the ad is inflated fresh
		// each time, and removeAllViews keeps the placeholder to a single ad.
		if(adloaded)
		{
			layoutcontianer.setVisibility(View.VISIBLE);
			bottomlineView.setVisibility(View.VISIBLE);
			
			if(isNativeInstall_dialog)
			{
				NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
						.inflate(R.layout.ad_app_install_popup_dialog, null);
				populateAppInstallAdView_dialog(adviewNative_dialog, adView);
				adplaceholder.removeAllViews();
				adplaceholder.addView(adView);
			}
			else
			{
				NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
						.inflate(R.layout.native_content_ads_dialog, null);
				showNativeContentAd_dialog(adviewNativeContent_dialog, adView);
				adplaceholder.removeAllViews();
				adplaceholder.addView(adView);
			}
		}
		
		TextView popuptext_msg = (TextView) picmaker_dialog.findViewById(R.id.pic_reset_txt);
		TextView headingtext = (TextView) picmaker_dialog.findViewById(R.id.pic_reset_confirm);
		popuptext_msg.setText(message);
		headingtext.setText(title);
		TextView leftButton = (TextView) picmaker_dialog.findViewById(R.id.pic_dialog_yes);
		TextView rightButton = (TextView) picmaker_dialog.findViewById(R.id.pic_dialog_no);
		leftButton.setText(leftText);
		rightButton.setText(rightText);
		rightButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				picmaker_dialog.dismiss();
				try {
					// Tries the store app's market URI first, with request code 5.
					startActivityForResult(
							new Intent(Intent.ACTION_VIEW, Uri
									.parse(MARKET_URL)), 5);
				} catch (ActivityNotFoundException e) {
					// When no activity handles the market scheme, opens the same publisher search
					// as a web page instead.
					startActivityForResult(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher")),
									5);

				}

				FirstActivity.this.finish();
			}
		});
		
		// Finishes the activity before dismissing its dialog.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirstActivity.this.finish();
				picmaker_dialog.dismiss();
			}
		});
		
		picmaker_dialog.show();		
	}

	/**
	 * The gallery area and the start button share one case, so either one opens MainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layoutGallery:
		case R.id.btnStart:
			Intent intent = new Intent(FirstActivity.this, MainActivity.class);
			startActivity(intent);
		// The start case has no break and falls through to default, which only breaks.
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_activity2);
		
		// If another activity already sits below this one in its task, this instance closes at
		// once and does none of the setup below.
		if (!isTaskRoot()) 
		{			
			FirstActivity.this.finish();
			return;
		}
		
		// mContext is needed later by inflateAd and by the AdChoices view in the Facebook ad
		// callback.
		mContext = FirstActivity.this;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		mWidth = displayMetrics.widthPixels;
		mHeight = displayMetrics.heightPixels;

		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mScrollView.smoothScrollTo(0, 0);
		mbtnStart = (ImageButton) findViewById(R.id.btnStart);
		mWebView = (WebView) findViewById(R.id.webView);
		mStartText = (TextView) findViewById(R.id.startText);

		Typeface customFont = Typeface.createFromAsset(getAssets(), FONT);
		mStartText.setTypeface(customFont);

		mbtnStart.setOnClickListener(this);

		mLayoutGallery = (LinearLayout) findViewById(R.id.layoutGallery);
		mLayoutGallery.setOnClickListener(this);

		try {
			if (isConnectedToInternet()) {

				ViewGroup.LayoutParams params = mWebView.getLayoutParams();
				// The banner is 72% of the screen width, using integer math; 1080 px gives 777 px.
				params.height = (mWidth * 72) / 100;
				mWebView.setLayoutParams(params);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.loadUrl(mWebviewURL1);
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Reload the banner page and open the tapped app in the store instead
						final String link = url.replace(WEB_URL, "");
						// Reloads the banner page so the WebView stays on it instead of following
						// the link.
						mWebView.loadUrl(mWebviewURL1);
						actionView(WEB_URL + link);
						return true;
					}
				});

			} else {
				mWebView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		// Must run after mHeight is set above, since the container height is derived from it.
		displayNativeAd();

		// Preloads the dialog ad so it may be ready by the time the back key opens the dialog.
		refreshAd_dialog();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first press of the back key is handled; key repeats and other keys go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) 
		{
			refreshAd_dialog();
			launchAlertDidalog("Thanks for using this app.","Would you like to try more?", "No", "Yes");						
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
