package com.evnonex.instapicframe;

import android.content.Context;

/**
 * The launcher's item tap listener under the name this package's screens use.
 */
public class RecyclerItemClickListener extends com.evnonex.instapicframe.launcher.utils.RecyclerItemClickListener {

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        super(context, listener);
    }
}
