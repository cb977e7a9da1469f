/*
 * Loads the picture named by the launching intent's data URI into mBitmap, shows it in a
 * matrix-scaled ImageView, and sizes the overlay FrameLayout to the picture's displayed bounds so
 * added items line up with it. The text and sticker pickers are started for a result, and
 * onActivityResult wraps what they return in ClipArt views added to that layout. Sharing saves the
 * layout's drawing cache as a PNG, hands the file URI to Photoshare, and shows a loaded
 * interstitial when that screen returns. A native ad is loaded when a network is connected; its
 * arrival reveals an animated popup button, and while the ad panel is open IsNativeAdVisible
 * blocks the toolbar and Back closes the panel.
 */
package com.evnonex.instapicframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.out.multitouch.ClipArt;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.instapicframe.launcher.utils.AppUtils;
import com.bramerel.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Implements OnTouchListener so the sticker/text bar can consume every touch, as done in onTouch.
 */
@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored"})
public class ShareActivity extends Activity implements OnTouchListener {
	public ImageView mImageView;
	public FrameLayout mFrameLayout;
	public int mWidth;
	public int mHeight;
	public Display display;
	public DisplayMetrics mDisplayMetrics;
	public TextView mAddTextView, mShareTextView, mStickerTextView,
			mTopTextView;
	// Tag values that shreStkrTxtClick parses from the clicked view's tag; for example, a view
	// tagged 601 starts the sticker picker.
	public final int ADD_TEXT = 600, ADD_STICKER = 601, SHARE_FRAME = 602;
	// Next id to give an added ClipArt, incremented after each use, so ids run 0, 1, 2 in the
	// order items are added.
	public int count = 0;
	public final String INTENT_FINAL_IMAGE_URI = "final_img_path";
	// Request codes matched in onActivityResult; the share kit code triggers the interstitial
	// whatever the result code.
	public final int REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT = 30,
			REQUEST_FOR_TEXT = 1, REQUEST_FOR_STICKER = 8;
	public String mImagePath;
	// mBitmap is the decoded source picture, and its size is the target size in getBitmap;
	// mFinalBitmap is only cleared or recycled in this class.
	public Bitmap mFinalBitmap = null, mBitmap = null;
	public final int BASELINE_HEIGHT = 600;
	public Context mContext;
	public int mCurrentApiVersion;
	public ImageView popUpImageView;
	public Animation animation;
	public LinearLayout layoutContainer;
	public LinearLayout requestPopup;
	public UnifiedNativeAd adviewNative;
	public NativeContentAd adviewNativeContent;
	public boolean isNativeInstall;
	public AdRequest mAdRequest1;
	public InterstitialAd mInterstitial1;
	// Holds the latest bitmap from textAsBitmap; each call overwrites it, so onDestroy recycles
	// only the last one.
	public Bitmap mTextImage = null;
	public RelativeLayout stickertextLay;
	// Debounce flag: set by a toolbar click and cleared by a Runnable posted 1000 ms later.
	public boolean isClicked = false;
	// True while the native ad panel is open; shreStkrTxtClick returns at once while it is set.
	public boolean IsNativeAdVisible=false;
	/**
	 * *****************disables the controls of every sticker in the view list**********
	 */

