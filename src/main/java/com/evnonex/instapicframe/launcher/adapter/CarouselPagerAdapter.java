/*
 * Supplies one ItemFragment per entry of a TypedArray of drawable resources to a ViewPager, and
 * also acts as that pager's page-change listener. getItem starts the page at
 * LaunchActivity.FIRST_PAGE at full scale and every other page smaller. While the user scrolls,
 * onPageScrolled finds the current and next fragments by the tag FragmentPagerAdapter gives them,
 * built from context.pager's id. It then interpolates their CarouselLinearLayout scales. Page
 * selection is forwarded to the activity, which the constructor requires to implement
 * OnPageSelectListner.
 */
package com.evnonex.instapicframe.launcher.adapter;

import android.content.res.TypedArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;
import com.evnonex.instapicframe.launcher.fragments.ItemFragment;
import com.evnonex.instapicframe.launcher.view.CarouselLinearLayout;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener {
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * Equals BIG_SCALE minus SMALL_SCALE, so the interpolation in onPageScrolled runs exactly
     * between the two sizes.
     */
    public static final float DIFF_SCALE = 0.3f;
    /**
     * Overwritten by each getItem call and read only there.
     */
    public float scale;
    public LaunchActivity context;
    public FragmentManager fragmentManager;
    public TypedArray templates;
    public OnPageSelectListner listner;

    public interface OnPageSelectListner {
        public void onPageSelect(int pos);
    }

    public CarouselPagerAdapter(LaunchActivity context,
                                FragmentManager fm, TypedArray templates) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.templates = templates;

        // Fails fast when the activity is not a listener, so listner is non-null once construction
        // succeeds.
        if (context instanceof OnPageSelectListner) {
            listner = (OnPageSelectListner) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSDKPreviewFragmentInteractionListener");
        }
    }

    @Override
    public int getCount() {

        try {
            return templates.length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // make the first pager bigger than others
        try {

            if (position == LaunchActivity.FIRST_PAGE)
                scale = BIG_SCALE;
            else
                scale = SMALL_SCALE;

            // The FIRST_PAGE test uses the raw position, before wrapping; e.g. with 6 templates,
            // position 7 wraps to index 1.
            position = position % templates.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ItemFragment.newInstance(context, position, scale, templates.getResourceId(position, -1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        if (positionOffset >= 0f && positionOffset <= 1f) {
            try {
                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);

                // At offset 0.5 both pages get 0.85 (1.0 - 0.15 and 0.7 + 0.15); at offset 1 they
                // have swapped to 0.7 and 1.0.
                cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        listner.onPageSelect(position);
    }


    private CarouselLinearLayout getRootView(int position) {
        return (CarouselLinearLayout) fragmentManager
                .findFragmentByTag(getFragmentTag(position)).getView()
                .findViewById(R.id.root_container);
    }

    /**
     * Matches FragmentPagerAdapter's own tag format; the item id equals the position because
     * getItemId is not overridden.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }
}
