/*
 * Shows greeting template categories as tabs, filled either from a one-day cache in the default
 * SharedPreferences or from a fresh server download. onCreate checks connectivity, sets up an
 * interstitial ad that reloads after each close, then compares the stored "greetings_time" stamp
 * with the current time. A fresh cache is parsed with Gson into masterJsonModel and
 * mCategoryModels; otherwise DownloadMasterJsonFileFromServer runs. Its background step fetches
 * the master JSON and passes it to fetchJsonData, which downloads every category on that same
 * worker thread and writes the results back to preferences. onPostExecute then builds the
 * ViewPagerAdapter and links the tabs on the UI thread, reaching the activity's fields through the
 * static accessors.
 */
package com.alnoza.templates.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoza.templates.Adapters.ViewPagerAdapter;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.POJO_classes.MasterJsonModel;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields here are written on the worker thread by fetchJsonData and read afterwards on the UI
 * thread in onPostExecute, so the AsyncTask callback order is what keeps the reads after the
 * writes.
 */
public class GreetingsMainActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ViewPagerAdapter adapter;
    /**
     * Prefix joined by plain string concatenation onto every category codefile and every template
     * preview and metafile path, and also stored under "BASEURL".
     */
    public String mBaseUrl = null;
    /**
     * Starts as an empty list; fetchJsonData only appends to it, while the cache path replaces it
     * with whatever Gson returns, which may be null.
     */
    public ArrayList<CategoryModel> mCategoryModels = new ArrayList<CategoryModel>();
    public Context context;
    /**
     * Static, so it outlives this instance; it is assigned only on the online path and otherwise
     * keeps the int default 0.
     */
    public static int mWatermarkDrawable;

    public RelativeLayout mNoInternet;

    public SharedPreferences mSharedPreferences;
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd, mInterstitialAdloading;
    public MasterJsonModel masterJsonModel;


    public RelativeLayout adLoadingLayout;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greetings_activity_main);


        // Stored so getActivityContext can hand it to the inner task for dialogs and toasts.
        context = this;

        // Must run before the branches below, since both the cache path and the offline path use
        // viewPager, tabLayout or mNoInternet.
        initViews();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        if (isConnectedToInternet()) {
            mWatermarkDrawable = R.mipmap.watermark;


            // The ad object exists only when a network was found at startup; on the offline path
            // the field stays null.
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

            mInterstitialAd.setAdUnitId(AppUtils.FULL_SCREEN_AD_ID);

            requestNewInterstitial();

            // Loading a new ad on every close keeps one ready for the next onActivityResult.
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });

            // With no stamp stored the default 0 makes diff equal to the full epoch time, far
            // above one day, so the first launch always downloads. A stamp 3 hours old gives diff
            // 10,800,000, below 86,400,000, so the cache is used. A negative diff from a clock set
            // back also passes the check.
            long prevtime = mSharedPreferences.getLong("greetings_time", 0);
            long currentTime = System.currentTimeMillis();
            long diff = (currentTime - prevtime);

            // cached data is reused for one day
            if (diff < DateUtils.DAY_IN_MILLIS) {
                try {
                    Gson gson = new Gson();

                    // A missing key yields null, which Gson turns into a null model and sends the
                    // flow to the download branch below.
                    String json = mSharedPreferences.getString("GreetingsMasterJsonModelObject", null);
                    masterJsonModel = gson.fromJson(json, MasterJsonModel.class);


                    if (masterJsonModel != null) {

                        mBaseUrl = masterJsonModel.getBaseUrl();

                        // commit writes synchronously, so BASEURL is on disk before the tabs are
                        // created.
                        SharedPreferences.Editor mSPEditor = mSharedPreferences.edit();
                        mSPEditor.putString("BASEURL", mBaseUrl);
                        mSPEditor.commit();


                        String categoriesJson = mSharedPreferences.getString("GreetingsArrayListCategoryModelObject", null);
                        // The anonymous TypeToken subclass keeps the generic element type that
                        // erasure would otherwise lose, so Gson builds CategoryModel items rather
                        // than maps.
                        mCategoryModels = gson.fromJson(categoriesJson, new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType());

                        if (mCategoryModels != null) {
                            // The category list travels to the adapter as a Serializable under the
                            // "CATEGORY" key.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CATEGORY", mCategoryModels);
                            adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());

                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                        } else {
                            // The timestamp is stamped before the download starts. If the cache is
                            // still empty on the next launch, these null checks send it back to
                            // the download, which fills an empty list again.
                            mCategoryModels = new ArrayList<CategoryModel>();
                            SharedPreferences.Editor mSPEditor2 = mSharedPreferences.edit();
                            mSPEditor2.putLong("greetings_time", System.currentTimeMillis());
                            mSPEditor2.commit();


                            new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    AppUtils.GREETINGS_MASTER_JSON_URL);

                        }
                    } else {
                        // The cached master model is absent or unparsable as null, so the stamp is
                        // renewed and a full download starts.
                        SharedPreferences.Editor mSPEditor1 = mSharedPreferences.edit();
                        mSPEditor1.putLong("greetings_time", System.currentTimeMillis());
                        mSPEditor1.commit();


                        new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                AppUtils.GREETINGS_MASTER_JSON_URL);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SharedPreferences.Editor mSPEditor1 = mSharedPreferences.edit();
                    mSPEditor1.putLong("greetings_time", System.currentTimeMillis());
                    mSPEditor1.commit();


                    new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            AppUtils.GREETINGS_MASTER_JSON_URL);

                }


            } else {
                // Cache older than one day: the stamp is renewed before the download begins,
                // matching the other download branches.
                SharedPreferences.Editor mSPEditor = mSharedPreferences.edit();
                mSPEditor.putLong("greetings_time", System.currentTimeMillis());
                mSPEditor.commit();


                new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        AppUtils.GREETINGS_MASTER_JSON_URL);

            }


        } else {
            // Offline: the tabs are hidden and the no-internet layout is shown; nothing in this
            // activity retries later.
            tabLayout.setVisibility(View.GONE);
            mNoInternet.setVisibility(View.VISIBLE);
        }

    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mNoInternet = (RelativeLayout) findViewById(R.id.rl_nointernet);

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a pool thread; the
     * result string is unused, since onPostExecute reads the activity's fields instead.
     */
    public class DownloadMasterJsonFileFromServer extends AsyncTask<String, String, String> {

        public MaterialDialog dialog;


        /**
         * The dialog cannot be cancelled by touch or back, so it blocks the screen until it is
         * dismissed on the success or failure paths.
         */
        @Override
        public void onPreExecute() {


            //this method will be running on UI thread
            dialog = new MaterialDialog.Builder(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this))
                    .backgroundColor(ContextCompat.getColor(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), R.color.white))
                    .title(R.string.fetching)
                    .titleColor(ContextCompat.getColor(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), R.color.textColorSecondary))
                    .content(R.string.please_wait)
                    .contentColor(ContextCompat.getColor(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), R.color.textColorSecondary))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .show();


        }

        @Override
        public String doInBackground(String... params) {

            HttpURLConnection c = null;
            BufferedReader reader = null;
            InputStream is = null;


            try {
                // params[0] is the master JSON URL passed to executeOnExecutor.
                URL url = new URL(params[0]);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                // 10-second connect and read limits; exceeding either throws
                // SocketTimeoutException, caught by its own handler below.
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setDoOutput(false);
                c.connect();


                is = c.getInputStream();
                // The reader decodes with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line = "";


                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so a newline is added back after each
                    // line.
                    buffer.append(line + "\n");
                    //Append each line to StringBuffer
                }
                String finalJsonData = buffer.toString();
                if (finalJsonData != null) {
                    // Runs fetchJsonData on this worker thread, so every category download
                    // finishes before onPostExecute runs.
                    GreetingsMainActivity.runFetchJsonData(GreetingsMainActivity.this, finalJsonData);
                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // If the activity is already finishing, the dialog is left alone and null is
                    // returned; onPostExecute still runs afterwards.
                    if (isFinishing())
                        return null;
                    dialog.dismiss();
                    finish();
                }
            } catch (SocketTimeoutException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (isFinishing())
                    return null;
                dialog.dismiss();
                finish();
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), "Problem occurred while connecting to server, please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (isFinishing())
                    return null;
                dialog.dismiss();
                finish();
                e.printStackTrace();
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), "Problem occurred while connecting to server, please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (isFinishing())
                    return null;
                dialog.dismiss();
                finish();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);


            try {
                // fetchJsonData finishes the activity when the master JSON fails; the dialog goes
                // with it and no tabs are built.
                if (isFinishing()) {
                    dialog.dismiss();
                    return;
                }
                // The tabs are rebuilt only when both the model and the list exist; the list holds
                // only the categories whose downloads succeeded.
                if ((GreetingsMainActivity.getMasterJsonModel(GreetingsMainActivity.this) != null)
                        && (GreetingsMainActivity.getCategoryModels(GreetingsMainActivity.this) != null)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CATEGORY", GreetingsMainActivity.getCategoryModels(GreetingsMainActivity.this));
                    GreetingsMainActivity.setAdapter(GreetingsMainActivity.this,
                            new ViewPagerAdapter(GreetingsMainActivity.getMasterJsonModel(GreetingsMainActivity.this), bundle,
                                    getSupportFragmentManager()));
                    GreetingsMainActivity.getViewPager(GreetingsMainActivity.this)
                            .setAdapter(GreetingsMainActivity.getAdapter(GreetingsMainActivity.this));
                    GreetingsMainActivity.getTabLayout(GreetingsMainActivity.this)
                            .setupWithViewPager(GreetingsMainActivity.getViewPager(GreetingsMainActivity.this));

                    // A second finishing check covers the time spent building the adapter.
                    if (isFinishing())
                        return;
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isFinishing())
                    return;
                dialog.dismiss();
                Toast.makeText(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                finish();
            }


        }
    }

    /**
     * Runs on the worker thread. It reads "version", "baseurl", "category_count" and the
     * "categories" array, where each entry holds "Cat_Name" and "codefile". A missing key in the
     * master object throws to the outer catch, which shows a toast and finishes the activity
     * without saving anything.
     */
    private void fetchJsonData(String data) {

        try {
            JSONObject masterObject = new JSONObject(data);
            JSONArray categoriesArray = new JSONArray();
            masterJsonModel = new MasterJsonModel();
            masterJsonModel.setVersion(masterObject.getString("version"));
            masterJsonModel.setBaseUrl(masterObject.getString("baseurl"));

            mBaseUrl = masterJsonModel.getBaseUrl();

            // This one editor collects BASEURL, the optional reset stamp and both cached JSON
            // strings, and commits them only at the end, so an aborted parse leaves the older
            // preferences unchanged.
            SharedPreferences.Editor mSPEditor = mSharedPreferences.edit();
            mSPEditor.putString("BASEURL", mBaseUrl);

            masterJsonModel.setCategoryCount((masterObject.getInt("category_count")));

            categoriesArray = masterObject.getJSONArray("categories");
            List<MasterJsonModel.Category> mListCategory = new ArrayList<>();
            for (int i = 0; i < categoriesArray.length(); i++) {
                MasterJsonModel.Category mCategory = new MasterJsonModel.Category();
                mCategory.setCategoryName(masterObject.getJSONArray("categories").getJSONObject(i).getString("Cat_Name"));
                // The URL is base plus codefile with no separator added: a base of "base/" and a
                // codefile of "a.json" give "base/a.json".
                mCategory.setCategoryUrl(mBaseUrl + masterObject.getJSONArray("categories").getJSONObject(i).getString("codefile"));
                mListCategory.add(mCategory);
            }

            masterJsonModel.setCategoryArray(mListCategory);


            List<MasterJsonModel.Category> categoryList = masterJsonModel.getCategoryList();
            for (int i = 0; i < categoryList.size(); i++) {
                // Only MalformedURLException and IOException are caught per category; a
                // JSONException from a malformed category body leaves this loop and aborts the
                // whole fetch through the outer catch.
                try {
                    // Sets a permit-all StrictMode policy for the current thread before the
                    // blocking network calls that follow.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    HttpURLConnection c = null;
                    BufferedReader reader = null;
                    InputStream is = null;

                    // Categories are fetched one after another, each with its own 10-second
                    // connect and read limits.
                    URL url = new URL(categoryList.get(i).getCategoryUrl());
                    c = (HttpURLConnection) url.openConnection();

                    c.setRequestMethod("GET");
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    c.setDoOutput(false);
                    c.connect();

                    is = c.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(is));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";


                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                        //Append each line to StringBuffer
                    }


                    String finalJsonData = buffer.toString();
                    // A category body carries "categoryname", "count" and a "templates" array
                    // whose items have "preview", "metafile" and "lock".
                    JSONObject categoryObject = new JSONObject(finalJsonData);

                    CategoryModel mModel = new CategoryModel();
                    mModel.setCatName(categoryObject.getString("categoryname"));
                    mModel.setCatCount(categoryObject.getInt("count"));


                    List<CategoryModel.Templates> templatesList = new ArrayList<CategoryModel.Templates>();

                    for (int j = 0; j < categoryObject.getJSONArray("templates").length(); j++) {
                        CategoryModel.Templates mTemplates = new CategoryModel.Templates();
                        // Template paths are prefixed with the base URL in the same way as
                        // category codefiles.
                        mTemplates.setTemplatePreview(mBaseUrl + categoryObject.getJSONArray("templates").getJSONObject(j).getString("preview"));
                        mTemplates.setTemplateMetafile(mBaseUrl + categoryObject.getJSONArray("templates").getJSONObject(j).getString("metafile"));
                        mTemplates.setTemplateLock(categoryObject.getJSONArray("templates").getJSONObject(j).getInt("lock"));

                        templatesList.add(mTemplates);
                    }

                    mModel.setTemplateArray(templatesList);

                    // Appended in category order, so the cached list follows the master order with
                    // any failed categories skipped.
                    mCategoryModels.add(mModel);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Decrementing after remove keeps the index on the element that shifted into
                    // the gap: with three categories and a failure at i=1, i becomes 0 and the
                    // loop's increment returns it to 1, now the former third item.
                    categoryList.remove(i--);

                } catch (IOException e) {
                    e.printStackTrace();
                    // The category leaves the tabs too, and the next start downloads the lists
                    // again.
                    categoryList.remove(i--);
                    mSPEditor.putLong("greetings_time", 0);
                }
            }

            // Both models are serialized whole, so the next launch within a day can rebuild the
            // tabs without any network access.
            Gson gson = new Gson();
            String json = gson.toJson(masterJsonModel);
            mSPEditor.putString("GreetingsMasterJsonModelObject", json);

            String categoriesJson = gson.toJson(mCategoryModels);
            mSPEditor.putString("GreetingsArrayListCategoryModelObject", categoriesJson);
            mSPEditor.commit();

        } catch (final Exception e) {
            // Toasts must be posted to the UI thread because this method runs on the worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GreetingsMainActivity.getActivityContext(GreetingsMainActivity.this), "Problem while fetching Masterjson data." +
                            e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            e.printStackTrace();
            finish();
        }

    }

    /**
     * Returns true only when an active network exists and reports connected; a missing service or
     * any exception yields false.
     */
    public boolean isConnectedToInternet() {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
                if (activeInfo != null && activeInfo.isConnected()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Builds a fresh request on each call and loads it into the shared interstitial instance.
     */
    private void requestNewInterstitial() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * The static accessors below simply read or write fields of the given activity and give the
     * inner task a single route to its state.
     */
    public static Context getActivityContext(GreetingsMainActivity mGreetingsMainActivity) {
        return mGreetingsMainActivity.context;
    }

    public static MasterJsonModel getMasterJsonModel(GreetingsMainActivity mGreetingsMainActivity) {
        return mGreetingsMainActivity.masterJsonModel;
    }

    public static ArrayList getCategoryModels(GreetingsMainActivity mGreetingsMainActivity) {
        return mGreetingsMainActivity.mCategoryModels;
    }

    /**
     * Stores the adapter on the activity and returns the same instance, so a call can be chained.
     */
    public static ViewPagerAdapter setAdapter(GreetingsMainActivity mGreetingsMainActivity, ViewPagerAdapter adapter) {
        mGreetingsMainActivity.adapter = adapter;
        return adapter;
    }

    public static ViewPagerAdapter getAdapter(GreetingsMainActivity mGreetingsMainActivity) {
        return mGreetingsMainActivity.adapter;
    }


    public static ViewPager getViewPager(GreetingsMainActivity mGreetingsMainActivity) {
        return mGreetingsMainActivity.viewPager;
    }

    public static TabLayout getTabLayout(GreetingsMainActivity mGreetingsMainActivity) {
        return mGreetingsMainActivity.tabLayout;
    }

    public static void reloadInterstitial(GreetingsMainActivity mGreetingsMainActivity) {
        mGreetingsMainActivity.requestNewInterstitial();
    }

    public static void runFetchJsonData(GreetingsMainActivity mGreetingsMainActivity, String data) {
        mGreetingsMainActivity.fetchJsonData(data);
    }

    /**
     * Each time a started activity returns, a loaded interstitial is shown; its close listener
     * then requests the next one.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
