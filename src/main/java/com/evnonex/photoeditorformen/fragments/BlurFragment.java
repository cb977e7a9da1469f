/*
 * Applies a circular or linear blur to a photo and saves the result. BlurTask blurs a copy of
 * srcBitmap on a background thread with GaussianBlur.fastblur at blurIntensity and hands the
 * result to blurUtil, which is built on blurLayout and receives the touches on photo. When the
 * task ends, the flags isBlurNone, isCircularBlur and isLinearBlur choose the blur type. The seek
 * bar only records the intensity, and a new BlurTask runs when the drag stops. Saving captures
 * squareLayout's drawing cache in SaveTask.onPreExecute, writes it in the background and reports
 * the path or a cancel to the listener before removing the fragment.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.BlurUtil;
import com.evnonex.photoeditorformen.util.GaussianBlur;
import com.evnonex.photoeditorformen.view.SquareImageView;
import com.evnonex.photoeditorformen.view.SquareRelativeLayout;

import java.lang.ref.WeakReference;

public class BlurFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_blur;
    public EffectsClickListner listner;
    public View view;
    public SquareImageView photo;
    public SquareRelativeLayout squareLayout;
    public AppCompatSeekBar blurIntensitySeekBar;
    public TextView circularBlur;
    public TextView linearBlur;
    public RelativeLayout blurLayout;
    public RelativeLayout adjustLayout;
    public ImageView closeBlur;
    public ImageView saveBlur;

    public KProgressHUD progressHUD;
    public BlurUtil blurUtil;
    /**
     * Bitmaps from the latest BlurTask; clearBitmaps recycles them before the next blur and after
     * a save.
     */
    public Bitmap finalBitmap, tempBitmap;

    /**
     * Becomes true once the seek bar moves, and is passed to blurUtil.setBitmaps with every later
     * blur.
     */
    public boolean isProgressChanged;
    public boolean isBlurNone;
    /**
     * onClick sets one of circular or linear and clears the other two; when a BlurTask finishes
     * they select type 0, 2 or 1, and circular is the starting choice.
     */
    public boolean isCircularBlur = true;
    public boolean isLinearBlur;

    public Bitmap srcBitmap;

    /**
     * Passed as the second argument to fastblur; it is 30 at first and 0 to 70 from the seek bar.
     */
    public int blurIntensity = 30;

    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    public class SaveTask extends AsyncTask<Void, Void, String> {
        public Bitmap resultBitmap;
        public SquareRelativeLayout layout;

        /**
         * Only a weak reference to the layout is held between construction and onPreExecute.
         */
        public final WeakReference<SquareRelativeLayout> reference;

        public SaveTask(SquareRelativeLayout relativeLayout) {
            this.reference = new WeakReference<>(relativeLayout);
        }

        public String doInBackground(Void... voids) {
            String path = null;
            try {
                if (resultBitmap != null) {
                    // The result comes from the layout capture made in onPreExecute. srcBitmap is
                    // still shown by photo, so it is freed in onDestroy.
                    path = saveImageToSdcard(getActivity(), AppUtils.BLUR, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        /**
         * The drawing cache is destroyed only after the bitmap has been written, because
         * resultBitmap is that cache.
         */
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            clearBitmaps();
            saveBlur.setEnabled(true);
            if (layout != null) {
                layout.destroyDrawingCache();
            }
            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
        }

        /**
         * The capture is taken here, on the main thread, before doInBackground runs. If the layout
         * is already gone, resultBitmap stays null and the save reports a cancel.
         */
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
            layout = this.reference.get();
            if (layout != null) {
                layout.setDrawingCacheEnabled(true);
                resultBitmap = layout.getDrawingCache();
            }
        }
    }

    /**
     * Builds a new blurred bitmap from srcBitmap for blurUtil, with the loading HUD shown while it
     * runs.
     */
    public class BlurTask extends AsyncTask<Void, Void, Bitmap[]> {

        private BlurTask() {
        }

        public Bitmap[] doInBackground(Void... voids) {
            try {
                // Recycling the previous results first means repeated blurs from the seek bar do
                // not pile up old bitmaps.
                clearBitmaps();
                // fastblur is given a mutable ARGB_8888 copy rather than srcBitmap itself, which
                // photo keeps showing.
                tempBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                finalBitmap = GaussianBlur.fastblur(tempBitmap, blurIntensity);
                recycleBitmap(tempBitmap);
                // The same bitmap fills both slots of the array that is passed to setBitmaps.
                return new Bitmap[]{finalBitmap, finalBitmap};
            } catch (Exception e) {
                // On any failure the result is null, and onPostExecute then only hides the HUD.
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Bitmap[] bitmapArr) {
            super.onPostExecute(bitmapArr);
            hideLoading();
            if (bitmapArr != null) {
                // The type codes used here and in onClick are 0 for none, 1 for linear and 2 for
                // circular.
                blurUtil.setBitmaps(isProgressChanged, bitmapArr[0], bitmapArr[1]);
                blurUtil.initBlurUtil();
                if (isBlurNone) {
                    blurUtil.setBlurType(0);
                    return;
                } else if (isCircularBlur) {
                    blurUtil.setBlurType(2);
                    return;
                } else if (isLinearBlur) {
                    blurUtil.setBlurType(1);
                    return;
                } else {
                    return;
                }
            }
            return;
        }

        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

    /**
     * Highlights the circular tab and dims the linear one; inactive text and inactive icons use
     * separate colours.
     */
    private void activeCircular() {
        setCompoundDrawableColor(circularBlur, activeColor, activeColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeLinear() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, activeColor, activeColor);
    }

    private void clearBitmaps() {
        recycleBitmap(tempBitmap);
        recycleBitmap(finalBitmap);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Sets the text colour, and tints each non-null compound drawable with SRC_IN so that each
     * icon keeps its shape but takes drawableColor.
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
     * The saved image is whatever squareLayout draws at the moment SaveTask.onPreExecute runs.
     */
    private void setResult() {
        try {
            new SaveTask(squareLayout).execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Must run after view has been inflated, because every lookup goes through it.
     */
    public void initViews() {
        photo = view.findViewById(R.id.blur_photo);
        squareLayout = view.findViewById(R.id.blur_layout_photo);
        blurIntensitySeekBar = view.findViewById(R.id.blur_intensity_seekbar);
        circularBlur = view.findViewById(R.id.text_blur_round);
        linearBlur = view.findViewById(R.id.text_blur_linear);
        blurLayout = view.findViewById(R.id.layout_blur);
        adjustLayout = view.findViewById(R.id.adjustLayout);
        closeBlur = view.findViewById(R.id.img_blur_clear);
        saveBlur = view.findViewById(R.id.img_blur_done);
    }

    public int ID_TEXT_BLUR_ROUND = R.id.text_blur_round;
    public int ID_TEXT_BLUR_LINEAR = R.id.text_blur_linear;
    public int ID_TEXT_BLUR_CLEAR = R.id.img_blur_clear;
    public int ID_TEXT_BLUR_DONE = R.id.img_blur_done;

    public void onClick(View view) {
        if (view.getId() == ID_TEXT_BLUR_ROUND) {
            activeCircular();
            isBlurNone = false;
            isCircularBlur = true;
            isLinearBlur = false;
            adjustLayout.setVisibility(View.VISIBLE);
            // If blurLayout has no child views, a fresh BlurTask runs and applies the type from
            // the flags when it finishes; otherwise only the type on blurUtil changes.
            if (blurLayout.getChildCount() <= 0) {
                new BlurTask().execute(new Void[0]);
            } else {
                this.blurUtil.setBlurType(2);
            }

        } else if (view.getId() == ID_TEXT_BLUR_LINEAR) {
            activeLinear();
            isBlurNone = false;
            isCircularBlur = false;
            isLinearBlur = true;
            adjustLayout.setVisibility(View.VISIBLE);
            if (blurLayout.getChildCount() <= 0) {
                new BlurTask().execute(new Void[0]);
            } else {
                blurUtil.setBlurType(1);
            }
        } else if (view.getId() == ID_TEXT_BLUR_CLEAR) {
            deactiveAll();
            removeFragment();
        } else if (view.getId() == ID_TEXT_BLUR_DONE) {
            deactiveAll();
            // Saving stays disabled until SaveTask.onPostExecute, which blocks a second save.
            saveBlur.setEnabled(false);
            setResult();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LAYOUT_ID, container, false);

        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        initViews();

        try {
            // A failed decode leaves srcBitmap null, and the fragment cancels below.
            this.srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);

        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        if (srcBitmap != null) {
            photo.setImageBitmap(srcBitmap);
        } else {
            removeFragment();
        }

        // blurUtil gets blurLayout, and photo's touches go straight to it, so its return value
        // decides whether each event is consumed.
        blurUtil = new BlurUtil(this, blurLayout);

        photo.setOnTouchListener((v, event) -> {
            return blurUtil.handleTouchEvent(event);
        });

        activeCircular();
        // The first blur starts at once with intensity 30 and the circular type.
        new BlurTask().execute();
        closeBlur.setOnClickListener(this);
        saveBlur.setOnClickListener(this);
        circularBlur.setOnClickListener(this);
        linearBlur.setOnClickListener(this);
        // Progress is set before the listener is attached, so onProgressChanged does not fire here
        // and isProgressChanged stays false. 30 is within both the default maximum and the new one
        // of 70.
        blurIntensitySeekBar.setProgress(30);
        blurIntensitySeekBar.setMax(70);
        blurIntensitySeekBar.setOnSeekBarChangeListener(this);

        return view;
    }


    /**
     * Only records the value; the blur waits for onStopTrackingTouch, so a drag does not start one
     * task per step.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurIntensity = progress;
        isProgressChanged = true;
    }

    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing the back key cancels like the close button.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (listner != null) {
                        listner.onEffectCancel();
                    }

                    getActivity().getSupportFragmentManager().beginTransaction().remove(BlurFragment.this).commit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * photo shows srcBitmap until the fragment's view is gone, so it is freed only here.
     */
    public void onDestroy() {
        super.onDestroy();
        recycleBitmap(srcBitmap);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // One BlurTask runs per drag, using the last intensity recorded.
        new BlurTask().execute(new Void[0]);
    }

    public void setOnEfectClickListner(EffectsClickListner effectsClickListner) {
        listner = effectsClickListner;
    }

}
