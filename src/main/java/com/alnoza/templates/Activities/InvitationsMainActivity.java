/*
 * Shows invitation templates as tabs, one tab per category, with category data taken from a cache
 * that is less than a day old or downloaded from the server. When online, onCreate sets up an
 * interstitial ad. It then either decodes the master model and category list that Gson stored in
 * default shared preferences, or stamps the fetch time and starts
 * DownloadMasterJsonFileFromServer. That task's background thread downloads the master JSON, then
 * fetchJsonData downloads every category file on the same thread, fills masterJsonModel,
 * mCategoryModels and mBaseUrl, and writes them back to preferences. onPostExecute reads those
 * same fields on the UI thread to build the ViewPagerAdapter and attach the TabLayout. When
 * offline, the tabs are hidden and the no-internet layout is shown.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

import org.json.JSONObject;

public class InvitationsMainActivity extends AppCompatActivity {

    /**
     * Static, so the value outlives a single activity instance; it is set to the watermark mipmap
     * only on the online path of onCreate and otherwise keeps whatever it held before.
     */
    public static int mWatermarkDrawable = 0;
    /**
     * Prefix joined onto every category file, template preview and metafile path, and also stored
     * under "BASEURL" in preferences.
     */
    public String mBaseUrl = null;
    public SharedPreferences mSharedPreferences;
    /**
     * Starts empty and is filled by fetchJsonData, or replaced wholesale by the Gson decode in
     * onCreate, which yields null when the stored string is missing.
     */
    public ArrayList<CategoryModel> mCategoryModels = new ArrayList<CategoryModel>();
    public MasterJsonModel masterJsonModel = null;
    public InterstitialAd mInterstitialAdloading = null;
    public InterstitialAd mInterstitialAd = null;

    public ViewPagerAdapter adapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RelativeLayout mNoInternet, adLoadingLayout;
    public Context context;

    // METHODS

    private void requestNewInterstitial() {
        // Builds a request and starts loading it into mInterstitialAd, so mInterstitialAd must
        // already exist; it is only created on the online path of onCreate.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mNoInternet = (RelativeLayout) findViewById(R.id.rl_nointernet);
    }

    /**
     * Returns true only when there is an active network that reports connected; no active network,
     * or any exception while asking, gives false.
     */
    public boolean isConnectedToInternet() {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            return networkinfo != null && networkinfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Fetch master json data in async thread
    public class DownloadMasterJsonFileFromServer extends AsyncTask<String, String, String> {

        /**
         * Created and shown in onPreExecute; each exit path dismisses it unless the activity is
         * already finishing.
         */
        public MaterialDialog dialog;

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the download, so the user sees a non-cancelable
            // progress dialog for the whole fetch, including every category download.
            dialog = new MaterialDialog.Builder(getActivityContext(InvitationsMainActivity.this))
                    .backgroundColor(ContextCompat.getColor(getActivityContext(InvitationsMainActivity.this), R.color.white))
                    .title(R.string.fetching)
                    .titleColor(ContextCompat.getColor(getActivityContext(InvitationsMainActivity.this), R.color.textColorSecondary))
                    .content(R.string.please_wait)
                    .contentColor(ContextCompat.getColor(getActivityContext(InvitationsMainActivity.this), R.color.textColorSecondary))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .show();
        }

        /**
         * Downloads params[0] with 10 s connect and read timeouts, joins every line with "\n", and
         * passes the text to handleJsonData. That runs fetchJsonData on this same worker thread,
         * so the category downloads happen here too. The return value is always null; results
         * reach onPostExecute only through the activity's fields.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                String connectionUrl = params[0];
                URL url = new URL(connectionUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(false);
                connection.connect();

                InputStream stream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                String data = buffer.toString();
                if (data != null) {
                    handleJsonData(InvitationsMainActivity.this, data);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivityContext(InvitationsMainActivity.this), "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (InvitationsMainActivity.this.isFinishing()) {
                        return null;
                    }
                    dialog.dismiss();
                    finish();
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of IOException, so this catch has to stay
                // before the IOException one or the time-out message could never appear.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivityContext(InvitationsMainActivity.this), "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (InvitationsMainActivity.this.isFinishing()) {
                    return null;
                }
                dialog.dismiss();
                finish();
            } catch (IOException e) {
                // Catches connection failures, and also HTTP error statuses, because
                // getInputStream throws an IOException for those.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivityContext(InvitationsMainActivity.this), "Problem occurred while connecting to server, please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (InvitationsMainActivity.this.isFinishing()) {
                    return null;
                }
                dialog.dismiss();
                finish();
                e.printStackTrace();
            } catch (Exception e) {
                // Any other failure, such as an invalid URL string, takes this path with a generic
                // message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivityContext(InvitationsMainActivity.this), "Problem occurred while connecting to server, please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (InvitationsMainActivity.this.isFinishing()) {
                    return null;
                }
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
                if (InvitationsMainActivity.this.isFinishing()) {
                    dialog.dismiss();
                    return;
                }
                // Builds tabs only when both the master model and the category list exist. The
                // whole list travels in the bundle under "CATEGORY", and the adapter also gets the
                // master model.
                if (getMasterJsonModel(InvitationsMainActivity.this) != null && getCategoryModels(InvitationsMainActivity.this) != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CATEGORY", getCategoryModels(InvitationsMainActivity.this));
                    adapter = new ViewPagerAdapter(getMasterJsonModel(InvitationsMainActivity.this), bundle, getSupportFragmentManager());
                    // The static accessors read the same activity fields that fetchJsonData just
                    // filled on the worker thread.
                    getViewPager(InvitationsMainActivity.this).setAdapter(getAdapter(InvitationsMainActivity.this));
                    getTabLayout(InvitationsMainActivity.this).setupWithViewPager(getViewPager(InvitationsMainActivity.this));
                    if (InvitationsMainActivity.this.isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // A failure while building the adapter or tabs dismisses the dialog, shows a toast
                // and closes the activity.
                e.printStackTrace();
                if (InvitationsMainActivity.this.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getActivityContext(InvitationsMainActivity.this), "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Parses the master JSON: "version", "baseurl", "category_count" and a "categories" array
     * whose entries carry "Cat_Name" and "codefile". Each category URL is plain concatenation with
     * no separator added, so base "B/" and codefile "c.json" give "B/c.json". The count is stored
     * as given and never compared with the array length. Each category file is then downloaded and
     * parsed, and the results are cached.
     */
    private void fetchJsonData(String data) {
        try {
            JSONObject jObject = new JSONObject(data);
            masterJsonModel = new MasterJsonModel();
            masterJsonModel.setVersion(jObject.getString("version"));
            masterJsonModel.setBaseUrl(jObject.getString("baseurl"));
            mBaseUrl = masterJsonModel.getBaseUrl();
            // Every preference change made here accumulates in this one editor and is only written
            // by the commit at the end. An exception that reaches the outer catch therefore drops
            // the base URL and both cached strings.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("BASEURL", mBaseUrl);
            masterJsonModel.setCategoryCount(jObject.getInt("category_count"));
            List<MasterJsonModel.Category> mCategoryList = new ArrayList<MasterJsonModel.Category>();
            for (int i = 0; i < jObject.getJSONArray("categories").length(); i++) {
                MasterJsonModel.Category category = new MasterJsonModel.Category();
                category.setCategoryName(jObject.getJSONArray("categories").getJSONObject(i).getString("Cat_Name"));
                category.setCategoryUrl(mBaseUrl + jObject.getJSONArray("categories").getJSONObject(i).getString("codefile"));
                mCategoryList.add(category);
            }
            masterJsonModel.setCategoryArray(mCategoryList);
            List<MasterJsonModel.Category> categories = masterJsonModel.getCategoryList();
            for (int i = 0; i < categories.size(); i++) {
                try {
                    // Sets the calling thread's policy to allow everything, so StrictMode reports
                    // no network-on-main-thread violation whichever thread runs this; it is
                    // reapplied on every iteration.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // Each category file must hold "categoryname", "count" and a "templates"
                    // array; a missing key throws JSONException, which these inner catches do not
                    // handle, so it ends the whole fetch in the outer catch.
                    URL url = new URL(categories.get(i).getCategoryUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();
                    InputStream stream = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }
                    String categoryData = buffer.toString();
                    JSONObject jsonObject = new JSONObject(categoryData);
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCatName(jsonObject.getString("categoryname"));
                    categoryModel.setCatCount(jsonObject.getInt("count"));
                    List<CategoryModel.Templates> templateList = new ArrayList<>();
                    for (int k = 0; k < jsonObject.getJSONArray("templates").length(); k++) {
                        CategoryModel.Templates template = new CategoryModel.Templates();
                        // The preview and metafile paths are relative to the base URL, like the
                        // category files.
                        template.setTemplatePreview(mBaseUrl + jsonObject.getJSONArray("templates").getJSONObject(k).getString("preview"));
                        template.setTemplateMetafile(mBaseUrl + jsonObject.getJSONArray("templates").getJSONObject(k).getString("metafile"));
                        // The lock value is stored exactly as the server sends it.
                        template.setTemplateLock(jsonObject.getJSONArray("templates").getJSONObject(k).getInt("lock"));
                        templateList.add(template);
                    }
                    categoryModel.setTemplateArray(templateList);
                    // Successes are appended in order and failures are removed from categories
                    // below, so the i-th CategoryModel always matches the i-th remaining Category.
                    mCategoryModels.add(categoryModel);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // The post-decrement removes index i and then steps back, so the loop's i++
                    // revisits the same index, which now holds the next category. With three
                    // categories and index 1 failing, i becomes 0, then 1, which is the old index
                    // 2.
                    categories.remove(i--);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The category leaves the tabs too, and the next start downloads the lists
                    // again.
                    categories.remove(i--);
                    editor.putLong("invitation_time", 0);
                }
            }
            // Both objects are stored as Gson JSON under the keys that onCreate reads back when
            // the cache is fresh; the stored master model contains only the categories that
            // survived.
            Gson gson = new Gson();
            String mMasterJsonString = gson.toJson(masterJsonModel);
            editor.putString("InvitationMasterJsonModelObject", mMasterJsonString);
            String mCategoryJSON = gson.toJson(mCategoryModels);
            editor.putString("InvitationArrayListCategoryModelObject", mCategoryJSON);
            // commit writes synchronously, which is acceptable here because this runs on the
            // worker thread.
            editor.commit();
        } catch (final Exception e) {
            // e is final so the anonymous Runnable can capture it. finish() makes onPostExecute
            // take its isFinishing branch, which dismisses the dialog and builds no tabs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivityContext(InvitationsMainActivity.this), "Problem while fetching Masterjson data." + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Chooses between the cached data and a fresh download. The fetch time is always stamped
     * before a download starts, so a download that fails partway still counts as fresh unless
     * fetchJsonData resets the stamp to 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_invitation_activity_main);
        context = this;
        initViews();
        // The same default preferences are used by fetchJsonData, so the keys written there are
        // the ones read here.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (isConnectedToInternet()) {
            mWatermarkDrawable = R.mipmap.watermark;
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AppUtils.FULL_SCREEN_AD_ID);
            requestNewInterstitial();
            // Loads a new ad each time one is closed, so the next show in onActivityResult has one
            // ready.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });

            // Reuse the cached data if it was fetched within the last day
            if (System.currentTimeMillis() - mSharedPreferences.getLong("invitation_time", 0) < DateUtils.DAY_IN_MILLIS) {
                // With no stored time, the default 0 makes the age equal to the whole current
                // epoch time, far beyond DAY_IN_MILLIS (86,400,000 ms), so the download branch
                // runs. A stamp two hours old gives 7,200,000 ms, so the cache is used.
                try {
                    Gson gson = new Gson();
                    // Gson returns null for a null string, so a missing key takes the download
                    // branch below.
                    masterJsonModel = gson.fromJson(mSharedPreferences.getString("InvitationMasterJsonModelObject", null), MasterJsonModel.class);
                    if (masterJsonModel != null) {
                        mBaseUrl = masterJsonModel.getBaseUrl();
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("BASEURL", mBaseUrl);
                        editor.commit();
                        // The TypeToken keeps the generic element type; without it Gson would not
                        // build CategoryModel elements.
                        mCategoryModels = gson.fromJson(mSharedPreferences.getString("InvitationArrayListCategoryModelObject", null), new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType());
                        if (mCategoryModels != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CATEGORY", mCategoryModels);
                            // Builds the same adapter and tabs as onPostExecute, but synchronously
                            // and without a dialog.
                            adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                        } else {
                            SharedPreferences.Editor editor1 = mSharedPreferences.edit();
                            // The fetch time is stamped before the download starts. The 24 h
                            // window is measured from this moment. The download fills an empty
                            // list again.
                            mCategoryModels = new ArrayList<CategoryModel>();
                            editor1.putLong("invitation_time", System.currentTimeMillis());
                            editor1.commit();
                            new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.INVITATIONS_MASTER_JSON_URL);
                        }
                    } else {
                        // There is no cached master model, so the time is stamped and a fresh
                        // download starts.
                        SharedPreferences.Editor editor1 = mSharedPreferences.edit();
                        editor1.putLong("invitation_time", System.currentTimeMillis());
                        editor1.commit();
                        new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.INVITATIONS_MASTER_JSON_URL);
                    }
                } catch (Exception e) {
                    // Any failure while decoding or applying the cache, for example malformed
                    // stored JSON, falls back to a fresh download.
                    e.printStackTrace();
                    SharedPreferences.Editor editor1 = mSharedPreferences.edit();
                    editor1.putLong("invitation_time", System.currentTimeMillis());
                    editor1.commit();
                    new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.INVITATIONS_MASTER_JSON_URL);
                }
            } else {
                // The cache is a day old or more, so the time is restamped and everything is
                // downloaded again.
                SharedPreferences.Editor editor1 = mSharedPreferences.edit();
                editor1.putLong("invitation_time", System.currentTimeMillis());
                editor1.commit();
                new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.INVITATIONS_MASTER_JSON_URL);
            }
        } else {
            // Offline, the ad, tabs and data are all skipped; only the no-internet layout is
            // shown.
            tabLayout.setVisibility(View.GONE);
            mNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TabFragment starts the template screen through the hosting activity with
     * startActivityForResult, so returning from it lands here and shows the interstitial if one
     * has finished loading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Assigns the given adapter to the activity and returns that same adapter.
     */
    public static ViewPagerAdapter setAdapter(InvitationsMainActivity invite, ViewPagerAdapter adapter) {
        return invite.adapter = adapter;
    }

    /**
     * These static accessors take the activity explicitly and are what the inner task uses to
     * reach the context, views, adapter and data fields.
     */
    public static Context getActivityContext(InvitationsMainActivity invite) {
        return invite.context;
    }

    public static ViewPager getViewPager(InvitationsMainActivity invite) {
        return invite.viewPager;
    }

    public static TabLayout getTabLayout(InvitationsMainActivity invite) {
        return invite.tabLayout;
    }

    public static ViewPagerAdapter getAdapter(InvitationsMainActivity invite) {
        return invite.adapter;
    }

    public static MasterJsonModel getMasterJsonModel(InvitationsMainActivity invite) {
        return invite.masterJsonModel;
    }

    /**
     * Returns the live list as a raw ArrayList, not a copy, so callers see and affect the
     * activity's list.
     */
    public static ArrayList getCategoryModels(InvitationsMainActivity invite) {
        return invite.mCategoryModels;
    }

    /**
     * Runs fetchJsonData on the caller's thread, which includes its network calls and the
     * preference commit.
     */
    public static void handleJsonData(InvitationsMainActivity invite, String data) {
        invite.fetchJsonData(data);
    }

    /**
     * Starts loading a new interstitial, with the same precondition as requestNewInterstitial.
     */
    public static void onInterstitialClosed(InvitationsMainActivity invite) {
        invite.requestNewInterstitial();
    }
}
