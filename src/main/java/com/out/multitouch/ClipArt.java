/*
 * A ClipArt keeps a scale factor and sizes its own layout params as the box times that factor.
 * scaleTo sets an image matrix with the same factor, so the bitmap grows with the frame. Dragging
 * changes translation from raw screen coordinates saved between events, and that translation is
 * clamped to half the parent's size. The resize handle has its own touch listener, which takes a
 * centre and start distance when the finger goes down and scales by the ratio of distances as it
 * moves. showControls switches the border and both handles together.
 */
package com.out.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A picture item over a sticker layer, sized to its box and centred in the layer. One finger drags it (its centre
 * stays inside the layer), the bottom-right handle scales it, the top-left handle removes it. A touch shows its
 * border and handles; disableAll() hides them at once.
 */
public class ClipArt extends FrameLayout {

	/**
	 * Lower bound for resizing; no upper bound is applied.
	 */
	private static final float MIN_SCALE = 0.3f;

	private final int mBoxWidth, mBoxHeight;
	private final ImageView mImage;
	private final GradientDrawable mBorder = new GradientDrawable();
	private final TextView mRemove, mResize;
	/**
	 * mLastX/mLastY are the previous raw touch point for dragging; mCentreX, mCentreY,
	 * mStartDistance and mStartScale are taken when the resize handle is first touched.
	 */
	private float mScale = 1f, mLastX, mLastY, mCentreX, mCentreY, mStartDistance, mStartScale;

	public ClipArt(Context context, Bitmap bitmap, int boxWidth, int boxHeight, boolean selected) {
		super(context);
		mBoxWidth = boxWidth;
		mBoxHeight = boxHeight;
		// Gravity.CENTER takes effect in a FrameLayout parent, and translation then offsets from
		// that centre. These params must exist before scaleTo, which writes into them.
		setLayoutParams(new FrameLayout.LayoutParams(boxWidth, boxHeight, Gravity.CENTER));
		mImage = new ImageView(context);
		// MATRIX scale type lets scaleTo's matrix alone place and scale the bitmap.
		mImage.setScaleType(ImageView.ScaleType.MATRIX);
		mImage.setImageBitmap(bitmap);
		addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The border is drawn only while showControls sets it as the foreground.
		mBorder.setStroke(dp(2), Color.parseColor("#FF4081"));
		mRemove = handle("\u00D7", Gravity.TOP | Gravity.LEFT, Color.parseColor("#E53935"));
		mRemove.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
		mResize = handle("\u2198", Gravity.BOTTOM | Gravity.RIGHT, Color.parseColor("#1E88E5"));
		// The listener returns true and consumes the handle's touches, so a resize never also
		// drags the item.
		mResize.setOnTouchListener((v, event) -> resize(event));
		// Runs after the bitmap is set, because the matrix reads the drawable's intrinsic size.
		scaleTo(1f);
		showControls(selected);
	}

	public void disableAll() {
		showControls(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			showControls(true);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			View parent = (View) getParent();
			// Half the parent's size is the farthest the centre can move from the parent's centre;
			// in a parent 1000 wide, translation X stays within -500..500.
			setTranslationX(within(getTranslationX() + event.getRawX() - mLastX, parent.getWidth() / 2f));
			setTranslationY(within(getTranslationY() + event.getRawY() - mLastY, parent.getHeight() / 2f));
		}
		// Updated on every event, including the first down, so the first move is measured from
		// where the finger landed.
		mLastX = event.getRawX();
		mLastY = event.getRawY();
		// Calling super lets View recognise a tap and call performClick; returning true keeps the
		// rest of the gesture coming here.
		super.onTouchEvent(event);
		return true;
	}

	// The owner's click listener hides the controls of every item; the tapped one shows its own again.
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		showControls(true);
		return handled;
	}

	private boolean resize(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int[] at = new int[2];
			getLocationOnScreen(at);
			// Screen location already includes translation, so the centre follows the dragged
			// item, and raw coordinates keep it steady while the frame resizes.
			mCentreX = at[0] + getWidth() / 2f;
			mCentreY = at[1] + getHeight() / 2f;
			mStartDistance = distanceFromCentre(event);
			mStartScale = mScale;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mStartDistance > 0) {
			// Starting at scale 1 and 100 px away, moving to 150 px gives 1.5; moving to 20 px
			// gives 0.2, which is raised to 0.3.
			scaleTo(Math.max(MIN_SCALE, mStartScale * distanceFromCentre(event) / mStartDistance));
		}
		return true;
	}

	private float distanceFromCentre(MotionEvent event) {
		return (float) Math.hypot(event.getRawX() - mCentreX, event.getRawY() - mCentreY);
	}

	private void scaleTo(float scale) {
		mScale = scale;
		// A 200 x 100 box at scale 1.5 becomes 300 x 150.
		getLayoutParams().width = Math.round(mBoxWidth * scale);
		getLayoutParams().height = Math.round(mBoxHeight * scale);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// The translate centres the bitmap in the unscaled box and the scale then enlarges around
		// the origin, keeping it centred: with a box 200 wide and an image 100 wide, the offset 50
		// becomes 75 inside a frame 300 wide.
		matrix.preTranslate((mBoxWidth - mImage.getDrawable().getIntrinsicWidth()) / 2f,
				(mBoxHeight - mImage.getDrawable().getIntrinsicHeight()) / 2f);
		mImage.setImageMatrix(matrix);
		// Needed because the width and height were written straight into the layout params.
		requestLayout();
	}

	private void showControls(boolean shown) {
		setForeground(shown ? mBorder : null);
		// Hidden handles are INVISIBLE, so they take no taps.
		mRemove.setVisibility(shown ? VISIBLE : INVISIBLE);
		mResize.setVisibility(shown ? VISIBLE : INVISIBLE);
	}

	private TextView handle(String label, int gravity, int color) {
		TextView handle = new TextView(getContext());
		handle.setText(label);
		handle.setTextColor(Color.WHITE);
		handle.setGravity(Gravity.CENTER);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(color);
		handle.setBackground(dot);
		addView(handle, new LayoutParams(dp(24), dp(24), gravity));
		return handle;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	private static float within(float value, float limit) {
		return Math.max(-limit, Math.min(limit, value));
	}
}
