/*
 * Fills the collapsing header of MainActivityEditor with a grid of other apps to promote, fetched
 * from a web service and cached for offline use. crossPromotion finds the views, lays out the
 * header by connectivity, builds a three-column layout manager and then calls LoadCross, whose
 * asynchronous callback reuses those fields. Offline, or on a failed fetch with no cache, the
 * header fills the screen, the grid hides and dragging is turned off; otherwise the header takes
 * part of the screen and the grid shows the list. Successful responses are saved as JSON in the
 * "user" preferences and replayed when a later fetch fails.
 */
package com.evnonex.instapicframe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonex.instapicframe.FirstScreenCrossPromoAdapter;
import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.RecyclerItemClickListener;
import com.evnonex.instapicframe.api.RetroClient;
import com.evnonex.instapicframe.crosspromotion.AppsList;
import com.evnonex.instapicframe.crosspromotion.CrossPromotionList;
import com.evnonex.instapicframe.launcher.activity.MainActivityEditor;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossPromotion {
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    public RecyclerView recycler_view_crosspromtionl;
    public RecyclerView.LayoutManager layoutManager;
    public View toolbarView;
    public Context context;
    /**
     * Last list given to the grid, after this app's own entry is removed; click positions index
     * into it.
     */
    public List<AppsList> appsLists;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    public void crossPromotion() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
        // Every lookup and call here casts the context, so it must be a MainActivityEditor.
        toolbarView = ((MainActivityEditor) context).findViewById(R.id.toolbarView);
        appBarLayout = (AppBarLayout) ((MainActivityEditor) context).findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = ((MainActivityEditor) context).findViewById(R.id.collapsingLayout);
        recycler_view_crosspromtionl = (RecyclerView) ((MainActivityEditor) context).findViewById(R.id.recycler_view_crosspromtion);

        if (!((MainActivityEditor) context).isConnectedToInternet()) {

            recycler_view_crosspromtionl.setVisibility(View.GONE);
            collapsingToolbarLayout.setBackgroundResource(R.drawable.test_bg);

            ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();

            // Offline, the header takes the whole display height in pixels while the grid stays
            // hidden.
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
            collapsingToolbarLayout.setLayoutParams(layoutParams);
            collapsingToolbarLayout.setTitleEnabled(false);
            toolbarView.setVisibility(View.GONE);

            // The parent must be a CoordinatorLayout or this cast fails; a fresh Behavior is
            // installed so a drag callback can be set on it, and refusing every drag keeps the
            // user from pulling the header by touch.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            params.setBehavior(new AppBarLayout.Behavior());
            AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) params.getBehavior();

            behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });


        } else {
            ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
            // Online, the header takes the display height divided by 1.7, truncated: a 1920-pixel
            // screen gives 1129 px.
            layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels / 1.7f);

            collapsingToolbarLayout.setLayoutParams(layoutParams);

            collapsingToolbarLayout.setBackgroundResource(R.drawable.test_bg_half);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);

            toolbarView.setVisibility(View.VISIBLE);
            recycler_view_crosspromtionl.setVisibility(View.VISIBLE);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                // Per-listener state: scrollRange is read once on the first callback and then
                // reused, and isShow records whether the title was last set in the collapsed
                // state.
                boolean isShow = true;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // verticalOffset runs from 0 when expanded to minus the scroll range when
                    // collapsed, so a zero sum means fully collapsed, e.g. range 400 with offset
                    // -400.
                    if (scrollRange + verticalOffset == 0) {
                        collapsingToolbarLayout.setTitle("Try our new Apps");
                        isShow = true;
                    } else if (isShow) {
                        collapsingToolbarLayout.setTitle("Try our new Apps");
                        isShow = false;
                    }

                    // Colors and typefaces are reapplied on every offset change, using the font
                    // loaded once at the top of crossPromotion.
                    collapsingToolbarLayout.setExpandedTitleColor(context.getResources().getColor(R.color.black));
                    collapsingToolbarLayout.setCollapsedTitleTextColor(context.getResources().getColor(R.color.black));
                    collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
                    collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
                }
            });

        }
        // Created before LoadCross so the response callbacks can attach it to the grid.
        layoutManager = new GridLayoutManager(context, 3);
        LoadCross();
    }

    /**
     * Removes, in place, entries whose package matches this app's package name ignoring case; both
     * callers run it inside try blocks.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i);
            }
        }
    }

    private void LoadCross() {
        // Enqueues the request so it runs off the calling thread; the outcome arrives in one of
        // the two callbacks below.
        Call<CrossPromotionList> call = RetroClient.getApiService().getMyJSON();

        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                // A response with an unsuccessful status changes nothing: no cache write and no
                // grid update.
                if (response.isSuccessful()) {
                    Log.e("Success", "Success");

                    appsLists = response.body().getItemArray();

                    Gson gson = new Gson();
                    // The list is cached before this app's own entry is removed, so the failure
                    // path removes it again after reading the cache.
                    String json_string = gson.toJson(appsLists);
                    SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("json_string", json_string);
                    editor.commit();

                    recycler_view_crosspromtionl.setVisibility(View.VISIBLE);
                    try {
                        ReomveExistingAppsListPkgName(appsLists);
                        FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                        recycler_view_crosspromtionl.setAdapter(firstScreenCrossPromoAdapter);
                        recycler_view_crosspromtionl.setLayoutManager(layoutManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A touch listener is added on each successful response; the tapped position
                    // indexes appsLists and opens that package's store page through the activity's
                    // actionView.
                    recycler_view_crosspromtionl.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            String appPkgName = appsLists.get(position).getAppPackage();
                            ((MainActivityEditor) context).actionView("https://play.google.com/store/apps/details?id=" + appPkgName);
                        }
                    }));
                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                Log.e("failure", "failure");
                SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);

                Gson gson = new Gson();
                // Defaults to an empty string, which this code treats as no cache.
                String cachedJson = preferences.getString("json_string", "");

                try {
                    if (cachedJson.isEmpty()) {
                        // With no cache, the header falls back to the same full-screen,
                        // non-draggable layout used offline in crossPromotion.
                        recycler_view_crosspromtionl.setVisibility(View.GONE);
                        collapsingToolbarLayout.setBackgroundResource(R.drawable.test_bg);

                        ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();

                        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
                        collapsingToolbarLayout.setLayoutParams(layoutParams);
                        collapsingToolbarLayout.setTitleEnabled(false);
                        toolbarView.setVisibility(View.GONE);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        params.setBehavior(new AppBarLayout.Behavior());
                        AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) params.getBehavior();

                        behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                    } else {
                        // A TypeToken subclass keeps the generic List<AppsList> type so Gson
                        // builds AppsList elements rather than maps.
                        Type listType = new TypeToken<List<AppsList>>() {
                        }.getType();

                        appsLists = gson.fromJson(cachedJson, listType);

                        // This path binds the adapter and layout manager but adds no item click
                        // listener.
                        try {
                            ReomveExistingAppsListPkgName(appsLists);
                            FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                            recycler_view_crosspromtionl.setAdapter(firstScreenCrossPromoAdapter);
                            recycler_view_crosspromtionl.setLayoutManager(layoutManager);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Catches failures from the whole fallback, such as malformed cached JSON, and
                    // only prints them.
                    e.printStackTrace();
                }

            }
        });
    }
}
