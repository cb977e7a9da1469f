/*
 * Runs the photo editing screen. It scales the image named in the launching intent, saves a
 * working copy, and lets the user run the adjust, filter, crop and focus fragments, rotate through
 * URotate, and add text and bitmap stickers on a StickerView sized to the displayed image. Each
 * fragment or rotation reports a new file, and resultPath and resultUri are replaced so the next
 * edit starts from the latest output. Saving captures the sticker container, which holds the image
 * and the stickers, on the UI thread, writes it in the background and opens the share screen.
 * Interstitial ads are loaded at start and shown after edits, cancels, rotation, exit and the
 * return from sharing.
 */
package com.evnonex.photoeditorformen.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.MainStickerFragment;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.fragments.AdjustFragment;
import com.evnonex.photoeditorformen.fragments.BlurFragment;
import com.evnonex.photoeditorformen.fragments.CropFragment;
import com.evnonex.photoeditorformen.fragments.LiveFiltersFragment;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.URotate;
import com.bramerel.sharekit.Photoshare;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The effect fragments call back into this activity through onEffectApplied and onEffectCancel,
 * and the sticker fragment calls onStickerSelected. FileHandlerActivity supplies width, height,
 * getScaledBitamp, saveBitmap, saveImageToSdcard and deleteFolder.
 */
