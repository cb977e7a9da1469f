package com.alnoza.templates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.R;
import com.squareup.picasso.Picasso;

/**
 * Provides template preview views to a RecyclerView from a CategoryModel.
 */

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    // INITIALIZATION OF CATEGORY MODEL & STATIC CELL WIDTH
    public static final String TAG = "CustomAdapter";
    public Context context;
    /**
     * Shared by all instances: each constructor call overwrites it, and every ViewHolder reads it
     * once, when it is created.
     */
    public static int width;
    public CategoryModel mCategoryModel;

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param categoryModel CategoryModel containing the data to populate views to be used
     * @param width  getScreenWidth
     */
    public CustomAdapter(final CategoryModel categoryModel, int width, final Context context) {
        this.mCategoryModel = categoryModel;
        // Assigns the static field, so the newest adapter's width applies to holders created by
        // any adapter.
        this.width = width;
        this.context = context;
    }


    public static int getWidth() {
        return width;
    }

    public CategoryModel getCategoryModel() {
        return mCategoryModel;
    }

    // Return the size of your categorymodel (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Both the model and its template list must be non-null here.
        return mCategoryModel.getTemplateList().size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The preview for this position loads asynchronously. The placeholder shows meanwhile, and
        // the error drawable replaces it if loading fails.
        Picasso.with(holder.getImageView().getContext())
                .load(mCategoryModel.getTemplateList().get(position).getTemplatePreview())
                .placeholder(R.drawable.place_holder)   // optional placeholder image
                .error(R.drawable.error)             // optional error image
                .into(holder.getImageView());

    }

    // Provide a reference to the type of views that you are using
    // (custom CustomViewHolder)
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout lLayout;
        public final ImageView mImageView;

        // Provide a suitable constructor (depends on the kind of layout manager)
        public ViewHolder(final View v) {
            super(v);
            // Define click listener for the ViewHolder's View.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                }
            });

            lLayout = (LinearLayout) v.findViewById(R.id.llayout);
            // Square cell with side width / 2, so two fit across the given width. For example,
            // 1080 gives 540 x 540, and integer division drops the odd pixel of 1081.
            lLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(CustomAdapter.getWidth() / 2, CustomAdapter.getWidth() / 2)
            );

            mImageView = (ImageView) v.findViewById(R.id.imageView);
        }

        public ImageView getImageView() {
            return mImageView;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Not attached to the parent here, because RecyclerView adds the view itself; the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.template_fragment_tab, viewGroup, false);
        return new ViewHolder(view);
    }

}
