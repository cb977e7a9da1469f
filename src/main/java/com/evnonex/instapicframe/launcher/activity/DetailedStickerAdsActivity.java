/*
 * Shows one sticker category's banner and sticker grid, and gates access to an image picker by
 * that category's lock type; a valid picked image is handed to the photo editor. onCreate reads
 * the category id, banner URL and expected sticker count from the launching intent and resolves
 * lockType from the local database. It then fills the grid from cached stickers or from a Retrofit
 * call, whose response also starts a service that stores them. Grid taps and the apply button both
 * pass through checkLockStatusAndShowAd, which may open the picker, start DownloadStickerActivity
 * for a result, or show a promotion dialog. Picked images return through onActivityResult into
 * ImagePicker and then onImagesChosen, which checks the image bounds before launching
 * EditorActivity and finishing. An interstitial ad is loaded at creation, reloaded whenever it
 * closes, and shown on back press.
 */
package com.evnonex.instapicframe.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.evnonex.instapicframe.PicFramesUtils;
import com.evnonex.instapicframe.R;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ImagePickerCallback so the picker delivers its results to onImagesChosen and onError
 * below.
 */
public class DetailedStickerAdsActivity extends Activity implements ImagePickerCallback {

    /**
     * Holds 5 only until onCreate overwrites it from the intent, which uses the same default when
     * the extra is absent.
     */
    public int currentCatId = 5;
    public Context mContext;
    public GridView gridView;
    public TextView tvHint;
    public ImageView imgViewBanner;
    public static final String TAG = "InAppBilling";
    public Call<StickerMain> callMainSticker;
    public Button btnStickerApply;
    public ProgressDialog progressDialog;
    public ImagePicker imagePicker;
    /**
     * Request code for DownloadStickerActivity; a RESULT_OK coming back under this code unlocks
     * the current category in onActivityResult.
     */
    public static final int DOWNLOAD_STICKER_REQUEST_CODE = 145;
    public Uri outputFileUri=null;
    public String filePath;

    /**
     * Read by checkLockStatusAndShowAd: 0 opens the picker directly, 1 to 3 depend on the database
     * unlock status, and any other value makes a tap do nothing.
     */
    public int lockType;

    /**
     * Request code matched in onRequestPermissionsResult to resume picking once the user answers
     * the prompt.
     */
    public static final int PERMISSIONS_EXTERNAL_STORAGE = 100;

