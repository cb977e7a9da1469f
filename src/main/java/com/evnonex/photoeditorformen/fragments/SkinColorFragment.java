/*
 * Lets the user paint a chosen palette color onto a photo with a finger, erase it again, and save
 * the blended result. Two stacked image views share one mapping: the back view shows a recolored
 * copy (draw mode) or the original (erase mode), and the front view shows a mutable bitmap whose
 * pixels are cleared along each stroke so the back shows through. A separate mask bitmap,
 * dummyLayerBmp, records every painted stroke, and settingsForDrawMode and settingsForEraseMode
 * rebuild the front layer from it when the mode or color changes, so earlier strokes survive those
 * switches. onTouch maps touches from view to bitmap coordinates before drawing, and Done flattens
 * both layers and writes them out on a SaveTask, reporting the path through EffectsClickListner.
 */
package com.evnonex.photoeditorformen.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.glowlabels.android.ImageViewTouch;
import com.glowlabels.android.ImageViewTouchAndDraw;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.CircularImageView1;
import com.evnonex.photoeditorformen.util.CircularImageView2;
import com.evnonex.photoeditorformen.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Serves as the click listener for the mode and exit buttons, the touch listener for the front
 * image view, and the listener for the brush-size seek bar.
 */
public class SkinColorFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Stroke width set on both paints by initFunction and at each touch_start; touch_move then
	 * replaces it with brushSize.
	 */
	public static int brushwidth = 30;
	public String srcPath;
	public Bitmap srcBitmap;
	public ImageViewTouch skinColorImgBack, skinColorImgFront, skinColorImgCompare;
	public TextView skincolor_draw, skincolor_erase;
	public ImageView skincolor_cancel, skincolor_done;
	public RelativeLayout skinColorScrollParent;
	public LinearLayout skinColorGallery;
	public View skinColorView, skinColorGalView;
	public CircularImageView1 skinColorGalImg ;


	public CircularImageView2 skinColorSelected;
	public Bitmap Colorized; // Used to store the values of color
	public ImageView fingerPaint;
	public AppCompatSeekBar mBrushSizeSeekBar;
	public EffectsClickListner listner;
	public KProgressHUD progressHUD;

	//Drawing variables for Draw Mode
	public Bitmap bitmap;
	/**
	 * Draws into bitmap, the front layer; it is recreated each time bitmap is replaced so it never
	 * targets an old bitmap.
	 */
	public Canvas pcanvas;
	public Paint dummyLayerPaint;
	public Paint mPaint;
	public float mX, mY;
	public Path tmpPath;
	/**
	 * Mask of everything painted so far: strokes add to it in draw mode, and the CLEAR xfermode
	 * removes them in erase mode.
	 */
	public Bitmap dummyLayerBmp;
	public Canvas dummyLayerCanvas;
	/**
	 * Minimum movement, in view pixels on either axis, before touch_move extends the stroke.
	 */
	public final float TOUCH_TOLERANCE = 1;
	public Bitmap myCombinedBitmap;
	public Canvas myCombineCanvas = null;
	public static Bitmap colorBitmap; // Used to store the values of color
	public float startX, startY;
	public Bitmap topImage;
	public Canvas myDrawModeCanavs;
	public Bitmap drawModeBitmap;
	/**
	 * Fifteen opaque palette colors; each index becomes its swatch view id and index plus 100 its
	 * tick view id, and entry 0 colors the image when the fragment opens.
	 */
	public int skinColor[] = { 0xfffff3f6, 0xfffbcfcc, 0xffecc19e, 0xffdec4b6,
			0xffd0a59b, 0xffe1a771, 0xffee8981, 0xffdb9c82, 0xff985d33,
			0xffbb764f, 0xff83574a, 0xff643116, 0xff5f3c28, 0xff3c1906,
			0xffe1a77f };

	/**
	 * Hold the loaded bitmap's size, not the view's; every layer is created at this size and drawn
	 * at 0,0 so pixels line up across layers.
	 */
	public int imageViewHeight = 0, imageViewWidth = 0;
	public static final int LAYOUT_ID = R.layout.fragment_skincolor;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		skinColorView = inflater.inflate(LAYOUT_ID, container, false);
		initViews();

		progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2)
				.setDimAmount(0.5f);
		// Without a path there is nothing to edit, so the fragment removes itself and returns the
		// bare layout.
		srcPath = getArguments().getString("srcPath");
		if (srcPath == null) {
			removeFragment();
			return skinColorView;
		}

		try {
			// Any load failure leaves srcBitmap null and is handled like a missing image below.
			srcBitmap = getScaledBitamp(srcPath, width);
		} catch (Exception e) {
			e.printStackTrace();
			srcBitmap = null;
		}

		if (srcBitmap != null) {
			// Mutable ARGB_8888 copy that serves as the unpainted original for every layer rebuild
			// and for recoloring.
			topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
			skinColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
			skinColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);
			skinColorImgCompare.setScaleType(ImageView.ScaleType.MATRIX);

			imageViewWidth = topImage.getWidth();
			imageViewHeight = topImage.getHeight();

			skinColorImgFront.setOnTouchListener(this);
			skinColorImgCompare.setVisibility(View.INVISIBLE);
			// Cursor ring shown under the finger, sized to the current brush.
			fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
			// Coloring with the first palette entry up front gives draw mode a colored back layer
			// before any swatch is tapped.
			Colorized = toColor(topImage, skinColor[0]);
			// Must follow the size fields and Colorized, because it allocates layers at that size
			// and shows Colorized behind the front layer.
			initFunction();
			setSkinColor();
			setOnclickOfSkinColor();
		} else {
			removeFragment();
		}
		// Greys both mode buttons, then highlights draw to match the draw-mode layers set up
		// above.
		deSelectAll();
		activeDraw();
		return skinColorView;
	}

	private void initViews() {
		skinColorImgBack = skinColorView.findViewById(R.id.skincolor_imageview_background);
		skinColorImgFront = skinColorView.findViewById(R.id.skincolor_imageview_foreground);

		skincolor_draw = (TextView) skinColorView.findViewById(R.id.text_skin_color_draw);
		skincolor_erase = (TextView) skinColorView.findViewById(R.id.text_skin_color_erase);
		skincolor_cancel = (ImageView) skinColorView.findViewById(R.id.img_skincolor_clear);
		skincolor_done = (ImageView) skinColorView.findViewById(R.id.img_skincolor_done);
		skinColorScrollParent = skinColorView.findViewById(R.id.skin_color_scroll_parent);
		skinColorGallery = (LinearLayout) skinColorView.findViewById(R.id.skin_color_gallery);

		mBrushSizeSeekBar = skinColorView.findViewById(R.id.skincolor_brushsize_seekbar);
		skinColorImgCompare = skinColorView.findViewById(R.id.skincolor_imageview_compare);
		skinColorScrollParent = skinColorView.findViewById(R.id.skin_color_scroll_parent);

		// While the compare button is held, an overlay shows the unedited source; release or a
		// cancelled gesture hides it. Returning true claims the gesture so the later UP or CANCEL
		// reaches this listener.
		skinColorView.findViewById(R.id.comapre_skin_color).setOnTouchListener((v, event) -> {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					skinColorImgCompare.setVisibility(View.VISIBLE);
					skinColorImgCompare.setImageBitmap(srcBitmap);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					skinColorImgCompare.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
			return true;
		});
		fingerPaint = (ImageView) skinColorView.findViewById(R.id.skincolor_fingerpoint);
		skincolor_draw.setOnClickListener(this);
		skincolor_erase.setOnClickListener(this);
		skincolor_cancel.setOnClickListener(this);
		skincolor_done.setOnClickListener(this);
		mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to get key events; back on key release
		// cancels the effect and removes the fragment, and returning true consumes the key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener((v, keyCode, event) -> {
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
				if (listner != null) {
					listner.onEffectCancel();
				}
				getActivity().getSupportFragmentManager().beginTransaction().remove(SkinColorFragment.this).commit();
				return true;
			}
			return false;
		});
	}

	private void showLoading() {
		// Not cancellable, so the overlay stays until SaveTask dismisses it.
		progressHUD.setCancellable(false);
		progressHUD.setLabel("Please wait...");
		progressHUD.setDetailsLabel("");
		progressHUD.show();
	}

	private void hideLoading() {
		progressHUD.dismiss();
	}

	/**
	 * Draws a 2-px white ring of radius dimen minus 2 centered in a width-by-width bitmap; brush
	 * 30 gives a 30 by 30 bitmap with a radius 13 ring centered at (15,15).
	 */
	private Bitmap createbrush(int width, int dimen, Paint.Style style) {
		Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		bmp = bmp.copy(bmp.getConfig(), true);
		Canvas c = new Canvas(bmp);
		Paint pnt = new Paint();
		pnt.setAntiAlias(true);
		pnt.setColor(Color.WHITE);
		pnt.setStyle(style);
		pnt.setStrokeWidth(2.0f);
		c.drawCircle(width / 2, width / 2, dimen - 2, pnt);
		return bmp;
	}

	/**
	 * Shared exit for the cancel button, load failure and save failure: frees the layers, reports
	 * the cancel, then removes the fragment.
	 */
	private void removeFragment() {
		clearBitmaps();
		if (listner != null) {
			listner.onEffectCancel();
		}
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * Looks each swatch up by the numeric id setSkinColor gave it, so it must run after
	 * setSkinColor.
	 */
	private void setOnclickOfSkinColor() {
		for (int i = 0; i < skinColor.length; i++) {

			final ImageView imageView = (ImageView) skinColorView.findViewById(i);
			imageView.setOnClickListener(new View.OnClickListener() {

				// The swatch id, which equals its palette index.
				public int k = imageView.getId();

				@Override
				public void onClick(View v) {
					disableOtherImageView();
					for (int j = 0; j < skinColor.length; j++) {
						ImageView images = (ImageView) skinColorView.findViewById(j);
					}
					// Recolors the untouched original rather than the current result, so a new
					// color replaces the old one.
					Colorized = toColor(topImage, skinColor[k]);

					skinColorImgBack.setImageBitmap(Colorized);
					// Rebuilding from the stroke mask makes every area painted so far show the new
					// color; the null xfermode returns the mask paint to adding strokes.
					settingsForDrawMode();
					dummyLayerPaint.setXfermode(null);
					skinColorImgFront.setImageBitmap(bitmap);
					skinColorImgFront.setOnTouchListener(SkinColorFragment.this);
					skinColorImgBack.setImageBitmapReset(Colorized, true);
					skinColorImgFront.setImageBitmapReset(bitmap, true);
					((CircularImageView2) skinColorView.findViewById(k + 100)).setVisibility(View.VISIBLE);
					System.gc();
					activeDraw();
				}
			});
		}
	}

	/**
	 * Sets up the two stroke paints, the mask and the front layer; topImage, Colorized and the
	 * size fields must already be set.
	 */
	public void initFunction() {

		// Mask paint: round, blurred strokes. Its red only matters as coverage, since XOR over an
		// opaque image keeps just the source alpha.
		dummyLayerPaint = new Paint();
		dummyLayerPaint.setColor(Color.RED);
		dummyLayerPaint.setAntiAlias(true);
		dummyLayerPaint.setStyle(Paint.Style.STROKE);
		dummyLayerPaint.setStrokeWidth(brushwidth);
		dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
		dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
		dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

		dummyLayerPaint.setFilterBitmap(false);

		/* Initialization of the paint that clears the top layer along the stroke */

		mPaint = new Paint();
		// Alpha 0 with DST_IN multiplies the destination by zero, so a stroke clears front-layer
		// pixels and reveals the back view; the blur leaves soft, partly transparent edges.
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(brushwidth);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

		mPaint.setFilterBitmap(false);
		tmpPath = new Path();

		/* Initialization of dummy Canvas to paint a bitmap */

		dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
		dummyLayerCanvas = new Canvas();
		dummyLayerCanvas.setBitmap(dummyLayerBmp);

		// The front layer starts as a copy of the original, so nothing appears recolored until the
		// user paints.
		bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);

		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);
		pcanvas.drawBitmap(topImage, 0, 0, null);

		// Sends drawMode down its first-launch branch, which installs Colorized behind and the
		// front layer in front.
		isFirstTimeLaunch = true;
		drawMode(0, 1);
	}

	/**
	 * Hides the tick of every swatch, ids 100 to 114, before the tapped one is shown again.
	 */
	private void disableOtherImageView() {
		for (int i = 0; i < skinColor.length; i++) {
			CircularImageView2 tick = skinColorView.findViewById(100 + i);
			tick.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Current stroke width in view pixels: 30 plus the seek bar progress.
	 */
	public int brushSize = 30;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_skin_color_draw) {
			activeDraw();
			settingsForDrawMode();
			skinColorImgBack.setImageBitmap(Colorized);
			skinColorImgFront.setImageBitmap(bitmap);
			skinColorImgFront.setOnTouchListener(this);
			dummyLayerPaint.setXfermode(null);
		} else if (id == R.id.text_skin_color_erase) {
			activeErase();
			settingsForEraseMode();
			skinColorImgBack.setImageBitmap(topImage);
			skinColorImgFront.setImageBitmap(bitmap);
			skinColorImgFront.setOnTouchListener(this);
			dummyLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else if (id == R.id.img_skincolor_clear) {
			removeFragment();
		} else if (id == R.id.img_skincolor_done) {
			// Stays disabled until SaveTask finishes, so a second tap cannot start another save.
			skincolor_done.setEnabled(false);
			setResult();
		}
	}

	/**
	 * Rebuilds the front layer as the original with holes where the mask has strokes. XOR over an
	 * opaque destination gives alpha 1 − Sa, so a fully painted pixel turns transparent and shows
	 * Colorized from the back, while a half-covered blurred edge stays half visible.
	 */
	public void settingsForDrawMode() {
		Paint tempPaint = new Paint();
		tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

		// Replaces the front bitmap with a fresh one at image size before redrawing it.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
		}
		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);

		pcanvas.drawBitmap(topImage, 0, 0, null);
		pcanvas.drawBitmap(dummyLayerBmp, 0, 0, tempPaint);
	}

	/**
	 * Builds a front layer that looks like the current result: Colorized under the
	 * original-with-holes. Painted areas therefore stay colored while the back view switches to
	 * the original, and erasing clears front pixels to reveal it. drawModeBitmap is rebuilt on
	 * each call.
	 */
	public void settingsForEraseMode() {
		if (drawModeBitmap != null) {
			drawModeBitmap.recycle();
			drawModeBitmap = null;
		}
		Paint tempPaint = new Paint();
		tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

		drawModeBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
		myDrawModeCanavs = new Canvas();
		myDrawModeCanavs.setBitmap(drawModeBitmap);

		myDrawModeCanavs.drawBitmap(topImage, 0, 0, null);
		myDrawModeCanavs.drawBitmap(dummyLayerBmp, 0, 0, tempPaint);

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
		}

		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);

		pcanvas.drawBitmap(Colorized, 0, 0, null);
		pcanvas.drawBitmap(drawModeBitmap, 0, 0, null);
	}

	/**
	 * Starts a stroke at the touch point; nothing is drawn until the finger moves.
	 */
	private void touch_start(float x, float y) {

		tmpPath.reset();
		tmpPath.moveTo(x, y);
		mX = x;
		mY = y;

		mPaint.setStrokeWidth(brushwidth);
		dummyLayerPaint.setStrokeWidth(brushwidth);
	}

	/**
	 * Draws each stretch as a quadratic curve whose control point is the previous touch and whose
	 * end is the midpoint to the new touch, then restarts the path there so pieces join smoothly.
	 * From (10,10) to (20,30), the curve ends at (15,20) and the next piece starts there.
	 */
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		// Moves under one pixel on both axes keep the old point, so they add up into the next
		// piece.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

			dummyLayerPaint.setStrokeWidth(brushSize);
			mPaint.setStrokeWidth(brushSize);

			// The same path goes to both canvases: it clears the front layer and updates the mask,
			// so later rebuilds reproduce the stroke.
			pcanvas.drawPath(tmpPath, mPaint);
			dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);

			tmpPath.reset();
			tmpPath.moveTo((mX + x) / 2, (mY + y) / 2);
			mX = x;
			mY = y;
		}
	}

	/**
	 * Ends the stroke by clearing the path; what was drawn stays in the layers.
	 */
	private void touch_up() {

		tmpPath.reset();
	}

	/**
	 * A nonzero changeInZoom first flattens the shown back and front into the front layer with
	 * combinedTopImage. An index other than 1 or 2 returns before the front view is set.
	 */
	public void drawMode(int changeInZoom, int imageIndex /*
															 * 1 - Colorized image
															 * 2 - Original image
															 */) {
		if (isFirstTimeLaunch) {
			isFirstTimeLaunch = false;

			if (imageIndex == 1)
				skinColorImgBack.setImageBitmapReset(Colorized, true, null);
			else if (imageIndex == 2)
				skinColorImgBack.setImageBitmapReset(topImage, true, null);
			else
				return;
			skinColorImgFront.setImageBitmapReset(bitmap, true, null);

		} else {
			if (changeInZoom != 0) {
				combinedTopImage(((BitmapDrawable) skinColorImgBack.getDrawable()).getBitmap(),
						((BitmapDrawable) skinColorImgFront.getDrawable()).getBitmap());
			}

			if (imageIndex == 1)
				skinColorImgBack.setImageBitmap(Colorized);
			else if (imageIndex == 2)
				skinColorImgBack.setImageBitmap(topImage);
			else
				return;

			skinColorImgFront.setImageBitmap(bitmap);
			skinColorImgFront.setOnTouchListener(this);
		}
	}

	/**
	 * Used to set proper color of the button
	 */
	private void activeDraw() {
		// Draw gets the active color for text and icon; erase gets the inactive text and icon
		// colors.
		setCompoundDrawableColor(skincolor_draw, activeColor, activeColor);
		setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);

	}

	private void activeErase() {
		setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
		setCompoundDrawableColor(skincolor_erase, activeColor, activeColor);
	}

	/**
	 * Store the values for drawing properly
	 */
	public void combinedTopImage(Bitmap topBitmap, Bitmap combineBmp) {

		// Merges topBitmap under combineBmp into myCombinedBitmap, then rebuilds the front layer
		// as a copy of that merge so pcanvas keeps drawing onto the flattened result.
		if (myCombinedBitmap != null) {
			myCombinedBitmap.recycle();
			myCombinedBitmap = null;
		}

		myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
		myCombineCanvas = new Canvas();
		myCombineCanvas.setBitmap(myCombinedBitmap);
		myCombineCanvas.drawBitmap(topBitmap, 0, 0, null);
		myCombineCanvas.drawBitmap(combineBmp, 0, 0, null);

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
		}

		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);

		pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);

	}

	/**
	 * Returns the nine entries in row-major order, indexed by constants such as Matrix.MSCALE_X
	 * and Matrix.MTRANS_X.
	 */
	public static float[] getMatrixValues(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	public boolean isZoomRequired;

	/**
	 * In paint mode, maps touches from view to bitmap coordinates and draws them; otherwise
	 * forwards the gesture to both image views so they zoom and pan together.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (isZoomRequired == false) {

			// View-to-bitmap mapping: undo the view's translation, then scale by the inverse
			// scale. With the image at 2x and offset (100,50), a touch at (300,250) becomes
			// (200,200), then (100,100) in the bitmap. Stroke width scales too, so a 50-px brush
			// at 2x covers 25 bitmap pixels, which shows as 50 on screen and matches the cursor
			// ring.
			Matrix mtx = new Matrix();
			Matrix imageMatrix = new Matrix(view.getImageMatrix());
			mtx.reset();

			float[] values = getMatrixValues(imageMatrix);
			float deltaX = -values[Matrix.MTRANS_X];
			float deltaY = -values[Matrix.MTRANS_Y];

			imageMatrix.invert(imageMatrix);
			values = getMatrixValues(imageMatrix);

			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			mtx.postTranslate(deltaX, deltaY);
			mtx.postScale(scaleX, scaleY);

			// Both canvases share the mapping, so the front-layer hole and the mask stay aligned.
			pcanvas.setMatrix(mtx);
			dummyLayerCanvas.setMatrix(mtx);

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					touch_start(startX, startY);

					// Centers the cursor ring on the finger; brush 40 at x=200 puts its left edge
					// at 180.
					params.leftMargin = (int) (startX - brushSize / 2);
					params.topMargin = (int) (startY - brushSize / 2);
					fingerPaint.setLayoutParams(params);
					// The palette is hidden while a finger is down and shown again on ACTION_UP or
					// ACTION_CANCEL.
					skinColorScrollParent.setVisibility(View.INVISIBLE);

					break;

				case MotionEvent.ACTION_MOVE:
					startX = event.getX();
					startY = event.getY();
					touch_move(startX, startY);

					params.leftMargin = (int) (startX - brushSize / 2);
					params.topMargin = (int) (startY - brushSize / 2);
					fingerPaint.setLayoutParams(params);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touch_up();
					skinColorScrollParent.setVisibility(View.VISIBLE);
					break;

			}

			// Resetting the bitmap makes the view show the strokes just drawn.
			view.setImageBitmap(bitmap);
		} else {
			// Both views switch to image mode and get the same event so their zoom stays
			// identical; the back view's return value is ignored.
			try {

				((ImageViewTouchAndDraw) skinColorImgBack).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
				((ImageViewTouchAndDraw) skinColorImgFront).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);

				// We have to set proper event for zoom functioning
				skinColorImgBack.onTouchEvent(event);
				return view.onTouchEvent(event);
			} catch (IllegalArgumentException e) {
				return false;
			}
		}

		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	public void setOnEfectClickListner(EffectsClickListner listner) {
		this.listner = listner;
	}

	/**
	 * Inflates one swatch per palette color, with image id i and tick id i + 100, which the click
	 * and tick code look up later. Swatch images are 50 by 50 px, ticks 60 by 60.
	 */
	private void setSkinColor() {
		for (int i = 0; i < skinColor.length; i++) {
			skinColorGalView = getLayoutInflater().inflate(R.layout.skincolor_gal_lay, null);
			skinColorGalImg = (CircularImageView1) skinColorGalView.findViewById(R.id.skincolor_img);
			skinColorSelected = (CircularImageView2) skinColorGalView.findViewById(R.id.skincolor_tick);
			skinColorGalImg.setId(i);
			skinColorSelected.setId(i + 100);
			skinColorGalImg.setImageBitmap(createColorBtimap(skinColor[i]));

			skinColorGalImg.setLayoutParams(new FrameLayout.LayoutParams(50, 50));
			skinColorGalImg.setBorderWidth(3);
			skinColorSelected.setLayoutParams(new FrameLayout.LayoutParams(60, 60));

			skinColorGallery.addView(skinColorGalView);
		}
	}

	/**
	 * Solid 80 by 80 fill of the given color, shown scaled down in the 50-px swatch.
	 */
	private Bitmap createColorBtimap(int color) {

		Bitmap bitmap_new = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bitmap_new.eraseColor(color);
		return bitmap_new;
	}

	/**
	 * Fills the static colorBitmap with the chosen color before the filter is built, then runs the
	 * skin-color blending filter over the original on the GPU and returns the filtered image.
	 * Returns null if allocation or filtering throws.
	 */
	public Bitmap toColor(Bitmap bmpOriginal, int ToColor) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		try {
			colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			colorBitmap.eraseColor(ToColor);

			GPUImageFilterTools filterTools = new GPUImageFilterTools();

			GPUImage gpuImage = new GPUImage(getActivity());
			gpuImage.setFilter(filterTools.ApplySkinColorBlending(getActivity()));
			gpuImage.setImage(bmpOriginal);

			return gpuImage.getBitmapWithFilterApplied(bmpOriginal);
		} catch (Exception | OutOfMemoryError e) {

		}
		return null;
	}

	private void deSelectAll() {
		setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
		setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);
	}

	/**
	 * brushSize is 30 + progress; progress 20 gives 50-px strokes on both paints and a 50 by 50
	 * cursor ring of radius 23.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int brushSizeChanged, boolean fromUser) {
		brushSize = 30 + brushSizeChanged;
		dummyLayerPaint.setStrokeWidth(brushSize);
		mPaint.setStrokeWidth(brushSize);
		fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * SRC_IN keeps each icon's shape and replaces its color; empty compound drawable slots are
	 * skipped.
	 */
	private void setCompoundDrawableColor(TextView textView, int textColor, int drawableColor) {
		textView.setTextColor(textColor);
		for (Drawable drawable : textView.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
			}
		}
	}

	/**
	 * Gets the saved file path on success, or a cancel on back, the cancel button, or a load or
	 * save failure.
	 */
	public interface EffectsClickListner {
		public void onEffectApplied(String path);

		public void onEffectCancel();
	}

	/**
	 * createFinalBmp runs on the main thread before the task starts; if it throws, the fragment
	 * cancels.
	 */
	private void setResult() {
		try {
			new SaveTask(createFinalBmp()).execute();
		} catch (Exception e) {
			e.printStackTrace();
			removeFragment();
		}
	}

	/**
	 * Writes resultBitmap to storage off the main thread while the loading overlay is shown.
	 */
	public class SaveTask extends AsyncTask<Void, Void, String> {

		public Bitmap resultBitmap;

		public SaveTask(Bitmap bmp) {
			resultBitmap = bmp;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		public String doInBackground(Void... params) {
			String resultPath = null;
			try {
				// A null bitmap yields a null path, which onPostExecute treats as failure.
				if (resultBitmap != null) {
					// Frees the editing layers before writing; resultBitmap is the separate copy
					// made by createFinalBmp.
					clearBitmaps();
					resultPath = saveImageToSdcard(getActivity(), AppUtils.SKINCOLOR, 100, resultBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultPath = null;
			}
			return resultPath;
		}

		/**
		 * Dismisses the overlay, re-enables Done, then reports the path and removes the fragment,
		 * or cancels on a null path.
		 */
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			hideLoading();
			clearBitmaps();
			skincolor_done.setEnabled(true);
			if (result != null) {
				setResult(result);
			} else {
				removeFragment();
			}
		}
	}

	/**
	 * Hands the source, original, front, merged, erase-mode and mask bitmaps to recycleBitmap.
	 */
	private void clearBitmaps() {
		recycleBitmap(srcBitmap);
		recycleBitmap(topImage);
		recycleBitmap(bitmap);
		recycleBitmap(myCombinedBitmap);
		recycleBitmap(drawModeBitmap);
		recycleBitmap(dummyLayerBmp);

	}

	/**
	 * Reports the saved path, then removes this fragment.
	 */
	private void setResult(String resultPath) {
		if (listner != null) {
			listner.onEffectApplied(resultPath);
		}
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * Set by initFunction so the next drawMode call uses setImageBitmapReset instead of
	 * setImageBitmap.
	 */
	public boolean isFirstTimeLaunch = false;

	/**
	 * Flattens what is on screen, back view then front view, at image size, and returns a mutable
	 * copy. The intermediate bitmap, both displayed bitmaps and all layers are then handed to
	 * recycleBitmap.
	 */
	private Bitmap createFinalBmp() {

		Bitmap backBitmap = ((BitmapDrawable) skinColorImgBack.getDrawable()).getBitmap();
		Bitmap frontBitmap = ((BitmapDrawable) skinColorImgFront.getDrawable()).getBitmap();
		Bitmap bMapResult = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas();
		canvas.setBitmap(bMapResult);
		canvas.drawBitmap(backBitmap, 0, 0, null);
		canvas.drawBitmap(frontBitmap, 0, 0, null);

		Bitmap resultCopy = bMapResult.copy(Bitmap.Config.ARGB_8888, true);
		recycleBitmap(bMapResult);
		recycleBitmap(backBitmap);
		recycleBitmap(frontBitmap);
		clearBitmaps();
		return resultCopy;

	}

}
