/*
 * Loads a master JSON catalogue of template categories, caches it in the default shared
 * preferences and shows one tab per category in a ViewPager. On start with a network, it sets up
 * an interstitial ad and then either rebuilds the tabs from Gson strings cached less than a day
 * ago, or stamps the time and starts a background download. The download task fetches the master
 * file, and fetchJsonData then fetches each category file on the same worker thread, fills
 * masterJsonModel, mCategoryModels and mBaseUrl, and writes them back to preferences.
 * onPostExecute then builds the adapter from those shared fields on the UI thread. Without a
 * network only the no-internet layout is shown.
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
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemplateMainActivity extends AppCompatActivity {

    public Context context;
    public TabLayout tabLayout;
    public RelativeLayout mNoInternet;
    public ViewPager viewPager;
    public ViewPagerAdapter adapter;
    public MasterJsonModel masterJsonModel;
    /**
     * Category lists parsed from the downloaded category files; fetchJsonData appends to this list
     * rather than replacing it, so it has to start empty before a download.
     */
    public ArrayList<CategoryModel> mCategoryModels;
    /**
     * Prefix joined to every relative path in the master and category files, and also stored under
     * the BASEURL preference key.
     */
    public String mBaseUrl = null;
    public SharedPreferences mSharedPreferences;
    public static int CALLING_MASKINGSAMPLE = 101;

    /**
     * Watermark drawable from res/mipmap, assigned in onCreate.
     */
    public static int mWatermarkDrawable;

    /**
     * Interstitial ad shown when the user presses back.
     */
    public InterstitialAd mInterstitialAd;

    /**
     * Starting with an empty list lets fetchJsonData append on a first run that has no cache.
     */
    public TemplateMainActivity()
    {
        mCategoryModels = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity_main);

        context = TemplateMainActivity.this;

        initViews();

        // Every cache key used here (time, MasterJsonModelObject, ArrayListCategoryModelObject,
        // BASEURL) lives in these default preferences.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if(isConnectedToInternet())
        {
            // The static watermark id is set only on the connected path; an offline start leaves
            // it untouched.
            mWatermarkDrawable = R.mipmap.watermark;

            // The first ad load is requested before the listener is attached; after each close a
            // new ad is loaded so one can be ready for the next back press.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AppUtils.FULL_SCREEN_AD_ID);
            requestNewInterstitial();

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });

            // A missing stamp reads as 0, so on first launch the difference is the whole current
            // epoch time, far over a day, and the else branch downloads. A stamp at 08:00 with a
            // relaunch at 20:00 the same day gives 12 hours, under a day, so the cache is read.
            long previous = mSharedPreferences.getLong("time",0);
            long todayMillis = System.currentTimeMillis();

            // Cached master json is reused for one day
            if((todayMillis-previous)<DateUtils.DAY_IN_MILLIS)
            {
                try
                {
                    Gson gson = new Gson();
                    String jsonString = mSharedPreferences.getString("MasterJsonModelObject",null);
                    // Gson returns null for a null string, so a missing cache key lands in the
                    // else branch below rather than throwing.
                    masterJsonModel = gson.fromJson(jsonString,MasterJsonModel.class);

                    if(masterJsonModel!=null)
                    {
                        mBaseUrl = masterJsonModel.getBaseUrl();
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        // BASEURL is rewritten from the cached model so the key matches the data
                        // being shown.
                        editor.putString("BASEURL",mBaseUrl);
                        editor.commit();

                        String jsonArray = mSharedPreferences.getString("ArrayListCategoryModelObject",null);
                        // A TypeToken is needed because a class literal cannot carry the element
                        // type of ArrayList<CategoryModel>.
                        Type listType = new TypeToken<ArrayList<CategoryModel>>(){}.getType();
                        mCategoryModels = gson.fromJson(jsonArray,listType);

                        if(mCategoryModels!=null)
                        {
                            Bundle bundle = new Bundle();
                            // CATEGORY is the same key onPostExecute uses, so the adapter receives
                            // both paths' data the same way.
                            bundle.putSerializable("CATEGORY",mCategoryModels);

                            adapter = new ViewPagerAdapter(masterJsonModel,bundle,getSupportFragmentManager());
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        else
                        {
                            // The stamp is written before the download starts, so a failed
                            // master download still restarts the one-day window. Within that window a
                            // missing cache falls through to another download here, which fills
                            // an empty list again.
                            mCategoryModels = new ArrayList<>();
                            SharedPreferences.Editor editor1 = mSharedPreferences.edit();
                            editor1.putLong("time", System.currentTimeMillis());
                            editor1.commit();
                            new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
                        }
                    }
                    else
                    {
                        // The master cache key is absent or parsed to null, so the time is stamped
                        // and everything is downloaded.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putLong("time", System.currentTimeMillis());
                        editor.commit();
                        new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
                    }

                }
                catch (Exception ex)
                {
                    // Any failure while reading the cache, such as malformed JSON, also ends in a
                    // fresh download.
                    ex.printStackTrace();
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putLong("time", System.currentTimeMillis());
                    editor.commit();
                    new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
                }
            }
            else{
                // The cache is a day old or more, or was never stamped.
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putLong("time", System.currentTimeMillis());
                editor.commit();
                new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
            }
        }
        else
        {
            tabLayout.setVisibility(View.GONE);
            mNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; onCreate
     * calls it before touching any view.
     */
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mNoInternet = findViewById(R.id.rl_nointernet);
    }

    /**
     * mInterstitialAd must already exist, since the built request is loaded straight into it.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * True only when an active network reports itself connected; any exception from the service
     * lookup counts as offline.
     */
    public boolean isConnectedToInternet(){
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * onPreExecute shows a blocking dialog, doInBackground downloads and parses everything, and
     * onPostExecute builds the tabs. The String result is never used to carry data; the parsed
     * models travel through the activity's fields.
     */
    public class DownloadMasterJsonFileFromServer extends AsyncTask<String,String,String> {


        public MaterialDialog dialog;
        @Override
        public void onPreExecute() {


            // The dialog can't be cancelled by touch or back, so only the code paths below dismiss
            // it.
            dialog = new MaterialDialog.Builder(context)
                    .backgroundColor(ContextCompat.getColor(context, R.color.white))
                    .title(R.string.fetching)
                    .titleColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .content(R.string.please_wait)
                    .contentColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .show();
        }


        @Override
        public String doInBackground(String... strings) {
            String result = null;

            try
            {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Both timeouts are 10000 ms, so a server that stalls for 10 seconds on connect or
                // read raises SocketTimeoutException.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;

                // readLine strips line ends, and each is put back as a newline so the text keeps
                // its line breaks.
                while ((line = bufferedReader.readLine())!=null)
                {
                    buffer.append(line+"\n");
                }

                result = buffer.toString();

                if(result!=null)
                {
                    fetchJsonData(result);
                }
                else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // When the activity is already finishing, the method returns without touching
                    // the dialog.
                    if(isFinishing())
                    {
                        return null;
                    }
                    dialog.dismiss();
                    finish();
                }
            }

            catch (SocketTimeoutException ste){

                // SocketTimeoutException is a subclass of IOException, so this catch has to come
                // before the IOException one or it could never be reached.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    }
                });

                if(isFinishing())
                {
                    return null;
                }
                dialog.dismiss();
                finish();

            }

            catch (IOException ioe)
            {
                // Covers other I/O errors, including HTTP error statuses, for which getInputStream
                // throws.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                });

                if(isFinishing())
                {
                    return null;
                }
                dialog.dismiss();
                finish();
                ioe.printStackTrace();

            }

            catch (Exception ex)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                });

                if(isFinishing())
                {
                    return null;
                }
                dialog.dismiss();
                finish();
                ex.printStackTrace();
            }

            return null;
        }


        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                // fetchJsonData finishes the activity when the master JSON fails; the dialog goes
                // with it and no tabs are built.
                if(isFinishing())
                {
                    dialog.dismiss();
                    return;
                }

                // If every category download failed, mCategoryModels is empty but not null, and
                // the adapter is still built with the empty list.
                if(masterJsonModel!=null && mCategoryModels!=null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CATEGORY", mCategoryModels);

                    adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                    if(isFinishing())
                    {
                        return;
                    }
                    dialog.dismiss();
                }
            }

            catch (Exception ex)
            {
                // A failure while building the adapter or tabs shows a toast and closes the
                // screen.
                ex.printStackTrace();

                if(isFinishing())
                {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                finish();
            }


        }


    }



    /**
     * Needs the master keys version, baseurl, category_count and categories, each with Cat_Name
     * and codefile. Each category file needs categoryname, count and templates, each with preview,
     * metafile and lock. A missing master key throws JSONException into the outer catch. The
     * category files are fetched one after another, synchronously.
     */
    private void fetchJsonData(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);

            masterJsonModel = new MasterJsonModel();
            masterJsonModel.setVersion(jsonObject.getString("version"));
            masterJsonModel.setBaseUrl(jsonObject.getString("baseurl"));
            mBaseUrl = masterJsonModel.getBaseUrl();
            // Edits to this editor (BASEURL and the time reset) are committed only at the end, so
            // if the outer catch fires, none of them is saved.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("BASEURL",mBaseUrl);
            masterJsonModel.setCategoryCount(jsonObject.getInt("category_count"));

            List<MasterJsonModel.Category> listcategory = new ArrayList<>();

            for(int i=0; i<jsonObject.getJSONArray("categories").length(); i++)
            {
                MasterJsonModel.Category category = new MasterJsonModel.Category();
                category.setCategoryName(jsonObject.getJSONArray("categories").getJSONObject(i).getString("Cat_Name"));
                // The base and codefile are joined with no separator added, so base "B/" and
                // codefile "c.json" give "B/c.json".
                category.setCategoryUrl(mBaseUrl+jsonObject.getJSONArray("categories").getJSONObject(i).getString("codefile"));
                listcategory.add(category);
            }

            masterJsonModel.setCategoryArray(listcategory);

            List<MasterJsonModel.Category> categoryList = masterJsonModel.getCategoryList();

            // A category that fails with a malformed URL or an I/O error is left out of the master
            // list too, and the rest are kept. A JSON error inside a category is not caught here. It goes to the outer
            // catch, which finishes the activity.
            for(int i = 0; i<categoryList.size(); i++)
            {
                try
                {
                    // This permits all operations for the thread it runs on, which here is the
                    // task's worker thread.
                    StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(threadPolicy);
                    URL url = new URL(categoryList.get(i).getCategoryUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = bufferedReader.readLine())!=null)
                    {
                        buffer.append(line+"\n");
                    }
                    String result =  buffer.toString();
                    JSONObject catobject = new JSONObject(result);
                    CategoryModel mCategoryModel = new CategoryModel();
                    mCategoryModel.setCatName(catobject.getString("categoryname"));
                    mCategoryModel.setCatCount(catobject.getInt("count"));

                    List<CategoryModel.Templates> templatesArray = new ArrayList<>();

                    for(int j =0; j<catobject.getJSONArray("templates").length(); j++)
                    {
                        CategoryModel.Templates mTemplates = new CategoryModel.Templates();
                        // Preview and metafile paths get the same base URL prefix as the category
                        // files.
                        mTemplates.setTemplatePreview(mBaseUrl+catobject.getJSONArray("templates").getJSONObject(j).getString("preview"));
                        mTemplates.setTemplateMetafile(mBaseUrl+catobject.getJSONArray("templates").getJSONObject(j).getString("metafile"));
                        mTemplates.setTemplateLock(catobject.getJSONArray("templates").getJSONObject(j).getInt("lock"));
                        templatesArray.add(mTemplates);
                    }

                    mCategoryModel.setTemplateArray(templatesArray);
                    // A category is added only after all its templates are parsed, so a half-read
                    // category never reaches the list.
                    mCategoryModels.add(mCategoryModel);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Decrementing after removal makes the loop's i++ revisit the same index. With
                    // three categories and a failure at index 1, i becomes 0, and the next pass
                    // checks index 1, now holding the former third entry.
                    categoryList.remove(i--);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The category leaves the tabs too, and the next start downloads the lists
                    // again.
                    categoryList.remove(i--);
                    // A stamp of 0 makes the next start's difference exceed a day, which forces a
                    // download.
                    editor.putLong("time", 0);
                }
            }

            Gson gson = new Gson();
            // These strings are what onCreate reads back with Gson on the cached path.
            String json = gson.toJson(masterJsonModel);
            editor.putString("MasterJsonModelObject",json);
            String listString = gson.toJson(mCategoryModels);
            editor.putString("ArrayListCategoryModelObject",listString);
            editor.commit();
        }
        catch (Exception e)
        {
            // This code runs on the worker thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Problem while fetching Masterjson data.", Toast.LENGTH_SHORT).show();
                }
            });

            e.printStackTrace();
            // Finishing here makes onPostExecute see isFinishing, dismiss the dialog and build no
            // tabs.
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first and by default finishes the activity; an ad that is loaded is
        // then shown over the closing screen, and an unloaded ad just lets the user leave.
        super.onBackPressed();
        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
