/*
 * Draws its children and then composites a mask bitmap over them with a PorterDuff transfer mode,
 * SRC_OUT unless setMode replaces it. The mask is made by drawing a drawable, optionally tinted
 * with mColor, into an ARGB_8888 bitmap at the view's measured size. It is rebuilt when a drawable
 * is set, when applyColor is called or when the size changes. No mask exists until the view has
 * been measured.
 */
package com.evnonex.instapicframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MaskFrameLayout extends FrameLayout {

	public Drawable mDrawableMask = null;
	public Bitmap mFinalMask = null;
	public Paint mPaint = null;
	public PorterDuffXfermode mPorterDuffXferMode = null;
	/**
	 * 0 means no tint; any other value tints the mask through an SRC_IN color filter.
	 */
	public int mColor = 0;

	public String mMaskName = "xyz";

	public String getMaskName() {
		return mMaskName;
	}

	public void setMaskName(String aMaskName) {
		mMaskName = aMaskName;
	}

	public MaskFrameLayout(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		mPaint = createPaint();
	}

	public MaskFrameLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mPaint = createPaint();
	}

	public MaskFrameLayout(final Context context) {
		super(context);
		mPaint = createPaint();
	}

	/**
	 * Also switches the view to a software layer on API 11 and later, so dispatchDraw composites
	 * into the view's own layer.
	 */
	private Paint createPaint() {
		mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		paint.setXfermode(mPorterDuffXferMode);
		return paint;
	}

	/**
	 * Takes effect at the next draw; this method does not invalidate the view.
	 */
	public void setMode(PorterDuffXfermode mode) {
		mPorterDuffXferMode = null;
		mPorterDuffXferMode = mode;
	}

	public void setmColor(int aColor) {
		this.mColor = aColor;
	}

	public int getmColor() {
		return mColor;
	}

	/**
	 * Resets the tint to 0 before rebuilding, so a color set earlier through setmColor is dropped.
	 */
	public void setPatternForBorder(Drawable pPattern) {
		this.mDrawableMask = pPattern;
		System.gc();
		mColor = 0;
		mFinalMask = makeBitmapMask(pPattern);
		invalidate();
	}

	/**
	 * Rebuilds the mask with the current mColor. Call it after setmColor to show a new tint.
	 */
	public void applyColor() {
		System.gc();
		mFinalMask = makeBitmapMask(mDrawableMask);
		invalidate();
	}

	/**
	 * Does not invalidate the view, so the new mask appears at the next draw.
	 */
	public void setmDrawableMask(Drawable mDrawableMask) {
		this.mDrawableMask = mDrawableMask;
		System.gc();
		mFinalMask = makeBitmapMask(mDrawableMask);
	}

	public Drawable getmDrawableMask() {
		return mDrawableMask;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		super.invalidateDrawable(who);
		invalidate();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setSize(w, h);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The children are drawn first, and the mask is drawn over them afterwards.
		super.dispatchDraw(canvas);

		System.gc();
		if (mFinalMask != null && mPaint != null) {

			mPaint.setXfermode(mPorterDuffXferMode);

			canvas.drawBitmap(mFinalMask, 0, 0, mPaint);
			mPaint.setXfermode(null);
		}
	}

	/**
	 * After a resize, swaps in a mask sized to the new measured dimensions. If no bitmap can be
	 * made, the old one is kept.
	 */
	private void setSize(final int w, final int h) {
		if (w > 0 && h > 0 && mDrawableMask != null) {
			swapBitmapMask(makeBitmapMask(mDrawableMask));
		}
	}

	/**
	 * Returns null when there is no drawable or either measured dimension is 0. Otherwise the
	 * drawable fills the whole bitmap, tinted when mColor is non-zero.
	 */
	private Bitmap makeBitmapMask(final Drawable pMaskRsc) {
		Bitmap bitmapMask = null;

		if (pMaskRsc != null && getMeasuredWidth() > 0
				&& getMeasuredHeight() > 0) {
			bitmapMask = Bitmap.createBitmap(getMeasuredWidth(),
					getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			final Canvas c = new Canvas(bitmapMask);
			pMaskRsc.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			if (mColor != 0) {
				pMaskRsc.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
			} else {
				pMaskRsc.clearColorFilter();
			}
			pMaskRsc.draw(c);
			// The filter is cleared so that later drawing of the same drawable elsewhere is not
			// tinted.
			pMaskRsc.clearColorFilter();
		}

		return bitmapMask;
	}

	private void swapBitmapMask(final Bitmap newMask) {
		if (newMask != null) {
			System.gc();
			mFinalMask = newMask;
		}
	}

	public Bitmap getMaskBitmap() {
		return mFinalMask;
	}

}
