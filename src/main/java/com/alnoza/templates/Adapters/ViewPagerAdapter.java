package com.alnoza.templates.Adapters;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alnoza.templates.Activities.TabFragment;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.POJO_classes.MasterJsonModel;

import java.util.ArrayList;

/**
 * One TabFragment per category. Page count and titles come from masterJsonModel but page content
 * comes from the bundle's list, so both must share the same order and size.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    public MasterJsonModel masterJsonModel;
    public ArrayList<CategoryModel> mCategoryModels;
    public final Bundle fragmentBundle;
    public TabFragment tabFragment;
    public Bundle bundle;

    /**
     * {  Fragment Adapter which shows the content of the fragment
     *    }
     * @param masterJsonModel    : Initiates the JSON Model of the List of  [ NAME, URL ] from Sever
     * @param bundle             : Initiates the Bundle Class , which containes CategoryModel Classes
     * @param fragmentManager    : Initiation of Fragment Manager
     */
    public ViewPagerAdapter(MasterJsonModel masterJsonModel,Bundle bundle , FragmentManager fragmentManager) {
        super(fragmentManager);
        this.masterJsonModel = masterJsonModel;
        this.fragmentBundle = bundle;
    }

    /**
     * @return  : Get the Size of the Count of the Category Url i.e Total Fragment
     */
    @Override
    public int getCount() {
        return masterJsonModel.getCategoryList().size();
    }

    /** Used TO get the Fragment and the Bundle that is being provided as the Fragment Page is created
     *
     */
    @Override
    public TabFragment getItem(int position) {

            // Exceptions here are printed and not rethrown, and execution continues to
            // setArguments.
            try {
                // The "CATEGORY" entry must hold an ArrayList of CategoryModel, and the cast is
                // unchecked.
                mCategoryModels = (ArrayList<CategoryModel>) fragmentBundle.getSerializable("CATEGORY");
                tabFragment = new TabFragment();
                bundle = new Bundle();
                // Each page gets only its own category, under this key as spelled.
                bundle.putSerializable("INDIVISUAL_CATEGORY", mCategoryModels.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        tabFragment.setArguments(bundle);
        return tabFragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return masterJsonModel.getCategoryList().get(position).getCategoryName();
    }
}
