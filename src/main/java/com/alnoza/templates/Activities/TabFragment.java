/*
 * Shows one category's templates in a two-column grid and opens the chosen template for editing.
 * The category comes from the fragment arguments, and the screen width is passed to CustomAdapter
 * with it. A single tap on a grid cell while online starts MaskingTemplate with that template's
 * metafile path. The request goes through the hosting activity, so the result is delivered to the
 * activity rather than to this fragment. The layout type is saved and restored across instance
 * state.
 */
package com.alnoza.templates.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Adapters.CustomAdapter;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.R;

// CLASS FOR ELEMENTS IN THE TABLAYOUT

public class TabFragment extends Fragment {
    /**
     * Bundle key under which the layout type is saved and restored.
     */
    public static final String KEY_LAYOUT_MANAGER = "layoutManager";
    public static final int SPAN_COUNT = 2;
    public static final int DATASET_COUNT = 60;
    /**
     * Set as the root view's tag.
     */
    public static final String TAG = "RecyclerViewFragment";
    public RecyclerView.LayoutManager layoutManager;
    public int screenWidth;
    public CustomAdapter adapter;
    public RecyclerView recyclerView;
    public CategoryModel categoryModel;
    public DisplayMetrics displayMetrics;
    public LayoutManagerType layoutManagerType;

    /**
     * Has a single value; it is the only type ever saved or installed.
     */
    public enum LayoutManagerType {
        GRID_LAYOUT_MANAGER
    }

    /**
     * Returns false when the fragment is not attached, because getActivity() is then null and the
     * NullPointerException is caught, and also when there is no connected network.
     */
    public boolean isConnectedToInternet() {

        try {

            ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            return networkinfo != null && networkinfo.isConnected();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayMetrics = new DisplayMetrics();
        // The width in pixels is read once, at creation, and handed to CustomAdapter.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // The arguments must exist and hold a CategoryModel under this exact key; otherwise this
        // throws or leaves categoryModel null.
        categoryModel = (CategoryModel) getArguments().getSerializable("INDIVISUAL_CATEGORY");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.template_recycler_view_frag, container, false);
        rootView.setTag(TAG);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;

        // Restores the saved type, though setRecyclerViewLayoutManager installs a grid whatever it
        // is given.
        if (savedInstanceState != null) {
            layoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }

        setRecyclerViewLayoutManager(layoutManagerType);

        adapter = new CustomAdapter(categoryModel, screenWidth, getActivity());
        recyclerView.setAdapter(adapter);

        // The grid installed by the first call is now present, so this call keeps the current
        // scroll position while reinstalling the grid.
        setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
        // The detector returns true only for the up event that completes a single tap, so drags
        // and flings are never treated as selections.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // Finds the grid cell under the touch; touches in empty space between cells are
                // ignored.
                View childview = TabFragment.this.recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (childview != null && gestureDetector.onTouchEvent(motionEvent)) {
                    if (isConnectedToInternet()) {
                        Intent i = new Intent(getActivity(), MaskingTemplate.class);
                        // The child's adapter position indexes the category's template list. The
                        // metafile path already carries the base URL prefix from loading.
                        i.putExtra("TEMPLATE_FILE_PATH", adapter.getCategoryModel().getTemplateList().get(TabFragment.this.recyclerView.getChildPosition(childview)).getTemplateMetafile());
                        // Started on the activity, so the result goes to the activity's
                        // onActivityResult, not to this fragment.
                        getActivity().startActivityForResult(i, TemplateMainActivity.CALLING_MASKINGSAMPLE);
                        // Returning true intercepts the tap so the RecyclerView does not handle it
                        // further.
                        return true;
                    } else {
                        Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves scrolling and every other gesture to the RecyclerView.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the layout type under KEY_LAYOUT_MANAGER so onCreateView can restore it.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, layoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Swaps in a fresh SPAN_COUNT-column grid while keeping the first fully visible item in view;
     * the argument is not used to choose the manager.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            // The cast works because GridLayoutManager extends LinearLayoutManager; any other kind
            // of manager would throw ClassCastException here.
            scrollPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
        }

        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        this.layoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        recyclerView.setLayoutManager(layoutManager);


        // Position 0 is used when there was no manager before, as on the first call.
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
