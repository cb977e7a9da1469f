/*
 * Lets the user remove blemishes by tapping the photo. Each tap reaches applyBlemish through
 * onTap, which cuts a circular patch of brushSize pixels from srcBitmap near the tap and appends
 * its point, path, patch and size to four parallel lists. After every tap and every undo the whole
 * lists go to blemishClearView.removeBlemish, and undo pops the last entry from all four. The seek
 * bar sets the size for later taps, and the compare button switches a before/after view while it
 * is held. Saving captures blemishContainer's drawing cache, writes it in SaveTask, and reports
 * either the file path or a cancel to the listener before removing the fragment.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.view.ImageViewSpotSingleTap;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class BlemishFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ImageViewSpotSingleTap.OnTapListener {
    public static final int LAYOUT_ID = R.layout.fragment_blemish;
    public EffectsClickListner listner;

    /**
     * Side in pixels of the square patch cut on each tap; it starts at 10 and the seek bar sets it
     * to progress + 10, so the seek bar never takes it below 10.
     */
    public int brushSize = 10;
    public ImageViewSpotSingleTap blemishClearView;
    public Point point;


    public AppCompatSeekBar brushSizeSeekbar;
    public ImageView closeblemish;
    public ImageView saveblemish;
    public ImageView imgDone;
    public ImageView imgClear;
    public ImageView undoBlemish;
    public ImageView compareblemish;

    public RelativeLayout blemishContainer;


    public Uri srcUri;
    public Bitmap srcBitmap;

    public Path path;

    /**
     * paths, coPoints, blemishSpots and brushSizes grow together on each tap and shrink together
     * in undo, so index i in each describes the same spot.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    public ArrayList<Point> coPoints = new ArrayList<Point>();
    public ArrayList<Bitmap> blemishSpots = new ArrayList<>();
    public ArrayList<Integer> brushSizes = new ArrayList<>();

    /**
     * Passed to every removeBlemish call; it stays false while editing and is set to true only in
     * getResultBitmap, just before the save capture.
     */
    public boolean IsDone = false;

    public KProgressHUD progressHUD;
    public Bitmap bitmap = null;
    public Bitmap scaledBitmap = null;

    /**
     * Turns a tap position in srcBitmap pixels into one stored spot and redraws. The tap moves 4
     * pixels up and left, is held at 0, then is clamped so the square fits. With brushSize 10 on a
     * 200x200 bitmap, a tap at (100, 50) gives the square (96, 46) to (105, 55), and a tap at (3,
     * 198) gives a corner of (0, 190).
     */
    private void applyBlemish(float[] fCoords) {

        int x = (int) fCoords[0];
        int y = (int) fCoords[1];

        // Taps outside the bitmap are dropped; a value equal to the width or height still passes
        // and is pulled back inside by the clamps below.
        if (x < 0 || y < 0 || x > srcBitmap.getWidth() || y > srcBitmap.getHeight()) {
            return;
        }

        if (x > 4) {
            x -= 4;
        } else {
            x = 0;
        }

        if (y > 4) {
            y -= 4;
        } else {
            y = 0;
        }
        // A spot near the right or bottom edge moves in, so that its square of brushSize pixels
        // stays inside srcBitmap.
        x = Math.min(x, srcBitmap.getWidth() - brushSize);
        y = Math.min(y, srcBitmap.getHeight() - brushSize);
        // Capture the spot as a circular bitmap and store it
        path = new Path();
        path.reset();
        point = new Point();
        point.x = x;
        point.y = y;
        coPoints.add(point);

        // The path holds only a start point at the adjusted corner and is stored next to the
        // matching point.
        path.moveTo(x, y);
        paths.add(path);

        // createBitmap takes the brushSize square whose corner is (x, y); getCroppedBitmap then
        // recycles that square and returns a circular copy of it.
        scaledBitmap = Bitmap.createBitmap(srcBitmap, x, y, brushSize, brushSize);
        scaledBitmap = getCroppedBitmap(scaledBitmap);

        brushSizes.add(brushSize);
        blemishSpots.add(scaledBitmap);

        // The full lists are passed each time, so the view receives every spot so far and not only
        // the new one.
        blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);

    }

    /**
     * Masks a square patch to a circle. A white anti-aliased circle is drawn on a transparent
     * ARGB_8888 canvas, then the patch is drawn with SRC_IN, so only pixels under the circle keep
     * their colour and the corners stay transparent. For a 10-pixel patch the circle is centred at
     * (5.7, 5.7) with radius 5.1. The input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    private Bitmap getCroppedBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.WHITE;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawCircle(bitmap.getWidth() / 2 + 0.7f, bitmap.getHeight() / 2 + 0.7f, bitmap.getWidth() / 2 + 0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Returning a copy lets output be recycled before the method returns.
        Bitmap result = output.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bitmap);
        recycleBitmap(output);
        return result;
    }

    /**
     * Redraws the spots with IsDone set to true and calls resetMatrix before the container's
     * drawing cache is enabled, so the returned capture shows the view after both calls.
     */
    private Bitmap getResultBitmap() {
        IsDone = true;
        blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        blemishClearView.resetMatrix();

        blemishContainer.setDrawingCacheEnabled(true);
        return blemishContainer.getDrawingCache();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void initBlemishView() {
        blemishClearView.setBrushSize(brushSize);
        blemishClearView.setOnTapListener(this);
        blemishClearView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        blemishClearView.setImageBitmap(srcBitmap);

    }

    /**
     * Cancel path: tells the listener if one is set, then removes this fragment. It runs for the
     * close button, a failed load, a save that fails to start and a save that produces no path.
     */
    private void removeFragment() {

        if (listner != null) {
            listner.onEffectCancel();
        }

        getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commit();

    }

    /**
     * If building the capture or starting the task throws, the edit is treated as cancelled.
     */
    private void setResult() {

        try {

            new SaveTask(getResultBitmap()).execute();

        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }

    }

    /**
     * Success path: hands the saved file path to the listener, then removes the fragment.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }

        getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commit();

    }

    private void showLoading() {

        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();

    }

    /**
     * Drops the most recent spot from all four lists and redraws; when no spot has been added it
     * does nothing.
     */
    private void undo() {

        if (paths.size() > 0) {
            paths.remove(paths.size() - 1);
            coPoints.remove(coPoints.size() - 1);
            blemishSpots.remove(blemishSpots.size() - 1);
            brushSizes.remove(brushSizes.size() - 1);
            blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.img_clear) {
            if (id != R.id.img_done) {
                if (id == R.id.img_blemish_clear) {
                    removeFragment();
                } else if (id == R.id.img_blemish_done) {
                    // The done button stays disabled until SaveTask.onPostExecute, so a second tap
                    // cannot start another save.
                    saveblemish.setEnabled(false);
                    setResult();
                } else if (id == R.id.undo_blemish) {
                    undo();
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);

        blemishContainer = view.findViewById(R.id.blemish_container);
        closeblemish = view.findViewById(R.id.img_blemish_clear);
        saveblemish = view.findViewById(R.id.img_blemish_done);
        imgDone = view.findViewById(R.id.img_done);
        imgClear = view.findViewById(R.id.img_clear);
        compareblemish = view.findViewById(R.id.compare_blemish);
        undoBlemish = view.findViewById(R.id.undo_blemish);
        brushSizeSeekbar = view.findViewById(R.id.blemish_intensity_seekbar);
        blemishClearView = view.findViewById(R.id.blemish_removal_view);


        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Any exception while reading the "srcUri" or "srcPath" arguments or decoding the image
        // leaves srcBitmap null, and the fragment then cancels itself.
        try {
            srcUri = Uri.parse(getArguments().getString("srcUri"));
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        if (srcBitmap != null) {
            initBlemishView();
        } else {
            removeFragment();
        }

        brushSizeSeekbar.setOnSeekBarChangeListener(this);
        closeblemish.setOnClickListener(this);
        saveblemish.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareblemish.setOnTouchListener(this);
        undoBlemish.setOnClickListener(this);

        return view;
    }

    /**
     * Progress 15 gives a brush of 25. Stored spots keep their own size in brushSizes, so a change
     * affects only later taps.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        brushSize = progress + 10;
        blemishClearView.setBrushSize(brushSize);
    }

    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing the back key cancels the same way the close button does.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (listner != null) {
                        listner.onEffectCancel();
                    }

                    getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commit();
                    return true;
                }
                return false;
            }
        });

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Pressing or dragging on the compare button passes true, and release or cancel passes false.
     * Returning true keeps the button receiving the rest of the gesture, so the release is seen.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                blemishClearView.isBeforeAndAfter(true, bitmap);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                blemishClearView.isBeforeAndAfter(false, bitmap);
                break;
        }
        return true;
    }

    /**
     * Exceptions from applyBlemish are logged and the tap is ignored, for instance when
     * createBitmap rejects a square that does not fit in srcBitmap.
     */
    public void onTap(float[] coordinates, float scale) {
        try {

            applyBlemish(coordinates);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * Writes the captured bitmap off the main thread and reports back on it; the loading HUD is
     * shown before the work and dismissed after it.
     */
    public class SaveTask extends AsyncTask<Void, Void, String> {
        public Bitmap resultBitmap = null;

        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        /**
         * Returns null if there is no bitmap or saving throws, and onPostExecute treats null as a
         * cancel.
         */
        public String doInBackground(Void... params) {
            String path = null;
            try {
                if (resultBitmap != null) {
                    path = saveImageToSdcard(getActivity(), AppUtils.ACNE, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        public void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            // srcBitmap is recycled once the save ends, whether or not it succeeded, because the
            // fragment is removed in both cases.
            recycleBitmap(srcBitmap);
            saveblemish.setEnabled(true);
            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

}
