/*
 * Shows catalog entries as a RecyclerView of square icons and, on tap, opens the tapped app or its
 * store listing. The constructor takes the array out of the model once. onCreateViewHolder
 * inflates rows whose holder sizes the icon from the passed width. onBindViewHolder loads each
 * icon with Picasso from a URL built from the entry's package name. Taps use the holder's current
 * adapter position to pick the entry.
 */
package com.evnonex.instapicframe.appsandgamelist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.instapicframe.R;
import com.squareup.picasso.Picasso;

public class AppAndGameListAdapter extends RecyclerView.Adapter<AppAndGameListAdapter.MyViewHolder> {

    public Context context;
    public AppAndGameModel appAndGameModel;
    public AppAndGame[] appAndGames;
    public int screenWidth;

    public AppAndGameListAdapter(Context context, AppAndGameModel appAndGameModel, int width) {
        this.context = context;
        this.appAndGameModel = appAndGameModel;
        // The model's array must be non-null, since getItemCount reads its length; replacing the
        // model's array later does not change what this adapter shows.
        this.appAndGames = appAndGameModel.getAppAndGamesList();
        screenWidth = width;
    }

    @Override
    public int getItemCount() {
        return appAndGames.length;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The icon URL is the image folder, then the package name, then .webp, so package a.b
        // loads .../moreappsandgames/a.b.webp; progress_animation shows while loading and error on
        // failure.
        Picasso.with(context)
                .load(AppAndGameApiClient.BASE_URL_WITH_IMAGE_FOLDER + appAndGames[position].getApp_package() + ".webp")
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.error)
                .into(holder.imageViewProduct);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(context).
                inflate(R.layout.appgames_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewProduct;

        public MyViewHolder(View view) {
            super(view);

            imageViewProduct = (ImageView) view.findViewById(R.id.img_appgames);
            //Set Size
            imageViewProduct.setLayoutParams(new RelativeLayout.LayoutParams((int) (0.3 * (double) screenWidth), (int) (0.3 * (double) screenWidth)));

            imageViewProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Installed apps are launched directly; a package that is not installed drops
                    // into the catch and opens its store listing instead.
                    try {
                        // Throws NameNotFoundException when the app is not installed
                        context.getPackageManager().getApplicationInfo(appAndGames[getAdapterPosition()].getApp_package(), PackageManager.GET_ACTIVITIES);
                        Intent i = context.getPackageManager().getLaunchIntentForPackage(appAndGames[getAdapterPosition()].getApp_package());
                        // An installed app without a launcher activity has no launch intent.
                        if (i != null) {
                            context.startActivity(i);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // This flag lets the start succeed even when context is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse("market://details?id=" + appAndGames[getAdapterPosition()].getApp_package()));
                        try {
                            context.startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                            // No store app: the store's web page instead.
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appAndGames[getAdapterPosition()].getApp_package()));
                            // The same intent and flag are reused with only the data swapped to
                            // the web URL; if nothing handles that either, the exception leaves
                            // onClick.
                            context.startActivity(i);
                        }
                    }
                }
            });

        }
    }

}
