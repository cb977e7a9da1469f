/*
 * Serves as the app's start screen: a collapsing header with a start button and, when a network is
 * up, a three-column grid of other apps fetched from a remote list, where a tap opens that app's
 * store page. With no network, or when the fetch fails, the grid is hidden and the header is
 * stretched to the display height with dragging turned off. Intents carrying both a package name
 * and a banner URL open a full-screen banner dialog, at creation or through onNewIntent, and save
 * the package in preferences. Back never leaves directly; it goes through an exit dialog that may
 * hold an ad.
 */
package com.evnonex.instapicframe;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.evnonex.instapicframe.api.RetroClient;
import com.evnonex.instapicframe.crosspromotion.AppsList;
import com.evnonex.instapicframe.crosspromotion.AppsListDialog;
import com.evnonex.instapicframe.crosspromotion.CrossPromotionList;
import com.evnonex.instapicframe.fcm.AppInstalledReciever;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;
import com.evnonex.instapicframe.launcher.utils.AppUtils;
import com.evnonex.instapicframe.notification.NotificationAlarmReceiver;
import com.bramerel.sharekit.AdmobAds;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossPromoMainActivity extends AppCompatActivity {

    public View toolbarView;

    public int testHeight = 0;
    public AdmobAds admobAdsObject = null;
    /**
     * Screen size in pixels, taken in onCreate; width later sizes the banner in launchFCMDialog.
     */
    public  int width,height;
    public  int screenwidth,screenheight;
    public static ViewGroup.LayoutParams layoutParams;
    public LayoutInflater inflater;
    public int margin;

    public String TAG = "com.evnonex.imageblur";
    public int currentapiVersion;

    public LinearLayout adView;
    public LinearLayout nativeAdContainer;
    public FirebaseAnalytics mFirebaseAnalytics;

    public ArrayList<CrossPromotionLaunchDataModel> final_data;
    public ArrayList<CrossPromotionLaunchDataModel> launchDataListDialog = new ArrayList<>();

    public RecyclerView.LayoutManager layoutManager;

    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbarLayout;

    public MyAdapter myAdapter;
    public LinearLayoutManager managerAdd;
    public RecyclerView recyclerViewAdd, recycler_view_crosspromtionl;

    public Context context;

    public ImageView ad_close;
    public ImageView image;
    public RelativeLayout trMorerelative;
    public FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter;

    public AppInstalledReciever br;

    /**
     * Set from the server response and shared by the grid adapter and the item click listener, so
     * a grid position indexes this same list.
     */
    public List<AppsList> appsLists;
    public List<AppsListDialog> appsListDialogs;

    /**
     * Package and banner URL from the latest launching or new intent; the banner dialog reads both
     * when it builds its views.
     */
    public String appPackageNameFromFCM = null;
    public String appPackageUrlFromFCM = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.first_layout3);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // When this activity is not the first in its task, this copy closes at once and sets up
        // nothing, which is why br can be null in onDestroy.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Installs a VM policy built with no detections, replacing whatever policy the process
        // had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context = CrossPromoMainActivity.this;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        final_data = new ArrayList<>();

        SharedPreferences sharedpreferences_nativeAd = context.getSharedPreferences("nativeAd_pref", Context.MODE_PRIVATE);
        String nativeAd_value = sharedpreferences_nativeAd.getString("nativeAd_pref", "disabled");

        nativeAdContainer = (LinearLayout)findViewById(R.id.nativeAdContainer);

        inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        admobAdsObject = new AdmobAds(context, AppUtils.ADMOB_AD_UNIT_ID_DIALOG);
        trMorerelative = findViewById(R.id.trMorerelative);

        collapsingToolbarLayout = ((CrossPromoMainActivity) context).findViewById(R.id.collapsingLayout);
        appBarLayout = ((CrossPromoMainActivity) context).findViewById(R.id.appBarLayout);

        // Offline: hide the grid and its header row, stretch the collapsing header to the full
        // display height, and stop the app bar from being dragged so the page stays one screen.
        if (!isConnectedToInternet()) {
            ImageView image = findViewById(R.id.imagecross);
            trMorerelative.setVisibility(View.GONE);
            findViewById(R.id.recycler_view_crosspromtion).setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = findViewById(R.id.collapsingLayout).getLayoutParams();
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
            findViewById(R.id.collapsingLayout).setLayoutParams(layoutParams);
            findViewById(R.id.collapsingLayout).setBackgroundResource(R.drawable.test_bg);

            AppBarLayout appBarLayout1 = findViewById(R.id.appBarLayout);
            CoordinatorLayout.LayoutParams paramsApp = (CoordinatorLayout.LayoutParams) appBarLayout1.getLayoutParams();
            // A fresh Behavior is set so a drag callback can be attached; canDrag returning false
            // blocks drag-to-collapse.
            paramsApp.setBehavior(new AppBarLayout.Behavior());
            AppBarLayout.Behavior behaviour1 = (AppBarLayout.Behavior) paramsApp.getBehavior();
            behaviour1.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });

        } else {
            trMorerelative.setVisibility(View.VISIBLE);
            findViewById(R.id.collapsingLayout).setBackgroundResource(R.drawable.test_bg_half);
            recycler_view_crosspromtionl = findViewById(R.id.recycler_view_crosspromtion);
            // Three columns; the adapter is attached only once the server list arrives.
            layoutManager = new GridLayoutManager(this, 3);
            loadCrossPromotion();
        }

        boolean isAdDisplayable = admobAdsObject.refreshAd_dialog();
        // This activity is not finished here, so it stays underneath the launched screen.
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CrossPromoMainActivity.this, LaunchActivity.class);
                startActivity(intent);
            }
        });

        br = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        filter.addDataScheme("package");
        // Unregistered in onDestroy.
        registerReceiver(br, filter);
        // Runs after the receiver is registered; shows the banner dialog if the launching intent
        // carries both FCM extras.
        fcmNotificationProccessing();

        // Daily reminder, first a day from now. The same request code and flags on every start
        // replace the alarm instead of adding another.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
    }


    private void loadCrossPromotion() {

        // Retrofit runs the request off the main thread and delivers the callbacks on the main
        // thread, so views are touched directly inside them.
        Call<CrossPromotionList> call = RetroClient.getApiService().getMyJSON();
        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {

                // A non-success HTTP response does nothing: the grid row stays visible but empty,
                // unlike onFailure, which collapses to the offline layout.
                if (response.isSuccessful()) {

                    appsLists = response.body().getAppsList();
                    appsListDialogs = response.body().getAppsListDialog();

                    // The dialog list is kept as JSON under json_string in the user preferences,
                    // where it can be read later without another request.
                    String json = new Gson().toJson(appsListDialogs);
                    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("json_string", json);
                    editor.commit();

                    try {
                        // The app's own package is dropped before the adapter sees the list, so
                        // the grid does not promote the running app.
                        ReomveExistingAppsListPkgName(appsLists);
                        FirstScreenCrossPromoAdapter adapter = new
                                FirstScreenCrossPromoAdapter(CrossPromoMainActivity.this, appsLists);
                        recycler_view_crosspromtionl.setAdapter(adapter);
                        recycler_view_crosspromtionl.setLayoutManager(layoutManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // open the tapped app's store page
                    recycler_view_crosspromtionl.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            String pkgnameString = appsLists.get(position).getAppPackage();
                            ((CrossPromoMainActivity) context).actionView("https://play.google.com/store/apps/details?id=" + pkgnameString);
                        }
                    }));

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                recycler_view_crosspromtionl.setVisibility(View.GONE);
                trMorerelative.setVisibility(View.GONE);
                collapsingToolbarLayout.setBackgroundResource(R.drawable.test_bg);

                ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
                collapsingToolbarLayout.setLayoutParams(layoutParams);
                collapsingToolbarLayout.setTitleEnabled(false);

                //to disable scrolling of appbar
                CoordinatorLayout.LayoutParams paramsApp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                paramsApp.setBehavior(new AppBarLayout.Behavior());
                AppBarLayout.Behavior behaviour1 = (AppBarLayout.Behavior) paramsApp.getBehavior();
                behaviour1.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });

            }

        });

    }

    /**
     * Walks the list by index and removes entries whose package matches this app's package name,
     * ignoring case; it edits the caller's list in place.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            AppsList appsList = appsLists.get(i);
            if (appsList.getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i);
            }
        }

    }

    /**
     * Opens the URL with whatever handles ACTION_VIEW when a network is up; a failed start, such
     * as no matching activity, is logged rather than thrown. Offline, only a toast is shown.
     */
    private void actionView(String url) {
        if (isConnectedToInternet()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Yes opens the publisher search in the store and then finishes; No just finishes; cancelling
     * with back or an outside tap only dismisses, so the screen stays. The ad goes into the
     * dialog's container only when isBannerAdLoaded is true.
     */
    private void exitConfirmDialog(boolean isBannerAdLoaded) {

        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);

        // Window styling is best effort: a failure here is logged and the dialog still shows,
        // without the animation or transparent background.
        try {
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setContentView(R.layout.exit_confirm_dialog_layout);

        LinearLayout adContainer = dialog.findViewById(R.id.layoutContainer_dialog);

        if (isBannerAdLoaded) {
            admobAdsObject.displayAdmobAdOnLoad_Dialog(adContainer);
        }

        // Set after setContentView so the dialog spans the screen width and wraps its content
        // height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        TextView btnYes = (TextView) dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                actionView("market://search?q=pub:Sample Developer");
                finish();
            }
        });

        TextView btnNo = (TextView) dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the instance finished early as a non-root copy.
        if (br != null) {
            unregisterReceiver(br);
        }
    }

    @Override
    public void onBackPressed() {
        boolean isBannerAdLoaded = admobAdsObject.refreshAd_dialog();
        exitConfirmDialog(isBannerAdLoaded);

    }

    /**
     * Returns true as soon as any network reports CONNECTED; no service, no networks or an
     * exception all give false.
     */
    private boolean isConnectedToInternet() {

        try {
            ConnectivityManager connectivity = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            return false;
        }

        return false;
    }

    /**
     * Converts a fixed 50 dp to pixels with the system density: density 2.0 gives 100, 1.5 gives
     * 75; the cast truncates any fraction.
     */
    public static int dpToPx() {
        return (int) (50f * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Reads the FCM extras from the launching intent; only when both are present does it open the
     * banner dialog and save the package under appPackageNameFromFCM in the FCM preferences.
     */
    public void fcmNotificationProccessing()
    {
        Intent intent= getIntent();
        if(intent !=null)
        {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if(appPackageNameFromFCM!=null&&appPackageUrlFromFCM!=null) {
                launchFCMDialog();

                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences
                        (AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }

        Log.d("onCreate", "appPackageUrlFromFCM: "+appPackageNameFromFCM);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if(extras != null) {
            // A type of "test type" shows the message extra as a toast; other types are ignored.
            if (extras.containsKey("type")) {
                String type = extras.getString("type");
                if (type.equals("test type")) {
                    Toast.makeText(this,extras.getString("message"),Toast.LENGTH_SHORT).show();
                }
             
            }

            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: "+appPackageNameFromFCM);
            // Same rule as at creation, both extras needed, but here the package is saved before
            // the dialog opens.
            if(appPackageNameFromFCM!=null&&appPackageUrlFromFCM!=null) {
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences
                        (AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();

                launchFCMDialog();
            }
        }
    }


    public void launchFCMDialog(){
        // Full-screen and transparent, holding a banner image sized from the screen width and a
        // close button.
        final Dialog dialog  = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // This later call is the one that holds, so back dismisses the dialog.
        dialog.setCancelable(true);
        ad_close = (ImageView)dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        FrameLayout framelayout=(FrameLayout)dialog.findViewById(R.id.layoutContainer_dialog);
        framelayout.setVisibility(View.VISIBLE);
        image =(ImageView)framelayout.findViewById(R.id.image);

        // The banner box is width minus a tenth wide and one screen width tall: on a 1080 px
        // screen, 1080 - 108 = 972 by 1080.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width - width/10;
        image.getLayoutParams().height=width;
        // Any exception while loading or wiring the banner is logged and the dialog is still
        // shown, possibly without a click action.
        try {

        if(appPackageUrlFromFCM!=null){
            // Loaded at the box size with no memory cache read or write, so each showing fetches
            // the image again; the close button is made visible when loading ends, success or
            // error.
            Picasso.with(CrossPromoMainActivity.this)
                    .load(appPackageUrlFromFCM)
                    .resize(width - width/10, width)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.error)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            ad_close.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            ad_close.setVisibility(View.VISIBLE);
                        }
                    });
        }

        // Opens the store page for the FCM package, dismisses the dialog and logs a SELECT_CONTENT
        // event with the package as item id; an analytics failure is only logged.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                dialog.dismiss();

                try{
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM );
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked" );
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        }catch(Exception e){
            e.printStackTrace();
        }
        dialog.show();

    }
}
