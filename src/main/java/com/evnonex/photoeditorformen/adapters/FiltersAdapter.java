/*
 * Binds an array of drawable resource ids to a RecyclerView, loading each one into its row's
 * thumbnail with Glide. It tracks one selected position, and the item at that position shows a
 * selection overlay. Tapping a row moves the selection and rebinds only the old and new rows, so
 * the rest of the list is left alone.
 */
package com.evnonex.photoeditorformen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnonex.photoeditorformen.R;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder>{

    public Context mContext;

    public int[] liveFilters;
    /**
     * Index of the selected item. The value -1 means no item is selected, so no overlay shows
     * until the first tap.
     */
    public int selected = -1;

    public FiltersAdapter(FragmentActivity context, int[] livefilters) {
        this.mContext = context;
        this.liveFilters = livefilters;
    }

    @Override
    public int getItemCount() {
        return liveFilters.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(mContext).load(liveFilters[position]).into(holder.filterImage);
        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so a row keeps its
        // size when the selection moves.
        holder.layoutSelect.setVisibility( position == selected ? View.VISIBLE : View.INVISIBLE);
        holder.rootView.setOnClickListener(v -> {
            // Tapping the row that is already selected does nothing. Any other tap rebinds both
            // the previous row and the new row, so the old overlay hides and the new one shows. On
            // the very first tap, prev is -1.
            if (selected == position) return ;
            int prev = selected;
            selected = position;
            notifyItemChanged(prev);
            notifyItemChanged(position);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.filters_adapter_view,null);

        return new ViewHolder(view);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView filterImage;
        public RelativeLayout rootView;
        public FrameLayout layoutSelect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filter_view_item);
            rootView = itemView.findViewById(R.id.filterImage);
            layoutSelect=itemView.findViewById(R.id.filter_view_secondary);
        }
    }
}