    /**
     * Both permissions are requested together, but openGalary checks only index 0, the write
     * permission.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;


    public ApiInterface apiInterface;

    public String mAdUnitId;
    public DbDataSource dataSource;
    public AlertDialog alertDialog;

    /**
     * The tapped position is ignored; every sticker goes through the same lock check as the apply
     * button.
     */
    public AdapterView.OnItemClickListener adapterListner=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            checkLockStatusAndShowAd();

        }
    };

    public View.OnClickListener btnApplyListner=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            checkLockStatusAndShowAd();

        }
    };



    /**
     * Single gate for grid taps and the apply button. When the category is locked, type 1 starts
     * DownloadStickerActivity for a result and type 2 does nothing. Type 3 opens the picker only
     * when showPromotionalAlert finds no promoted app left to install.
     */
    private void checkLockStatusAndShowAd(){

        switch (lockType){

            // free
            case 0:
                openGalary();
                break;

            // unlocked through DownloadStickerActivity
            case 1:
                if(dataSource.isCategoryLockStatusUnlocked(currentCatId)){
                    openGalary();
                }else{
                    Intent intent=new Intent(this, DownloadStickerActivity.class);
                    startActivityForResult(intent,DOWNLOAD_STICKER_REQUEST_CODE);
                }
                break;

            // usable only once unlocked
            case 2:
                if(dataSource.isCategoryLockStatusUnlocked(currentCatId)){
                    openGalary();
                }
                break;

            // unlocked by installing a promoted app
            case 3:

                if(dataSource.isCategoryLockStatusUnlocked(currentCatId)){
                    openGalary();
                    // The break here skips the promotion dialog for a category that is already
                    // unlocked.
                    break;
                }

                // showPromotionalAlert returns false when the ad list is empty or every listed app
                // is already installed, so the user then reaches the picker without a dialog.
                if(!showPromotionalAlert()){
                    openGalary();
                }

                break;
        }

    }

    public boolean dontaccept(String filepath) {

        if (filepath.endsWith(".GIF") || filepath.endsWith(".gif")) {

            return true;

        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.detailed_sticker_ads_activity);

        // mContext must be set before loadInterstiatialAd, which builds the InterstitialAd from
        // it.
        mContext = this;
        initUi();
        initializeImageChooser();
        loadInterstiatialAd();

        // apiInterface and dataSource must exist before getCategoryLockType and
        // showBannerAndStickers below use them.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();

        currentCatId = getIntent().getIntExtra(PicFramesUtils.KEY_STICKER_CAT_ID, 5);
        String catBannerUrl=getIntent().getStringExtra(PicFramesUtils.KEY_STICKER_BANNER_URI);
        // An absent count gives 0, which sends showBannerAndStickers to the network whenever it is
        // online and at least one sticker is cached.
        int catStickerCount=getIntent().getIntExtra(PicFramesUtils.KEY_STICKER_COUNT,0);

        lockType = dataSource.getCategoryLockType(currentCatId);
        // 11: category not stored yet, fall back to the lock type passed in
        if(lockType==11){
            lockType=getIntent().getIntExtra(PicFramesUtils.KEY_STICKER_CATEGORY_LOCK_TYPE,1);
        }

        // Set after lockType is resolved, so a click always sees the final lock type.
        btnStickerApply.setOnClickListener(btnApplyListner);
        showBannerAndStickers(currentCatId,catBannerUrl,catStickerCount);


    }


    /**
     * Builds a fresh AdRequest for each load; does nothing until loadInterstiatialAd has created
     * the ad.
     */
    private void requestNewInerstitialAd() {
        if(interstitialAd!=null){
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }


    private void initUi() {

        imgViewBanner = (ImageView) findViewById(R.id.bannerImageView);
        gridView = (GridView) findViewById(R.id.gridView);
        // The grid's click listener is attached here, before any adapter is set.
        gridView.setOnItemClickListener(adapterListner);
        tvHint = (TextView) findViewById(R.id.tvStickerHint);
        btnStickerApply=(Button) findViewById(R.id.sticker_apply_btn);

    }

    private void initializeImageChooser() {
        imagePicker = new ImagePicker(this);
        // Metadata and thumbnail generation are turned off, so the picker only resolves the
        // original path read in onImagesChosen.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);
    }


    /**
     * Opens the image picker, asking for storage permission first if it is missing.
     */
    private void openGalary() {

        // Debounce: taps within 1000 ms of an accepted one are ignored until the posted Runnable
        // clears isClicked on the main thread.
        if (isClicked)
            return;

        isClicked = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClicked = false;
            }
        }, 1000);


        // On API 23 and above without write permission, the picker opens only later, from
        // onRequestPermissionsResult, and only if the first grant result is positive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(PERMISSIONS_STORAGE[0])) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    PERMISSIONS_EXTERNAL_STORAGE
            );
        } else {
            imagePicker.pickImage();
        }
    }

    /**
     * Fetches from the network when the cache is null or empty, whether or not the device is
     * online, or when online and the cached count differs from the expected one. Example: online
     * with 10 cached against 12 expected fetches; offline with 10 cached shows those 10.
     */
    private void showBannerAndStickers(int catId, String catBannerUrl, int catStickersCount) {

        showBannerImage(catBannerUrl);
        StickerItem[] stickerItems = dataSource.getImagesByCatId(catId,3);

        if((AppUtils.isNetworkAvailable(this) && stickerItems!=null && stickerItems.length!=catStickersCount)
                || stickerItems==null || stickerItems.length<=0) {
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);

        } else {

            StickerAdapter adapter = new StickerAdapter(stickerItems, DetailedStickerAdsActivity.this);
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


        }
    }

    private void showBannerImage(String catBannerUrl) {
        // An OutOfMemoryError while decoding or loading is swallowed, leaving the banner view
        // unchanged.
        try{
        // A banner cached as bytes under its URL is decoded directly. Otherwise Picasso downloads
        // it without reading or writing its memory cache, showing the placeholder while loading
        // and the error drawable on failure.
        byte[] imageArray=dataSource.getImageByUrl(catBannerUrl);
            if(imageArray!=null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
                imgViewBanner.setImageBitmap(bitmap);
            }else{

                Picasso.with(this)
                    .load(catBannerUrl)
                    .placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .error(R.drawable.error)
                    .into(imgViewBanner);
            }
        }catch (OutOfMemoryError outOfMemoryError){

        }


    }

    /**
     * A response without a body changes nothing on screen. With a body, the grid shows the fetched
     * items and StoreStickersService receives the whole StickerMain as an extra, which requires it
     * to be Serializable or Parcelable.
     */
    public Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            if (response != null && response.body() != null) {

                StickerMain stickerMain=response.body();
                StickerAdapter adapter = new StickerAdapter(stickerMain.getItems(), DetailedStickerAdsActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);

                //Call Download service for  store sticker
                Intent intent=new Intent(DetailedStickerAdsActivity.this, StoreStickersService.class);
                intent.putExtra("sticker_main",stickerMain);
                startService(intent);


                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
             }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // INVISIBLE keeps the grid's layout space while the hint replaces it.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3111: image picked through the ImagePicker
        if (requestCode ==Picker.PICK_IMAGE_DEVICE && resultCode == RESULT_OK) {
            // The progress dialog stays up while ImagePicker processes the result; onImagesChosen
            // or onError dismisses it.
            showDialog();
            // A picker rebuilt here keeps the library's defaults, since the metadata and thumbnail
            // settings from initializeImageChooser are not applied again.
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setImagePickerCallback(DetailedStickerAdsActivity.this);
            }
            imagePicker.submit(data);
        }else if(requestCode ==DOWNLOAD_STICKER_REQUEST_CODE && resultCode == RESULT_OK){
            // Marks the category unlocked; onResume, which runs when this activity returns to the
            // foreground, then relabels the button "Apply".
            dataSource.unLockCategory(currentCatId,"");
        }
    }


    /**
     * Debounce flag owned by openGalary and cleared by its delayed Runnable.
     */
    public boolean isClicked = false;

    @Override
    public void onImagesChosen(List<ChosenImage> list) {

        try{
            // Only the first chosen image is used; an empty list throws, and the catch below turns
            // that into a toast.
            String selectedImagePath=list.get(0).getOriginalPath();
            dismissDialog();

            verifyImagePath(selectedImagePath);
        }catch (Exception e){
            dismissDialog();
            Toast.makeText(DetailedStickerAdsActivity.this, "image format not supported", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission Granted
                    imagePicker.pickImage();
                }
                return;
        }
    }

    /**
     * Below API 23 this always returns true, because permissions there are granted at install
     * time.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            return (hasPermission == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    //check if target platform is above lollipop (runtime permissions)
    private boolean isAboveLollipop() {
        // SDK_INT above 22 is the same as at least M, matching the version check in openGalary.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    /**
     * Not cancelable by touch or back, so the user cannot dismiss it while the picker is still
     * working.
     */
    private void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Swallows every exception, including the NullPointerException thrown when no progress dialog
     * was ever created.
     */
    private void dismissDialog() {
        try {
            progressDialog.dismiss();
        }
        catch (Exception e){
        }

    }


    /**
     * Compares the integers after the last underscore, for example "ads_3" against "ads_4" gives 4
     * > 3, true. With no underscore the whole string is parsed. Null or non-numeric input returns
     * true.
     */
    private boolean isAdsChanged(String oldAdsVersion, String newAdsVersion) {
        boolean isAdsChanged=true;
        try {

            int oldAdsVersionCode = Integer.parseInt(oldAdsVersion.substring(oldAdsVersion.lastIndexOf("_") + 1));
            int newAdsVersionCode = Integer.parseInt(newAdsVersion.substring(newAdsVersion.lastIndexOf("_") + 1));
            isAdsChanged = (newAdsVersionCode > oldAdsVersionCode);

        } catch (Exception e) {
        }

        return isAdsChanged;
    }


    /**
     * Parses from index 2 up to the first underscore at or after index 2. For "c_12_a" that is
     * "12", compared as old < new. A missing underscore makes indexOf return -1, substring throws,
     * and the result is true.
     */
    private boolean isCategoryChanged(String oldCatVersion, String newCatVersion) {

        boolean isCatChanged=true;
        try {
            int oldCatVersionCode = Integer.parseInt(oldCatVersion.substring(2, oldCatVersion.indexOf("_", 2)));
            int newCatVersionCode = Integer.parseInt(newCatVersion.substring(2, newCatVersion.indexOf("_", 2)));

            isCatChanged = (oldCatVersionCode <newCatVersionCode);
        } catch (Exception e) {

        }
        return isCatChanged;
    }




    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, so a loaded ad appears over whatever
        // screen comes next.
        super.onBackPressed();
        dispalyInterstitialAd();
    }

    private void dispalyInterstitialAd(){
        // Shows nothing when the ad has not finished loading yet.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * Reloading in onAdClosed keeps a fresh ad ready for the next back press.
     */
    private void loadInterstiatialAd(){
        interstitialAd =new InterstitialAd(mContext);
        interstitialAd.setAdUnitId("YOUR_STICKER_FULLSCREEN_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialAd();
            }} );



        requestNewInerstitialAd();

    }


    public String selectedImagePath;

    /**
     * Check provided file on the path is correct image with proper sizes
     *
     * @param selectedImagePath
     */
    private void verifyImagePath(final String selectedImagePath) {
        // Each outcome is posted with runOnUiThread, so the toast or the editor launch runs on the
        // UI thread whichever thread calls this method.
        if(selectedImagePath != null) {
            if (verifyImageHeightAndWidth(selectedImagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd(selectedImagePath);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(DetailedStickerAdsActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Return true if the image bounds could be decoded (width and height are non-zero)
     *
     * @param imagePath
     * @return
     */
    private boolean verifyImageHeightAndWidth(String imagePath) {
        // With inJustDecodeBounds only the dimensions are read and no pixel memory is allocated.
        // If the file cannot be opened, outWidth and outHeight keep their initial 0 and the method
        // returns false.
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;

        try (FileInputStream stream = new FileInputStream(imagePath)) {
            BitmapFactory.decodeStream(stream, null, bitmapFactoryOptions);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmapFactoryOptions.outWidth == 0 || bitmapFactoryOptions.outHeight == 0) {
            return false;
        }


        return true;
    }
    /**
     * Start new activity with editable picture
     * */
    public void ShowAd(String file) {
        // The editor receives its tool list, the image path, ad placement strings and the category
        // id. finish() removes this activity, so back from the editor does not return here.
        String[] edit_options = new String[] { "ADJUST", "FILTERS", "TEXT",
                "STICKERS", "CROP", "ROTATE", "FOCUS", };
        Intent i_photo_editor = new Intent(this, EditorActivity.class);
        i_photo_editor.putExtra("editOptions", edit_options);
        i_photo_editor.putExtra("image_path", file);
        i_photo_editor.putExtra("native_ad", "YOUR_NATIVE_AD_PLACEMENT_ID");
        i_photo_editor.putExtra("fullscreen_ad", "YOUR_FULLSCREEN_AD_UNIT_ID");
        i_photo_editor.putExtra("sticker_fullscreenad", "YOUR_STICKER_FULLSCREEN_AD_UNIT_ID");
        i_photo_editor.putExtra("sticker_videoad", "YOUR_STICKER_VIDEO_AD_UNIT_ID");
        i_photo_editor.putExtra("sticker_category", currentCatId);

        startActivity(i_photo_editor);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows "Free" while the category is locked and "Apply" once it is unlocked; running in
        // onResume picks up an unlock made while away.
        if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
            btnStickerApply.setText("Free");
        }else{
            btnStickerApply.setText("Apply");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
            // The null check covers an onCreate that failed before dataSource was created.
            if(dataSource!=null){
                dataSource.closeDatabase();
            }
    }

    @Override
    public void onError(String message) {
        dismissDialog();
    }

    /**
     * Built once and cached in alertDialog, so repeated calls reuse it and skip show while it is
     * already visible. "Proceed" starts DownloadStickerActivity for a result, handled in
     * onActivityResult.
     */
    private void showAccessDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder dialog;
            // API 21 and above use the app's dialog theme, older versions the light device
            // default.
            if (Build.VERSION.SDK_INT >= 21) {
                dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            } else {
                dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }

            dialog.setMessage("Download stickers to use.")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent=new Intent(DetailedStickerAdsActivity.this, DownloadStickerActivity.class);
                            startActivityForResult(intent,DOWNLOAD_STICKER_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert);

            alertDialog = dialog.create();

        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    /**
     * Walks the ads in the order the database returns and shows a dialog for the first app that is
     * not installed, returning true. It returns false when no such app exists.
     */
    private boolean showPromotionalAlert() {
        ArrayList<Ads_Model> ads_models = dataSource.getAdsInAscendingOrder();

        if(ads_models!=null && ads_models.size()>0) {
            for (int i = 0; i < ads_models.size(); i++) {
                String package_id = ads_models.get(i).getPackage_id();
                if (!AppUtils.isPackageInstalled(package_id, getPackageManager())) {
                    final Ads_Model ads_model = ads_models.get(i);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);

                    TextView adsTitle = (TextView) dialog.findViewById(R.id.adsTitle);
                    adsTitle.setText(ads_model.getName());

                    TextView adsDesc = (TextView) dialog.findViewById(R.id.adsDesc);
                    adsDesc.setText(ads_model.getDescription());

                    ImageView adsIcon = (ImageView) dialog.findViewById(R.id.adsIcon);
                    ImageView adsBanner = (ImageView) dialog.findViewById(R.id.adsBanner);

                    Picasso.with(this)
                            .load(ads_model.getIcon_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(adsIcon);

                    Picasso.with(this)
                            .load(ads_model.getBanner_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(adsBanner);

                    Button adsInstall = (Button) dialog.findViewById(R.id.adsInstall);
                    adsInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String package_id = ads_model.getPackage_id();
                            // The package and the current category id are recorded through
                            // AppUtils before the user leaves for the store.
                            AppUtils.storePromotionalAppPackageAndCatID(DetailedStickerAdsActivity.this,package_id,currentCatId);
                            try {
                                // Tries the market URI first and falls back to the web store URL
                                // on any exception. The finally block dismisses the dialog in both
                                // cases, even if the fallback also throws.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_id)));
                            } catch (Exception anfe) {
                                //Open play store in browser
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_id)));
                            }
                            finally {
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.show();


                    return true;

                }
            }
        }
        return false;
    }


}
