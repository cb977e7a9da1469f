/*
 * BaseAdapter that shows sticker images, one ImageView cell per StickerItem, and reuses recycled
 * cells. Its static showImage is also used by the category icon adapter to prefer cached bytes
 * over a network load.
 */
package com.evnonex.global.stickers.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.model.StickerItem;
import com.squareup.picasso.Picasso;

public class StickerAdapter extends BaseAdapter {

    private final StickerItem[] items;
    private final Context context;

    public StickerAdapter(StickerItem[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Shows the cached bytes when there are some, else loads the URL.
     */
    static void showImage(ImageView view, byte[] bytes, String url) {
        if (bytes != null) {
            // Cached bytes are decoded on the calling thread; bytes that fail to decode give a
            // null bitmap and an empty view.
            view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            // Picasso shows the placeholder while loading and the error drawable when the URL
            // fails to load.
            Picasso.with(view.getContext()).load(url).placeholder(R.drawable.place_holder)
                    .error(R.drawable.error).into(view);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public StickerItem getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; either way, the cell layout's root must be an
        // ImageView.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.global_sticker_cell, parent, false));
        StickerItem item = items[position];
        // Items from the server carry a thumbnail URL; items from the database only their URL and bytes.
        showImage(view, item.getImageBytes(),
                item.getThumbnail_url() != null ? item.getThumbnail_url() : item.getActualitem_url());
        return view;
    }
}
