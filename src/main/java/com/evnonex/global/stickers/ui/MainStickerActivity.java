/*
 * Lets the user pick a sticker image and returns it to the calling activity as PNG bytes in the
 * result intent. onCreate requests the master category list from the server. The master callback
 * keeps categories from index 4 on in arrayCategory, refreshes the local database when the version
 * string changes, and shows the first category; a failed request falls back to categories stored
 * in the database. Icon clicks and grid taps share currentCatId and currentCatPosition, and
 * stickers come from the database when stored, otherwise from the server, whose answer is also
 * passed to a service for storage. A tapped sticker must pass isStickerAvailable before its bitmap
 * is read or downloaded and sent back.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.adapter.CatagoryIconsAdapter;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.api.GetBitmapAsyncTask;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the icon click listener so the category strip adapter reports taps back through
 * catagoryIconClicked.
 */
public class MainStickerActivity extends Activity implements CatagoryIconsAdapter.CatagoryIconsClickListner {
    /**
     * Opened in onCreate and closed in onDestroy; lookups of stored categories, stickers, images,
     * ads and lock state go through it.
     */
    public DbDataSource dataSource;
    public ApiInterface apiInterface;
    public RecyclerView recyclerViewIcons;
    public GridView gridView;
    public ImageView imgViewBanner;
    /**
     * Server categories from index 4 onward, filled by either master callback; positions in the
     * icon strip index into it.
     */
    public MasterCategory[] arrayCategory;
    public ProgressDialog progressDialog;
    /**
     * Category whose stickers the grid shows, and the id the lock checks use; starts at 5 until
     * showFirstCategoryItems or an icon click replaces it.
     */
    public int currentCatId = 5;
    /**
     * Index into arrayCategory matching currentCatId; it stays 0 while the first category is
     * shown.
     */
    public int currentCatPosition;
    public TextView tvHint;
    /**
     * Kept so onDestroy can cancel pending requests.
     */
    public Call<StickerMain> callMainSticker;
    public Call<MasterJson> callMasterJson;
    public InterstitialAd stickerInterstitialAd;
    public String stickerInterstitial, rewardSticker;
    public AlertDialog alertDialog;
    /**
     * Runs when a grid cell is tapped; the cell's StickerItem is returned only if the current
     * category's lock allows it.
     */
    public AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            StickerItem item = (StickerItem) parent.getItemAtPosition(position);
            // Lock type 11 defers to the lock stored on the current category's arrayCategory entry.
            int lockType = dataSource.getCategoryLockType(currentCatId);
            if (lockType == 11) {
                lockType = arrayCategory[currentCatPosition].getLock();
            }
            if (isStickerAvailable(MainStickerActivity.this, dataSource, currentCatId, lockType)) {
                sendBitmap(item);
            }
        }
    };

    /**
     * Types 0 and 1 hand out the sticker directly. Type 3 needs an unlocked category or a
     * promotion. Any other value does nothing. MainStickerFragment applies the same rules.
     */
    static boolean isStickerAvailable(Activity activity, DbDataSource dataSource, int currentCatId, int lockType) {
        if (lockType == 0) {
            return true;
        } else if (lockType == 3) {
            //show dialog
            if (dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                return true;
            }
            // nothing left to promote, so the sticker is handed out
            return !showPromotionalAlert(activity, dataSource, currentCatId);
        }
        return lockType == 1;
    }

    /**
     * Receives the sticker list of one category; on success the grid shows it and
     * StoreStickersService gets the whole StickerMain to store, and any other outcome replaces the
     * grid with the hint text.
     */
    public Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            // An HTTP error status carries no body and is shown as a failed load.
            if (response != null && response.body() != null) {
                StickerMain stickerMain = response.body();
                StickerAdapter adapter = new StickerAdapter(stickerMain.getItems(), MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
                Intent intent = new Intent(MainStickerActivity.this, StoreStickersService.class);
                intent.putExtra("sticker_main", stickerMain);
                startService(intent);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // Passing a null Throwable is fine because onFailure reads only the call.
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // cancelled in onDestroy: the screen is gone
            if (call.isCanceled()) {
                return;
            }
            // INVISIBLE keeps the grid's space in the layout while the hint text shows instead.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };
    /**
     * Handles the master list requested in onCreate; onResponse ends by showing the first category
     * or by finishing with RESULT_CANCELED.
     */
    public Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {

            MasterJson master = response.body();
            // An HTTP error status carries no body, which counts as an empty list.
            int length = master != null ? master.getCategories().length : 0;
            // The first four server categories are never shown. arrayCategory holds entries from
            // index 4 on, so a list of four or fewer leaves it empty and the activity finishes
            // below.
            arrayCategory = new MasterCategory[Math.max(length - 4, 0)];

            // Example: eight server categories give arrayCategory a length of 4, holding server
            // entries 4 to 7.
            int ii = 0;
            for (int i = 4; i < length; i++) {
                arrayCategory[ii] = master.getCategories()[i];
                ii++;
            }
            if (arrayCategory != null && arrayCategory.length > 0) {
                showFirstCategoryItems();
                // The stored version string decides what to refresh; a null one means nothing has
                // been stored yet.
                String currentVersion = dataSource.getVersionNameFromInfo();

                String newVersion = master.getVersion();
                // First run: the whole master list goes to StoreMasterJSONAsynTask for the
                // database and to StoreIconBannerService for icon and banner images.
                if (currentVersion == null) {
                    new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                    Intent intent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                    intent.putExtra("listCategory", master);
                    startService(intent);
                } else if (!currentVersion.contentEquals(newVersion)) {
                    if (isAdsChanged(currentVersion, newVersion)) {
                        dataSource.updateAdsTable(master.getAds());
                    }
                    if (isCategoryChanged(currentVersion, newVersion)) {
                        // Stored categories and images are deleted before re-storing; if the
                        // delete reports failure, nothing is re-stored.
                        boolean deleted = dataSource.deleteImagesAndCategoryTable();
                        if (deleted) {
                            new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                            Intent intent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                            intent.putExtra("listCategory", master);
                            startService(intent);
                        }
                    }
                    dataSource.updateInfoTable(master.getCategory_count(), master.getType(), newVersion);
                }
            } else {
                // Four or fewer server categories leave nothing to show.
                Toast.makeText(MainStickerActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            // cancelled in onDestroy: the screen is gone
            if (call.isCanceled()) {
                return;
            }
            // Without the server, the categories saved by an earlier run are used, skipping the
            // first four entries the same way.
            MasterCategory[] masterCategories = dataSource.getAllCategories();
            if (masterCategories != null && masterCategories.length > 0) {
                arrayCategory = new MasterCategory[masterCategories.length - 4];
                int jj = 0;
                for (int i = 4; i < masterCategories.length; i++) {
                    arrayCategory[jj] = masterCategories[i];
                    jj++;
                }
                showFirstCategoryItems();
            } else {
                Toast.makeText(MainStickerActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Created in onCreate, and again by sendBitmap if it is null; not cancelable, so the user
     * waits out each load.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Grid taps go to adapterListner; the icon strip scrolls horizontally.
     */
    private void initUi() {
        imgViewBanner = findViewById(R.id.bannerImageView);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = (TextView) findViewById(R.id.tvStickerHint);
        recyclerViewIcons = (RecyclerView) findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Compares the integer after the last underscore of each version string and returns true only
     * when the server's is larger. Example: stored "x3_7" and server "x3_9" give 9 > 7, so the ads
     * table is updated; an equal or smaller server value returns false.
     */
    private boolean isAdsChanged(String last_version, String new_version) {

        try {
            // With no underscore, lastIndexOf gives -1, so the whole string is parsed.
            String localAdsDate = last_version.substring(last_version.lastIndexOf("_") + 1);

            int localAdsDateInteger = Integer.parseInt(localAdsDate);


            String serverAdsDate = new_version.substring(new_version.lastIndexOf("_") + 1);

            int serverAdsDateInteger = Integer.parseInt(serverAdsDate);

            if (serverAdsDateInteger > localAdsDateInteger) {
                return true;
            }
        } catch (Exception e) {
            // an unreadable version counts as changed
            return true;
        }
        return false;
    }

    /**
     * Compares the integer between index 2 and the first underscore at or after index 2. Example:
     * stored "ab12_7" and server "ab15_7" give 15 > 12, so categories are re-stored. A version
     * without that underscore makes indexOf return -1, substring throws, and the catch reports a
     * change.
     */
    private boolean isCategoryChanged(String last_version, String new_version) {

        try {
            String localStickerDate = last_version.substring(2, last_version.indexOf("_", 2));

            int localSticksDateInteger = Integer.parseInt(localStickerDate);


            String serverStickersDate = new_version.substring(2, new_version.indexOf("_", 2));

            int serverStickersDateInteger = Integer.parseInt(serverStickersDate);

            if (serverStickersDateInteger > localSticksDateInteger) {
                return true;
            }
        } catch (Exception e) {
            // an unreadable version counts as changed
            return true;
        }
        return false;
    }

    /**
     * Called once in onCreate and again after each ad closes, so a loaded ad can be waiting for
     * showAccessDialog.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        stickerInterstitialAd.loadAd(adRequest);
    }

    /**
     * A stored image is decoded and sent at once; otherwise GetBitmapAsyncTask downloads the url
     * while the progress dialog shows.
     */
    private void sendBitmap(StickerItem item) {
        byte[] imageByte = dataSource.getImageByUrl(item.getActualitem_url());
        if (imageByte != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
            sendingIntent(bitmap);
        } else {
            new GetBitmapAsyncTask() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog == null) {
                        initProgressBar();
                    }
                    progressDialog.show();
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        sendingIntent(result);
                    }
                }
            }.execute(item.getActualitem_url());
        }
    }

    /**
     * Returns the sticker to the caller as PNG bytes under "stickerImage" with RESULT_OK and
     * closes. PNG is lossless, so the quality value is ignored. A null bitmap throws inside the
     * try, so the user sees the toast and the activity stays open.
     */
    private void sendingIntent(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Intent stickerIntent = new Intent();
            stickerIntent.putExtra("stickerImage", byteArray);
            setResult(RESULT_OK, stickerIntent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Sticker could not be loaded.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Taps on the new adapter come back through catagoryIconClicked.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] categorys) {
        CatagoryIconsAdapter adapter = new CatagoryIconsAdapter(categorys, this);
        adapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(adapter);
    }

    /**
     * Proceed shows the loaded interstitial and marks currentCatId unlocked in the database as it
     * is shown; with no network or no loaded ad, only a toast appears.
     */
    private void showAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        String message = "Watch this ad to unlock this sticker category.";
        builder.setMessage(message);
        builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (AppUtils.isNetworkAvailable(MainStickerActivity.this)) {
                                if (stickerInterstitialAd.isLoaded()) {
                                    stickerInterstitialAd.show();
                                    dataSource.unLockCategory(currentCatId, "");
                                } else {
                                    Toast.makeText(MainStickerActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MainStickerActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * The banner comes from stored bytes when present, else Picasso loads it bypassing its memory
     * cache; errors, including OutOfMemoryError, are logged and the previous banner stays.
     */
    private void showBannerImage(String img_url) {
        try {
            byte[] bannerbyte = dataSource.getImageByUrl(img_url);
            if (bannerbyte != null) {
                Bitmap banner_bitmap = BitmapFactory.decodeByteArray(bannerbyte, 0, bannerbyte.length);
                imgViewBanner.setImageBitmap(banner_bitmap);
            } else {
                Picasso.with(MainStickerActivity.this)
                        .load(img_url)
                        .placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.error)
                        .into(imgViewBanner);
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows arrayCategory[0]: sets currentCatId, banner and icon strip, then fills the grid from
     * the database or, when nothing is stored, requests the category from the server.
     */
    private void showFirstCategoryItems() {
        if (arrayCategory != null && arrayCategory.length > 0) {
            MasterCategory category = arrayCategory[0];
            currentCatId = category.getCat_Id();

            showBannerImage(category.getBanner_Image());

            if (arrayCategory != null && arrayCategory.length > 0) {
                setUpCategoryIconsRecyclerView(arrayCategory);
            }

            // Starts empty so a database exception falls through to the server request.
            StickerItem[] arrayItems = new StickerItem[0];
            try {
                arrayItems = dataSource.getImagesByCatId(category.getCat_Id(), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (arrayItems != null && arrayItems.length > 0) {
                StickerAdapter adapter = new StickerAdapter(arrayItems, MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                callMainSticker = apiInterface.getStickerMain(category.getCat_Id());
                callMainSticker.enqueue(callbackStickers);
            }

        }
    }

    /**
     * Walks the stored ads in the order the database returns them and shows a dialog for the first
     * one whose package is not installed, returning true; with no ads, or all of them installed,
     * it returns false and isStickerAvailable hands out the sticker.
     */
    static boolean showPromotionalAlert(final Activity activity, DbDataSource dataSource, final int currentCatId) {
        boolean isAdsShowing = false;
        ArrayList<Ads_Model> list = dataSource.getAdsInAscendingOrder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String packageId = list.get(i).getPackage_id();

                if (!AppUtils.isPackageInstalled(packageId, activity.getPackageManager())) {
                    final Ads_Model adsModel = list.get(i);
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);
                    TextView adsTitle = (TextView) dialog.findViewById(R.id.adsTitle);
                    adsTitle.setText(adsModel.getName());
                    TextView adsDesc = (TextView) dialog.findViewById(R.id.adsDesc);
                    adsDesc.setText(adsModel.getDescription());
                    ImageView adsIcon = (ImageView) dialog.findViewById(R.id.adsIcon);
                    ImageView adsBanner = (ImageView) dialog.findViewById(R.id.adsBanner);
                    Picasso.with(activity)
                            .load(adsModel.getIcon_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(adsIcon);
                    Picasso.with(activity)
                            .load(adsModel.getBanner_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(adsBanner);

                    Button btnInstall = (Button) dialog.findViewById(R.id.adsInstall);
                    btnInstall.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            String packgeId = adsModel.getPackage_id();
                            // Package and category id are saved before leaving for the store.
                            AppUtils.storePromotionalAppPackageAndCatID(activity, packgeId, currentCatId);
                            try {
                                // The market scheme needs a store app; if starting it throws, the
                                // same page opens over https, and the dialog closes either way.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeId)));

                            } catch (Exception e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packgeId)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.show();
                    isAdsShowing = true;
                    break;
                }
            }
        }
        return isAdsShowing;
    }

    /**
     * Shows the category at catPosition, banner first.
     */
    private void showStickerOnCategoryClicked(int catId, int catPosition) {
        showBannerImage(arrayCategory[catPosition].getBanner_Image());
        StickerItem[] items = dataSource.getImagesByCatId(catId, 3);
        int newStickers = arrayCategory[catPosition].getCount();

        // reload from the server when the stored stickers are missing or out of date
        if (AppUtils.isNetworkAvailable(MainStickerActivity.this) && items != null && items.length != newStickers
                || items == null || items.length <= 0) {
            // Because && binds tighter than ||, the server is asked when the network is up and the
            // stored count differs from the category's count, or when nothing is stored. Example:
            // 10 stored with a count of 12 reloads when online, while offline the 10 stored are
            // shown.
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);
        } else {
            StickerAdapter adapter = new StickerAdapter(items, MainStickerActivity.this);
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", ("" + position));
        // Position -1 means no category and is ignored.
        if (position != -1) {
            // Whichever path fills or empties the grid dismisses this dialog.
            if (progressDialog != null) progressDialog.show();
            currentCatId = arrayCategory[position].getCat_Id();
            currentCatPosition = position;

            showStickerOnCategoryClicked(currentCatId, position);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Window features must be requested before setContentView, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_global_sticker);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Ad unit id for the interstitial; without extras it stays null.
            stickerInterstitial = extras.getString("stickerInterstitialadid");
            rewardSticker = extras.getString("rewardStickeradid");
        }

        initUi();
        initProgressBar();
        stickerInterstitialAd = new InterstitialAd(this);
        stickerInterstitialAd.setAdUnitId(stickerInterstitial);
        // Reloading after each close keeps an ad ready for the next showAccessDialog.
        stickerInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.show();
        // The request is sent before the database opens; Retrofit on Android delivers callbacks on
        // the main thread after onCreate returns, so dataSource is open by then.
        callMasterJson = apiInterface.getMasterJson();
        callMasterJson.enqueue(callBackMaster);

        dataSource = new DbDataSource(this);
        dataSource.openDatabase();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Retrofit turns a cancelled call's pending answer into onFailure, which then returns at once.
        callMasterJson.cancel();
        // callMainSticker exists only once a category was requested from the server.
        if (callMainSticker != null) {
            callMainSticker.cancel();
        }
        // The database opened in onCreate is released with the screen.
        if (dataSource != null) {
            dataSource.closeDatabase();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