	public void disableall() {
		// Only direct children are checked, and only ClipArt instances are told to disableAll; any
		// other child is skipped.
		for (int i = 0; i < mFrameLayout.getChildCount(); i++) {

			if (mFrameLayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) mFrameLayout.getChildAt(i)).disableAll();

			}
		}
	}

	// Does nothing unless mFinalBitmap is set; it drops the reference without recycling, then
	// clears the layout's disappearing children and drawing cache before asking for a collection.
	private void callGc() {
		if (mFinalBitmap != null) {
			mFinalBitmap = null;
			mFrameLayout.clearDisappearingChildren();
			mFrameLayout.destroyDrawingCache();
			System.gc();
		}
	}

	private void deleteFileFromMediaStore(final ContentResolver contentResolver,
			final File file) {
		String canonicalPath;
		try {
			// Media rows are matched on the DATA column as an exact string, so the canonical path
			// is tried first; if resolving it fails, the absolute path is used instead.
			canonicalPath = file.getCanonicalPath();
		} catch (final IOException e) {
			canonicalPath = file.getAbsolutePath();
		}

		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
				new String[] { canonicalPath });
		// Zero deleted rows means no row stored the canonical path; the absolute path is tried
		// only when it differs, so the same query never runs twice.
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
			}
		}
	}

	// Copies the view's drawing cache and scales it to mBitmap's width and height without
	// filtering; mBitmap must already be decoded.
	private Bitmap getBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return Bitmap.createScaledBitmap(Bitmap.createBitmap(view.getDrawingCache()),
				mBitmap.getWidth(), mBitmap.getHeight(), false);
	}

	// Any exception, including a failed decode, is swallowed and leaves mBitmap null, which
	// onCreate treats as an unsupported file.
	private void getImage() {
		try {
			Uri selectedImage = getIntent().getData();
			if (selectedImage != null) {
				mBitmap = Images.Media.getBitmap(getContentResolver(),
						selectedImage);
				if (mBitmap == null)
					Toast.makeText(getApplicationContext(),
							"in sufficient Memory", Toast.LENGTH_SHORT).show();

				// The URI's path is used as a filesystem path; when it names no existing file,
				// nothing is deleted.
				File file = new File(selectedImage.getPath());

				if (file.exists()) {
					// from API level 11 the file is removed through the media content provider
					if (mCurrentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
						ContentResolver resovler = getApplicationContext()
								.getContentResolver();
						deleteFileFromMediaStore(resovler, file);

					} else {
						// Below API 11 the file is deleted directly, with no media store cleanup.
						file.delete();
					}
				}
			}

		} catch (Exception e) {

		}

	}

	// Reads text, a typeface asset path, size and color from the result extras; a missing typeface
	// falls back to the default, and a color of 0 (also the value of a missing int extra) becomes
	// opaque black.
	private void getText(Intent data) {
		Bitmap paintedBitmapText;
		FrameLayout layout;

		String text = null;
		Typeface typeface = null;
		int textSize = 0, textColor = 0;
		if (data != null) {

			text = data.getExtras().getString("text");
			if (data.getExtras().getString("typeface") == null) {
				typeface = Typeface.DEFAULT;
			} else {
				typeface = Typeface.createFromAsset(getAssets(), (data
						.getExtras().getString("typeface")));
			}
			textSize = data.getExtras().getInt("textsize");
			textColor = data.getExtras().getInt("textcolor");

			if (textColor == 0) {
				textColor = Color.BLACK;
			}

		}

		paintedBitmapText = textAsBitmap(text, textSize, textColor, typeface);
		// nothing to add for empty text
		if (paintedBitmapText == null) {
			return;
		}
		// The ClipArt box is padded beyond the text bitmap by a fifth of the screen width and a
		// sixth of its height; for example, on a 1080x1920 screen a 300x60 text bitmap gets a
		// 516x380 box.
		layout = new ClipArt(this, paintedBitmapText, paintedBitmapText
				.getWidth() + mWidth / 5, paintedBitmapText.getHeight()
				+ (mHeight / 6), true);
		mFrameLayout.addView(layout);
		layout.setId(count++);
		// Tapping an added item deselects every item, the same as tapping the empty layout.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				disableall();
			}
		});

	}

	/**
	 * @param text
	 *            Text that we have to draw
	 * @param textSize
	 *            text font size
	 * @param textColor
	 *            text color
	 * @param typeface
	 *            text style
	 * @return Bitmap we get return a bitmap
	 */

	public Bitmap textAsBitmap(String text, float textSize, int textColor,
			Typeface typeface) {


		// The bitmap is sized to fit the text exactly: the width is the measured advance rounded
		// to nearest, and the height is the ascent's size plus the descent, so an ascent of -37.1
		// and a descent of 9.8 give a height of 47.
		Paint paint = new Paint();

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		float baseline = Math.abs(paint.ascent()); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + paint.descent() + 0.5f);

		// Zero width means the text or size is empty, so null is returned and getText adds
		// nothing; Bitmap.createBitmap would throw for a zero width.
		if (width == 0) {
			return null;
		} else {
			mTextImage = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mTextImage);
			// Drawing at y = baseline puts the top of the ascent on row 0, so nothing above the
			// glyphs is cut off.
			canvas.drawText(text, 0, baseline, paint);
			return mTextImage;
		}

	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results add text or stickers; a cancelled picker adds nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_FOR_TEXT:
				getText(data);
				break;
			case REQUEST_FOR_STICKER:
				if (data != null) {
					// The sticker arrives as encoded image bytes in the "stickerImage" extra;
					// unlike text, its ClipArt box is exactly the decoded bitmap's size, with no
					// padding.
					byte[] byteArray = data.getByteArrayExtra("stickerImage");
					Bitmap bitmapSticker = BitmapFactory.decodeByteArray(
							byteArray, 0, byteArray.length);
					FrameLayout frameLayout = new ClipArt(this, bitmapSticker,
							bitmapSticker.getWidth(),
							bitmapSticker.getHeight(), true);
					mFrameLayout.addView(frameLayout);
					frameLayout.setId(count++);
					frameLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							disableall();
						}
					});

				}
				break;

			}
		}

		// Checked outside the RESULT_OK block, so returning from the share screen by any means
		// shows the interstitial when one is loaded.
		if (requestCode == REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT) {
			if (mInterstitial1.isLoaded()) {

				mInterstitial1.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		MobileAds.initialize(this ,"ca-app-pub-0000000000000000~0000000000");
		requestPopup=findViewById(R.id.popupButton);
		layoutContainer=findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.scale);
		popUpImageView=(ImageView) findViewById(R.id.popUpImageView);
		mDisplayMetrics = new DisplayMetrics();
		// Screen pixel sizes are kept for padding the text ClipArt boxes in getText.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mHeight = mDisplayMetrics.heightPixels;
		mWidth = mDisplayMetrics.widthPixels;
		mImageView = (ImageView) findViewById(R.id.frameImageview);

		mFrameLayout = (FrameLayout) findViewById(R.id.finalImageLayout);
		mFrameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableall();
			}
		});

		mContext = ShareActivity.this;
		mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;

		stickertextLay = (RelativeLayout) findViewById(R.id.sticker_text_lay);
		// The bar consumes every touch through onTouch, so touches don't pass through it to the
		// image below.
		stickertextLay.setOnTouchListener( ShareActivity.this);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/roboto_light.ttf");
		mAddTextView = (TextView) findViewById(R.id.text_txt_btn);
		mStickerTextView = (TextView) findViewById(R.id.text_stickertxt);
		mShareTextView = (TextView) findViewById(R.id.text_sharetxt);
		mTopTextView = (TextView) findViewById(R.id.txt_sharestikerpic);
		mAddTextView.setTypeface(font);
		mStickerTextView.setTypeface(font);
		mShareTextView.setTypeface(font);
		mTopTextView.setTypeface(font);


		mInterstitial1 = new InterstitialAd(this);
		mInterstitial1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

		// A new interstitial is requested after each close, so the next return from sharing can
		// show one.
		mInterstitial1.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();

				requestInterstital();

			}
		});

		requestInterstital();

		// read the image from the intent and display it in the imageview
		getImage();
		// getImage leaves mBitmap null on failure; the activity then shows a toast and finishes.
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);

			mImageView
					.setScaleType(ImageView.ScaleType.MATRIX);
			// On each global layout pass, the drawable's intrinsic rectangle is mapped through the
			// image matrix and the result becomes the overlay layout's size, so the captured area
			// matches the picture's displayed area.
			mImageView
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							() -> {
								try {
									RectF bounds = new RectF();

									bounds.right = mImageView.getDrawable()
											.getIntrinsicWidth();

									bounds.bottom = mImageView.getDrawable()
											.getIntrinsicHeight();

									mImageView.getImageMatrix().mapRect(
											bounds);

									mFrameLayout.getLayoutParams().height = (int) bounds
											.height();
									mFrameLayout.getLayoutParams().width = (int) bounds
											.width();
								} catch (Exception e) {
									e.printStackTrace();

								}

							});

		} else {
			Toast.makeText(ShareActivity.this, "Unsupported file...", Toast.LENGTH_SHORT).show();
			finish();
		}
		Bitmap next_btn=BitmapFactory.decodeResource(getResources(),R.drawable.next_btn_insta);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup icon is square, with both sides 1.1 times the next-button image's width; for
		// example, a 100-px-wide image gives a 110x110 icon.
		layoutParams.width = (int)((double)next_btn.getWidth()*1.1);
		layoutParams.height = (int)((double)next_btn.getWidth()*1.1);
		popUpImageView.setLayoutParams(layoutParams);
		// The ad panel starts hidden and appears only when the popup button is tapped.
		layoutContainer.setVisibility(View.GONE);
		// Stops the pulse, hides and disables the button, and opens the panel; an ad view is
		// inflated only if isNativeInstall, which the ad loader callback sets.
		requestPopup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animation.cancel();
				animation.reset();
				requestPopup.clearAnimation();
				requestPopup.setVisibility(View.INVISIBLE);
				requestPopup.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);
				IsNativeAdVisible=true;
				if (layoutContainer.getVisibility() == View.VISIBLE) {
					if(ShareActivity.this.isNativeInstall) {
						UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
						populateUnifiedNativeAdView(adviewNative, adView);
						layoutContainer.removeAllViews();
						layoutContainer.addView(adView);
					}

				}
			}
		});

		// The repeat count is set here, but the animation starts only when refreshAdPopUp's
		// callback receives an ad.
		animation.setRepeatCount(Animation.INFINITE);
		refreshAdPopUp();

	}

	// Dispatches on the clicked view's tag parsed as an integer; a tag that isn't a number throws
	// NumberFormatException.
	public void shreStkrTxtClick(View view) {
		if(IsNativeAdVisible) return;
		switch (Integer.parseInt(view.getTag().toString())) {
		case ADD_TEXT:
			disableall();
			// A click within 1000 ms of the last accepted one is ignored; text and sticker clicks
			// still deselect items before this check.
			if (isClicked) {
				return;
			}
			isClicked = true;
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Enable clicks on tab buttons after 1000 milliseconds
					isClicked = false;
				}
			}, 1000);
			startActivityForResult(new Intent(ShareActivity.this,
					TextActivity.class), REQUEST_FOR_TEXT);
			break;
		case ADD_STICKER:
			disableall();
			if (isClicked) {
				return;
			}
			isClicked = true;

			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Enable clicks on tab buttons after 1000 milliseconds
					isClicked = false;
				}
			}, 1000);
			Intent intent = new Intent(ShareActivity.this,	MainStickerActivity.class);
			intent.putExtra("stickerInterstitialadid","ca-app-pub-0000000000000000/0000000002");
			intent.putExtra("rewardStickeradid","ca-app-pub-0000000000000000/0000000003");
			startActivityForResult(intent, REQUEST_FOR_STICKER);
			break;
		case SHARE_FRAME:
			if (isClicked) {
				return;
			}
			isClicked = true;
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Enable clicks on tab buttons after 1000 milliseconds
					isClicked = false;
				}
			}, 1000);
			// Sharing also deselects items, inside shareImageToShareKit, before the capture.
			shareImageToShareKit();
			break;

		default:
			break;
		}
	}

	// Captures the overlay layout's drawing cache, saves it as a uniquely named PNG, then frees
	// the cache; the share screen opens only if the file exists, which is not the case after a
	// failed capture, since saveImage deletes the file then.
	private void shareImageToShareKit() {
		disableall();
		mFrameLayout.setDrawingCacheEnabled(true);
		String savedImagePath = saveImage(PicFramesUtils.FOLDER_PATH, 100,
				mFrameLayout.getDrawingCache());
		mFrameLayout.destroyDrawingCache();

		File sharedFilePath = new File(savedImagePath);
		if (sharedFilePath.exists()) {
			Uri photouri = Uri.fromFile(sharedFilePath);
			Intent shareKit = new Intent(ShareActivity.this,
					Photoshare.class);
			shareKit.setData(photouri);
			shareKit.putExtra("NativeAdId","000000000000000_000000000000000");
			startActivityForResult(shareKit,
					REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT);
		}
		System.gc();
	}

	private void requestInterstital() {
		mAdRequest1 = new AdRequest.Builder().build();
		mInterstitial1.loadAd(mAdRequest1);

	}

	// Writes the bitmap to path plus a random UUID plus ".png", so path must end with a separator;
	// PNG is lossless, so quality has no effect.
	private String saveImage(String path, int quality, Bitmap mFinalBit) {

		java.io.File dir = new java.io.File(path);
		dir.mkdirs();
		String filePath = null;

		try {
			@SuppressWarnings("unused")
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 5;

			filePath = path + UUID.randomUUID().toString() + ".png";
			File file = new File(filePath);
			// A fresh UUID name normally doesn't exist yet; both branches end with an empty file
			// created.
			if (file.exists()) {
				file.delete();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);

			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);

			try {
				// A null capture makes compress throw NullPointerException, which is caught so the
				// empty file is deleted.
				mFinalBit.compress(CompressFormat.PNG, quality, bos);
				bos.flush();
			} catch (NullPointerException e) {
				// No capture: the empty file is not kept, so it is not shared.
				file.delete();
			}
			bos.close();

			// The saved file is scanned into the media store; the completion callback does
			// nothing.
			MediaScannerConnection.scanFile(ShareActivity.this,
					new String[] { file.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {

						}
					});
			callGc();
		} catch (IOException e) {

		}

		return filePath;
	}

	@Override
	public void onDestroy() {
		// Each bitmap still held and not yet recycled is recycled here, before the superclass
		// teardown.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
		if (mFinalBitmap != null && !mFinalBitmap.isRecycled()) {
			mFinalBitmap.recycle();
			mFinalBitmap = null;
			System.gc();
		}
		if (mTextImage != null && !mTextImage.isRecycled()) {
			mTextImage.recycle();
			mTextImage = null;
			System.gc();
		}
		super.onDestroy();

	}

	// Returning true marks every touch as consumed, so none reach the views beneath the bar.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// consume every touch on the sticker/text bar
		return true;
	}
	// Does nothing while offline; a failed load calls this method again at once, and because that
	// call checks connectivity first, going offline ends the retries.
	private void refreshAdPopUp() {
		if(isConnectedToInternet()) {
			AdLoader.Builder builder = new AdLoader.Builder(mContext, AppUtils.ADMOB_AD_UNIT_ID);
			builder.forUnifiedNativeAd((UnifiedNativeAd admobNativeAd) -> {
				isNativeInstall = true;
				Bitmap bmpImage = null;
				try {
					// The ad's icon bitmap is used when both the icon and its drawable exist; a
					// missing icon or a failed cast uses the bundled image, and a null drawable
					// leaves the image empty.
					if (admobNativeAd.getIcon() != null) {
						if (admobNativeAd.getIcon().getDrawable() != null)
							bmpImage = ((BitmapDrawable) admobNativeAd.getIcon().getDrawable()).getBitmap();
					} else
						bmpImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
				} catch (Exception e) {
					bmpImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
				}
				popUpImageView.setImageBitmap(bmpImage);
				adviewNative = admobNativeAd;
				requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
			});
			// Ad videos start muted.
			VideoOptions videoOptions = new VideoOptions.Builder()
					.setStartMuted(true)
					.build();

			NativeAdOptions adOptions = new NativeAdOptions.Builder()
					.setVideoOptions(videoOptions)
					.build();

			builder.withNativeAdOptions(adOptions);

			AdLoader adLoader = builder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// retry loading the ad
					refreshAdPopUp();
				}
			})
					.build();

			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}
	// Binds the ad's headline, body, call to action, icon and media into the inflated layout;
	// setNativeAd comes last, after the asset views are registered.
	public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

		VideoController vc = nativeAd.getVideoController();
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {

				super.onVideoEnd();
			}
		});

		/**********************this is to set the playing video layout height according to different screen sizes****************************/
		int height = mContext.getResources().getDisplayMetrics().heightPixels;

		MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
		ViewGroup.LayoutParams params = mediaView.getLayoutParams();
		// The media view is a third of the screen height; for example, a 1920-px screen gives 640
		// px.
		params.height = (int) (height / 3f);

		mediaView.setLayoutParams(params);

		adView.setMediaView(mediaView);
		// Closing the panel clears the flag that blocks the toolbar and loads a new ad for the
		// popup.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutContainer.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible=false;
				refreshAdPopUp();

			}
		});
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		// The icon view is hidden when the ad has no icon, so no empty image is shown.
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAd);

	}


	// Returns true as soon as any network reports CONNECTED; a null manager, a null list or an
	// exception gives false.
	private boolean isConnectedToInternet() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (NetworkInfo networkInfo : info) {
						if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception ignored) {

		}
		return false;
	}
	// While the ad panel is showing, Back closes it and requests a new ad instead of leaving the
	// activity.
	@Override
	public void onBackPressed() {
		if(layoutContainer.getVisibility()==View.VISIBLE){
			refreshAdPopUp();
			layoutContainer.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible=false;
			return;
		}
		super.onBackPressed();
	}
	// Draws bmp1, then bmp2, at the origin on a new bitmap with bmp1's size and config; any part
	// of bmp2 outside that area is clipped.
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {

		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, new Matrix(), null);
		return bmOverlay;

	}
}
