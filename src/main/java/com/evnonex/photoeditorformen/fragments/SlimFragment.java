/*
 * Loads the image named by the "srcPath" argument, scaled by the inherited helper, into a WarpView
 * so the user can warp it with three tool tabs and a press-and-hold compare button, and then save
 * or cancel. onCreateView either cancels straight away when loading fails or shows a spinner and
 * posts runnable, which hands the bitmap to the warp view after a one-second countdown. Saving
 * copies the warp view's drawing cache on the UI thread in getWarpBitmap and writes it in
 * SaveTask. Success reports the saved path to the listener; cancel, clear, back and every failure
 * report onEffectCancel. In every case the fragment then removes itself.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.wrap.WarpView;

public class SlimFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener {

    public static final int LAYOUT_ID = R.layout.fragment_slim;
    public RelativeLayout adjustLayout;
    public ImageView closeSlim, saveSlim, imgDone, imgClear, compareSlim;
    public TextView textRefine, textReshape, textRestore;
    public WarpView warpView;
    public Bitmap srcBitmap;
    public KProgressHUD progressHUD;
    public EffectsClickListner listner;
    public Handler handler = new Handler();
    /**
     * Number of one-second ticks runnable counts down before the bitmap is handed to warpView.
     */
    public int DELAY_TIME = 1;
    /**
     * DELAY_TIME starts at 1 and onCreateView posts this with a 1000 ms delay, so the first run
     * takes it to 0 and finishes. With a start of 3 it would go 3→2 and repost, 2→1 and repost,
     * then 1→0 and finish, after about three seconds. Mode 2 matches the Refine tab that
     * onCreateView highlights.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            DELAY_TIME--;
            if (DELAY_TIME == 0) {
                hideLoading();
                if (srcBitmap != null) {
                    warpView.setMode(2);
                    warpView.setWarpBitmap(srcBitmap);
                    warpView.invalidate();
                } else {
                    removeFragment();
                }
                // Drops any post of this runnable still pending, so it stops after finishing.
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Each tab method gives one label activeColor for both its text and its icons and gives the
     * other two the inactive colors; deactiveAll greys all three.
     */
    private void activeRefine() {
        setCompoundDrawableColor(textRefine, activeColor, activeColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeReshape() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, activeColor, activeColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeRestore() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, activeColor, activeColor);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * The shared cancel path, used by the clear button and by the load, capture and save failures;
     * the listener hears onEffectCancel before the removal is committed.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * textColor tints the text and drawableColor the compound drawables. getCompoundDrawables
     * returns an entry for every side, null where no drawable is set, so nulls are skipped.
     */
    private void setCompoundDrawableColor(TextView view, int textColor, int drawableColor) {
        view.setTextColor(textColor);
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * The capture runs here on the UI thread because it reads the view's drawing cache; only the
     * file write goes to SaveTask. If the capture throws, the fragment cancels.
     */
    private void setResult() {
        try {
            new SaveTask(getWarpBitmap()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Success counterpart of removeFragment: the listener receives the saved path before the
     * fragment is removed.
     */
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

    public Bitmap getWarpBitmap() {

        warpView.postInvalidate();
        warpView.setDrawingCacheEnabled(true);
        warpView.buildDrawingCache();

        // createBitmap copies the cache, so the result is still valid after destroyDrawingCache
        // below.
        Bitmap croppedBmp = Bitmap.createBitmap(warpView.getDrawingCache());

        warpView.destroyDrawingCache();

        // The source bitmap is released once the rendered result has been copied. This method is
        // only reached from the save path, which always ends with the fragment removed.
        recycleBitmap(srcBitmap);

        return croppedBmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_slim_refine:
                activeRefine();
                warpView.setMode(2);
                break;
            case R.id.text_slim_reshape:
                activeReshape();
                warpView.setMode(0);
                break;
            case R.id.text_slim_restore:
                activeRestore();
                warpView.setMode(3);
                break;
            // img_done only clears the tab highlights and does not change the warp mode.
            case R.id.img_done:
                deactiveAll();
                break;
            case R.id.img_slim_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_slim_done:
                deactiveAll();
                // Disabled so a second tap cannot start another SaveTask while one is running;
                // onPostExecute enables it again.
                saveSlim.setEnabled(false);
                setResult();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        textRefine = view.findViewById(R.id.text_slim_refine);
        textReshape = view.findViewById(R.id.text_slim_reshape);
        textRestore = view.findViewById(R.id.text_slim_restore);
        closeSlim = view.findViewById(R.id.img_slim_clear);
        saveSlim = view.findViewById(R.id.img_slim_done);
        imgDone = view.findViewById(R.id.img_done);
        imgClear = view.findViewById(R.id.img_clear);
        compareSlim = view.findViewById(R.id.compare_slim);
        adjustLayout = view.findViewById(R.id.adjustLayout);
        warpView = view.findViewById(R.id.signature_canvas);
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);
        // A missing arguments bundle or an unreadable path throws here and is treated the same as
        // a null bitmap.
        try {
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // If the bitmap is null, the fragment takes the cancel path once and goes no further.
        if (srcBitmap == null) {
            removeFragment();
            return view;
        }
        showLoading();
        // The listeners are attached only after a successful load, so the early return above
        // leaves every button inactive.
        handler.postDelayed(runnable, 1000);
        textRefine.setOnClickListener(this);
        textReshape.setOnClickListener(this);
        textRestore.setOnClickListener(this);
        closeSlim.setOnClickListener(this);
        saveSlim.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareSlim.setOnTouchListener(this);
        activeRefine();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, or the back key would
        // never reach this listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Acting only on key-up handles one back press once, not on both down and up. It
            // repeats removeFragment's cancel steps inline.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (listner != null) {
                    listner.onEffectCancel();
                }
                getActivity().getSupportFragmentManager().beginTransaction().remove(SlimFragment.this).commit();
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The compare view lasts only while the finger is down. ACTION_CANCEL also ends it, so
        // compare mode does not stay on if the gesture is taken away.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                warpView.compareWarp(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                warpView.compareWarp(false);
                break;
        }
        // Returning true claims the gesture, which is needed for the matching ACTION_UP to arrive
        // here.
        return true;
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground off it. A null path
     * from doInBackground, whether from a null bitmap or a failed save, becomes a cancel in
     * onPostExecute.
     */
    public class SaveTask extends AsyncTask<Void, Void, String> {

        public Bitmap resultBitmap;

        public SaveTask(Bitmap bitmap) {
            this.resultBitmap = bitmap;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Stays null when there is no bitmap or saveImageToSdcard throws; onPostExecute reads
            // null as failure.
            String path = null;
            try {
                if (resultBitmap != null)
                    path = saveImageToSdcard(getActivity(), AppUtils.SLIM, 100, resultBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            saveSlim.setEnabled(true);
            // Exceptions from hiding the HUD or from the fragment transaction are caught here, so
            // a failure in these steps leaves the fragment attached.
            try {
                hideLoading();
                if (path != null) {
                    setResult(path);
                } else {
                    removeFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            deactiveAll();
            showLoading();
        }
    }
}
