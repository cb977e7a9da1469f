/*
 * Binds a RecyclerView whose layout, view lookups and binding all depend on the mode string
 * recylerviewClicked, either "apps_templates" or "advertise_templates". The item count comes from
 * image_template, and each row shows that entry's drawable as its image view's background. In
 * advertise mode the row at position 2 is also passed to AdvertiseUtils. onCreateViewHolder and
 * the MyViewHolder constructor read the same mode field, so the field must not change while
 * holders exist.
 */
package com.evnonex.instapicframe.launcher.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;
import com.evnonex.instapicframe.launcher.utils.AdvertiseUtils;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    public Context context;
    public String[] text_template;
    public String recylerviewClicked;
    public String[] text_template_desc;
    public TypedArray image_template;
    public AdvertiseUtils advertiseUtils;

    public CustomAdapter(LaunchActivity context, TypedArray image_template, String[] text_template, String[] text_template_desc, String recylerviewclicked) {

        this.context = context;
        this.image_template = image_template;
        this.recylerviewClicked = recylerviewclicked;
        this.text_template = text_template;
        // One AdvertiseUtils is created per adapter, bound to the launching activity.
        advertiseUtils = new AdvertiseUtils(context);
        this.text_template_desc = text_template_desc;
    }

    @Override
    public int getItemCount() {
        // The count follows the drawable array alone, not the two string arrays.
        return image_template.length();
    }

    //Binding the items in the views

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Any other mode value leaves the background unset. Only apps mode catches errors from the
        // resource lookup.
        switch (recylerviewClicked) {
            case "apps_templates":
                try {
                    // getResourceId returns 0 here when the entry is not a resource.
                    holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "advertise_templates":
                holder.template_imageView.setBackgroundResource(image_template.getResourceId(position, 0));
                break;

        }


        // Runs after the background is set, so AdvertiseUtils receives views already bound for
        // this row.
        if (position == 2 && "advertise_templates".equals(recylerviewClicked)) {
            advertiseUtils.advertise(holder.template_imageView,holder.template_textView);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Passing the adapter Layout for the RecyclerView
        int layoutId = 0;
        // layoutId is assigned only for the two known modes.
        switch (recylerviewClicked) {
            case "apps_templates":
                layoutId = R.layout.appstemplate_adapter;
                break;

            case "advertise_templates":
                layoutId = R.layout.advertise_adapter;
                break;

        }
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Non-static so the constructor can read the adapter's mode. In apps mode only
     * template_imageView is assigned, and both text views stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView template_imageView;
        public TextView template_textView;
        public TextView template_adText;


        //Initializing the views
        public MyViewHolder(View itemView) {
            super(itemView);
            switch (recylerviewClicked) {
                case "apps_templates":
                    template_imageView = itemView.findViewById(R.id.appstemplate_image);
                    break;

                case "advertise_templates":
                    template_imageView = itemView.findViewById(R.id.advertise_image);
                    template_textView = itemView.findViewById(R.id.advertise_textView);
                    template_adText = itemView.findViewById(R.id.ad_textView);
                    break;

            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

    }
}
