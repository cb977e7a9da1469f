/*
 * Feeds a RecyclerView from a list of AppsList entries: each row shows the app name and an icon
 * that Picasso loads from the entry's URL. The adapter keeps the list passed in rather than
 * copying it, so the caller finishes edits before attaching, as the start screen does by removing
 * its own package first, or notifies the adapter after later changes.
 */
package com.evnonex.instapicframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.instapicframe.crosspromotion.AppsList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    public Context context;
    public List<AppsList> appsLists;

    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> items) {
        this.context = context;
        this.appsLists = items;
    }

    @Override
    public int getItemCount() {
        return appsLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FirstScreenCrossPromoHolder holder, int position) {

        holder.tvCrossPromoFirst.setText(appsLists.get(position).getAppName());
        // Icons are decoded at 280 by 280 pixels whatever the size of the row's view.
        Picasso.with(context).load(appsLists.get(position).getIconUrl())
                .resize(280, 280)
                .into(holder.imageCrossPromoFirst);

    }

    @NonNull
    @Override
    public FirstScreenCrossPromoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo , parent, false);
        return new FirstScreenCrossPromoHolder(view);
    }

    /**
     * Looks up the row's image and text views once per inflated row, so binding does not search
     * the layout again.
     */
    public class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {

        public ImageView imageCrossPromoFirst;
        public TextView tvCrossPromoFirst;

        public FirstScreenCrossPromoHolder(@NonNull View itemView) {
            super(itemView);

            imageCrossPromoFirst = (ImageView) itemView.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst = (TextView) itemView.findViewById(R.id.tvCrossPromoFirst);

        }
    }
}
