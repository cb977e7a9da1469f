/*
 * Lets the user tune one adjustment at a time on a GPUImageView through a single seek bar, then
 * renders the filtered image to a file. onCreateView reads srcPath and srcUri from the arguments,
 * sizes the view and starts on brightness. Each tool tap goes through onClick, which sets the
 * range and shift fields before switchTofilter installs a filter and a FilterAdjuster.
 * onProgressChanged then feeds bar values into that adjuster. SaveTask writes the result. A
 * preview save reloads the result into the view and keeps the fragment open, and a final save
 * reports the path through EffectsClickListner and removes the fragment.
 */
package com.evnonex.photoeditorformen.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.GPUImageFilterTools;
import com.evnonex.photoeditorformen.util.GPUImageFilterTools.FilterAdjuster;
import com.evnonex.photoeditorformen.util.GPUImageFilterTools.FilterType;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as the click listener for every tool label and button, and as the seek bar's listener. This
 * is how onClick and onProgressChanged share the flag and range fields below.
 */
public class AdjustFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_adjust;

    public ImageView imgDone;
    public ImageView imgAdjustDone;
    public ImageView imgClear;
    public ImageView imgAdjustClear;
    public TextView txtBrightness;
    public TextView txtContrast;
    public TextView txtSaturation;
    public TextView txtHue;
    public TextView txtSharpen;
    public TextView txtHighlights;
    public TextView txtShadows;
    public TextView txtVignette;
    public Context mContext;

    public GPUImageView mGPUImageView;
    public Bitmap srcBitmap;
    public String srcPath;
    /**
     * Starts as the URI from the arguments. After each successful save it is replaced by the saved
     * file's URI, so later tools work on the already adjusted image.
     */
    public Uri srcUri;
    public String resultPath;
    public KProgressHUD progressHUD;
    /**
     * isBrightness and isContrast mark the tools whose bar values are raised by 25 before they
     * reach the adjuster. onClick clears both on every tap before setting one.
     */
    public boolean isBrightness;
    public boolean isContrast;
    /**
     * True for the preview save (img_done), which keeps the fragment open afterwards. False for
     * img_adjust_done, which hands the path back and closes.
     */
    public boolean isPreview;
    public AppCompatSeekBar adjustSeekBar;

    /**
     * Seek bar maximum for the active tool: 50 for brightness and vignette, 75 for contrast, and
     * 100 for the rest.
     */
    public int maxProgress = 100;
    public RelativeLayout adjustLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        adjustSeekBar = view.findViewById(R.id.adjust_seekbar);
        txtBrightness = view.findViewById(R.id.text_brightness);
        txtContrast = view.findViewById(R.id.text_contrast);
        txtSaturation = view.findViewById(R.id.text_saturation);
        txtHue = view.findViewById(R.id.text_hue);
        txtSharpen = view.findViewById(R.id.text_sharpen);
        txtHighlights = view.findViewById(R.id.text_highlights);
        txtShadows = view.findViewById(R.id.text_shadows);
        txtVignette = view.findViewById(R.id.text_vignette);
        imgDone = view.findViewById(R.id.img_done);
        imgClear = view.findViewById(R.id.img_clear);
        imgAdjustDone = view.findViewById(R.id.img_adjust_done);
        imgAdjustClear = view.findViewById(R.id.img_adjust_clear);
        adjustLayout = view.findViewById(R.id.adjustLayout);

        mGPUImageView = view.findViewById(R.id.gpuimage);

        mContext = getActivity();
        // Built once here and reused by showLoading and hideLoading for every save.
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // srcPath is decoded only to measure the image. srcUri is what the view actually displays.
        srcPath = getArguments().getString("srcPath");
        srcUri = Uri.parse(getArguments().getString("srcUri"));
        // A failed decode is caught and turned into null, so the check below cancels the fragment
        // instead of throwing out of onCreateView.
        try {
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcUri == null || srcBitmap == null) {
            removeFragment();
        } else {
            // The decoded bitmap is used only for its aspect ratio, so 1080x1920 gives 0.5625 for
            // setRatio. It is recycled at once because the view loads the image itself from
            // srcUri.
            float aspectRatio = (float) srcBitmap.getWidth() / (float) srcBitmap.getHeight();
            recycleBitmap(srcBitmap);
            mGPUImageView.setImage(srcUri);
            mGPUImageView.setRatio(aspectRatio);
        }
        txtBrightness.setOnClickListener(this);
        txtContrast.setOnClickListener(this);
        txtSaturation.setOnClickListener(this);
        txtHue.setOnClickListener(this);
        txtSharpen.setOnClickListener(this);
        txtHighlights.setOnClickListener(this);
        txtShadows.setOnClickListener(this);
        txtVignette.setOnClickListener(this);
        adjustSeekBar.setOnSeekBarChangeListener(this);
        imgDone.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgAdjustClear.setOnClickListener(this);
        imgAdjustDone.setOnClickListener(this);
        // Brightness is the starting tool, so the bar and filter are live as soon as the view
        // appears.
        applyBrightness();

        return view;
    }

    /**
     * Same set-up as the brightness case in onClick, except that the other flags are not cleared.
     * They still hold their default of false at creation.
     */
    private void applyBrightness() {
        isBrightness = true;
        maxProgress = 50;
        activeBrightness();
        switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.BRIGHTNESS), maxProgress);
    }

    /**
     * Each active method colours one tool label with activeColor and greys the other seven.
     * deactiveAll greys all eight.
     */
    private void activeBrightness() {
        setCompoundDrawableColor(txtBrightness, activeColor, activeColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeContrast() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, activeColor, activeColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeSaturation() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, activeColor, activeColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeHue() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, activeColor, activeColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeSharpen() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, activeColor, activeColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeHighlights() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, activeColor, activeColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeShadows() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, activeColor, activeColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeVignette() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, activeColor, activeColor);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Sets the label's text colour and tints each compound drawable (left, top, right, bottom)
     * with SRC_IN, which keeps the icon's shape but replaces its colour. Null slots are skipped.
     */
    private void setCompoundDrawableColor(TextView txtView, int color, int filtercolor) {
        txtView.setTextColor(color);
        for (Drawable drawable : txtView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(filtercolor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * The filter currently on the view and the adjuster that turns bar values into settings for
     * it. Only switchTofilter sets them, and it always replaces both together.
     */
    public GPUImageFilter mFilter;
    public FilterAdjuster mFilterAdjuster;

    /**
     * Shows the bar and resets it to its midpoint. It installs the given filter unless one of the
     * same class is already active, in which case the existing filter and adjuster stay.
     */
    private void switchTofilter(GPUImageFilter filter, int maxProgress) {
        adjustLayout.setVisibility(View.VISIBLE);
        adjustSeekBar.setMax(maxProgress);
        // setProgress calls onProgressChanged when the value changes, but at that moment
        // mFilterAdjuster is still the previous tool's. That is why the new adjuster is given the
        // midpoint explicitly below.
        adjustSeekBar.setProgress(maxProgress / 2);

        // A null filter never replaces an existing one. Only the first call, or a change of filter
        // class, swaps it.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            // Midpoint values traced through: brightness 50/2 + 25 = 50, contrast 75/2 + 25 = 37 +
            // 25 = 62, vignette 50/2 = 25, and the others 100/2 = 50.
            mFilterAdjuster = new FilterAdjuster(mFilter);
            // The value onProgressChanged gives for the bar's midpoint, shift included.
            mFilterAdjuster.adjust(maxProgress / 2 + (isBrightness || isContrast ? 25 : 0));
        }

        // Redraws so the newly installed filter, or the one reset to its midpoint, shows at once.
        mGPUImageView.requestRender();
    }


    @Override
    public void onClick(View view) {
        // Every tap starts from a 0..100 range with no shift. Only the brightness and contrast
        // cases set a flag again, and brightness, contrast and vignette narrow the range.
        maxProgress = 100;
        isBrightness = false;
        isContrast = false;
        switch (view.getId()) {
            case R.id.text_brightness:
                // The flag and range must be set before switchTofilter, because its setProgress
                // call and its midpoint adjust both read them.
                isBrightness = true;
                maxProgress = 50;
                activeBrightness();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.BRIGHTNESS), maxProgress);
                break;
            case R.id.text_contrast:
                isContrast = true;
                maxProgress = 75;
                activeContrast();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.CONTRAST), maxProgress);
                break;
            case R.id.text_saturation:
                activeSaturation();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.SATURATION), maxProgress);
                break;
            case R.id.text_hue:
                activeHue();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.HUE), maxProgress);
                break;
            case R.id.text_sharpen:
                activeSharpen();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.SHARPEN), maxProgress);
                break;
            case R.id.text_highlights:
                activeHighlights();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.WHITE_BALANCE), maxProgress);
                break;
            case R.id.text_shadows:
                activeShadows();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.HIGHLIGHT_SHADOW), maxProgress);
                break;
            case R.id.text_vignette:
                maxProgress = 50;
                activeVignette();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, FilterType.VIGNETTE), maxProgress);
                break;
            // Preview save: the rendered result replaces the image in the view, and the fragment
            // stays open so further tools build on it.
            case R.id.img_done:
                isPreview = true;
                new SaveTask().execute();
                break;
            // Discards any unsaved adjustment and reports a cancel through the listener.
            case R.id.img_adjust_clear:
                deactiveAll();
                removeFragment();
                break;
            // Final save: once SaveTask finishes, the path goes to the listener and the fragment
            // is removed.
            case R.id.img_adjust_done:
                isPreview = false;
                deactiveAll();
                new SaveTask().execute();
                break;
        }

    }

    /**
     * Renders and writes the image off the main thread, then reloads or returns it on the main
     * thread. Each save creates a new instance because an AsyncTask can run only once.
     */
    public class SaveTask extends AsyncTask<Void, Void, String> {
        public Bitmap resultBitmap;

        private SaveTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // If rendering fails, resultBitmap stays null, so the save below is skipped and
                // null is returned.
                resultBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (resultBitmap != null) {
                    // Written with AppUtils.ADJUST at quality 100. The returned path, or null on
                    // any failure, becomes the argument to onPostExecute.
                    return saveImageToSdcard(getActivity(), AppUtils.ADJUST, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(resultPath);
            try {
                // After a failed save, path is null and new File(null) throws. The catch below
                // then hides the loading dialog, cancels and closes the fragment, in preview mode
                // too.
                srcUri = Uri.fromFile(new File(path));

                resultPath = path;

                hideLoading();

                // The saved file becomes the new source, and a plain GPUImageFilter replaces the
                // adjustment, so the baked-in result is not filtered a second time. The bar is
                // then hidden until another tool is chosen.
                mGPUImageView.setImage(srcUri);
                switchTofilter(new GPUImageFilter(), maxProgress);
                adjustLayout.setVisibility(View.INVISIBLE);

                // Only the final save leaves the fragment. A preview leaves the fragment and the
                // listener untouched.
                if (!isPreview) {
                    if (resultPath != null) {
                        recycleBitmap(srcBitmap);
                        setResult(resultPath);
                    } else {
                        removeFragment();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideLoading();
                removeFragment();
            }
        }
    }

    /**
     * Reports the saved path and then removes this fragment. commit() schedules the removal rather
     * than running it at once.
     */
    private void setResult(String resultPath) {
        if (listner != null) {
            listner.onEffectApplied(resultPath);
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Performs the same removal as setResult but reports a cancel. It is used when the source
     * cannot load, on the clear button, and after a failed save.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }


    private void showLoading() {
        // Not cancellable, so the user cannot dismiss the dialog while the save is running.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Optional host callback. Every call site checks it for null, so without a listener the
     * fragment still removes itself.
     */
    public EffectsClickListner listner;

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }


    public interface EffectsClickListner {
        void onEffectApplied(String resultPath);

        void onEffectCancel();
    }

    /**
     * The root view must be focusable and focused to receive key events, so this is set up again
     * on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is acted on. The back key cancels like img_adjust_clear but does not
            // reset the label colours, and returning true consumes the up event.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(this).commit();
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("progress value : ", "" + progress);
        // Brightness and contrast use a shortened seek bar range, so shift it back
        if (isBrightness || isContrast) {
            // For brightness, bar values 0..50 reach the adjuster as 25..75. For contrast, 0..75
            // become 25..100.
            progress = progress + 25;
        }
        // During the very first switchTofilter, setProgress fires this method before any adjuster
        // exists, so the null check keeps that first call from throwing.
        if (mFilterAdjuster != null)
            mFilterAdjuster.adjust(progress);
        mGPUImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
