/*
 * RecyclerView adapter for a row of sticker category icons, with one selected at a time. Icons
 * come from the local image cache when present, otherwise from the network through
 * StickerAdapter.showImage. A tap moves the selection, redraws the list and passes the position to
 * the registered listener.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;

public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.IconHolder> {

    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }

    private final MasterCategory[] categories;
    private final byte[][] icons;
    private CatagoryIconsClickListner listner;
    /**
     * Position of the highlighted icon. It starts at 0, so the first category is selected before
     * any tap.
     */
    private int selected;

    /**
     * Reads the cached icons once; icons not cached yet are loaded from their URLs.
     */
    public CatagoryIconsAdapter(MasterCategory[] categories, Context context) {
        this.categories = categories;
        icons = new byte[categories.length][];
        // One short-lived connection reads every icon and is closed before the adapter is used; a
        // null entry means the icon is not cached.
        DbDataSource dataSource = new DbDataSource(context);
        dataSource.openDatabase();
        for (int i = 0; i < categories.length; i++) {
            icons[i] = dataSource.getImageByUrl(categories[i].getIcon_Image());
        }
        dataSource.closeDatabase();
    }

    public void setOnClickListner(CatagoryIconsClickListner listner) {
        this.listner = listner;
    }

    public class IconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;

        IconHolder(View view) {
            super(view);
            // The inflated layout's root must be an ImageView for this cast to hold.
            icon = (ImageView) view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // notifyDataSetChanged rebinds every row, so the old icon loses its selected state
                // and the new one gains it.
                selected = position;
                notifyDataSetChanged();
            }
            if (listner != null) {
                listner.catagoryIconClicked(position);
            }
        }
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.global_category_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        holder.icon.setSelected(position == selected);
        // Passing both bytes and URL lets showImage use the cached copy first.
        StickerAdapter.showImage(holder.icon, icons[position], categories[position].getIcon_Image());
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }
}
