/*
 * Runs a template editor. It reads a JSON layout from the URL in the TEMPLATE_FILE_PATH extra and
 * builds frames, masked picture slots and rotatable text, all scaled to the screen. The user fills
 * slots from the gallery and drags, pinches and rotates them; the composition is then saved as a
 * JPEG and a share screen opens. onCreate starts LoadJsonandUpdateUI, which parses and prefetches
 * off the UI thread, and prepareMaskLayout then builds the views on the UI thread. A tap stores
 * the slot in ClickedViewId and opens the picker, and AsynTaskAfterOnActivity places the chosen
 * image there. JSON, images and fonts are cached by URL in the local database.
 */
package com.alnoza.templates.Activities;

import agilie.RotatableAutofitEditText;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.alnoza.templates.Math_classes.Vector2D;
import com.alnoza.templates.POJO_classes.JsonLayouts;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.AppUtils;
import com.alnoza.templates.Utils_Classes.MaskableFrameLayout;
import com.alnoza.templates.Utils_Classes.ResizeImage;
import com.alnoza.templates.Utils_Classes.ScanFile;
import com.alnoza.templates.Utils_Classes.SquareLayout;
import com.alnoza.templates.Utils_Classes.TouchManager;
import com.alnoza.templates.db.DbDataSource;
import com.alnoza.templates.model.DatabaseImgModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.bramerel.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MaskingTemplate extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, ImagePickerCallback {

    /**
     * 25 is the top of the radius range ScriptIntrinsicBlur accepts, so blur() applies the
     * strongest blur that filter offers in one pass.
     */
    private static final float BLUR_RADIUS = 25f;
    /**
     * Request code passed to startActivityForResult for the share screen. onActivityResult tests
     * this value before anything else, so a result carrying it goes to the interstitial branch and
     * never to the picker branch.
     */
    private static int SHAREACTIVITYREQUESTCODE = 1010;
    /**
     * Set in onCreate from the display metrics; the layout scale and the target width for picked
     * images are both derived from the width.
     */
    private static int displaywidth;
    private static int displayheight;
    /**
     * Guards openImagePicker against a second launch; onImagesChosen, onError and a cancelled
     * picker result clear it.
     */
    public boolean pickerBusy = false;
    /**
     * These three load bitmaps are shared by every item in prepareMaskLayout: each load overwrites
     * the field, so recycleBitmaps reaches only the most recent bitmap held in each one.
     */
    Bitmap imageurlbmp = null;
    Bitmap subimagemaskurlbmp = null;
    Bitmap imagemaskurlbmp = null;
    /**
     * Touch point in view coordinates, written by the activity's onTouch on ACTION_DOWN and by
     * SandboxView.onTouch, and read by onClick to sample the placeholder pixel under the finger.
     */
    int positionX;
    int positionY;
    /**
     * Ids of the gray user-image placeholders built by prepareMaskLayout; onClick treats a view as
     * a placeholder only if its id is listed here.
     */
    List<Integer> NormalViewIds = new ArrayList<>();
    /**
     * Ids of every SandboxView created in this activity; SandboxView.onTouch checks this list
     * before reacting to taps.
     */
    List<Integer> SandboxViewIds = new ArrayList<>();
    /**
     * Scratch geometry in screen pixels, rewritten from each coordinates array read as [x, y,
     * width, height] times scale. An array with fewer than four entries leaves the remaining
     * values from whatever was read before it.
     */
    private int newX = 0, newY = 0, newImgWidth = 0, newImgHeight = 0;
    /**
     * Ratio of screen width to a 1200-unit template width, set in onCreate. A 1080 px wide screen
     * gives 0.9, so a template x of 600 lands at 540 px.
     */
    private float scale = 0;
    private Context context;
    private ImagePicker imagePicker;
    private String outputPath;
    private int REQUEST_CODE_PICKER = 1010;

    private LoadJsonandUpdateUI mLoadJsonandUpdateUI = null;

    /**
     * Id of the slot the user last tapped; AsynTaskAfterOnActivity looks this view up to decide
     * where the picked image goes.
     */
    private int ClickedViewId = 0;

    /**
     * Scaled version of the last picked image, drawn by the SandboxView placed in the slot. The
     * blur, grayscale and flip steps work on a copy, so this bitmap stays intact while it is
     * shown.
     */
    private Bitmap mCurrentBitmap = null;

    /**
     * elapsedRealtime of the last accepted save tap; onClick drops save taps that come within 2000
     * ms of it.
     */
    private long mLastClickTime = 0;

    public LinearLayout nativeAdContainer;

    // NATIVE AD VIEW
    private RelativeLayout nativeAdRootLayout;
    private TextView txtNativeAdLoadingProgress;
    private TextView txtNativeAdDone;
    private TextView txtNativeAdApplyNow;
    private DbDataSource dataSource;
    /**
     * True from the moment the interstitial is shown after sharing until its onAdClosed callback;
     * onBackPressed does nothing while it is true.
     */
    private boolean mAdClosed = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Uri of the last saved picture handed to the share screen; it keeps its previous value, null
     * at first, when the new file does not exist.
     */
    private Uri share_imageuri = null;
    private RelativeLayout mContentView;
    private LinearLayout MainLinearLayout;
    private FrameLayout Inflatelayout, fullimageview;
    private FrameLayout mWatermark;
    /**
     * Template items in JSON order. ParseJson fills the list on the background thread; the
     * prefetch loop and prepareMaskLayout read it afterwards.
     */
    private ArrayList<JsonLayouts> getJsonLayoutList;
    /**
     * Progress dialog shown while a picked image is processed; it is closed on the
     * rejected-format, picker-error and finished-processing paths.
     */
    private ProgressDialog dialog;

    /**
     * Recycles only a non-null bitmap that is not already recycled, so recycleBitmaps can run more
     * than once, as on an error path followed by onDestroy.
     */
    private void clearBitmap(Bitmap bitmapToRecycle) {
        if (bitmapToRecycle != null && !bitmapToRecycle.isRecycled())
            bitmapToRecycle.recycle();
    }

    /**
     * Removes an image from disk and from the media index. The path is looked up in the DATA
     * column; if a row matches, that row is deleted through the content resolver by its Uri.
     * Otherwise the file is deleted directly and ScanFile asks the gallery to refresh that path.
     */
    private void deleteFromGallery(String imagePath) {
        int currentapiVersion = Build.VERSION.SDK_INT;

        String[] projection = {MediaStore.Images.Media._ID};

        String[] selectionArgs = new String[]{imagePath};

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();

        // Exact match on the stored file path; the path is passed as a selection argument, so
        // characters in it are not read as SQL.
        Cursor c = contentResolver.query(uri, projection, MediaStore.Images.Media.DATA + " = ?", selectionArgs, null);

        if (c.moveToFirst()) {

            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);

        } else {
            File file = new File(imagePath);

            // No media row exists for this path, so the file is removed by hand and the gallery is
            // told to rescan it.
            file.delete();

            new ScanFile().refreshGallery(context, imagePath, currentapiVersion);
        }

        c.close();
    }

    /**
     * Closes the processing dialog. The exception thrown when showDialog never ran, leaving dialog
     * null, or when the dialog can no longer be dismissed, is caught and logged.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects v and its descendants depth-first; a view that is not a ViewGroup returns a list
     * holding just itself. onClick uses the list to invalidate the whole frame before capturing
     * it.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. The bytes go into the database
     * image cache. A failed load (a null bitmap) gives no bytes, so the URL reads as not cached.
     */
    private byte[] getByteArray(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Draws src through a color matrix with saturation 0, which gives each pixel equal red, green
     * and blue from its luminance, into a new bitmap. src is recycled, so callers must use only
     * the returned bitmap.
     */
    private Bitmap getGrayscale_ColorMatrixColorFilter(Bitmap src) {
        // RGB_565 has no alpha channel, so transparent areas of src come out opaque in the result.
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
        // Create a Canvas to draw with and set the Paint color filter
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);    // 0 means grayscale
        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(cmcf);
        canvas.drawBitmap(src, 0, 0, paint);
        src.recycle();
        return dest;
    }

    /**
     * Mirrors the bitmap left to right and recycles the input, so the caller must continue with
     * the returned bitmap only.
     */
    private Bitmap getHorizontalFlippedBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();

        // An x scale of -1 mirrors about the y axis.
        matrix.preScale(-1.0f, 1.0f);

        // With a matrix, Bitmap.createBitmap shifts the mirrored result back to the origin, so the
        // output keeps the input's width and height; true turns on filtering.
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        bitmap.recycle();

        return flippedBitmap;
    }

    /**
     * Same as getHorizontalFlippedBitmap but mirrored top to bottom with a y scale of -1; the
     * input is recycled here too.
     */
    private Bitmap getVerticalFlippedBitmap(Bitmap bitmap) {
        // Create Matrix object
        Matrix matrix = new Matrix();

        // Flip vertically
        matrix.preScale(1.0f, -1.0f);

        // recreate the new Bitmap
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        bitmap.recycle();

        return flippedBitmap;
    }

    /**
     * Initializes the mobile ads SDK and starts LoadJsonandUpdateUI. onCreate calls it only when a
     * template path is given and the device is online, so the template is loaded only on that
     * path.
     */
    private void initAdMobNativeAdvancedAd() {

        nativeAdContainer = (LinearLayout) findViewById(R.id.mNativeAdContainer);

        MobileAds.initialize(context, AppUtils.APP_ID);

        mLoadJsonandUpdateUI = new LoadJsonandUpdateUI();
        mLoadJsonandUpdateUI.execute();
    }

    /**
     * Looks up the views, wires the share and apply-now clicks, and sets the start state of the
     * loading overlay. It also watches layout changes to move the picture frame when the soft
     * keyboard opens.
     */
    private void initView() {

        mContentView = (RelativeLayout) findViewById(R.id.contentView);
        MainLinearLayout = (LinearLayout) findViewById(R.id.mainlinearlayout);
        Inflatelayout = (SquareLayout) findViewById(R.id.Inflatelayout);
        fullimageview = (SquareLayout) findViewById(R.id.fullimageview);
        mWatermark = (FrameLayout) findViewById(R.id.watermark);
        mWatermark.setVisibility(View.GONE);

        ImageView btnshare = (ImageView) findViewById(R.id.btnshare);

        LinearLayout layoutshare = (LinearLayout) findViewById(R.id.layout_share);
        layoutshare.setOnClickListener(this);
        btnshare.setOnClickListener(this);

        // BG ROOT VIEW
        nativeAdRootLayout = (RelativeLayout) findViewById(R.id.native_ad_root_layout);
        txtNativeAdLoadingProgress = (TextView) findViewById(R.id.native_ad_loading_progress);
        txtNativeAdDone = (TextView) findViewById(R.id.native_ad_done);
        // Overlay start state: Done text shown and apply-now hidden while the template loads.
        // onBackPressed reads these visibilities to tell loading from loaded.
        txtNativeAdDone.setVisibility(View.VISIBLE);
        txtNativeAdApplyNow = (TextView) findViewById(R.id.native_ad_apply_now);
        txtNativeAdApplyNow.setOnClickListener(this);
        txtNativeAdApplyNow.setVisibility(View.INVISIBLE);

        // Called on every layout pass of the view tree.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                Rect r = new Rect();
                mContentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContentView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // More than 15% of the root height hidden below the visible frame counts as an
                // open keyboard. With a 2000 px root and r.bottom at 1200, 800 px are hidden,
                // above 300, so the frame is pinned to the top.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    frameParams.gravity = Gravity.NO_GRAVITY | Gravity.TOP;
                    // Layout params are replaced only when the gravity changes; setLayoutParams
                    // requests a new layout, which would call this listener again.
                    if (((LinearLayout.LayoutParams) fullimageview.getLayoutParams()).gravity != frameParams.gravity)
                        fullimageview.setLayoutParams(frameParams);
                } else {
                    // keyboard is closed
                    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    frameParams.gravity = Gravity.CENTER;
                    if (((LinearLayout.LayoutParams) fullimageview.getLayoutParams()).gravity != frameParams.gravity)
                        fullimageview.setLayoutParams(frameParams);
                }
            }
        });
    }

    /**
     * A touch counts as a click when it moved at most 5 px on each axis: down at (100, 100) and up
     * at (104, 97) is a click, up at (107, 100) is not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > 5 || differenceY > 5);
    }

    // Preparing mask layout
    private void prepareMaskLayout() {
        // Builds one view per parsed item, in list order, into Inflatelayout, so later items draw
        // above earlier ones. Positions and sizes are template units times scale. It runs on the
        // UI thread from LoadJsonandUpdateUI.onPostExecute, and loads synchronously any URL the
        // prefetch did not cache. An exception that escapes the per-section catches shows a toast,
        // recycles the bitmaps and finishes the activity.
        try {
            for (int i = 0; i < getJsonLayoutList.size(); i++) {

                // Items of type image become frames and the text branch below handles type text;
                // any other type adds no view.
                if (getJsonLayoutList.get(i).get_type().equalsIgnoreCase("image")) {

                    // An image with neither a mask nor a subimage. Its imagesource picks a
                    // tappable placeholder (user), a full-size picture (server) or a full-size
                    // color block (none or null).
                    if (getJsonLayoutList.get(i).get_mask().equalsIgnoreCase("null") && getJsonLayoutList.get(i).get_subimage().equalsIgnoreCase("null")) {
                        if (getJsonLayoutList.get(i).get_imagesource().equalsIgnoreCase("user")) {

                            // A plain FrameLayout, not a SquareLayout, sized by the scaled
                            // coordinates below.
                            FrameLayout layout = new FrameLayout(context);

                            if (!getJsonLayoutList.get(i).get_imageurl().equalsIgnoreCase("null")) {

                                // Cache first: bytes stored earlier for this URL, usually by the
                                // prefetch in LoadJsonandUpdateUI.
                                byte[] data = dataSource.getImageByUrl(getJsonLayoutList.get(i).get_imageurl());

                                if (data != null) {
                                    imageurlbmp = BitmapFactory.decodeByteArray(data, 0, data.length);

                                } else {
                                    // Cache miss: the thread policy is relaxed so the synchronous
                                    // load can run here on the UI thread, and the result is stored
                                    // so the next build finds it.
                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                    StrictMode.setThreadPolicy(policy);
                                    imageurlbmp = ImageLoader.getInstance().loadImageSync(getJsonLayoutList.get(i).get_imageurl());
                                    DatabaseImgModel model = new DatabaseImgModel();
                                    model.setUrl(getJsonLayoutList.get(i).get_imageurl());
                                    model.setImageBytes(getByteArray(imageurlbmp));
                                    model.setType(getJsonLayoutList.get(i).get_type());
                                    dataSource.insertImage(model);
                                }

                                // Errors while setting the image background are only logged.
                                try {
                                    layout.setBackground(new BitmapDrawable(imageurlbmp));
                                } catch (Exception e) {
                                    Log.i("TAG", "onPostExecute: 1 is null");
                                }
                            }
                            // A background color from the template replaces the image set just
                            // above; with no color and no image URL the layout is made
                            // transparent.
                            if (!getJsonLayoutList.get(i).get_backgroundcolor().equalsIgnoreCase("null")) {
                                layout.setBackgroundColor(Color.parseColor("#" + getJsonLayoutList.get(i).get_backgroundcolor()));
                            } else if (getJsonLayoutList.get(i).get_imageurl().equalsIgnoreCase("null")) {
                                layout.setBackgroundColor(Color.TRANSPARENT);
                            }

                            // Reads [x, y, width, height] and scales each with rounding. With
                            // scale 0.9, [100, 50, 333, 200] gives 90, 45, 300 (299.7 rounded) and
                            // 180.
                            for (int k = 0; k < getJsonLayoutList.get(i).get_coordinates().length(); k++) {

                                if (k == 0) {
                                    newX = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                                } else if (k == 1) {
                                    newY = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                                } else if (k == 2) {
                                    newImgWidth = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                                } else if (k == 3) {
                                    newImgHeight = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                                }
                            }
                            // The position goes in as margins inside Inflatelayout.
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                            lp.leftMargin = newX;
                            lp.topMargin = newY;
                            layout.setLayoutParams(lp);

                            // Gray placeholder that opens the image picker when tapped
                            layout.setOnTouchListener(MaskingTemplate.this);
                            // The activity's onTouch turns a short tap into performClick, and
                            // onClick then opens the picker if the pixel under the finger is gray.
                            layout.setOnClickListener(MaskingTemplate.this);
                            // A generated id lets findViewById find this slot again through
                            // ClickedViewId when the picked image comes back.
                            final int id = View.generateViewId();
                            layout.setId(id);
                            // Stored under the template_item key, so getTag() without a key still
                            // returns null and onClick's tag test skips this view.
                            layout.setTag(R.id.template_item, getJsonLayoutList.get(i));
                            NormalViewIds.add(id);
                            // Gray replaces any image or color set above; onClick opens the picker
                            // only when the tapped pixel is exactly Color.GRAY.
                            layout.setBackgroundColor(Color.GRAY);
                            makeMeBlink(layout);

                            Inflatelayout.addView(layout);

                        } else if (getJsonLayoutList.get(i).get_imagesource().equalsIgnoreCase("server")) {

                            // Server images get a SquareLayout added with no layout params, so it
                            // takes FrameLayout's default match-parent params.
                            FrameLayout layout = new SquareLayout(context);

                            if (!getJsonLayoutList.get(i).get_imageurl().equalsIgnoreCase("null")) {

                                byte[] data = dataSource.getImageByUrl(getJsonLayoutList.get(i).get_imageurl());

                                if (data != null) {
                                    imageurlbmp = BitmapFactory.decodeByteArray(data, 0, data.length);

                                } else {
                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                    StrictMode.setThreadPolicy(policy);
                                    imageurlbmp = ImageLoader.getInstance().loadImageSync(getJsonLayoutList.get(i).get_imageurl());

                                    DatabaseImgModel model = new DatabaseImgModel();
                                    model.setUrl(getJsonLayoutList.get(i).get_imageurl());
                                    model.setImageBytes(getByteArray(imageurlbmp));
                                    model.setType(getJsonLayoutList.get(i).get_type());
                                    dataSource.insertImage(model);
                                }

                                try {
                                    layout.setBackground(new BitmapDrawable(imageurlbmp));
                                } catch (Exception e) {
                                    Log.i("TAG", "onPostExecute: 2 is null");
                                }

                                // Added only when there is an image URL; a server item without one
                                // adds no view.
                                Inflatelayout.addView(layout);
                            }

                        } else if (getJsonLayoutList.get(i).get_imagesource().equalsIgnoreCase("none") || getJsonLayoutList.get(i).get_imagesource().equalsIgnoreCase("null")) {

                            // A color block, also added with default match-parent params, left
                            // without background when backgroundcolor is null.
                            FrameLayout layout = new SquareLayout(context);

                            if (!getJsonLayoutList.get(i).get_backgroundcolor().equalsIgnoreCase("null")) {
                                layout.setBackgroundColor(Color.parseColor("#" + getJsonLayoutList.get(i).get_backgroundcolor()));
                            }

                            Inflatelayout.addView(layout);
                        }
                    } else {
                        // Image with a mask or a subimage: a SquareLayout at the scaled
                        // coordinates with its own image or color as background, holding a
                        // subimage layer and a masked slot.
                        FrameLayout layout = new SquareLayout(context);

                        if (!getJsonLayoutList.get(i).get_imageurl().equalsIgnoreCase("null")) {

                            byte[] data = dataSource.getImageByUrl(getJsonLayoutList.get(i).get_imageurl());

                            if (data != null) {
                                imageurlbmp = BitmapFactory.decodeByteArray(data, 0, data.length);

                            } else {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                                imageurlbmp = ImageLoader.getInstance().loadImageSync(getJsonLayoutList.get(i).get_imageurl());
                                DatabaseImgModel model = new DatabaseImgModel();
                                model.setUrl(getJsonLayoutList.get(i).get_imageurl());
                                model.setImageBytes(getByteArray(imageurlbmp));
                                model.setType(getJsonLayoutList.get(i).get_type());
                                dataSource.insertImage(model);
                            }

                            try {
                                layout.setBackground(new BitmapDrawable(imageurlbmp));
                            } catch (Exception e) {
                                Log.i("TAG", "onPostExecute: 3 is null");
                            }
                        }
                        // Same rule as the user branch: a template color replaces the image
                        // background, and no color plus no URL means transparent.
                        if (!getJsonLayoutList.get(i).get_backgroundcolor().equalsIgnoreCase("null")) {
                            layout.setBackgroundColor(Color.parseColor("#" + getJsonLayoutList.get(i).get_backgroundcolor()));
                        } else if (getJsonLayoutList.get(i).get_imageurl().equalsIgnoreCase("null")) {
                            layout.setBackgroundColor(Color.TRANSPARENT);
                        }

                        for (int k = 0; k < getJsonLayoutList.get(i).get_coordinates().length(); k++) {

                            if (k == 0) {
                                newX = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                            } else if (k == 1) {
                                newY = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                            } else if (k == 2) {
                                newImgWidth = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                            } else if (k == 3) {
                                newImgHeight = Math.round(getJsonLayoutList.get(i).get_coordinates().getInt(k) * scale);
                            }
                        }
                        // The item's params are built here, because the subimage and mask loops
                        // below overwrite newX to newImgHeight.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                        lp.leftMargin = newX;
                        lp.topMargin = newY;
                        layout.setLayoutParams(lp);

                        // The subimage is a second SquareLayout placed inside this item, with
                        // coordinates relative to it.
                        if (!getJsonLayoutList.get(i).get_subimage().equalsIgnoreCase("null")) {

                            if (getJsonLayoutList.get(i).get_subimage_coordinates() != null && getJsonLayoutList.get(i).get_subimage_coordinates().length() > 0) {

                                try {

                                    for (int l = 0; l < getJsonLayoutList.get(i).get_subimage_coordinates().length(); l++) {

                                        if (l == 0) {
                                            newX = Math.round(getJsonLayoutList.get(i).get_subimage_coordinates().getInt(l) * scale);
                                        } else if (l == 1) {
                                            newY = Math.round(getJsonLayoutList.get(i).get_subimage_coordinates().getInt(l) * scale);
                                        } else if (l == 2) {
                                            newImgWidth = Math.round(getJsonLayoutList.get(i).get_subimage_coordinates().getInt(l) * scale);
                                        } else if (l == 3) {
                                            newImgHeight = Math.round(getJsonLayoutList.get(i).get_subimage_coordinates().getInt(l) * scale);
                                        }
                                    }

                                    // Margins here are relative to the item layout the subimage is
                                    // added to.
                                    FrameLayout.LayoutParams lp_subimage = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                                    lp_subimage.leftMargin = newX;
                                    lp_subimage.topMargin = newY;

                                    FrameLayout subimagelayout = new SquareLayout(context);
                                    subimagelayout.setLayoutParams(lp_subimage);

                                    if (!getJsonLayoutList.get(i).get_subimage_backgroundcolor().equalsIgnoreCase("null")) {
                                        subimagelayout.setBackgroundColor(Color.parseColor("#" + getJsonLayoutList.get(i).get_subimage_backgroundcolor()));
                                    }

                                    // A subimage with its own mask gets a masked, draggable gray
                                    // slot inside the subimage layout.
                                    if (!getJsonLayoutList.get(i).get_subimage_mask().equalsIgnoreCase("null")) {

                                        if (getJsonLayoutList.get(i).get_subimage_mask_coordinates() != null && getJsonLayoutList.get(i).get_subimage_mask_coordinates().length() > 0) {

                                            try {

                                                for (int k = 0; k < getJsonLayoutList.get(i).get_subimage_mask_coordinates().length(); k++) {

                                                    if (k == 0) {
                                                        newX = Math.round(getJsonLayoutList.get(i).get_subimage_mask_coordinates().getInt(k) * scale);
                                                    } else if (k == 1) {
                                                        newY = Math.round(getJsonLayoutList.get(i).get_subimage_mask_coordinates().getInt(k) * scale);
                                                    } else if (k == 2) {
                                                        newImgWidth = Math.round(getJsonLayoutList.get(i).get_subimage_mask_coordinates().getInt(k) * scale);
                                                    } else if (k == 3) {
                                                        newImgHeight = Math.round(getJsonLayoutList.get(i).get_subimage_mask_coordinates().getInt(k) * scale);
                                                    }
                                                }

                                                // Mask geometry relative to the subimage layout.
                                                FrameLayout.LayoutParams lp_mask = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                                                lp_mask.leftMargin = newX;
                                                lp_mask.topMargin = newY;

                                                // The mask bitmap comes from the cache or, on a
                                                // miss, from a synchronous load that is stored back
                                                // into the cache.
                                                if (!getJsonLayoutList.get(i).get_subimage_mask_maskurl().equalsIgnoreCase("null")) {
                                                    // Loading the mask

                                                    byte[] imgbyte = dataSource.getImageByUrl(getJsonLayoutList.get(i).get_subimage_mask_maskurl());

                                                    if (imgbyte != null) {
                                                        subimagemaskurlbmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                                                    } else {
                                                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                        StrictMode.setThreadPolicy(policy);
                                                        subimagemaskurlbmp = ImageLoader.getInstance().loadImageSync(getJsonLayoutList.get(i).get_subimage_mask_maskurl());

                                                        DatabaseImgModel model = new DatabaseImgModel();
                                                        model.setUrl(getJsonLayoutList.get(i).get_subimage_mask_maskurl());
                                                        model.setImageBytes(getByteArray(subimagemaskurlbmp));
                                                        model.setType(getJsonLayoutList.get(i).get_type());
                                                        dataSource.insertImage(model);
                                                    }
                                                }

                                                LayoutInflater inflater = LayoutInflater.from(MaskingTemplate.this);
                                                // Inflating with subimagelayout as root attaches the
                                                // template to it; the mask view is then looked up by
                                                // id.
                                                View inflateroot = inflater.inflate(R.layout.template_maskableframelayout, subimagelayout);
                                                MaskableFrameLayout mask = (MaskableFrameLayout) inflateroot.findViewById(R.id.mask);
                                                // AsynTaskAfterOnActivity reads this tag from the
                                                // mask to get the blur, greyscale and flip settings
                                                // for the picked image.
                                                mask.setTag(R.id.template_item, getJsonLayoutList.get(i));
                                                mask.setLayoutParams(lp_mask);

                                                // A width or a height above zero is enough for the
                                                // mask bitmap to be applied; otherwise only a log
                                                // line is written.
                                                if (subimagemaskurlbmp.getWidth() > 0 || subimagemaskurlbmp.getHeight() > 0) {
                                                    mask.setMask(new BitmapDrawable(subimagemaskurlbmp));
                                                } else {
                                                    Log.i("TAG", "onPostExecute: 4 is null");
                                                }

                                                // A solid gray bitmap the size of the mask serves as
                                                // the slot's picture until the user picks one.
                                                Bitmap bitmap = Bitmap.createBitmap(newImgWidth, newImgHeight, Bitmap.Config.ARGB_8888);

                                                Canvas canvas = new Canvas(bitmap);

                                                // Initialize a new Paint instance to draw the Canvas
                                                Paint paint = new Paint();
                                                paint.setColor(Color.GRAY);
                                                paint.setStyle(Paint.Style.FILL);
                                                canvas.drawPaint(paint);

                                                // The SandboxView lets the user drag, pinch and
                                                // rotate this bitmap; a tap on a black mask pixel
                                                // opens the picker.
                                                SandboxView mdragimage = new SandboxView(context, bitmap);
                                                final int id = View.generateViewId();
                                                mdragimage.setId(id);
                                                // Registering the id lets SandboxView.onTouch
                                                // recognize this view.
                                                SandboxViewIds.add(id);
                                                makeMeBlink(mdragimage);

                                                // Clearing the mask first leaves the SandboxView as
                                                // its only child.
                                                mask.removeAllViews();
                                                mask.addView(mdragimage);

                                                // The subimage layout is cleared and takes the mask
                                                // as its only child; the mask keeps the lp_mask
                                                // params set above.
                                                subimagelayout.removeAllViews();
                                                subimagelayout.addView(mask);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Log.i("TAG", "onPostExecute: 5 is null");
                                            }

                                        }
                                    }

                                    // The subimage layer is added inside the item layout.
                                    layout.addView(subimagelayout);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.i("TAG", "onPostExecute: 6 is null");
                                }
                            }
                        }
                        // The item's own mask: a masked, draggable gray slot covering
                        // mask_coordinates inside the item.
                        if (!getJsonLayoutList.get(i).get_mask().equalsIgnoreCase("null")) {

                            if (getJsonLayoutList.get(i).get_mask_coordinates() != null && getJsonLayoutList.get(i).get_mask_coordinates().length() > 0) {
                                try {

                                    for (int k = 0; k < getJsonLayoutList.get(i).get_mask_coordinates().length(); k++) {

                                        if (k == 0) {
                                            newX = Math.round(getJsonLayoutList.get(i).get_mask_coordinates().getInt(k) * scale);
                                        } else if (k == 1) {
                                            newY = Math.round(getJsonLayoutList.get(i).get_mask_coordinates().getInt(k) * scale);
                                        } else if (k == 2) {
                                            newImgWidth = Math.round(getJsonLayoutList.get(i).get_mask_coordinates().getInt(k) * scale);
                                        } else if (k == 3) {
                                            newImgHeight = Math.round(getJsonLayoutList.get(i).get_mask_coordinates().getInt(k) * scale);
                                        }
                                    }


                                    // Mask geometry relative to the item layout.
                                    FrameLayout.LayoutParams lp_mask = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                                    lp_mask.leftMargin = newX;
                                    lp_mask.topMargin = newY;

                                    LayoutInflater inflater = LayoutInflater.from(MaskingTemplate.this);
                                    // Inflates the mask template into the item layout and finds
                                    // the mask view by id.
                                    View inflateroot = inflater.inflate(R.layout.template_maskableframelayout, layout);
                                    MaskableFrameLayout mask = (MaskableFrameLayout) inflateroot.findViewById(R.id.mask);
                                    // Tagged so the picked image later gets this item's blur,
                                    // greyscale and flip settings.
                                    mask.setTag(R.id.template_item, getJsonLayoutList.get(i));
                                    mask.setLayoutParams(lp_mask);

                                    // Gray bitmap the size of the mask, shown until a picture is
                                    // chosen.
                                    Bitmap bitmap = Bitmap.createBitmap(newImgWidth, newImgHeight, Bitmap.Config.ARGB_8888);

                                    Canvas canvas = new Canvas(bitmap);

                                    // Initialize a new Paint instance to draw the Canvas
                                    Paint paint = new Paint();
                                    paint.setColor(Color.GRAY);
                                    paint.setStyle(Paint.Style.FILL);
                                    canvas.drawPaint(paint);

                                    final SandboxView mdragimage = new SandboxView(context, bitmap);
                                    final int id = View.generateViewId();
                                    mdragimage.setId(id);
                                    SandboxViewIds.add(id);
                                    makeMeBlink(mdragimage);

                                    // Mask image from the cache or, on a miss, from a synchronous
                                    // load that is then cached.
                                    if (!getJsonLayoutList.get(i).get_mask_imageurl().equalsIgnoreCase("null")) {
                                        // Loading the mask

                                        byte[] imgbyte = dataSource.getImageByUrl(getJsonLayoutList.get(i).get_mask_imageurl());

                                        if (imgbyte != null) {
                                            imagemaskurlbmp = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                                        } else {
                                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                            StrictMode.setThreadPolicy(policy);
                                            imagemaskurlbmp = ImageLoader.getInstance().loadImageSync(getJsonLayoutList.get(i).get_mask_imageurl());

                                            DatabaseImgModel model = new DatabaseImgModel();
                                            model.setUrl(getJsonLayoutList.get(i).get_mask_imageurl());
                                            model.setImageBytes(getByteArray(imagemaskurlbmp));
                                            model.setType(getJsonLayoutList.get(i).get_type());
                                            dataSource.insertImage(model);
                                        }
                                    }

                                    if (imagemaskurlbmp.getWidth() > 0 || imagemaskurlbmp.getHeight() > 0) {
                                        mask.setMask(new BitmapDrawable(imagemaskurlbmp));
                                    } else {
                                        Log.i("TAG", "onPostExecute: 7 is null");
                                    }

                                    // The mask ends up holding only the SandboxView.
                                    mask.removeAllViews();
                                    mask.addView(mdragimage);

                                    // The item layout is cleared and takes the mask as its child.
                                    layout.removeAllViews();
                                    layout.addView(mask);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.i("TAG", "onPostExecute: 8 is null");
                                }
                            }
                        }

                        // The finished item is added last, so its children are in place before it
                        // joins Inflatelayout.
                        Inflatelayout.addView(layout);
                    }
                } else if (getJsonLayoutList.get(i).get_type().equalsIgnoreCase("text")) {

                    // Text items become RotatableAutofitEditText fields placed, sized, styled and
                    // rotated from the template.
                    RotatableAutofitEditText text = new RotatableAutofitEditText(MaskingTemplate.this);

                    File cacheDir = context.getCacheDir();
                    // Each text item gets its own font file in the cache dir, named by its list
                    // index.
                    File file = new File(cacheDir.getPath() + "/test" + i + ".TTF");

                    // The file is deleted and created empty, so bytes left from an earlier build
                    // are not reused.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    // The color is a hex string without the hash. Color.parseColor accepts six
                    // (RRGGBB) or eight (AARRGGBB) digits; an invalid value throws and ends the
                    // build through the outer catch.
                    text.setTextColor(Color.parseColor("#" + getJsonLayoutList.get(i).getTextColor()));

                    // Only the five listed alignment values set a gravity; any other value keeps
                    // the field's default.
                    if (getJsonLayoutList.get(i).getTextAlignment().equalsIgnoreCase("center")) {
                        text.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (getJsonLayoutList.get(i).getTextAlignment().equalsIgnoreCase("right")) {
                        text.setGravity(Gravity.RIGHT);
                    } else if (getJsonLayoutList.get(i).getTextAlignment().equalsIgnoreCase("left")) {
                        text.setGravity(Gravity.LEFT);
                    } else if (getJsonLayoutList.get(i).getTextAlignment().equalsIgnoreCase("top")) {
                        text.setGravity(Gravity.TOP);
                    } else if (getJsonLayoutList.get(i).getTextAlignment().equalsIgnoreCase("bottom")) {
                        text.setGravity(Gravity.BOTTOM);
                    }

                    if (getJsonLayoutList.get(i).getTextcoordinates() != null && getJsonLayoutList.get(i).getTextcoordinates().length() > 0) {

                        try {

                            for (int k = 0; k < getJsonLayoutList.get(i).getTextcoordinates().length(); k++) {

                                if (k == 0) {
                                    newX = Math.round(getJsonLayoutList.get(i).getTextcoordinates().getInt(k) * scale);
                                } else if (k == 1) {
                                    newY = Math.round(getJsonLayoutList.get(i).getTextcoordinates().getInt(k) * scale);
                                } else if (k == 2) {
                                    newImgWidth = Math.round(getJsonLayoutList.get(i).getTextcoordinates().getInt(k) * scale);
                                } else if (k == 3) {
                                    newImgHeight = Math.round(getJsonLayoutList.get(i).getTextcoordinates().getInt(k) * scale);
                                }
                            }

                            // Only the size goes into the params; the position is set with setX
                            // and setY below.
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);

                            text.setLayoutParams(lp);

                            text.setX(newX);
                            text.setY(newY);

                            // Set before setText below, so the default text passes through the
                            // upper-case filter too.
                            if (getJsonLayoutList.get(i).getTextCapson()) {
                                text.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            }

                            // The font size is scaled like the coordinates: 60 at scale 0.9 gives
                            // a maximum of 54.
                            text.setMaxTextSize(Math.round(getJsonLayoutList.get(i).getTextFontsize() * scale));
                            text.setText(getJsonLayoutList.get(i).getTextDefaulttext());
                            text.setCursorVisible(true);
                            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // Posted so the keyboard request runs after the focus change
                                    // has been handled.
                                    text.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            lManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    });
                                }
                            });

                            // Font bytes come from the cache and are written into the empty font
                            // file; on a miss they are downloaded straight into the file and then
                            // cached.
                            byte[] imgbyte = dataSource.getImageByUrl(getJsonLayoutList.get(i).getTextFontUrl());
                            if (imgbyte != null) {
                                writeToFile(imgbyte, file);
                            } else {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                                // Runs on the UI thread under the relaxed policy; a failed
                                // download returns null bytes.
                                byte[] fontbytecode = Downloader.downloadToFile(getJsonLayoutList.get(i).getTextFontUrl(), file, MaskingTemplate.this);

                                DatabaseImgModel model = new DatabaseImgModel();
                                model.setUrl(getJsonLayoutList.get(i).getTextFontUrl());
                                model.setImageBytes(fontbytecode);
                                model.setType(getJsonLayoutList.get(i).get_type());
                                dataSource.insertImage(model);
                            }

                            // The file was created above, so it normally exists even when empty.
                            if (file.exists()) {

                                Typeface tf = null;

                                // If loading the file as a font throws, the field falls back to
                                // the normal sans-serif typeface.
                                try {
                                    tf = Typeface.createFromFile(file.getPath());
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    Log.i("TAG", "native typeface cannot be made");
                                    tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                                }

                                // A style other than the four listed leaves the typeface unset, so
                                // the font file is not applied.
                                if (getJsonLayoutList.get(i).getTextStyle().equalsIgnoreCase("bold")) {
                                    text.setTypeface(tf, Typeface.BOLD);
                                } else if (getJsonLayoutList.get(i).getTextStyle().equalsIgnoreCase("italic")) {
                                    text.setTypeface(tf, Typeface.ITALIC);
                                } else if (getJsonLayoutList.get(i).getTextStyle().equalsIgnoreCase("bold_italic")) {
                                    text.setTypeface(tf, Typeface.BOLD_ITALIC);
                                } else if (getJsonLayoutList.get(i).getTextStyle().equalsIgnoreCase("regular")) {
                                    text.setTypeface(tf, Typeface.NORMAL);
                                }
                            }

                            // positioninparent free turns on translation in the field; any other
                            // value turns it off.
                            if (getJsonLayoutList.get(i).getTextPositionParent().equalsIgnoreCase("free")) {
                                text.setShouldTranslate(true);
                            } else {
                                text.setShouldTranslate(false);
                            }

                            if (getJsonLayoutList.get(i).getTextEditable()) {
                                text.setEnabled(true);
                            } else {
                                text.setEnabled(false);
                            }

                            // The angle is in degrees, the unit View.setRotation takes.
                            text.setRotation(getJsonLayoutList.get(i).getTextAngle());

                            Inflatelayout.addView(text);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG", "onPostExecute: 9 is null");
                        }


                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error escaping an item ends the whole build: a toast is shown, the bitmaps
            // are recycled and the activity finishes.
            e.printStackTrace();
            Toast.makeText(this, "Problem occurred while creating template, please try again.", Toast.LENGTH_SHORT).show();
            recycleBitmaps();
            finish();
            return;
        } catch (Exception e) {
            // Any other failure, such as an invalid color string, takes the same exit.
            Toast.makeText(this, "Problem occurred while saving template, please try again.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            recycleBitmaps();
            finish();
            return;
        }
    }

    //request new interstitial ad for full screen ad
    private void requestNewInterstitial() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Writes bmp as a JPEG with a random UUID name into a fixed folder under external storage,
     * asks the media scanner to index it and returns the path. The path is returned even when
     * writing fails, so callers check that the file exists. bmp is recycled in the finally block.
     */
    private String saveImage(int quality, Bitmap bmp) {

        File file = null;

        // The folder is created on first use; mkdirs also makes missing parents.
        String filepath = Environment.getExternalStorageDirectory() + File.separator + "InstaPicFrame" + File.separator;
        File fileDirectory = new File(filepath);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;

            // A random UUID name gives each save a new file, so the exists branch below runs only
            // on a name clash.
            filepath += UUID.randomUUID().toString() + ".jpeg";

            file = new File(filepath);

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

            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                // A null bmp throws here and is ignored, leaving an empty file.
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } catch (NullPointerException e) {
            }
            bos.close();

            // Scanning makes the saved picture appear in gallery apps; the completion callback
            // does nothing.
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // The caller's bitmap is recycled here, so FinalTask checks isRecycled before
            // recycling it.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        return filepath;
    }

    /**
     * Shows a modal dialog that neither the back key nor a touch outside can cancel; dismissDialog
     * closes it.
     */
    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    // Decodes only the bounds to check that the file is a readable image
    private boolean verifyImageHeightAndWidth(String imagePath) {
        // inJustDecodeBounds reads only the image header and fills outWidth and outHeight without
        // allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream in = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A path that cannot be opened leaves both bounds at 0, so it is rejected.
        return options.outWidth != 0 && options.outHeight != 0;
    }

    /**
     * Starts image processing for a path that is non-null, has nonzero bounds and does not end in
     * a GIF suffix; otherwise it closes the dialog and shows a toast. Both go through
     * runOnUiThread, since an AsyncTask must be started on the UI thread.
     */
    private void verifyImagePath(final String verifiedImgPath) {
        if (verifiedImgPath != null && verifyImageHeightAndWidth(verifiedImgPath) && !dontaccept(verifiedImgPath)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    new AsynTaskAfterOnActivity().execute(verifiedImgPath);
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissDialog();
                    Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Compares the suffix case-sensitively against .gif and .GIF only.
     */
    public boolean dontaccept(String suspect) {
        return suspect.endsWith(".GIF") || suspect.endsWith(".gif");
    }

    /**
     * Loads the template JSON for the URL from the cache or over HTTP and appends one JsonLayouts
     * per item to getJsonLayoutList. Relative image, mask and font paths get the BASEURL
     * preference in front; the literal string null is kept as is, marking an absent value. It runs
     * on the AsyncTask thread, so failures post a toast to the UI thread and finish the activity.
     */
    public void ParseJson(String file_path_url) {
        String response = null;

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With no BASEURL stored this is null, and string concatenation then puts the text
            // null in front of each path.
            String BASE_URL = prefs.getString("BASEURL", null);
            // The JSON text is cached in the same table as images, keyed by its URL.
            byte[] imgbyte = dataSource.getImageByUrl(file_path_url);

            if (imgbyte == null) {
                URL url = new URL(file_path_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");

                // Ten-second connect and read timeouts; hitting one throws SocketTimeoutException,
                // handled below.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);

                con.setDoOutput(false);

                // Starts the query
                con.connect();

                InputStream isRes = con.getInputStream();

                BufferedReader rdRes = new BufferedReader(new InputStreamReader(isRes));
                StringBuffer responseBuffer = new StringBuffer();
                String inputLine;
                // Appends a newline after each line read; newlines are whitespace in JSON, so the
                // parse is unaffected.
                while ((inputLine = rdRes.readLine()) != null) {
                    responseBuffer.append(inputLine + "\n");
                }

                response = responseBuffer.toString();
                DatabaseImgModel model = new DatabaseImgModel();
                model.setUrl(file_path_url);
                // Stored with the platform default charset, the same one new String(imgbyte) uses
                // when reading it back.
                model.setImageBytes(response.getBytes());
                model.setType("json");
                dataSource.insertImage(model);
            } else {
                response = new String(imgbyte);
            }

            JSONObject object = new JSONObject(response);

            // layout is read as a string and parsed again; getString also accepts a nested object,
            // returning its JSON text, so both forms work.
            String layout = object.getString("layout");
            object = new JSONObject(layout);

            JSONArray items = object.getJSONArray("items");

            for (int i = 0; i < items.length(); i++) {

                JsonLayouts layouts = new JsonLayouts();

                object = items.getJSONObject(i);

                layouts.set_type(object.getString("type"));

                // Items whose type is not image are parsed as text, reading the font and text
                // fields.
                if (object.getString("type").equalsIgnoreCase("image")) {
                    // The string null marks a missing image and is kept without prefix so
                    // prepareMaskLayout can test for it.
                    if (object.getString("imageurl").equalsIgnoreCase("null")) {
                        layouts.set_imageurl(object.getString("imageurl"));
                    } else {
                        layouts.set_imageurl(BASE_URL + object.getString("imageurl"));
                    }
                    layouts.set_imagesource(object.getString("imagesource"));
                    layouts.set_backgroundcolor(object.getString("backgroundcolor"));
                    layouts.set_blur(object.getBoolean("blur"));
                    layouts.set_greyscale(object.getBoolean("greyscale"));
                    layouts.set_flip(object.getString("flip"));
                    //Setting the JSON array to the POJO attribute list "coordinates"
                    layouts.set_coordinates(object.getJSONArray("coordinates"));

                    // optJSONObject gives null when subimage is not an object, such as the string
                    // null, and that string is then stored as the marker.
                    JSONObject subimageobject = object.optJSONObject("subimage");

                    if (subimageobject == null) {
                        layouts.set_subimage(object.getString("subimage"));
                    } else {
                        // A fixed non-null marker tells prepareMaskLayout that a subimage exists;
                        // its details go into the subimage fields.
                        layouts.set_subimage("subimage");
                        layouts.set_subimage_type(subimageobject.getString("type"));

                        if (subimageobject.getString("imageurl").equalsIgnoreCase("null")) {
                            layouts.set_subimage_imageurl(subimageobject.getString("imageurl"));
                        } else {
                            layouts.set_subimage_imageurl(BASE_URL + subimageobject.getString("imageurl"));
                        }

                        layouts.set_subimage_imagesource(subimageobject.getString("imagesource"));
                        layouts.set_subimage_backgroundcolor(subimageobject.getString("backgroundcolor"));
                        layouts.set_subimage_blur(subimageobject.getBoolean("blur"));
                        layouts.set_subimage_greyscale(subimageobject.getBoolean("greyscale"));
                        layouts.set_subimage_coordinates(subimageobject.getJSONArray("coordinates"));

                        JSONObject subimagemask = subimageobject.optJSONObject("mask");

                        if (subimagemask == null) {
                            layouts.set_subimage_mask(subimageobject.getString("mask"));
                        } else {
                            // Same marker scheme for the subimage's own mask.
                            layouts.set_subimage_mask("subimage-mask");
                            layouts.set_subimage_mask_type(subimagemask.getString("type"));
                            layouts.set_subimage_mask_maskurl((subimagemask.getString("maskurl").equalsIgnoreCase("null")) ? subimagemask.getString("maskurl") : BASE_URL + subimagemask.getString("maskurl"));
                            layouts.set_subimage_mask_coordinates(subimagemask.getJSONArray("coordinates"));
                        }
                    }

                    // The item's mask follows the same object-or-marker rule, with mask as the
                    // marker.
                    JSONObject maskobject = object.optJSONObject("mask");

                    if (maskobject == null) {
                        layouts.set_mask(object.getString("mask"));
                    } else {
                        layouts.set_mask("mask");

                        layouts.set_mask_type(maskobject.getString("type"));
                        layouts.set_mask_imageurl((maskobject.getString("maskurl").equalsIgnoreCase("null")) ? maskobject.getString("maskurl") : BASE_URL + maskobject.getString("maskurl"));
                        layouts.set_mask_coordinates(maskobject.getJSONArray("coordinates"));
                    }
                } else {
                    // Every key read here is required; a missing one throws JSONException and ends
                    // the parse.
                    layouts.setTextFontname(object.getString("fontname"));
                    layouts.setTextFontUrl((object.getString("fonturl").equalsIgnoreCase("null")) ? object.getString("fonturl") : BASE_URL + object.getString("fonturl"));
                    layouts.setTextAlignment(object.getString("alignment"));
                    layouts.setTextStyle(object.getString("style"));
                    layouts.setTextDefaulttext(object.getString("defaulttext"));
                    layouts.setTextPositionParent(object.getString("positioninparent"));
                    layouts.setTextCapson(object.getBoolean("capson"));
                    layouts.setTextEditable(object.getBoolean("editable"));
                    layouts.setTextFontsize(object.getInt("fontsize"));
                    layouts.setTextColor(object.getString("textcolor"));
                    layouts.setTextAngle(object.getInt("angle"));
                    layouts.setTextcoordinates(object.getJSONArray("coordinates"));
                }

                // Items are appended in JSON order, which becomes the drawing order in
                // prepareMaskLayout.
                getJsonLayoutList.add(layouts);
            }
        } catch (JSONException e) {
            // Toasts need the UI thread, so they are posted there; finish is called directly from
            // this worker thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(MaskingTemplate.this, "Problem occurred while parsing json, please try again.", Toast.LENGTH_SHORT).show();
                    recycleBitmaps();
                }
            });
            finish();
            return;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so it must be caught before the
            // general IOException handler to get its own message.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    recycleBitmaps();
                }
            });
            finish();
            return;
        } catch (IOException e) {
            // Other I/O failures, including an unknown host, end up here.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(MaskingTemplate.this, "Unable to resolve Host.", Toast.LENGTH_SHORT).show();
                    recycleBitmaps();
                }
            });
            finish();
            return;
        }
    }

    /**
     * Launches the picker once; pickerBusy stays true until a result, an error or a cancel clears
     * it, so repeated taps do not stack pickers.
     */
    public void openImagePicker() {
        if (!pickerBusy) {
            imagePicker.pickImage();
            pickerBusy = true;
        }
    }

    /**
     * Deletes a tree depth-first, children before their directory, and removes each path from the
     * media index too. listFiles returns null for an unreadable directory; the loop then throws,
     * the catch logs it and that branch stops.
     */
    public void deleteRecursiveFromGallery(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursiveFromGallery(child);
                    deleteFromGallery(child.getPath());
                }

            fileOrDirectory.delete();
            deleteFromGallery(fileOrDirectory.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the four bitmap fields; clearBitmap skips null and already recycled ones.
     */
    public void recycleBitmaps() {
        try {
            clearBitmap(imageurlbmp);
            clearBitmap(subimagemaskurlbmp);
            clearBitmap(imagemaskurlbmp);
            clearBitmap(mCurrentBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same depth-first delete as deleteRecursiveFromGallery, without touching the media index.
     */
    public void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }

            fileOrDirectory.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs image with the RenderScript Gaussian blur at BLUR_RADIUS and returns the result. image
     * is recycled, so callers continue with the returned bitmap; null gives null.
     */
    public Bitmap blur(Bitmap image) {
        if (null == image)
            return null;

        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // The element type U8_4 above means four 8-bit channels per pixel, which matches ARGB_8888
        // bitmaps.
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Copies the blurred pixels from the output allocation back into outputBitmap.
        tmpOut.copyTo(outputBitmap);

        try {
            // Recycles the input and frees the RenderScript objects; failures while releasing are
            // only logged.
            clearBitmap(image);
            renderScript.destroy();
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return outputBitmap;
    }

    /**
     * Turns off cursor and editing in every text field directly under Inflatelayout, so onClick's
     * capture draws them without a cursor.
     */
    public void disableall() {
        for (int k = 0; k < Inflatelayout.getChildCount(); k++)

            if (Inflatelayout.getChildAt(k) instanceof RotatableAutofitEditText) {
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(k)).setCursorVisible(false);
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(k)).setEnabled(false);
            }
    }

    /**
     * Turns cursor and editing back on for those text fields once FinalTask is done.
     */
    public void enableall() {
        for (int k = 0; k < Inflatelayout.getChildCount(); k++)

            if (Inflatelayout.getChildAt(k) instanceof RotatableAutofitEditText) {
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(k)).setCursorVisible(true);
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(k)).setEnabled(true);
            }
    }

    /**
     * True only when an active network exists and reports connected; any exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {

                if (activeNetwork.isConnected()) {

                    return true;

                } else {

                    return false;
                }
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fades v from opaque to transparent in 250 ms and back, repeated three times after the first
     * run, four passes in all.
     */
    public void makeMeBlink(View v) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(250);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);
        v.startAnimation(anim);
    }

    /**
     * Share results show the loaded interstitial; picker results pass the data to the image
     * picker, and a cancelled result frees pickerBusy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SHAREACTIVITYREQUESTCODE) {
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    // Set before show, so onBackPressed ignores back presses until onAdClosed
                    // clears it.
                    mAdClosed = true;
                    mInterstitialAd.show();
                }
            }
        } else {

            if (resultCode == RESULT_OK) {
                if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                    try {

                        // The dialog stays up until verifyImagePath rejects the path, onError runs
                        // or AsynTaskAfterOnActivity finishes.
                        showDialog();

                        // The picker is rebuilt with this activity as its callback when the field
                        // is null.
                        if (imagePicker == null) {
                            imagePicker = new ImagePicker(this);
                            imagePicker.setImagePickerCallback(this);
                        }
                        imagePicker.submit(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel releases the picker guard so the next tap can open it again.
                pickerBusy = false;
            }
        }
    }

    /**
     * Back depends on the overlay state: a loaded overlay closes to the editor, an overlay still
     * loading ignores back, and with the editor shown the activity is left unless an interstitial
     * is up.
     */
    @Override
    public void onBackPressed() {

        // 1. If AD placeholder is visible, make paceholder invisible
        if (nativeAdRootLayout.getVisibility() == View.VISIBLE && txtNativeAdApplyNow.getVisibility() == View.VISIBLE) {
            // Overlay loaded, apply-now visible: back acts like apply-now and shows the editor.
            txtNativeAdApplyNow.setVisibility(View.INVISIBLE);
            txtNativeAdDone.setVisibility(View.INVISIBLE);
            nativeAdRootLayout.setVisibility(View.INVISIBLE);
            MainLinearLayout.setVisibility(View.VISIBLE);
        } else if (!(nativeAdRootLayout.getVisibility() == View.VISIBLE && txtNativeAdApplyNow.getVisibility() == View.INVISIBLE)) {
            if (!mAdClosed) {
                // 2. Go back and clean up the template folders
                super.onBackPressed();

                try {

                    // After leaving, the Templates folders on external storage are deleted along
                    // with their media entries.
                    String strpath = Environment.getExternalStorageDirectory() + "/Templates/Templates Pictures/";
                    try {
                               /*To delete all files */
                        File fileOrDirectory = new File(strpath);

                        deleteRecursiveFromGallery(fileOrDirectory);

                           /* To delete the directory */
                        String strpath2 = Environment.getExternalStorageDirectory() + "/Templates/";

                        fileOrDirectory = new File(strpath2);

                        deleteRecursiveFromGallery(fileOrDirectory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the apply-now button, the save tap and placeholder taps; the placeholder test relies
     * on positionX and positionY set by onTouch.
     */
    @Override
    public void onClick(View v) {

        // Apply-now hides the loading overlay and shows the editor.
        if (v.getId() == R.id.native_ad_apply_now) {
            txtNativeAdApplyNow.setVisibility(View.INVISIBLE);
            txtNativeAdDone.setVisibility(View.INVISIBLE);
            nativeAdRootLayout.setVisibility(View.INVISIBLE);
            MainLinearLayout.setVisibility(View.VISIBLE);
        }

        // Only views whose tag parses as 402 start the save.
        if (v.getTag() != null) {
            if ((Integer.parseInt(v.getTag().toString()) == 402)) {

                // Taps within 2000 ms of the last accepted one are dropped: a second tap 1500 ms
                // later returns here, one 2100 ms later saves again.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Cursors are hidden before the capture so they are not drawn into it.
                disableall();

                // Every view in the frame is invalidated before the drawing cache is built.
                ArrayList<View> childArrayList = getAllChildren(fullimageview);

                for (int i = 0; i < childArrayList.size(); i++) {
                    childArrayList.get(i).invalidate();

                }
                fullimageview.postInvalidate();
                fullimageview.setDrawingCacheEnabled(true);
                fullimageview.buildDrawingCache();
                // The bitmap is made from the drawing cache before that cache is destroyed below,
                // and FinalTask saves it off the UI thread.
                Bitmap b = Bitmap.createBitmap(fullimageview.getDrawingCache());
                new FinalTask().execute(b);
                fullimageview.setDrawingCacheEnabled(false);
                fullimageview.destroyDrawingCache();
            }
        }

        // A view counts as a placeholder only when its id is in NormalViewIds.
        boolean isPlaceholder = false;

        for (int i = 0; i < NormalViewIds.size(); i++) {
            if (NormalViewIds.get(i).equals(v.getId())) {
                isPlaceholder = true;
                break;
            }
        }

        if (isPlaceholder) {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bs = v.getDrawingCache();

            // The tap must fall strictly inside the view and land on a pixel exactly Color.GRAY;
            // an x or y of 0 fails this test.
            if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight() &&
                    bs.getPixel(positionX, positionY) == Color.GRAY) {
                ClickedViewId = v.getId();

                openImagePicker();
            }
            // The cache bitmap is released after the test.
            v.destroyDrawingCache();

            if (bs != null && !bs.isRecycled()) {
                bs.recycle();
                bs = null;
            }
        }
    }

    /**
     * Sets up views, screen size, database and image loader. With a template path and a network
     * connection it then starts ads, the template load and the picker; otherwise it finishes at
     * once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity_masking);

        initView();

        // context must be set before the load task uses it; initView above does not use it.
        context = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display size in pixels, kept in the static display fields.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        displaywidth = displayMetrics.widthPixels;
        displayheight = displayMetrics.heightPixels;

        getJsonLayoutList = new ArrayList<>();

        // The cache database is opened before the load task reads it.
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        // ImageLoader must be initialized before loadImageSync is used in the prefetch and in
        // prepareMaskLayout.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Without TEMPLATE_FILE_PATH there is nothing to build, so the activity finishes.
        if (getIntent().getStringExtra("TEMPLATE_FILE_PATH") != null) {
            if (isConnectedToInternet()) {
                // Starts the template load before scale is set further down; that holds up because
                // the task's onPostExecute cannot run until onCreate returns.
                initAdMobNativeAdvancedAd();

                // CREATING AN INTERSTIAL AD VIEW AND JUST LOAD IT

                mInterstitialAd = new InterstitialAd(this);
                // The interstitial starts loading now so it can be ready when the share screen
                // returns.
                mInterstitialAd.setAdUnitId(AppUtils.FULL_SCREEN_AD_ID);
                requestNewInterstitial();
                // Clearing mAdClosed when the ad closes lets back presses work again.
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        Log.i("TAG", "onAdClosed: ");
                        mAdClosed = false;
                    }
                });

                // Calculating scale which is used to calculate dynamic values for
                // X,Y,width and height
                scale = displaywidth / 1200f;

                // The picker reports through onImagesChosen and onError on this activity.
                imagePicker = new ImagePicker(this);

                // Metadata and thumbnail generation are turned off; only the original path of the
                // chosen image is used.
                imagePicker.shouldGenerateMetadata(false);
                imagePicker.shouldGenerateThumbnails(false);

                imagePicker.setImagePickerCallback(this);

            } else {
                // Offline, nothing can be downloaded, so the activity ends after a toast.
                Toast.makeText(this, "Please check internet connection.", Toast.LENGTH_SHORT).show();

                recycleBitmaps();

                finish();
            }
        } else {
            recycleBitmaps();

            finish();
        }
    }

    /**
     * Deletes the app cache dir, which holds the font files written here, and the Templates folder
     * on external storage, then recycles the bitmaps.
     */
    @Override
    protected void onDestroy() {
        try {
            deleteRecursive(context.getCacheDir());

            String strpath2 = Environment.getExternalStorageDirectory() + "/Templates/";
            File file_delete = new File(strpath2);
            deleteRecursiveFromGallery(file_delete);

            recycleBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Picker error: frees the picker guard, closes the dialog and shows the message s.
     */
    public void onError(String s) {
        try {
            pickerBusy = false;
            dismissDialog();
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    // Restores the picker output path saved in onSaveInstanceState
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Reads picker_path back into outputPath before the superclass restores the views.
        try {
            if (bundle != null) {
                if (bundle.containsKey("picker_path")) {
                    outputPath = bundle.getString("picker_path");
                }
            }
            super.onRestoreInstanceState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves outputPath under picker_path, the key onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            bundle.putString("picker_path", outputPath);
            super.onSaveInstanceState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch handler for the user placeholders. It records the down point and turns a short tap
     * into performClick; returning true consumes every event, so onClick is reached only through
     * that call.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        super.onTouchEvent(event);

        final int action = event.getAction();

        // ACTION_MASK strips the pointer index bits, so secondary pointer events do not match
        // ACTION_DOWN or ACTION_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Down point in the view's own coordinates; onClick samples the pixel here.
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:

                float endX = event.getX();
                float endY = event.getY();

                // Compares the up point with the stored down point through isAClick.
                boolean click = isAClick(positionX, endX, positionY, endY);

                if (click) {
                    v.performClick();
                }

                break;

            case MotionEvent.ACTION_MOVE:

                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return true;
    }

    /**
     * Uses only the first chosen image, frees the picker guard and validates the path; an empty
     * list throws and shows the format toast.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            String imgpath = list.get(0).getOriginalPath();
            pickerBusy = false;
            verifyImagePath(imgpath);
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills a unified native ad view. The media view gets a third of the screen height, headline,
     * body, button and icon are bound to their views, and the close button is hidden. setNativeAd
     * comes last, after every asset view is set.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;

        MediaView mediaView = (MediaView) adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();

        // A 1920 px tall screen gives a 640 px media view.
        layoutParams.height = (int) (height / 3f);
        mediaView.setLayoutParams(layoutParams);

        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Ads without an icon hide the icon view.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    // This method is used to write bytes[] of font to file as font in android
    // accepts file or AssetsManager Object only.
    public void writeToFile(byte[] data, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /**
     * Scales the picked image off the UI thread, then on the UI thread puts it into the tapped
     * slot as a SandboxView. For masked slots it also paints the slot's background with a blurred,
     * grayscale or flipped copy, as the item asks.
     */
    class AsynTaskAfterOnActivity extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... verifiedImgPath) {

            // Scale the picked image relative to the display width
            ResizeImage resizeImage = new ResizeImage(context);
            // The target is two thirds of the screen width: 1080 px gives 720.0.
            mCurrentBitmap = resizeImage.getBitmap(verifiedImgPath[0], displaywidth / 1.5);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {

            // A null result means the image could not be decoded; the else branch shows a toast.
            if (mCurrentBitmap != null) {
                SandboxView mdragimage = new SandboxView(context, mCurrentBitmap);
                final int id = View.generateViewId();
                mdragimage.setId(id);
                // Registered so SandboxView.onTouch accepts taps on the new view.
                SandboxViewIds.add(id);

                // ClickedViewId names a placeholder FrameLayout when onClick set it, or a
                // SandboxView when SandboxView.onTouch set it.
                if (findViewById(ClickedViewId) instanceof FrameLayout) {
                    FrameLayout DragLayoutImage = (FrameLayout) findViewById(ClickedViewId);

                    // A slot without a mask child simply gets the new image as its only child.
                    if (!(DragLayoutImage.getChildAt(0) instanceof MaskableFrameLayout)) {
                        DragLayoutImage.removeAllViews();
                        DragLayoutImage.addView(mdragimage);
                    } else {
                        MaskableFrameLayout maskchild = (MaskableFrameLayout) DragLayoutImage.getChildAt(0);

                        if (maskchild != null) {
                            JsonLayouts item = (JsonLayouts) maskchild.getTag(R.id.template_item);
                            maskchild.removeAllViews();
                            maskchild.addView(mdragimage);

                            // The slot's parent is cast to SquareLayout and takes the processed
                            // copy as background.
                            SquareLayout mainlayout = (SquareLayout) DragLayoutImage.getParent();

                            // A copy is processed because blur, grayscale and the flips each
                            // recycle their input, and mCurrentBitmap is still drawn by the
                            // SandboxView.
                            Bitmap bitmap = mCurrentBitmap.copy(mCurrentBitmap.getConfig(), mCurrentBitmap.isMutable());

                            // Steps run in a fixed order, blur, grayscale, vertical flip,
                            // horizontal flip, each taking the previous result. The background is
                            // reset after each step because that step recycled the bitmap shown
                            // before.
                            if (item.get_blur()) {
                                bitmap = blur(bitmap);
                                if (mainlayout != null)
                                    mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }

                            if (item.get_greyscale()) {
                                bitmap = getGrayscale_ColorMatrixColorFilter(bitmap);
                                if (mainlayout != null)
                                    mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }

                            if (item.get_flip().equalsIgnoreCase("vertical")) {
                                bitmap = getVerticalFlippedBitmap(bitmap);
                                if (mainlayout != null)
                                    mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }
                            if (item.get_flip().equalsIgnoreCase("horizontal")) {
                                bitmap = getHorizontalFlippedBitmap(bitmap);
                                if (mainlayout != null) {
                                    mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                                }
                            }
                        }
                    }
                } else if (findViewById(ClickedViewId) instanceof SandboxView) {
                    SandboxView DragLayoutImage = (SandboxView) findViewById(ClickedViewId);

                    // The old SandboxView is replaced inside its mask parent, and the mask's tag
                    // gives the item settings.
                    if (DragLayoutImage.getParent() instanceof FrameLayout) {
                        FrameLayout parentLayout = (FrameLayout) DragLayoutImage.getParent();
                        JsonLayouts item = (JsonLayouts) parentLayout.getTag(R.id.template_item);
                        parentLayout.removeAllViews();
                        parentLayout.addView(mdragimage);

                        // The mask's parent is the item or subimage SquareLayout, which takes the
                        // processed copy as background.
                        SquareLayout mainlayout = (SquareLayout) parentLayout.getParent();

                        // Copied for the same reason as in the placeholder branch: each step
                        // recycles its input.
                        Bitmap bitmap = mCurrentBitmap.copy(mCurrentBitmap.getConfig(), mCurrentBitmap.isMutable());

                        if (item.get_blur()) {
                            bitmap = blur(bitmap);
                            if (mainlayout != null)
                                mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }

                        if (item.get_greyscale()) {
                            bitmap = getGrayscale_ColorMatrixColorFilter(bitmap);
                            if (mainlayout != null)
                                mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }

                        if (item.get_flip().equalsIgnoreCase("vertical")) {
                            bitmap = getVerticalFlippedBitmap(bitmap);
                            if (mainlayout != null)
                                mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }
                        if (item.get_flip().equalsIgnoreCase("horizontal")) {
                            bitmap = getHorizontalFlippedBitmap(bitmap);
                            if (mainlayout != null) {
                                mainlayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        }
                    }
                }

            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(MaskingTemplate.this, "Image format not supported.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The processing dialog closes whether or not an image was placed.
            dismissDialog();
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Saves the captured bitmap off the UI thread and clears the Templates folders, then opens the
     * share screen with the saved file and re-enables the text fields.
     */
    public class FinalTask extends AsyncTask<Bitmap, String, String> {

        Bitmap bm = null;

        ProgressDialog pd;
        String path;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(context);
            pd.setMessage("Please wait, saving image.");
            pd.setCanceledOnTouchOutside(false);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(Bitmap... b) {

            // Kept in a field so onPostExecute can recycle it if saveImage did not.
            bm = b[0];

            path = saveImage(100, bm);


            try {

                // Same cleanup of the Templates folders as onBackPressed, done on the worker
                // thread.
                String strpath = Environment.getExternalStorageDirectory() + "/Templates/Templates Pictures/";
                try {
                               /*To delete all files */
                    File fileOrDirectory = new File(strpath);

                    deleteRecursiveFromGallery(fileOrDirectory);

                           /* To delete the directory */
                    String strpath2 = Environment.getExternalStorageDirectory() + "/Templates/";

                    fileOrDirectory = new File(strpath2);

                    deleteRecursiveFromGallery(fileOrDirectory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The path is returned even when saving failed; onPostExecute checks that the file
            // exists.
            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pd.dismiss();

            File file_src = new File(result);

            // share_imageuri is updated only when the file was written.
            if (file_src.exists()) {
                share_imageuri = Uri.fromFile(file_src);
            }

            // saveImage already recycled bm, so the isRecycled test keeps this from recycling it
            // twice.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }

            Intent intent = new Intent(MaskingTemplate.this, Photoshare.class);
            intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_UNIT_ID");

            intent.setData(share_imageuri);
            // The share screen's result comes back with SHAREACTIVITYREQUESTCODE, which shows the
            // interstitial.
            startActivityForResult(intent, SHAREACTIVITYREQUESTCODE);

            // Text fields were disabled for the capture in onClick and are turned back on here.
            enableall();

        }

    }

    /**
     * Image view that draws its bitmap through a matrix built from a position, a scale and an
     * angle, so one finger drags it and two fingers pinch and rotate it. It also opens the picker
     * on taps, filtered by the mask pixel under the finger when its parent is a
     * MaskableFrameLayout.
     */
    public class SandboxView extends AppCompatImageView implements View.OnTouchListener, View.OnClickListener {

        @Override
        public void onClick(View v) {


        }

        /**
         * Returning true from onSingleTapUp makes GestureDetector.onTouchEvent return true for the
         * up event of a tap.
         */
        private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        }

        /**
         * Bitmap size, fixed at construction and used to center the bitmap on the origin before
         * rotating and scaling.
         */
        private final int width;
        private final int height;
        private final Bitmap bitmap;
        private GestureDetector gestureDetector;
        private Paint paint;

        private TouchManager touchManager = new TouchManager(2);
        private boolean isTouchedView = false;

        private Matrix transform = new Matrix();

        /**
         * Center of the drawn bitmap in view coordinates, scale factor and rotation in radians;
         * onTouch changes them and onDraw applies them.
         */
        private Vector2D position = new Vector2D();
        private float scale = 1f;
        private float angle = 0f;

        /**
         * position is set on the first draw, because the view has no size before layout.
         */
        private boolean isInitialized = false;

        // Extra information for the drag gesture
        private Vector2D currentPointA = null;
        private Vector2D currentPointB = null;
        private Vector2D previousPointA = null;
        private Vector2D previousPointB = null;
        /**
         * True only for the event on which the gesture detector saw a single tap.
         */
        private Boolean shouldClick = false;

        /**
         * Stores the bitmap and its size and becomes its own touch listener; the paint filters,
         * smooths and dithers the scaled and rotated bitmap.
         */
        public SandboxView(Context context, Bitmap bitmap) {
            super(context);

            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();

            this.setOnTouchListener(this);

            this.paint = new Paint();
            this.paint.setFilterBitmap(true);       // set filter-bitmap
            this.paint.setAntiAlias(true);          // set anti-alias
            this.paint.setDither(true);             // set dithering

            gestureDetector = new GestureDetector(MaskingTemplate.this, new SingleTapConfirm());

        }

        /**
         * Converts radians to degrees for Matrix.postRotate: pi/2 gives 90.
         */
        private float getDegreesFromRadians(float pAngleRad) {
            return (float) (pAngleRad * 180.0 / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            // Initialize on first run
            if (!this.isInitialized) {
                // Note: get the width and height from the current container
                int containerWidth = this.getWidth();
                int containerHeight = this.getHeight();

                // Set the initial position to the mid of the container
                this.position.set(containerWidth / 2, containerHeight / 2);

                // Set the status
                this.isInitialized = true;
            }

            // Apply translate (-0.5 * width, -0.5 * height) --> (0, 0)
            // Apply rotate
            // Apply scaling
            // Apply translate (0, 0) --> (position.x, position.y)
            transform.reset();
            // Post operations apply in call order. A 200x100 bitmap at scale 2 and position (300,
            // 300) spans x 100 to 500 and y 200 to 400 when the angle is 0.
            transform.postTranslate(-0.5f * (float) this.width, -0.5f * (float) this.height);
            transform.postRotate(this.getDegreesFromRadians(this.angle));
            transform.postScale(this.scale, this.scale);
            transform.postTranslate(this.position.getX(), this.position.getY());

            canvas.drawBitmap(this.bitmap, transform, this.paint);

        }

        /**
         * Handles taps first: a tap over a black mask pixel, or any tap outside a mask, opens the
         * picker, and a touch on a transparent mask pixel is passed on. It then feeds the event to
         * the touch manager to move, scale and rotate the image.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // True only for the up event that ends a single tap.
            shouldClick = gestureDetector.onTouchEvent(event)?true:false;

            // Check whether the touched view is one of the sandbox views
            for (int i = 0; i < SandboxViewIds.size(); i++) {
                // Marks the touch as one on a registered sandbox view.
                if (SandboxViewIds.get(i).equals(v.getId())) {
                    isTouchedView = true;
                    break;
                }
            }

            if (isTouchedView) {
                // Event coordinates are relative to this view, the space in which the mask bitmap
                // is sampled.
                positionX = (int) event.getX();
                positionY = (int) event.getY();

                if (v.getParent() instanceof MaskableFrameLayout) {
                    MaskableFrameLayout parentMask = (MaskableFrameLayout) v.getParent();

                    int baseColor = 0;
                    if (positionX > 0 && positionY > 0 && positionX < v.getWidth() && positionY < v.getHeight()) {

                        // Samples the bitmap returned by the parent's getMaskBitmap at the touch
                        // point.
                        baseColor = parentMask.getMaskBitmap().getPixel(positionX, positionY);

                        switch (baseColor) {
                            // A tap on a pixel exactly Color.BLACK opens the picker; other opaque
                            // colors fall through to the drag handling.
                            case Color.BLACK:
                                if (shouldClick) {
                                    ClickedViewId = v.getId();

                                    openImagePicker();
                                }
                                break;
                            // Returning false leaves a touch on a transparent mask pixel
                            // unconsumed and skips the drag handling below.
                            case Color.TRANSPARENT:
                                return false;
                        }
                    }
                } else if (v.getParent() instanceof FrameLayout) {
                    // Outside a mask, a tap opens the picker on the up event.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (shouldClick) {
                            ClickedViewId = v.getId();
                            openImagePicker();
                        }
                    }
                }

            }

            // The point fields are cleared on each event and set again below from the touch
            // manager.
            this.currentPointA = null;
            this.currentPointB = null;
            this.previousPointA = null;
            this.previousPointB = null;

            try {
                // Update the touch manager
                touchManager.update(event);

                // Set the current and previous points
                if (touchManager.getPressCount() == 1) {
                    // Get the points
                    this.currentPointA = touchManager.getPoint(0);
                    // One finger: the image moves by that finger's movement since the last event.
                    this.previousPointA = touchManager.getPreviousPoint(0);

                    // Process the movement
                    this.position.add(touchManager.moveDelta(0));

                } else if (touchManager.getPressCount() == 2) {
                    // Get the points
                    this.currentPointA = touchManager.getPoint(0);
                    this.previousPointA = touchManager.getPreviousPoint(0);
                    this.currentPointB = touchManager.getPoint(1);
                    this.previousPointB = touchManager.getPreviousPoint(1);

                    // Calculate scale and rotation
                    Vector2D currentVector = touchManager.getVector(0, 1);
                    // Two fingers: the vector between them now and at the last event gives the
                    // zoom and the turn.
                    Vector2D previousVector = touchManager.getPreviousVector(0, 1);

                    float currentDistance = currentVector.getLength();
                    float previousDistance = previousVector.getLength();

                    // Zoom is the ratio of finger distances: 100 px apart before and 150 px now
                    // multiplies scale by 1.5. A zero previous distance is skipped to avoid
                    // dividing by zero.
                    if (previousDistance != 0) {
                        this.scale *= currentDistance / previousDistance;
                    }

                    // The signed angle between the two vectors is subtracted from angle.
                    this.angle -= Vector2D.getSignedAngleBetween(currentVector, previousVector);
                }

                // Redraws with the updated transform; errors from the touch manager are swallowed
                // by the catch below.
                this.invalidate();

            } catch (Throwable e) {
            }

            // Every touch reaching this point is consumed, so the view keeps receiving the rest of
            // the gesture.
            return true;
        }
    }

    /**
     * Static, so it holds no reference to the activity; the context is passed only for the timeout
     * toast.
     */
    public static class Downloader {

        /**
         * Streams the URL into file and memory at the same time. Returns null on any failure,
         * possibly after writing part of the file. The timeout toast runs on the caller's thread,
         * which is the UI thread in prepareMaskLayout; on the download thread it throws.
         */
        public static byte[] downloadToFile(String textFontUrl, File file, Context context) {
            InputStream is = null;
            OutputStream os = null;
            ByteArrayOutputStream baos = null;
            byte[] bytes = null;

            try {
                // baos keeps a copy of the bytes so the caller can cache them.
                baos = new ByteArrayOutputStream();

                // Output stream
                os = new FileOutputStream(file);

                URL url = new URL(textFontUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");

                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);

                con.setDoOutput(false);

                // Starts the query
                con.connect();

                is = con.getInputStream();

                // Copies in 1024-byte chunks: a 2500-byte font arrives in reads of 1024, 1024 and
                // 452 bytes, then read returns -1 and the loop stops.
                byte[] buffer = new byte[1024];
                int byteRead = -1;

                while ((byteRead = is.read(buffer)) > 0) {
                    os.write(buffer, 0, byteRead);
                    baos.write(buffer, 0, byteRead);
                }
                // bytes is set only after the whole stream is read, so any exception leaves it
                // null.
                bytes = baos.toByteArray();
                os.close();
            } catch (SocketTimeoutException e) {
                Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The download and the file are closed on the failure paths too.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bytes;
        }

    }

    /**
     * Loads the template: hides the editor, parses the JSON and prefetches assets on a worker
     * thread, then builds the layout on the UI thread and switches the overlay to its loaded
     * state.
     */
    class LoadJsonandUpdateUI extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The editor stays hidden until apply-now is tapped or back is pressed on the loaded
            // overlay.
            MainLinearLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... sUrl) {

            // Fills getJsonLayoutList; on a failure ParseJson finishes the activity.
            ParseJson(getIntent().getStringExtra("TEMPLATE_FILE_PATH"));

            // Images, masks and fonts not cached yet are downloaded here, off the UI thread, into
            // the cache that prepareMaskLayout reads first.
            for (JsonLayouts item : getJsonLayoutList) {
                // Text items need only their font; image items need the image, the subimage mask
                // and the mask URLs.
                boolean text = item.get_type().equalsIgnoreCase("text");
                for (String url : text ? new String[]{item.getTextFontUrl()} : new String[]{item.get_imageurl(), item.get_subimage_mask_maskurl(), item.get_mask_imageurl()}) {
                    // Null, the string null and URLs already cached are skipped.
                    if (url != null && !url.equalsIgnoreCase("null") && dataSource.getImageByUrl(url) == null) {
                        try {
                            DatabaseImgModel model = new DatabaseImgModel();
                            model.setUrl(url);
                            // Fonts are downloaded into a scratch file, download.TTF, which each
                            // download overwrites; only the cached bytes are used later.
                            model.setImageBytes(text
                                    ? Downloader.downloadToFile(url, new File(getCacheDir(), "download.TTF"), MaskingTemplate.this)
                                    : getByteArray(ImageLoader.getInstance().loadImageSync(url)));
                            model.setType(item.get_type());
                            dataSource.insertImage(model);
                        } catch (RuntimeException e) {
                            // The timeout toast of Downloader cannot show on this thread;
                            // prepareMaskLayout then tries that URL again.
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Builds the views from the list, loading synchronously only the URLs the prefetch
            // could not cache.
            prepareMaskLayout();

            System.gc();

            // Loaded state: progress text hidden, apply-now and Done shown; onBackPressed reads
            // these visibilities.
            txtNativeAdLoadingProgress.setVisibility(View.INVISIBLE);
            txtNativeAdApplyNow.setVisibility(View.VISIBLE);
            txtNativeAdDone.setVisibility(View.VISIBLE);
            txtNativeAdDone.setText("Done");
        }
    }
}