public class EditorActivity extends FileHandlerActivity implements
        View.OnClickListener, AdjustFragment.EffectsClickListner,
        BlurFragment.EffectsClickListner, CropFragment.EffectsClickListner,
        LiveFiltersFragment.EffectsClickListner, MainStickerFragment.StickerSelectedListner {

    /**
     * Set in onCreate from the inherited screen width and height, minus 4 dp and 109 dp converted
     * to pixels. Because they are static, every instance shares them and the latest onCreate wins.
     */
    public static int w1, h1;
    public final int STICKER_REQUEST_CODE = 11;
    /**
     * The share screen is started with this code. onActivityResult shows the share interstitial on
     * any return with this code, whatever the result code.
     */
    public final int PHOTOSHARE_REQUEST_CODE = 12;
    public static String ADD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String APP_ID = "ca-app-pub-0000000000000000~0000000000";

    public InterstitialAd interstitialAd, interstitialShareAd;
    public AdRequest adRequest;
    public AdRequest adRequestShare;
    public FloatingActionButton btnShare, stickerCancel, stickerDone;
    public TextView btnAdjust, btnFilters, btnText, btnStickers, btnCrop, btnRotate, btnFocus;
    public RelativeLayout stickerContainer;
    public FrameLayout fragmentLayout, textStickerLayout;
    /**
     * Updated by swapToFragmentView. Its enum name is also the back stack entry name that method
     * looks for.
     */
    public FragmentsList currentFragment = FragmentsList.ADJUST;
    /**
     * Together with resultUri, this is the current working image. loadBitmap, onEffectApplied and
     * handleCropResult set it, and it is handed to every fragment as srcPath and srcUri and to
     * rotation as the source.
     */
    public String resultPath;
    public Uri resultUri;
    public KProgressHUD progressHUD;
    public ImageView imageContainer;
    public int count;
    /**
     * Debounce flag for the text and sticker buttons. It is set on a tap and cleared 1000 ms later
     * by a posted runnable.
     */
    public boolean isClicked;
    public StickerView stickerView;
    /**
     * These four ad unit IDs are read from intent extras in onCreate and stay null when the extra
     * is absent.
     */
    public String FULLSCREEN_AD_ID = null;
    public String SHARE_NATIVE_AD_ID = null;
    public String STICKER_FULL_SCREEN_WITHOUT_VIDEO = null;
    public String STICKER_FULL_SCREEN_WITH_VIDEO = null;

    /**
     * Copies in 1024-byte chunks until read reports no more data. The nested finally blocks close
     * the output stream before the input stream, and still close the input if opening or writing
     * the output throws. An existing dst is overwritten.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream inStream = new FileInputStream(src);
        try {
            OutputStream outStream = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    outStream.write(buffer, 0, read);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Each value names an editor tool. swapToFragmentView only accepts ADJUST, FILTERS, CROP and
     * FOCUS and throws IllegalStateException for TEXT, STICKERS and ROTATE, which are launched by
     * other paths in onClick.
     */
    public enum FragmentsList {
        ADJUST,
        FILTERS,
        TEXT,
        STICKERS,
        CROP,
        ROTATE,
        FOCUS
    }

    /**
     * Must run after setContentView and before any method that touches these fields. Both floating
     * buttons get the same listener, so either one closes the sticker panel in the same way.
     */
    public void initViews() {
        stickerCancel = findViewById(R.id.floating_sticker_frag_done);
        stickerDone = findViewById(R.id.floating_sticker_frag_close);
        stickerDone.setOnClickListener(floatingListner);
        stickerCancel.setOnClickListener(floatingListner);
        textStickerLayout = findViewById(R.id.text_sticker_layout);
        stickerContainer = findViewById(R.id.stickerContainer);
        stickerView = findViewById(R.id.sticker_view);
        fragmentLayout = findViewById(R.id.edit_fragment_layout);
        btnAdjust = findViewById(R.id.text_adjust);
        btnFilters = findViewById(R.id.text_filters);
        btnText = findViewById(R.id.text_text);
        btnStickers = findViewById(R.id.text_stickers);
        btnFocus = findViewById(R.id.text_focus);
        btnCrop = findViewById(R.id.text_crop);
        btnRotate = findViewById(R.id.text_rotate);
        imageContainer = findViewById(R.id.edit_imageview);
        btnShare = findViewById(R.id.btn_share);

    }

    /**
     * Closes the sticker panel: it deselects all stickers, hides the fragment holder and both
     * floating buttons, and then attaches the click listeners of the edit and share buttons.
     * setonClickListners is called only from here.
     */
    public View.OnClickListener floatingListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stickerView.enableAll(false);
            stickerView.invalidate();
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            stickerDone.setVisibility(View.GONE);
            setonClickListners();
        }
    };

    /**
     * The share button becomes visible again after any returning activity. Request code 2 is
     * TextActivity, 8 is MainStickerActivity and URotate.REQUEST_ROTATE is the rotation screen.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        btnShare.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case URotate.REQUEST_ROTATE:
                    handleCropResult(data);
                    dispalyInterstitialAd();
                    break;
            }
        }
        // URotate signals failure with its own result code, so this check runs for any request
        // code, not only the rotation request.
        if (resultCode == URotate.RESULT_ERROR) {
            handleCropError(data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case URotate.REQUEST_ROTATE:
                    handleCropResult(data);
                    dispalyInterstitialAd();
                    break;
                case 2:
                    getText(data);
                    break;
                case 8:
                    if (data != null) {
                        // The sticker screen returns the chosen image as an encoded byte array,
                        // which is decoded here and added as a sticker.
                        byte[] bytes = data.getByteArrayExtra("stickerImage");

                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        loadStcker(bitmap);
                    }
                    break;
            }
        }
        if (requestCode == PHOTOSHARE_REQUEST_CODE) {
            dispalyShareInterstitialAd();
        }

    }

    /**
     * Back never exits directly. It asks for confirmation, and on YES the "editor_backpress"
     * branch deletes the temp folder before finishing.
     */
    @Override
    public void onBackPressed() {
        launchExitDialog("editor_backpress");
    }

    /**
     * Opening adjust, filters, crop, focus or rotate hides the share button. onEffectApplied,
     * onEffectCancel and the rotation result show it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_adjust:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.ADJUST);
                break;
            case R.id.text_filters:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.FILTERS);
                break;
            case R.id.text_text:
                // A second tap within 1000 ms returns early, so a fast double tap cannot start two
                // TextActivity screens.
                if (isClicked) {
                    return;
                }
                isClicked = true;

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                Intent intent = new Intent(this, TextActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.text_stickers:
                // Same 1000 ms debounce as the text button, guarding launchStickers.
                if (isClicked) {
                    return;
                }
                isClicked = true;

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                launchStickers();
                break;
            case R.id.text_crop:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.CROP);
                break;
            case R.id.text_rotate:
                btnShare.setVisibility(View.INVISIBLE);
                startRotation(resultUri);
                break;
            case R.id.text_focus:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.FOCUS);
                break;
            case R.id.btn_share:
                btnShare.setVisibility(View.VISIBLE);
                // Stickers are deselected and the view redrawn before saving, so selection borders
                // and icons are not captured. The button stays disabled until
                // SaveTask.onPostExecute re-enables it.
                stickerView.enableAll(false);
                stickerView.invalidate();
                btnShare.setEnabled(false);
                new SaveTask().execute();
                break;
            case R.id.stickerContainer:
                // Tapping the container outside a sticker clears the selection.
                stickerView.enableAll(false);
                stickerView.invalidate();
                break;
        }
    }

    /**
     * The order matters. Views must exist before initStickerView, the ad IDs must be read before
     * loadInterstiatialAd uses FULLSCREEN_AD_ID, and loadBitmap must set resultPath and resultUri
     * before any fragment can be opened.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        initViews();
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        progressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        initStickerView();

        SHARE_NATIVE_AD_ID = getIntent().getStringExtra("native_ad"); // SHARE SCREEN NATIVE AD ID
        FULLSCREEN_AD_ID = getIntent().getStringExtra("fullscreen_ad");   // EDITOR SCREEN FULL SCREEN AD ID
        STICKER_FULL_SCREEN_WITHOUT_VIDEO = getIntent().getStringExtra("sticker_fullscreenad"); // STICKER SCREEN FULL SCREEN WITHOUT VIDEO
        STICKER_FULL_SCREEN_WITH_VIDEO = getIntent().getStringExtra("sticker_videoad"); // STICKER SCREEN FULL SCREEN WITH VIDEO

        loadInterstiatialAd();

        // loadBitmap returns null after its own failure handling. A null or recycled bitmap leads
        // to a toast and finish(), but the rest of onCreate still runs because finish() does not
        // return early.
        Bitmap bitmap = loadBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
            // When the caller asks for a sticker category, the sticker fragment opens straight
            // away with that category and the sticker interstitial ID. commitAllowingStateLoss
            // avoids an exception if state was already saved.
            if (getIntent() != null && getIntent().hasExtra("sticker_category")) {
                int cat = getIntent().getIntExtra("sticker_category", 5);
                Fragment fragment = new MainStickerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("sticker_category", cat);
                bundle.putString("ad_unit_id", STICKER_FULL_SCREEN_WITHOUT_VIDEO);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.sticker_fragment_holder, fragment, MainStickerFragment.class.getSimpleName()).commitAllowingStateLoss();
                stickerDone.setVisibility(View.VISIBLE);
                stickerCancel.setVisibility(View.VISIBLE);
            } else {
                stickerDone.setVisibility(View.GONE);
                stickerCancel.setVisibility(View.GONE);
                findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            }

            // Fit the sticker layers to the area the image actually occupies on screen
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

                try {

                    // Maps the drawable's intrinsic bounds through the image matrix to get the
                    // size the picture occupies on screen. For example, a 1000×500 drawable drawn
                    // at scale 0.5 gives 500×250, so the sticker view and text layer become
                    // 500×250 and saved stickers line up with the picture. The listener stays
                    // registered and re-applies this on every layout pass. A missing drawable
                    // throws, and the exception is caught and printed.
                    RectF rectF = new RectF();
                    rectF.right = imageContainer.getDrawable().getIntrinsicWidth();
                    rectF.bottom = imageContainer.getDrawable().getIntrinsicHeight();
                    imageContainer.getImageMatrix().mapRect(rectF);
                    stickerView.getLayoutParams().height = (int) rectF.height();
                    stickerView.getLayoutParams().width = (int) rectF.width();
                    textStickerLayout.getLayoutParams().height = (int) rectF.height();
                    textStickerLayout.getLayoutParams().width = (int) rectF.width();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            });
        } else {
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Every tool button is hidden first, and only those named in the "editOptions" extra are
        // shown again. With no extra, all stay hidden.
        hideEditOptions();
        handleEditOptions(getIntent());
        // Example: at density 2.0 with a width of 1080 px, w1 = 1080 − 8 = 1072, and h1 = height −
        // 218.
        w1 = width - warpSize(this, 4);
        h1 = height - warpSize(this, 109);

        stickerContainer.setOnClickListener(this);
    }

    /**
     * A fragment reports the file it wrote. That file becomes the working image, so the next tool
     * edits the result rather than the original. Unlike onEffectCancel, the fragment container is
     * not hidden here.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onEffectApplied(String resultPath) {
        btnShare.setVisibility(View.VISIBLE);
        this.resultPath = resultPath;
        resultUri = Uri.fromFile(new File(this.resultPath));
        Log.d("effected uri path : ", "" + resultPath);
        setResultBitmap(this.resultPath);
        dispalyInterstitialAd();
    }

    /**
     * The working image is unchanged. Only the fragment container is hidden and the share button
     * restored.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onEffectCancel() {
        btnShare.setVisibility(View.VISIBLE);
        fragmentLayout.setVisibility(View.GONE);
        dispalyInterstitialAd();
    }

    /**
     * Matches each option case-insensitively against AppUtils.EDIT_OPTIONS positions 0 to 6, in
     * the order adjust, filters, text, stickers, crop, rotate, focus. Unknown strings are ignored
     * and duplicates only set the same visibility again.
     */
    private void handleEditOptions(Intent intent) {

        String[] options = intent.getStringArrayExtra("editOptions");
        if (options == null) {
            return;
        }
        for (String option : options) {

            TextView view = null;
            if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[0])) {
                view = btnAdjust;
            } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[1])) {
                view = btnFilters;
            } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[2])) {
                view = btnText;
            } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[3])) {
                view = btnStickers;
            } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[4])) {
                view = btnCrop;
            } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[5])) {
                view = btnRotate;
            } else if (option.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[6])) {
                view = btnFocus;
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideEditOptions() {
        btnAdjust.setVisibility(View.GONE);
        btnFilters.setVisibility(View.GONE);
        btnText.setVisibility(View.GONE);
        btnStickers.setVisibility(View.GONE);
        btnCrop.setVisibility(View.GONE);
        btnRotate.setVisibility(View.GONE);
        btnFocus.setVisibility(View.GONE);
    }

    /**
     * Either reuses a fragment already attached under the tool's layout ID or creates one from the
     * current working image, then replaces the contents of the edit container with it using a
     * slide animation. resultUri must be non-null here because toString() is called on it.
     */
    @SuppressLint("ResourceType")
    public void swapToFragmentView(FragmentsList screen) {

        Fragment frag = null;
        FragmentManager fm = getSupportFragmentManager();

        Bundle bundle = new Bundle();

        switch (screen) {
            case ADJUST:
                // A fragment found here is reused as is and keeps the arguments it was created
                // with. New arguments are only built for a fresh instance.
                frag = fm.findFragmentById(AdjustFragment.LAYOUT_ID);
                if (frag == null) {
                    frag = new AdjustFragment();
                    bundle.putString("srcPath", resultPath);
                    bundle.putString("srcUri", resultUri.toString());
                    frag.setArguments(bundle);
                    ((AdjustFragment) frag).setOnEfectClickListner(this);
                }
                break;

            case CROP:
                frag = fm.findFragmentById(CropFragment.LAYOUT_ID);
                if (frag == null) {
                    frag = new CropFragment();
                    bundle.putString("srcPath", resultPath);
                    bundle.putString("srcUri", resultUri.toString());
                    // CROP is the only tool that also receives a "bodyType" argument.
                    bundle.putString("bodyType", "Beard");
                    frag.setArguments(bundle);
                    ((CropFragment) frag).setOnEfectClickListner(this);
                }
                break;

            case FILTERS:
                frag = fm.findFragmentById(LiveFiltersFragment.LAYOUT_ID);
                if (frag == null) {
                    frag = new LiveFiltersFragment();
                    bundle.putString("srcPath", resultPath);
                    bundle.putString("srcUri", resultUri.toString());
                    frag.setArguments(bundle);
                    ((LiveFiltersFragment) frag).setOnEfectClickListner(this);
                }
                break;

            case FOCUS:
                frag = fm.findFragmentById(BlurFragment.LAYOUT_ID);
                if (frag == null) {
                    frag = new BlurFragment();
                    bundle.putString("srcPath", resultPath);
                    bundle.putString("srcUri", resultUri.toString());
                    frag.setArguments(bundle);
                    ((BlurFragment) frag).setOnEfectClickListner(this);
                }
                break;

            default:
                throw new IllegalStateException("Unrecognized ScreenList type");
        }

        currentFragment = screen;

        FragmentManager.BackStackEntry backEntry = null;

        // Looks for a back stack entry named after the selected tool and, if one exists, pops it
        // and everything above it before the new transaction.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (fm.getBackStackEntryAt(i).getName().equals(currentFragment.name())) {
                backEntry = fm.getBackStackEntryAt(i);
                break;
            }
        }

        if (backEntry != null) {
            fm.popBackStack(currentFragment.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentLayout.setVisibility(View.VISIBLE);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top);
        fragmentTransaction.replace(R.id.edit_fragment_layout, frag);
        // commit() is asynchronous, so the fragment is attached on a later frame, not when this
        // method returns.
        fragmentTransaction.commit();
        invalidateOptionsMenu();
    }

    /**
     * The height is ascent plus descent, and the baseline sits at the absolute ascent so glyphs
     * are not clipped at the top. Both sizes round by adding 0.5 and truncating: a measured width
     * of 120.4 gives 120 and 120.6 gives 121. Empty text measures 0 wide and returns null instead
     * of creating a zero-width bitmap, which Bitmap.createBitmap rejects.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float baseline = Math.abs(paint.ascent());
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        if (width == 0) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onStickerSelected(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        BitmapStickerIcon sticker = new BitmapStickerIcon(drawable, Gravity.CENTER);
        stickerView.addSticker(sticker);
    }

    @SuppressLint("WrongConstant")
    private void loadStcker(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        BitmapStickerIcon sticker = new BitmapStickerIcon(drawable, Gravity.CENTER);
        stickerView.addSticker(sticker);
    }

    /**
     * Passes both sticker ad IDs on to the sticker screen. Its result arrives in onActivityResult
     * under request code 8.
     */
    private void launchStickers() {
        Intent intent = new Intent(this, MainStickerActivity.class);
        intent.putExtra("stickerInterstitialadid", STICKER_FULL_SCREEN_WITHOUT_VIDEO);
        intent.putExtra("rewardStickeradid", STICKER_FULL_SCREEN_WITH_VIDEO);
        startActivityForResult(intent, 8);
    }

    /**
     * Decodes "image_path" via the inherited getScaledBitamp with two thirds of the screen width
     * as the size argument (1080 becomes 720), then saves it to AppUtils.TEMP_PATH. That saved
     * copy becomes the first working image. Any exception shows a toast and finishes the activity.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getScaledBitamp(getIntent()
                    .getStringExtra("image_path"), (int) (FileHandlerActivity.width / (1.5f)));
            resultPath = saveBitmap(AppUtils.TEMP_PATH, bitmap);
            resultUri = Uri.fromFile(new File(resultPath));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        return bitmap;
    }

    /**
     * BitmapFactory.decodeFile returns null rather than throwing for unreadable files. In that
     * case the ImageView is asked to load the path as a URI instead.
     */
    private void setResultBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
        } else {
            imageContainer.setImageURI(Uri.parse(path));
        }
    }

    /**
     * Shows the error message from URotate if there is one, otherwise a generic unexpected-error
     * string.
     */
    private void handleCropError(@NonNull Intent result) {
        btnShare.setVisibility(View.VISIBLE);
        final Throwable cropError = URotate.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        btnShare.setVisibility(View.VISIBLE);
        // This local variable shadows the field, and the field is only updated when the output URI
        // is non-null.
        final Uri resultUri = URotate.getOutput(result);
        Log.d("effected uri path : ", "" + resultUri);
        if (resultUri != null) {
            this.resultUri = resultUri;
            this.resultPath = resultUri.getPath();
            setResultBitmap(resultPath);
        } else {
            Toast.makeText(this, R.string.roatateFail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same listener serves every tool button and the share button, and onClick dispatches on
     * the view ID.
     */
    private void setonClickListners() {
        btnAdjust.setOnClickListener(this);
        btnFilters.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnStickers.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnFocus.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    /**
     * The temp directory is created if missing, and every rotation writes to the same
     * AppUtils.ROTATE PNG file there, overwriting the previous output. The source is whatever
     * working image is passed in.
     */
    private void startRotation(Uri uri) {
        File file = new File(AppUtils.TEMP_PATH);

        if (!file.exists()) {
            file.mkdirs();
        }

        Uri rotated = Uri.fromFile(new File(AppUtils.TEMP_PATH, AppUtils.ROTATE + ".png"));
        URotate rotate = URotate.of(uri, rotated);

        advancedConfig(basisConfig(rotate)).start(this);

    }

    /**
     * Starts with a 1:1 aspect ratio. advancedConfig enables free-style cropping, so the user can
     * still change it.
     */
    private URotate basisConfig(@NonNull URotate rotate) {
        return rotate.withAspectRatio(1, 1);
    }

    /**
     * Sometimes you want to adjust more options, it's done via {@link URotate.Options} class.
     *
     * @param rotate - URotate instance builder
     * @return - URotate instance with desired options
     */
    private URotate advancedConfig(@NonNull URotate rotate) {
        URotate.Options options = new URotate.Options();
        // PNG is lossless, and Bitmap.compress ignores the quality value for PNG, so the 100 has
        // no effect on the output.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        return rotate.withOptions(options);
    }

    /**
     * Non-cancellable, so the dialog cannot be dismissed while SaveTask is writing. The details
     * label is cleared in case a previous call set one.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Creates two interstitials, one for edits and one for the return from sharing, both with
     * FULLSCREEN_AD_ID. Each reloads when closed, so a fresh ad is ready for the next show.
     */
    private void loadInterstiatialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(FULLSCREEN_AD_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialAd();
            }
        });
        requestNewInerstitialAd();
        interstitialShareAd = new InterstitialAd(this);
        interstitialShareAd.setAdUnitId(FULLSCREEN_AD_ID);
        interstitialShareAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialShareAd();
            }
        });
        requestNewInerstitialShareAd();
    }

    private void requestNewInerstitialAd() {
        if (interstitialAd != null) {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the ad only if it has already loaded. Otherwise it does nothing and does not wait for
     * the load.
     */
    private void dispalyInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    private void requestNewInerstitialShareAd() {
        if (interstitialShareAd != null) {
            adRequestShare = new AdRequest.Builder().build();
            interstitialShareAd.loadAd(adRequestShare);
        }
    }

    /**
     * Same as dispalyInterstitialAd but for the share interstitial, shown when Photoshare returns.
     */
    private void dispalyShareInterstitialAd() {
        if (interstitialShareAd != null) {
            if (interstitialShareAd.isLoaded()) {
                interstitialShareAd.show();
            }
        }
    }

    /**
     * Converts dp to pixels with the system display density and truncates. For example, 109 dp at
     * density 2.75 gives 299.75, which becomes 299.
     */
    private int warpSize(EditorActivity context, int dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * The key passed in picks the cleanup on YES: "focusTemplate" only finishes, while every other
     * key, including "editor_backpress", deletes the temp folder and shows the interstitial before
     * finishing. NO only closes the dialog.
     */
    private void launchExitDialog(final String moduleClicked) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        final AlertDialog alertDialog = dialog.create();
        dialog.setTitle(R.string.confirm);
        dialog.setMessage(R.string.leave_page);
        dialog.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (moduleClicked) {
                    case "focusTemplate":
                        break;
                    case "editor_backpress":
                        try {
                            deleteFolder(new File(AppUtils.TEMP_PATH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dispalyInterstitialAd();
                        break;
                    default:
                        try {
                            deleteFolder(new File(AppUtils.TEMP_PATH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dispalyInterstitialAd();
                        break;
                }
                alertDialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The private constructor can still be called from the enclosing activity. Each save runs one
     * instance, and the share button stays disabled meanwhile, so only one instance runs at a
     * time.
     */
    public class SaveTask extends AsyncTask<Void, String, String> {
        private Bitmap capture;

        private SaveTask() {
        }

        // The view is captured here on the UI thread; only the saving runs in the background.
        @Override
        public void onPreExecute() {
            // The drawing cache has to be read on the UI thread, so the container, which holds the
            // image and the stickers, is captured here. doInBackground only writes the captured
            // bitmap.
            showLoading();
            stickerContainer.setDrawingCacheEnabled(true);
            capture = stickerContainer.getDrawingCache();
        }

        @Override
        public String doInBackground(Void... params) {
            // The inherited saver writes at quality 100 under the app name and returns the file
            // path, or null on failure.
            return saveImageToSdcard(EditorActivity.this, AppUtils.APP_NAME, 100, capture);
        }

        @Override
        public void onPostExecute(String result) {
            // The cache bitmap is the one that was just written, so it is released only after the
            // background save has finished.
            stickerContainer.destroyDrawingCache();
            hideLoading();
            btnShare.setEnabled(true);
            // The share screen opens only if a path came back and that file exists. Its return
            // triggers the share interstitial in onActivityResult.
            if (result != null) {
                File file = new File(result);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(EditorActivity.this, Photoshare.class);
                    intent.setData(uri);
                    intent.putExtra("NativeAdId", SHARE_NATIVE_AD_ID);
                    startActivityForResult(intent, PHOTOSHARE_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * The transparent background lets the picture show through. Constrained mode keeps stickers
     * inside the view's bounds, which were sized to the picture in onCreate.
     */
    private void initStickerView() {
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.controlBorders(true, true);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Tapping a sticker turns the controls back on, reversing the enableAll(false)
                // done by container taps, saving and the floating buttons.
                stickerView.enableAll(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * Reads the text, an optional asset font path (null means the default typeface) and the colour
     * from TextActivity's result. A colour of 0, which is also fully transparent, becomes black.
     * The sticker's text is resized to fit its transparent background drawable, with 98 as the
     * largest size.
     */
    private void getText(Intent intent) {
        if (intent != null) {
            String text = intent.getExtras().getString("text");
            Typeface typeface = (intent.getExtras().getString("typeface") == null ? Typeface.DEFAULT :
                    Typeface.createFromAsset(getAssets(), intent.getExtras().getString("typeface")));
            intent.getExtras().getInt("textsize");
            int txtcolor = intent.getExtras().getInt("textcolor");
            if (txtcolor == 0) {
                txtcolor = Color.BLACK;
            }

            TextSticker sticker = new TextSticker(EditorActivity.this);
            sticker.setDrawable(ContextCompat.getDrawable(EditorActivity.this, R.drawable.sticker_transparent_background));
            sticker.setText(text);
            sticker.setMaxTextSize(98);
            sticker.setTextColor(txtcolor);
            sticker.setTypeface(typeface);
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            sticker.resizeText();
            stickerView.addSticker(sticker);
        }
    }
}
