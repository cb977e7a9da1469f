/*
 * Builds a launcher screen from resource arrays: a carousel pager with a dot indicator, a vertical
 * list of two tool tiles, and a horizontal list of promotional tiles that open links. It also
 * starts two network requests: one fills an extra apps section, the other caches a promotion list
 * as JSON in shared preferences. Tool taps check the storage permissions and either open the grid
 * or template screen directly, or request the permissions under a code that
 * onRequestPermissionsResult routes back. Picked images come back through onActivityResult, go to
 * a picker, and reach onImagesChosen. There the image's bounds are checked before ShowAd opens a
 * screen chosen by btnClick, and outputPath survives recreation through the saved instance state.
 */
package com.evnonex.instapicframe.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnoza.templates.Activities.TemplateMainActivity;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.instapicframe.MainActivity;
import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.api.RetroClient;
import com.evnonex.instapicframe.appsandgamelist.AppAndGameApiClient;
import com.evnonex.instapicframe.appsandgamelist.AppAndGameListAdapter;
import com.evnonex.instapicframe.appsandgamelist.AppAndGameModel;
import com.evnonex.instapicframe.appsandgamelist.AppAndGamesInterface;
import com.evnonex.instapicframe.crosspromotion.CrossPromotionListHealthApp;
import com.evnonex.instapicframe.launcher.adapter.CarouselPagerAdapter;
import com.evnonex.instapicframe.launcher.adapter.CustomAdapter;
import com.evnonex.instapicframe.launcher.utils.AppUtils;
import com.evnonex.instapicframe.launcher.utils.RecyclerItemClickListener;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.AppsListHealthApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own image picker callback and as the carousel's page listener, so picker results and
 * page changes both land in this activity.
 */
