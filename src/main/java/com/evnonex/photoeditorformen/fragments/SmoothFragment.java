/*
 * Loads a scaled source image, smooths it with a 3x3 convolution on a background thread, and lets
 * the user either keep the whole smoothed picture or reveal it only where they erase a copy of the
 * original stacked above it. SmoothTask fills Colorized and smoothBitmap, then initFunction builds
 * the eraser paints and same-sized layer bitmaps, and drawMode puts them into the two stacked
 * views. In manual mode onTouch maps each touch from view to bitmap coordinates, and touch_move
 * erases along the finger on the foreground while recording the same stroke on a separate layer,
 * which settingsForDrawMode replays whenever manual mode is chosen. Pressing done merges or picks
 * the result, SaveTask writes it, and the host hears back through EffectsClickListner before the
 * fragment removes itself.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.evnonex.photoeditorformen.util.ConvolutionMatrix;

/**
 * Smoothing editor. The smoothed image sits in beautyImg and an erasable copy of the original in
 * beautyImgFront on top of it. Auto mode saves the whole smoothed image; manual mode erases the top
 * layer with the finger to reveal smoothing only where painted.
 */
public class SmoothFragment extends FileFragment implements View.OnClickListener,View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_smooth;

    public TextView textAutoSmooth, textManualSmooth;

    public ImageView closesmooth;

    public ImageView savesmooth;

    public EffectsClickListner listner;

    public KProgressHUD progressHUD;

    /**
     * Smoothed version of topImage made by SmoothTask; shown behind the erasable layer and
     * recycled by clearBitmaps.
     */
    public Bitmap Colorized = null;

    public ImageViewTouch beautyImg;

    public ImageViewTouch beautyImgFront;

    /**
     * Foreground layer that strokes erase, drawn into through pcanvas; it is recreated at
     * imageViewWidth × imageViewHeight by combinedTopImage and settingsForDrawMode, and pcanvas is
     * rebound after each recreation.
     */
    public Bitmap bitmap;

    /**
     * Mutable ARGB_8888 copy of srcBitmap that seeds the foreground layer; createFinalBmp replaces
     * it with the merged picture that manual mode saves.
     */
    public Bitmap topImage;

    public ImageView imgClear;

    public Canvas myCombineCanvas = null;

    public ImageView fingerPaint;
    /**
     * Last touch position in view coordinates, used to place the brush preview.
     */
    public float startX, startY;
    /**
     * Starting stroke width used by initFunction and touch_start; the slider changes brushSize
     * instead.
     */
    public static int brushwidth = 30;
    public AppCompatSeekBar mBrushSizeSeekBar;
    public ImageViewTouch compareView;

    public ImageView compareSmooth;

    public Bitmap smoothBitmap;

    public Bitmap srcBitmap;

    /**
     * Once SmoothTask has finished, exactly one of these two flags is true; setResult reads them
     * to choose which bitmap to save.
     */
    public boolean isAutoSelected;

    public boolean isManualSelected;

    /**
     * Records each stroke on dummyLayerBmp so the erased areas can be rebuilt later.
     */
    public Paint dummyLayerPaint;

    public Bitmap dummyLayerBmp;

    public Canvas dummyLayerCanvas;

    public Paint mPaint;

    public Path tmpPath;

    /**
     * End point of the previous drawn segment, in the coordinates passed to touch_move.
     */
    public float mX, mY;

    public Bitmap myCombinedBitmap;

    public Canvas pcanvas;

    /**
     * Minimum movement on either axis before touch_move draws; smaller moves leave mX and mY
     * unchanged, so they add up until one axis reaches 1.
     */
    public final float TOUCH_TOLERANCE = 1;

    /**
     * Size of the scaled source, set in onCreateView; every layer bitmap is created at this size
     * so all of them line up at (0,0).
     */
    public int imageViewHeight = 0, imageViewWidth = 0;

    public boolean isFirstTimeLaunch = false;

    /**
     * Current brush size, 30 plus slider progress; it sets the stroke width, the preview bitmap
     * and the preview offset.
     */
    public int brushSize = 30;

    /**
     * Highlights the auto option's text and icons and dims the manual option.
     */
    private void activeAutoSmooth() {
        setCompoundDrawableColor(textAutoSmooth, activeColor, activeColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);

    }

    private void activeManualSmooth(){
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, activeColor, activeColor);
    }

    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(Colorized);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(dummyLayerBmp);
    }

    /**
     * Stacks the current background and foreground bitmaps at (0,0) on a new canvas of the source
     * size; holes erased from the foreground let the smoothed background show, so the merge is the
     * manually smoothed picture.
     */
    private void createFinalBmp() {
        //topImage position x-0,y-0
        //bottomImage position x-0,y-0
        final Bitmap bottomImage = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
        final Bitmap topImage = ((BitmapDrawable) beautyImgFront.getDrawable()).getBitmap();

        Bitmap bmOverlay = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmOverlay);
        canvas.drawBitmap(bottomImage, 0, 0, null);
        canvas.drawBitmap(topImage, 0, 0, null);

        // The merged copy in this.topImage is the result. The two view bitmaps (Colorized and
        // bitmap) stay shown while it is saved; clearBitmaps frees them when the save ends.
        this.topImage = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        // Only the copy is kept, so the overlay is recycled straight away.
        recycleBitmap(bmOverlay);

    }

    /**
     * Draws a white circle on a width × width square, centred, with radius dimen - 2. For
     * brushSize 30 that is a 30×30 bitmap with radius 13 at (15,15), leaving room for the 2 px
     * outline.
     */
    private Bitmap createbrush(int width, int dimen, Paint.Style style) {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        bitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        // width / 2 is integer division, so an odd size such as 31 is centred at 15.
        canvas.drawCircle(width / 2, width / 2, dimen - 2, paint);

        return bitmap;
    }

    private void deactiveAll() {
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Returns the nine entries in the order Matrix.getValues uses, so the Matrix.M* constants
     * index them.
     */
    public static float[] getMatrixValues(Matrix mat) {
        float[] values = new float[9];
        mat.getValues(values);
        return values;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Cancel path used by the close button, a failed load and a failed save: frees the bitmaps,
     * tells the host, then removes this fragment.
     */
    private void removeFragment() {
        clearBitmaps();
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Auto mode hides the brush preview and shows compareView with the whole smoothed image, which
     * is also what setResult saves in this mode.
     */
    private void setAutoSmooth() {
        isAutoSelected = true;
        isManualSelected = false;
        activeAutoSmooth();
        fingerPaint.setVisibility(View.GONE);
        compareView.setVisibility(View.VISIBLE);
        compareView.setImageBitmap(smoothBitmap);

    }

    /**
     * Tints every non-null compound drawable with SRC_IN, so each keeps its shape but takes
     * drawableColor.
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
     * createFinalBmp runs first in both modes and replaces topImage with the merge; auto mode
     * still saves smoothBitmap, while manual mode saves that merge. If neither flag is set, no
     * task starts. Any exception while merging or starting the task cancels the edit.
     */
    private void setResult() {
        try {
            createFinalBmp();
            if (isAutoSelected) {
                new SaveTask(smoothBitmap).execute();
            } else if (isManualSelected) {
                new SaveTask(topImage).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * SaveTask.onPostExecute has already freed the bitmaps, so this only hands the saved path to
     * the host and removes the fragment.
     */
    private void setResult(String path) {
        if (listner != null)
            listner.onEffectApplied(path);
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Not cancellable, so the spinner stays until the running task calls hideLoading.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private Bitmap smooth(Bitmap src, double value) {
        // create convolution matrix instance
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        // apply a Convolution Config
        convMatrix.applyConfig(new double[][]{{1, 1, 1}, {1, 5, 1}, {1, 1, 1}});

        convMatrix.Factor = 13;
        convMatrix.Offset = 1;
        return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
    }

    /**
     * Draws a quadratic segment from the previous midpoint, with the last point as control, to the
     * midpoint of the last and current points, which gives a smooth curve. For example, last
     * (100,100) and now (110,104): the segment ends at (105,102), and the next one starts there.
     * The path is drawn with mPaint onto the foreground, erasing it, and with dummyLayerPaint onto
     * the record layer.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // The path holds one segment at a time; resetting it after drawing keeps earlier
            // segments from being drawn again on each move.
            tmpPath.reset();
            tmpPath.moveTo((mX + x) / 2, (mY + y) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Starts a stroke without drawing anything; touch_move replaces the widths set here from
     * brushwidth with brushSize before any segment is drawn.
     */
    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);
    }

    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Flattens the given background and foreground into myCombinedBitmap, then fills a fresh
     * foreground bitmap with that flattened image and rebinds pcanvas to it, so later strokes
     * erase from the merged picture. drawMode calls it when combineFlag is non-zero.
     */
    public void combinedTopImage(final Bitmap bottomImage, final Bitmap topImage) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);

        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(bottomImage, 0, 0, null);
        myCombineCanvas.drawBitmap(topImage, 0, 0, null);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }

        // pcanvas has to point at the new bitmap, because the old one was recycled above.
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);


    }

    /**
     * imageIndex 1 shows the smoothed image as background, imageIndex 2 the original. Any other
     * value returns before the foreground is set. On the first call, setImageBitmapReset is used so
     * the views reset their matrix.
     */
    public void drawMode(int combineFlag, int imageIndex) {
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (imageIndex) {
                case 1:
                    beautyImg.setImageBitmapReset(Colorized, true, null);
                    break;
                case 2:
                    beautyImg.setImageBitmapReset(topImage, true, null);
                    break;
                default:
                    return;
            }
            beautyImgFront.setImageBitmapReset(bitmap, true, null);
            return;
        }
        // On later calls, a non-zero combineFlag first flattens what is currently shown.
        if (combineFlag != 0) {
            Bitmap bottomImage = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
            Bitmap topImage = ((BitmapDrawable) beautyImgFront.getDrawable()).getBitmap();
            combinedTopImage(bottomImage, topImage);

        }
        switch (imageIndex) {
            case 1:
                beautyImg.setImageBitmap(Colorized);
                break;
            case 2:
                beautyImg.setImageBitmap(topImage);
                break;
            default:
                return;
        }
        beautyImgFront.setImageBitmap(bitmap);
        // Attaching the listener here turns on painting for the foreground.
        beautyImgFront.setOnTouchListener(this);

    }

    /**
     * Needs topImage, Colorized and the image size to be set, so it runs from
     * SmoothTask.onPostExecute after smoothing. Builds the two stroke paints, a record layer and a
     * foreground copy of topImage, then shows them through the first-launch branch of drawMode.
     */
    public void initFunction() {

        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        // Both paints share width, join, cap and a 15 px blur, so the recorded stroke matches the
        // erased one.
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        mPaint = new Paint();
        // Alpha 0 with DST_IN multiplies the destination alpha by the stroke alpha, so painted
        // pixels turn transparent and the smoothed background shows through; the blur gives each
        // hole a soft edge.
        mPaint.setAlpha(0);
        mPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);
        tmpPath = new Path();
        // A new ARGB_8888 bitmap starts fully transparent, so nothing is recorded yet.
        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        drawMode(0, 1);//initial mode which is auto is set 1
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Close cancels at once; the other buttons run inside the try, so a failure there is only
        // logged.
        if (id == R.id.img_smooth_clear) {
            deactiveAll();
            removeFragment();
            return;
        }
        try {
            if (id == R.id.text_smooth_auto) {
                mBrushSizeSeekBar.setVisibility(View.INVISIBLE);
                setAutoSmooth();
            } else if (id == R.id.img_smooth_done) {
                // Stays disabled until SaveTask finishes, so a second save cannot start while one
                // is running.
                savesmooth.setEnabled(false);
                deactiveAll();
                setResult();
            } else if (id == R.id.text_smooth_manual) {
                // Manual mode rebuilds the foreground from topImage plus the recorded strokes,
                // which brings back earlier erasing, and shows the smoothed image behind it.
                isAutoSelected = false;
                isManualSelected = true;
                activeManualSmooth();
                fingerPaint.setVisibility(View.VISIBLE);
                compareView.setVisibility(View.INVISIBLE);
                mBrushSizeSeekBar.setVisibility(View.VISIBLE);
                settingsForDrawMode();
                beautyImg.setImageBitmap(Colorized);
                beautyImgFront.setImageBitmap(bitmap);
                beautyImgFront.setOnTouchListener(this);
                // Strokes on the record layer use default source-over drawing.
                dummyLayerPaint.setXfermode(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and loads the source, scaled by the inherited width; on success it
        // starts SmoothTask, and a failed load cancels the fragment.
        View view = inflater.inflate(LAYOUT_ID, container, false);
        textAutoSmooth = (TextView) view.findViewById(R.id.text_smooth_auto);
        textManualSmooth = (TextView) view.findViewById(R.id.text_smooth_manual);
        closesmooth = (ImageView) view.findViewById(R.id.img_smooth_clear);
        savesmooth = (ImageView) view.findViewById(R.id.img_smooth_done);
        imgClear = (ImageView) view.findViewById(R.id.img_clear);
        fingerPaint = (ImageView) view.findViewById(R.id.smooth_fingerpoint);
        compareSmooth = (ImageView) view.findViewById(R.id.compare_smooth);
        beautyImg = (ImageViewTouch) view.findViewById(R.id.smooth_imageview_background);
        beautyImgFront = (ImageViewTouch) view.findViewById(R.id.smooth_imageview_foreground);
        compareView = (ImageViewTouch) view.findViewById(R.id.smooth_imageview_compare);
        mBrushSizeSeekBar = (AppCompatSeekBar) view.findViewById(R.id.smooth_intensity_seekbar);
        this.progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5F);

        try {
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcBitmap == null) {
            removeFragment();
            return view;
        }
        textAutoSmooth.setOnClickListener(this);
        textManualSmooth.setOnClickListener(this);
        closesmooth.setOnClickListener(this);
        savesmooth.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
        // Holding compare shows the original; on release, auto mode goes back to the smoothed
        // image and manual mode hides the compare view. Returning true keeps the rest of the
        // gesture coming to this listener.
        compareSmooth.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    compareView.setVisibility(View.VISIBLE);
                    compareView.setImageBitmap(srcBitmap);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isAutoSelected) {
                        compareView.setVisibility(View.VISIBLE);
                        compareView.setImageBitmap(smoothBitmap);
                    } else {
                        compareView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            return true;
        });
        if (srcBitmap != null) {
            // A mutable copy leaves srcBitmap intact for comparison; its size becomes the size of
            // every layer bitmap.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The MATRIX scale type lets ImageViewTouch drive the image matrix that onTouch
            // inverts.
            beautyImg.setScaleType(ImageView.ScaleType.MATRIX);
            beautyImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            compareView.setScaleType(ImageView.ScaleType.MATRIX);
            compareView.setImageBitmap(srcBitmap);
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            // No painting happens until manual mode attaches the listener.
            beautyImgFront.setOnTouchListener(null);
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
            fingerPaint.setVisibility(View.GONE);
        } else {
            removeFragment();
        }
        // Smoothing runs off the main thread; setup continues in SmoothTask.onPostExecute.
        new SmoothTask().execute();
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives 30; progress 20 gives 50, which draws a 50×50 preview with radius 23.
        brushSize = progress + 30;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back on key-up tells the host and removes the fragment; other keys return false and pass
        // on.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commit();
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires the touched view to be an ImageViewTouchAndDraw; this listener is
        // attached to beautyImgFront.
        ImageViewTouchAndDraw image = (ImageViewTouchAndDraw) v;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Builds a view-to-bitmap mapping from the image matrix's translation and inverted scale
        // entries. For example, with scale 2 and translation (50,20), a touch at (150,120) becomes
        // (100,100) and then (50,50) in the bitmap.
        Matrix inverse = new Matrix();
        Matrix imgMat = new Matrix(image.getImageMatrix());


        inverse.reset();
        float[] currentValue = getMatrixValues(imgMat);
        imgMat.invert(imgMat);
        float[] currentTransformValue = getMatrixValues(imgMat);
        inverse.postTranslate(-currentValue[Matrix.MTRANS_X], -currentValue[Matrix.MTRANS_Y]);
        inverse.postScale(currentTransformValue[Matrix.MSCALE_X], currentTransformValue[Matrix.MSCALE_Y]);
        // Set on both canvases so the erase stroke and the record stroke land on the same bitmap
        // pixels.
        pcanvas.setMatrix(inverse);
        dummyLayerCanvas.setMatrix(inverse);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                touch_start(startX, startY);
                break;
            // Up and every other unlisted action return before the preview moves, but they still
            // refresh the view with the edited bitmap.
            case MotionEvent.ACTION_UP:
                touch_up();
                image.setImageBitmap(bitmap);
                return true;
            case MotionEvent.ACTION_MOVE:
                startX = event.getX();
                startY = event.getY();
                touch_move(startX, startY);
                break;
            default:
                image.setImageBitmap(bitmap);
                return true;
        }
        // Offsets the brush preview by half of brushSize. With brush 30, a touch at (100,200)
        // gives margins (85,185).
        params.leftMargin = (int) (startX - brushSize / 2);
        params.topMargin = (int) (startY - brushSize / 2);
        fingerPaint.setLayoutParams(params);

        // Setting the bitmap again refreshes the view so the new stroke appears.
        image.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Callbacks are optional; each use checks for null.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Rebuilds the foreground from topImage and replays the recorded strokes with XOR. Where an
     * opaque stroke pixel meets an opaque image pixel, XOR gives alpha 1 + 1 − 2·1·1 = 0, so the
     * area turns transparent again; transparent parts of the record leave the image unchanged.
     */
    public void settingsForDrawMode() {
        Paint pain = new Paint();
        pain.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.XOR));

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }

        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, pain);

    }

    /**
     * Host callbacks: onEffectApplied receives the saved file path, and onEffectCancel follows
     * close, back, a failed load or a failed save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * Writes one result bitmap to storage in the background and reports back on the main thread.
     */
    public class SaveTask extends AsyncTask<Void, Void, String> {

        public Bitmap resultBitmap;

        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        public String doInBackground(Void... params) {
            // Stays null when there is no bitmap or saving throws, and onPostExecute treats that
            // as a cancel.
            String path = null;
            try {
                if (resultBitmap != null) {
                    path = saveImageToSdcard(getActivity(), AppUtils.SMOOTH, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);

            // The bitmaps are freed once the write has ended, whether or not it succeeded.
            hideLoading();
            clearBitmaps();
            savesmooth.setEnabled(true);

            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            deactiveAll();
            showLoading();
        }
    }

    /**
     * Produces Colorized and smoothBitmap in the background; the results go through fields, so the
     * returned value is always null.
     */
    public class SmoothTask extends AsyncTask<Void, Void, Bitmap> {

        private SmoothTask() {
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // A second run frees the previous smoothed bitmap first.
            if (Colorized != null) {
                Colorized.recycle();
                Colorized = null;
            }
            Colorized = smooth(topImage, 5.0d);
            // A separate copy, so the auto result is unaffected when Colorized is recycled by
            // clearBitmaps.
            smoothBitmap = Colorized.copy(Bitmap.Config.ARGB_8888, true);
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            hideLoading();
            activeAutoSmooth();
            initFunction();
            setAutoSmooth();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

}
