/*
 * Shows two stacked swipeable pagers, one of frame pages and one of shape pages, and opens the
 * frame editor when a frame is tapped. onCreate sizes both containers to just under half of the
 * screen height left below the hint text, then inflates the pagers and starts loading two
 * interstitial ads that each reload after being closed. Every touch also passes through one
 * gesture detector. Its fling handler picks the pager under the start of the gesture from their
 * on-screen positions and flips it with slide animations. It then calls pageLeft or pageRight to
 * move the active background among that pager's six page views. Tapping a frame starts
 * FramesActivity with the number read from the view's tag, and pressing back shows the other ad
 * when it is ready.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.instapicframe.launcher.utils.AppUtils;

public class MainActivity extends Activity{

	/**
	 * A fling counts only when its horizontal travel is more than SWIPE_MIN_DISTANCE pixels and
	 * its horizontal speed is more than SWIPE_THRESHOLD_VELOCITY pixels per second. It is dropped
	 * when its vertical drift is more than SWIPE_MAX_OFF_PATH pixels.
	 */
	public final int SWIPE_MIN_DISTANCE = 80;
	public final int SWIPE_MAX_OFF_PATH = 250;
	public final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Length in milliseconds of each of the four page slide animations.
	 */
	public final int DURATION = 500;

	/**
	 * Intent extra key under which clickFrame passes the tapped frame number to FramesActivity.
	 */
	public final String EXTRA_FRAME_NO = "frame_number";

	public GestureDetector mGestureDetector = null;
	public ViewFlipper mFlipper = null;
	public ViewFlipper mFlipper2 = null;
	public View mView1, mView2, mView3, mView4, mView5, mView6;
	public View mShapeView1, mShapeView2, mShapeView3, mShapeView4, mShapeView5,
			mShapeView6;
	public LinearLayout mInflateLayout, mInflateLayout2;
	/**
	 * Child index of the flipper taken just before a flip, passed to pageLeft or pageRight.
	 */
	public int mLeftPage;
	public int mRightPage;

	public int mWidth, mHeight;

	public InterstitialAd mInterstitial;
	public AdRequest mAdRequest;
	public AdRequest adRequest1;
	public InterstitialAd mInterstitial1;

	/**
	 * Stays -1 until a frame tag has been parsed in clickFrame.
	 */
	public int mFrameNo = -1;

	/**
	 * On-screen (x, y) of each flipper, filled on the first fling. While shapeLocations[1] is 0
	 * they are treated as not yet read.
	 */
	public int[] frameLocations = new int[2];
	public int[] shapeLocations = new int[2];

	/**
	 * Pager hit by the last fling, 1 for frames and 2 for shapes. It selects which set of page
	 * views pageLeft and pageRight update.
	 */
	public int mSelectionFrame = 1;

	/**
	 * Clears each container before inflating so that it holds a single child, then re-reads the
	 * flipper and page view references from the new views.
	 */
	private void loadFrameShapeLayout() {
		// inflate Frames
		mInflateLayout.removeAllViews();
		View child = getLayoutInflater().inflate(R.layout.gridview1, null);
		mInflateLayout.addView(child);
		mFlipper = (ViewFlipper) child.findViewById(R.id.flipper);

		mView1 = child.findViewById(R.id.framepage_1);
		mView2 = child.findViewById(R.id.framepage_2);

		mView3 = child.findViewById(R.id.framepage_3);
		mView4 = child.findViewById(R.id.framepage_4);
		mView5 = child.findViewById(R.id.framepage_5);
		mView6 = child.findViewById(R.id.framepage_6);


		// inflate Shapes
		mInflateLayout2.removeAllViews();
		View child2 = getLayoutInflater().inflate(R.layout.gridview2, null);
		mInflateLayout2.addView(child2);
		mFlipper2 = (ViewFlipper) child2.findViewById(R.id.flipper2);

		mShapeView1 = child2.findViewById(R.id.shapepage_1);
		mShapeView2 = child2.findViewById(R.id.shapepage_2);

		mShapeView3 = child2.findViewById(R.id.shapepage_3);
		mShapeView4 = child2.findViewById(R.id.shapepage_4);
		mShapeView5 = child2.findViewById(R.id.shapepage_5);
		mShapeView6 = child2.findViewById(R.id.shapepage_6);

		
	}
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mHeight = metrics.heightPixels;
		mWidth = metrics.widthPixels;

		TextView txtTapGrid = (TextView) findViewById(R.id.txt_tapGrid);
		Typeface fontType = Typeface.createFromAsset(this.getAssets(),
				"fonts/roboto_light.ttf");
		txtTapGrid.setTypeface(fontType);

		// Not laid out yet in onCreate, so the text is measured for its height.
		txtTapGrid.measure(0, 0);
		// The hint text's height is removed from the space for the pagers. For example, a 1920 px
		// display with 60 px text leaves 1860, and each container below gets 1860 / 2 - 15 = 915
		// px.
		mHeight = mHeight - txtTapGrid.getMeasuredHeight();

		mInflateLayout = (LinearLayout) findViewById(R.id.inflate_layout);
		RelativeLayout.LayoutParams layout_Params = (RelativeLayout.LayoutParams) mInflateLayout
				.getLayoutParams();
		layout_Params.height = mHeight / 2 - 15;
		// The params are changed in place. No layout pass has run yet in onCreate, so the first
		// layout uses these sizes.
		layout_Params.width = mWidth;

		// Inflate layout for shapes
		mInflateLayout2 = (LinearLayout) findViewById(R.id.inflate_layoutShape);
		RelativeLayout.LayoutParams layout_Params2 = (RelativeLayout.LayoutParams) mInflateLayout2
				.getLayoutParams();
		layout_Params2.height = mHeight / 2 - 15;
		layout_Params2.width = mWidth;

		// According to the first swipe it will select which viewflipper for
		// scrolling
		mGestureDetector = new GestureDetector(new MyGestureDetector());

		// Runs after the containers are sized and before any fling can arrive, because onFling
		// reads mFlipper and mFlipper2.
		loadFrameShapeLayout();

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(AppUtils.INTERSTITAL);

		// Set an AdListener.
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Loads a fresh ad after each close, so one can be ready for the next back press.
				requestInterstital();

			}
		});

		requestInterstital();

		// A second interstitial, shown after frame taps, with its own reload cycle.
		mInterstitial1 = new InterstitialAd(this);
		mInterstitial1.setAdUnitId(AppUtils.INTERSTITAL);

		mInterstitial1.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				requestInterstital1();

			}
		});

		requestInterstital1();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get each event first, then the detector sees the same event. Flings are
		// therefore caught even when they start on clickable frame views, and the detector's
		// result is what gets returned.
		super.dispatchTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}

	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// For example, a fling from y 400 to y 700 drifts 300 px, which is more than 250,
				// so it is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				ViewFlipper flipper = null;
				int temp[] = new int[2];

				// Positions are read on the first fling because the views have no screen location
				// until they are laid out.
				if (shapeLocations[1] == 0) {
					mFlipper.getLocationOnScreen(frameLocations);
					mFlipper2.getLocationOnScreen(shapeLocations);
				}

				mFlipper2.getLocationOnScreen(temp);

				// The pager is chosen by the raw start y. If a point falls in both ranges, the
				// second test wins and shapes are selected.
				if (e1.getRawY() >= frameLocations[1]
						&& e1.getRawY() <= frameLocations[1] + mFlipper.getHeight()) {
					flipper = mFlipper;
					mSelectionFrame = 1;
				}
				if (e1.getRawY() >= shapeLocations[1]
						&& e1.getRawY() <= shapeLocations[1] + mFlipper2.getHeight()) {
					flipper = mFlipper2;
					mSelectionFrame = 2;
				}

				if (flipper == null)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					// The index is taken before showNext so that pageLeft knows which page was
					// left.
					mLeftPage = flipper.getDisplayedChild();
					flipper.setInAnimation(inFromRightAnimation());
					flipper.setOutAnimation(outToLeftAnimation());
					flipper.showNext();
					pageLeft(mLeftPage, mSelectionFrame);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					mRightPage = flipper.getDisplayedChild();
					flipper.setInAnimation(inFromLeftAnimation());
					flipper.setOutAnimation(outToRightAnimation());
					flipper.showPrevious();
					pageRight(mRightPage, mSelectionFrame);
				}
			} catch (Exception e) {

			}
			// Returns false even after a page has been flipped.
			return false;
		}
	}

	/**
	 * X offsets are fractions of the parent width: -1 starts one full width to the left and 0 ends
	 * in place. The accelerate interpolator starts slowly and speeds up.
	 */
	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(DURATION);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * Slides the outgoing page from its place to one full parent width to the left.
	 */
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(DURATION);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Slides the incoming page in from one full parent width to the right.
	 */
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(DURATION);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Slides the outgoing page from its place to one full parent width to the right.
	 */
	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(DURATION);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * After a forward flip, moves the active background from the view at index leftpage to the
	 * next one, wrapping from the sixth view to the first. For example, leftpage 0 makes mView2
	 * active and mView1 inactive. Indices outside 0–5, or a selectionFrame other than 1 or 2,
	 * change nothing.
	 */
	public void pageLeft(int leftpage, int selectionFrame) {

		if (leftpage == 0 && selectionFrame == 1) {
			mView2.setBackgroundResource(R.drawable.active);
			mView1.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 1 && selectionFrame == 1) {
			mView3.setBackgroundResource(R.drawable.active);
			mView2.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 2 && selectionFrame == 1) {
			mView4.setBackgroundResource(R.drawable.active);
			mView3.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 3 && selectionFrame == 1) {
			mView5.setBackgroundResource(R.drawable.active);
			mView4.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 4 && selectionFrame == 1) {
			mView6.setBackgroundResource(R.drawable.active);
			mView5.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 5 && selectionFrame == 1) {
			mView1.setBackgroundResource(R.drawable.active);
			mView6.setBackgroundResource(R.drawable.inactive);

		}

		// Independent of the chain above, but only one of the two chains can match a given
		// selectionFrame.
		if (leftpage == 0 && selectionFrame == 2) {
			mShapeView2.setBackgroundResource(R.drawable.active);
			mShapeView1.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 1 && selectionFrame == 2) {
			mShapeView3.setBackgroundResource(R.drawable.active);
			mShapeView2.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 2 && selectionFrame == 2) {
			mShapeView4.setBackgroundResource(R.drawable.active);
			mShapeView3.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 3 && selectionFrame == 2) {
			mShapeView5.setBackgroundResource(R.drawable.active);
			mShapeView4.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 4 && selectionFrame == 2) {
			mShapeView6.setBackgroundResource(R.drawable.active);
			mShapeView5.setBackgroundResource(R.drawable.inactive);

		} else if (leftpage == 5 && selectionFrame == 2) {
			mShapeView1.setBackgroundResource(R.drawable.active);
			mShapeView6.setBackgroundResource(R.drawable.inactive);

		}
	}

	/**
	 * The reverse of pageLeft: the active background moves to the previous view, wrapping from the
	 * first view to the sixth. For example, rightpage 3 makes mView3 active and mView4 inactive,
	 * and rightpage 0 makes mView6 active.
	 */
	public void pageRight(int rightpage, int selectionFrame) {

		if (rightpage == 0 && selectionFrame == 1) {
			mView6.setBackgroundResource(R.drawable.active);
			mView1.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 1 && selectionFrame == 1) {
			mView1.setBackgroundResource(R.drawable.active);
			mView2.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 2 && selectionFrame == 1) {
			mView2.setBackgroundResource(R.drawable.active);
			mView3.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 3 && selectionFrame == 1) {
			mView3.setBackgroundResource(R.drawable.active);
			mView4.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 4 && selectionFrame == 1) {
			mView4.setBackgroundResource(R.drawable.active);
			mView5.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 5 && selectionFrame == 1) {
			mView5.setBackgroundResource(R.drawable.active);
			mView6.setBackgroundResource(R.drawable.inactive);

		}

		if (rightpage == 0 && selectionFrame == 2) {
			mShapeView6.setBackgroundResource(R.drawable.active);
			mShapeView1.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 1 && selectionFrame == 2) {
			mShapeView1.setBackgroundResource(R.drawable.active);
			mShapeView2.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 2 && selectionFrame == 2) {
			mShapeView2.setBackgroundResource(R.drawable.active);
			mShapeView3.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 3 && selectionFrame == 2) {
			mShapeView3.setBackgroundResource(R.drawable.active);
			mShapeView4.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 4 && selectionFrame == 2) {
			mShapeView4.setBackgroundResource(R.drawable.active);
			mShapeView5.setBackgroundResource(R.drawable.inactive);

		} else if (rightpage == 5 && selectionFrame == 2) {
			mShapeView5.setBackgroundResource(R.drawable.active);
			mShapeView6.setBackgroundResource(R.drawable.inactive);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Parses the tapped view's tag as the frame number, so a tag of "3" opens frame 3. A missing
	 * or non-numeric tag throws, the exception is swallowed, and nothing opens. The ad is shown
	 * after the editor has been started.
	 */
	public void clickFrame(View v) {
		try {
			mFrameNo = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(MainActivity.this, FramesActivity.class);
			intent.putExtra(EXTRA_FRAME_NO, mFrameNo);
			startActivity(intent);
			if (mInterstitial1.isLoaded()) {
				mInterstitial1.show();
			}
			
		} catch (Exception e) {}
		
	}

	/**
	 * Each call builds a new request and replaces the stored one.
	 */
	private void requestInterstital() {
		mAdRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(mAdRequest);
	}

	private void requestInterstital1() {
		adRequest1 = new AdRequest.Builder().build();
		mInterstitial1.loadAd(adRequest1);
	}

	@Override
	public void onBackPressed() {
		
		// The ad is shown if it is loaded, but the back press is handled either way, so the
		// activity still finishes.
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}

		
		
		
		super.onBackPressed();
	}

}