public class LaunchActivity extends AppCompatActivity implements View.OnClickListener,
        ImagePickerCallback, CarouselPagerAdapter.OnPageSelectListner {
    /**
     * Index 0 is write and index 1 is read; the tile handlers check each index separately, and the
     * grid branch of onRequestPermissionsResult reads grantResults in this same order.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Used by both the template tile and galleryOnClick; a grant under this code opens the
     * template screen through launchTemplate.
     */
    public static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    /**
     * A grant under this code starts cameraPicker, which is the only path to the camera picker in
     * this activity.
     */
    public static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Camera = 101;
    /**
     * Used by the grid tile; a grant under this code opens MainActivity only when both storage
     * entries are granted.
     */
    public static final int PERMISSIONS_GRID = 105;
    public static int count = 5;
    /**
     * Static and mutable, so every instance shares it; initViewPager and setUiPageViewController
     * both read it as the pager and dot index.
     */
    public static int FIRST_PAGE = 2;
    /**
     * Created only when isConnectedToInternet reports a connection, so it stays null when the
     * screen opens offline.
     */
    public AdmobAds admobAdsObject = null;
    /**
     * Assigned in onCreate before displayNativeAd and LoadCrossHealthApps run, since both, and the
     * picker dialog, read it.
     */
    public Context context;
    /**
     * Replaced by showDialog on every picker result and dismissed through dismissDialog once the
     * picker answers.
     */
    public ProgressDialog dialog;
    public LinearLayout recycler_view_templates_lay, recycler_view_sticker_lay, adView;
    public ViewPager pager;
    public CarouselPagerAdapter adapter;
    public LinearLayout page_indicator;
    public RecyclerView recycler_view_apps, recycler_view_stickers;
    /**
     * Holds one view per adapter page; it stays null until setUiPageViewController runs, which is
     * why onPageSelect checks it.
     */
    public ImageView[] dots;
    public ScrollView scrollView;
    public TypedArray apps_template_image, categoryTemplates, advertise_template_image;
    public String[] apps_template_textView, apps_template_desc, advertise_template_textView;
    /**
     * Width and height come from the display metrics at the top of onCreate, before initViewPager
     * sizes the pager from them.
     */
    public int screenheight, screenwidth, margin;
    /**
     * dotsCount is the adapter's page count taken when the indicator is built.
     */
    public int currentapiVersion, dotsCount;
    /**
     * Assigned twice in onCreate, so after setup it refers to the promotional list's adapter, not
     * the tool list's.
     */
    public CustomAdapter customAdapterObj;
    public LayoutInflater inflater;
    /**
     * The file path the camera picker returns; onActivityResult needs it to rebuild the picker if
     * the activity was recreated meanwhile.
     */
    public String outputPath;
    public int[] screenValues;
    public LinearLayout nativeAdContainer;
    /**
     * Set to "Grid" only by the first tool tile; ShowAd compares against it to choose the next
     * screen.
     */
    public String btnClick = null;
    public int testHeight = 0;
    public boolean isClicked = false;
    public List<AppsListHealthApp> appsListsHealthApp;

    /**
     * Fetches the promotion list asynchronously and caches it as a JSON string under
     * "json_stringphotoapp" in the "user" preferences, where other screens can read it back with
     * Gson.
     */
    private void LoadCrossHealthApps() {

        Call<CrossPromotionListHealthApp> crossPromotionCall = RetroClient.getApiService().getMyJSONHealthApp();
        crossPromotionCall.enqueue(new Callback<CrossPromotionListHealthApp>() {
            @Override
            public void onResponse(Call<CrossPromotionListHealthApp> call, Response<CrossPromotionListHealthApp> response) {
                if (response.isSuccessful()) {
                    appsListsHealthApp = response.body().getAppsList();
                    Gson gson = new Gson();
                    // Converts the list to one JSON string because shared preferences store
                    // strings, not object lists.
                    String json = gson.toJson(appsListsHealthApp);
                    SharedPreferences  settings = context.getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor  editor = settings.edit();
                    editor.putString("json_stringphotoapp", json);
                    // commit writes synchronously and returns whether the write succeeded, unlike
                    // apply.
                    editor.commit();

                }
            }

            // A failed request writes nothing, so any list cached by an earlier launch stays in
            // place.
            @Override
            public void onFailure(Call<CrossPromotionListHealthApp> call, Throwable t) {

            }
        });

    }


    /**
     * Shows the apps section and binds a horizontal list to the response body; it calls
     * findViewById, so it relies on the content view set before the request is enqueued.
     */
    public Callback<AppAndGameModel> appAndGameModelCallback = new Callback<AppAndGameModel>() {
        @Override
        public void onResponse(Call<AppAndGameModel> call, Response<AppAndGameModel> response) {
            if (response.isSuccessful()) {
                LinearLayout main = findViewById(R.id.app_and_games_main_layout);
                main.setVisibility(View.VISIBLE);
                RecyclerView recyclerView = findViewById(R.id.recycler_appandgames_list);
                LinearLayoutManager layoutManager = new LinearLayoutManager(LaunchActivity.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // The adapter gets screenwidth, which onCreate has already set by the time this
                // request starts.
                AppAndGameListAdapter adapter = new AppAndGameListAdapter(LaunchActivity.this, response.body(), screenwidth);
                recyclerView.setAdapter(adapter);
            }
        }

        // On failure, the section keeps whatever visibility the layout gives it.
        @Override
        public void onFailure(Call<AppAndGameModel> call, Throwable t) {

        }
    };


    /**
     * Built either by cameraPicker or, after recreation, lazily in onActivityResult.
     */
    public CameraImagePicker cameraimagePicker;
    public ImagePicker imagePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.second_screen_view_pager);
        // Screen size is read before initViewPager, because the pager's height and negative margin
        // are derived from it.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenheight = displayMetrics.heightPixels;
        screenwidth = displayMetrics.widthPixels;

        scrollView = (ScrollView) findViewById(R.id.mainScollview);
        scrollView.smoothScrollTo(0, 0);

        // Compared against JELLY_BEAN by the template tile and by ShowAd.
        this.currentapiVersion = Build.VERSION.SDK_INT;

        apps_template_image = getResources().obtainTypedArray(R.array.apps_template_image);
        apps_template_textView = getResources().getStringArray(R.array.apps_template_texView);
        apps_template_desc = getResources().getStringArray(R.array.apps_template_desc);


        advertise_template_image = getResources().obtainTypedArray(R.array.advertise_template_image);
        advertise_template_textView = getResources().getStringArray(R.array.advertise_template_textView);

        // Must follow the screen size assignments above; otherwise the pager would be sized from
        // zero.
        initViewPager();

        // The response is handled asynchronously by appAndGameModelCallback.
        AppAndGamesInterface apiInterface = AppAndGameApiClient.getAppAndGameClient().create(AppAndGamesInterface.class);
        Call<AppAndGameModel> call = apiInterface.getAppAndGamesListResponse();
        call.enqueue(appAndGameModelCallback);

        int w = this.screenwidth;
        margin = (int) (w - w / 1.045f);

        margin = 0;

        // Must precede displayNativeAd, LoadCrossHealthApps and the click listeners below, all of
        // which use context.
        this.context = this;
        displayNativeAd();

        LoadCrossHealthApps();

        // Initialise the image picker.
        imagePicker = new ImagePicker(this);
        // Metadata and thumbnails are off for gallery picks, while cameraPicker turns both on for
        // camera picks.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);

        // Stored in width-then-height order.
        screenValues = new int[]{this.screenwidth, this.screenheight};

        //Apps
        recycler_view_apps = (RecyclerView) findViewById(R.id.recycler_view_apps);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view_apps.setLayoutManager(linearLayoutManager);

        recycler_view_templates_lay = (LinearLayout) findViewById(R.id.recycler_view_templates_lay);

        // The trailing string tags this data set as "apps_templates", separating it from the
        // "advertise_templates" list built below with the same adapter class.
        customAdapterObj = new CustomAdapter(this, apps_template_image, apps_template_textView, apps_template_desc,
                "apps_templates");
        recycler_view_apps.setAdapter(customAdapterObj);

        recycler_view_apps.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tiles are mapped by position, so the order of the apps_template resource
                        // arrays decides what each tap does: 0 opens the grid, 1 opens templates,
                        // and any later position does nothing.
                        switch (position) {
                            case 0:
                                btnClick = "Grid";

                                // Below API 23, hasPermission returns true, so the grid opens
                                // without asking.
                                if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    // The answer arrives in onRequestPermissionsResult under
                                    // PERMISSIONS_GRID, which repeats the MainActivity launch.
                                    ActivityCompat.requestPermissions(LaunchActivity.this,
                                            PERMISSIONS_STORAGE, PERMISSIONS_GRID);
                                }


                                break;

                            case 1:
                                // JELLY_BEAN is API 16, so the toast appears on API 16 and below,
                                // matching the "version 17" in the message.
                                if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                                    Toast.makeText(getApplicationContext(), "Collage supports From version 17", Toast.LENGTH_SHORT).show();
                                } else {


                                    if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                                        launchTemplate();
                                    } else {
                                        // A grant under this code calls launchTemplate, the same
                                        // thing the granted branch above does.
                                        ActivityCompat.requestPermissions(LaunchActivity.this,
                                                PERMISSIONS_STORAGE, PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
                                    }

                                }

                                break;


                            default:

                                break;
                        }
                    }
                })
        );


        recycler_view_stickers = (RecyclerView) findViewById(R.id.recycler_view_stickers);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recycler_view_stickers.setLayoutManager(linearLayoutManager1);

        recycler_view_sticker_lay = (LinearLayout) findViewById(R.id.recycler_view_sticker_lay);

        // The descriptions reuse apps_template_desc, since no separate description array is loaded
        // for this list.
        customAdapterObj = new CustomAdapter(this, advertise_template_image, advertise_template_textView, apps_template_desc,
                "advertise_templates");
        recycler_view_stickers.setAdapter(customAdapterObj);

        recycler_view_stickers.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions 0 and 1 open fixed links from AppUtils; position 2 picks
                        // between two store links based on the tile's label.
                        switch (position) {
                            case 0:
                                actionView(AppUtils.PIXEL_APPS);

                                break;

                            case 1:
                                actionView(AppUtils.PAVAN_APPS);
                                break;

                            case 2:

                                // The label is read from the tapped row's view, so the link
                                // depends on the text the adapter bound at position 2.
                                TextView textView = (TextView) view.findViewById(R.id.advertise_textView);
                                if ("PicStun".equals(textView.getText().toString())) {
                                    actionView("https://play.google.com/store/apps/details?id=com.example.partnerapp");
                                } else {
                                    actionView("https://play.google.com/store/apps/details?id=com.example.gameapp");
                                }
                                break;

                            default:

                                break;
                        }
                    }
                })
        );


    }


    /**
     * Loads a native ad into nativeAdContainer only when a connection exists; offline, the
     * container is left as inflated.
     */
    public void displayNativeAd() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        inflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        if (isConnectedToInternet()) {
            // Relies on context, which onCreate sets just before calling this method.
            admobAdsObject = new AdmobAds(context, nativeAdContainer, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
            admobAdsObject.refreshAd();
        }

    }


    /**
     * Handles only successful results with the two picker request codes; any other code, including
     * the template screen's 187, falls through. Each handled pick shows the progress dialog, which
     * onImagesChosen or onError later dismiss.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                showDialog();
                // The picker can be null if the activity was recreated, so it is rebuilt with this
                // activity as callback before submitting.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);

                }
                imagePicker.submit(intent);

            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                showDialog();
                if (cameraimagePicker == null) {
                    cameraimagePicker = new CameraImagePicker(this);
                    cameraimagePicker.setImagePickerCallback(this);
                    // The camera result refers to the file chosen before launch, so a rebuilt
                    // picker needs the outputPath restored in onRestoreInstanceState.
                    cameraimagePicker.reinitialize(outputPath);
                }
                cameraimagePicker.submit(intent);

            }

        }
    }

    /**
     * Builds a new non-cancelable dialog each time, so the user cannot dismiss it and must wait
     * for a picker callback.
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

    /**
     * Any exception is swallowed, for example when dialog is still null because no pick was ever
     * submitted.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * Checks only the write permission; when denied, it requests under the Gallery code, whose
     * grant leads to launchTemplate in onRequestPermissionsResult.
     */
    public void galleryOnClick() {
        if (hasPermission(PERMISSIONS_STORAGE[0])) {
            imagePicker.pickImage();
        } else {
            ActivityCompat.requestPermissions(LaunchActivity.this,
                    PERMISSIONS_STORAGE,
                    PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
        }
    }

    /**
     * Creates a fresh camera picker on each call, with metadata and thumbnails on, and keeps the
     * returned output path for later reinitialization.
     */
    private void cameraPicker() {

        cameraimagePicker = new CameraImagePicker(this);
        cameraimagePicker.setDebugglable(true);
        cameraimagePicker.setCacheLocation(200);
        cameraimagePicker.setImagePickerCallback(this);
        cameraimagePicker.shouldGenerateMetadata(true);
        cameraimagePicker.shouldGenerateThumbnails(true);
        outputPath = cameraimagePicker.pickImage();
    }


    /**
     * Uses only the first chosen image and hands its original path to verifyImagePath after
     * closing the dialog.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        String selectedImagePath=null;
        try {
            // An empty list throws IndexOutOfBoundsException here and a null list throws
            // NullPointerException; the catch turns either into the "not supported" toast.
            final ChosenImage image = list.get(0);
            selectedImagePath = image.getOriginalPath();
            dismissDialog();
            verifyImagePath(selectedImagePath);
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(LaunchActivity.this, "image format not supported",
                    Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Picker failures close the dialog and show the picker's own message.
     */
    @Override
    public void onError(String message) {
        dismissDialog();
        Toast.makeText(LaunchActivity.this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Routes permission answers by request code. The Gallery and Camera branches look only at the
     * first result (write); the grid branch needs both.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {


        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchTemplate();

                }
                break;

            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Camera:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPicker();


                }
                break;

            case PERMISSIONS_GRID:
                // Both entries must be granted, in PERMISSIONS_STORAGE order; otherwise the user
                // sees a toast and stays on this screen.
                if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {

                    Toast.makeText(LaunchActivity.this, "To move forward please grant permissions.", Toast.LENGTH_SHORT).show();

                }

        }


    }


    /**
     * Runtime permission checks apply from API 23; below that, permissions are granted at install,
     * so this returns true.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private boolean isAboveLollipop() {

        // LOLLIPOP_MR1 is API 22, so this is true from API 23 onward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Sizes the pager and sets it to show overlapping pages. Example: height 1920 gives 1920 / 2.5
     * = 768 px, and width 1080 gives 1080 / 4 * 2 = 540 px of negative margin, so neighbouring
     * pages show at both edges.
     */
    private void initViewPager() {
        pager = findViewById(R.id.viewpager);
        page_indicator = findViewById(R.id.viewPagerCountDots);
        categoryTemplates = getResources().obtainTypedArray(R.array.sticker_template_image);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) (screenheight / 2.5f);
        pager.setLayoutParams(layoutParams);
        // Integer division runs first, so a width of 1081 still gives 270 * 2 = 540.
        int margin = screenwidth / 4 * 2;
        pager.setPageMargin(-margin);
        // This activity is passed in and implements CarouselPagerAdapter.OnPageSelectListner,
        // whose onPageSelect moves the highlighted dot.
        adapter = new CarouselPagerAdapter(this, getSupportFragmentManager(), categoryTemplates);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pager.addOnPageChangeListener(adapter);
        // Start on page 2 so there are pages on both sides. setUiPageViewController uses the
        // same index for the first highlighted dot.
        pager.setCurrentItem(FIRST_PAGE);
        // Keeps three pages on each side alive, so the overlapping neighbours are already built
        // when they scroll into view.
        pager.setOffscreenPageLimit(3);
        // Must follow setAdapter, because the dot count is read from the adapter.
        setUiPageViewController();
    }

    /**
     * Opens the template screen with the "AD" extra for a result under code 187, which
     * onActivityResult here does not handle.
     */
    private void launchTemplate() {
        Intent intent = new Intent(LaunchActivity.this, TemplateMainActivity.class);
        intent.putExtra("AD", "facebook");
        startActivityForResult(intent, 187);

    }


    /**
     * Resets every dot and then highlights the selected one. The page must be below dotsCount, and
     * calls made before the dots exist are skipped.
     */
    @Override
    public void onPageSelect(int page) {

        if (dots != null) {

            for (int i = 0; i < dotsCount; i++) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }

            Log.i("LauncherAcitivity", "position is" + page);
            dots[page].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    /**
     * Adds one dot view per adapter page to page_indicator; setMargins takes pixels, so each dot
     * gets 4 px on each side regardless of screen density.
     */
    private void setUiPageViewController() {

        dotsCount = adapter.getCount();
        Log.i("LuncherAcitivity", "dotcounts.." + dotsCount);
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(4, 0, 4, 0);

            page_indicator.addView(dots[i], params);
        }

        // The index is FIRST_PAGE, so the dot highlighted at start belongs to the page the
        // pager opens on. The adapter therefore needs at least three pages, or this throws
        // ArrayIndexOutOfBoundsException.
        dots[FIRST_PAGE].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Registers each asset view with the content ad view, fills in the headline, body, call to
     * action, logo and first image, and binds the ad last with setNativeAd.
     */
    private void showNativeContentAd_dialog(NativeContentAd nativeContentAd,
                                            NativeContentAdView adView) {


        // The image height is a fraction of the screen: 1920 / 3.5 = 548.57, truncated to 548 px.
        int finalheight = (int) (screenheight / 3.5f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = finalheight;
        View imageView = adView.findViewById(R.id.contentAdsImage_dialog);
        imageView.setLayoutParams(layoutParams);

        adView.setHeadlineView(adView.findViewById(
                R.id.contentAdsTitle_dialog));


        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // The logo is optional, so its view is hidden when the ad has none.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Only the first image is shown, and only when the ad carries at least one.
        if (nativeContentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Fills an app install ad view: it sizes the media view like the content ad image, registers
     * the headline, body, call to action and icon views, fills them, and binds the ad.
     */
    private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {


        VideoController vc = nativeAppInstallAd.getVideoController();
        // The video end callback only forwards to the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));

        int finalheight = (int) (screenheight / 3.5f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = finalheight;

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image_dialog);
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));


        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a null manager, a null list or any
     * thrown exception all count as offline.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the camera output path under "picker_path"; it is null when no camera pick has
        // started.
        outState.putString("picker_path", outputPath);
        super.onSaveInstanceState(outState);

    }

    /**
     * Restores the path before the base call, so onActivityResult can reinitialize a rebuilt
     * camera picker with it.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("picker_path")) {
                outputPath = savedInstanceState.getString("picker_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Branches on btnClick: "Grid" opens MainActivity with the image path in the "image" extra;
     * anything else opens the template screen under the same API check as the template tile,
     * without passing the path.
     */
    public void ShowAd(String result) {

        if (btnClick.equals("Grid")) {

            Intent intent = new Intent(this, MainActivity.class);

            intent.putExtra("image", result);
            startActivity(intent);

        } else {

            if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                Toast.makeText(getApplicationContext(), "Collage supports From version 17", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, TemplateMainActivity.class);
                startActivityForResult(intent, 187);
            }

        }
    }

    /**
     * inJustDecodeBounds reads only the image header, so no bitmap is allocated. If the file
     * cannot be opened, decoding never runs, the out fields keep their default 0, and this returns
     * false.
     */
    private boolean verifyImageHeightAndWidth(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream stream = new FileInputStream(path)) {
            BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return !(options.outWidth == 0 || options.outHeight == 0);
    }

    /**
     * A null path or an image without readable bounds gets a toast; otherwise ShowAd runs. Both
     * paths post through runOnUiThread, which runs at once when already on the UI thread.
     */
    private void verifyImagePath(final String selectedImagePath) {
        if (selectedImagePath != null) {

            if (verifyImageHeightAndWidth(selectedImagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd(selectedImagePath);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens the link with ACTION_VIEW only when online and shows a toast otherwise. Exceptions
     * such as a missing handler activity are swallowed, so the tap then does nothing.
     */
    private void actionView(String keyURL) {
        if (isConnectedToInternet()) {
            try {
                Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                intentWeb.setData(Uri.parse(keyURL));
                startActivity(intentWeb);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }
}
