/*
 * Shows one carousel page: an image from the resource id in its arguments, sized to a square half
 * the screen width and set to the scale the adapter chose. A tap opens DetailedStickerAdsActivity
 * for the sticker category tied to the page position. Each view creation fires an asynchronous
 * Retrofit request for the master JSON. Its callback stores the categories from index 4 onward in
 * arrayCategory, which the click handler searches by category id. Until a response has been
 * stored, a tap only shows a connectivity toast, and the isClicked flag ignores repeat taps for
 * one second.
 */
package com.evnonex.instapicframe.launcher.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.instapicframe.PicFramesUtils;
import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.activity.DetailedStickerAdsActivity;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;
import com.evnonex.instapicframe.launcher.view.CarouselLinearLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ItemFragment extends Fragment {
    public static final String POSITON = "position";
    public static final String SCALE = "scale";
    public static final String DRAWABLE_RESOURE = "resource";
    public static final String TEMPLATE_ID = "template_id";


    public int screenHeight;
    public int screenWidth;
    /**
     * Stays null until a response is parsed and is reset to null when parsing throws.
     */
    public MasterCategory[] arrayCategory = null;

    /**
     * Needs an attached activity, which is why it is called from onCreate rather than at
     * construction.
     */
    private void getWidthAndHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Arguments go into a Bundle so the framework can restore them when it recreates the fragment;
     * context is used only to instantiate.
     */
    public static Fragment newInstance(LaunchActivity context,
                                       int pos, float scale, int id) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putInt(TEMPLATE_ID, id);
        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWidthAndHeight();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent to show in, no view is built and no request is started.
        if (container == null) {
            return null;
        }

        final int position = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);
        int res = getArguments().getInt(TEMPLATE_ID);

        // For example, a 1080-pixel-wide screen gives a 540 by 540 image.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.viewpager_fragment_image, container, false);

        CarouselLinearLayout root = (CarouselLinearLayout) layout
                .findViewById(R.id.root_container);
        ImageView imgView = (ImageView) layout.findViewById(R.id.pagerImg);


        // A new request is enqueued every time the view is created, and its callback writes this
        // fragment's fields.
        Retrofit retrofit = ApiClient.getClient();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<MasterJson> call = apiInterface.getMasterJson();
        call.enqueue(callBackMaster);

        imgView.setLayoutParams(layoutParams);
        Glide.with(this).load(res).into(imgView);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first tap sets the flag, and a runnable posted to the view clears it after
                // 1000 ms; taps in between return at once.
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);


                if (arrayCategory != null && arrayCategory.length > 0) {
                   MasterCategory masterCategory = null;
                    // Each carousel page opens a fixed sticker category id
                    switch (position) {
                        // Positions outside 0 to 5 match no case and leave masterCategory null.
                        case 0:
                            masterCategory = getCategoryItem(25);
                            break;
                        case 1:
                            masterCategory = getCategoryItem(2000);
                            break;
                        case 2:
                            masterCategory = getCategoryItem(30);
                            break;
                        case 3:
                            masterCategory = getCategoryItem(31);
                            break;
                        case 4:
                            masterCategory = getCategoryItem(32);
                            break;
                        case 5:
                            masterCategory = getCategoryItem(21);
                            break;

                    }
                    // No category for this page in the fetched list: nothing to open.
                    if (masterCategory == null) {
                        return;
                    }

                    // The extras carry the category's id, banner image, count and lock value to
                    // the detail screen.
                    Intent intent = new Intent(getActivity(), DetailedStickerAdsActivity.class);
                    intent.putExtra(PicFramesUtils.KEY_STICKER_CAT_ID, masterCategory.getCat_Id());
                    intent.putExtra(PicFramesUtils.KEY_STICKER_BANNER_URI, masterCategory.getBanner_Image());
                    intent.putExtra(PicFramesUtils.KEY_STICKER_COUNT, masterCategory.getCount());
                    intent.putExtra(PicFramesUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, masterCategory.getLock());
                    getActivity().startActivity(intent);
                } else {
                    PicFramesUtils.showToast(getActivity(), "Please check internet connection");
                }
            }
        });


        root.setScaleBoth(scale);
        return layout;
    }


    /**
     * Shared between the click listener and the delayed runnable that clears it.
     */
    public boolean isClicked = false;

    // Keeps the categories after the first four from the master response
    public Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            try {
                // A null body throws here, and the catch below leaves arrayCategory null.
                Log.i("LaunchActivity", "onResponse: " + response.body().toString());
                MasterJson masterJson = response.body();
                int count = masterJson.getCategories().length;
                // E.g. 10 categories give 6 entries: indices 4 to 9 are copied to 0 to 5. Fewer
                // than 4 makes the size negative, and the resulting exception is caught.
                arrayCategory = new MasterCategory[count - 4];
                for (int i = 4, j = 0; i < count; i++, j++) {
                    arrayCategory[j] = masterJson.getCategories()[i];
                }
            } catch (Exception e) {
                e.printStackTrace();
                arrayCategory = null;
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {

        }
    };

    /**
     * Linear search returning the first category with a matching id, or null. It dereferences
     * arrayCategory, which the click handler checks for null first.
     */
    private MasterCategory getCategoryItem(int id) {
        MasterCategory category = null;

        for (int i = 0; i < arrayCategory.length; i++) {
            if (id == arrayCategory[i].getCat_Id()) {
                category = arrayCategory[i];
                break;
            }
        }
        return category;
    }


}
