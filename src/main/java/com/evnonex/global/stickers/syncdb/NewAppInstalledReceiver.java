/*
 * Broadcast receiver that links installed apps to locked categories. It takes the package name
 * from the broadcast data and looks up a category id through AppUtils. On install it unlocks that
 * category and shows a toast. On removal it locks the category again. A database connection is
 * opened only when a category matches, and it is closed in the finally block.
 */
package com.evnonex.global.stickers.syncdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;

public class NewAppInstalledReceiver extends BroadcastReceiver {

    public DbDataSource dataSource;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String data = intent.getDataString();
                // Package broadcasts carry data such as "package:com.example.app"; splitting on
                // ":" gives ["package", "com.example.app"], and the last piece is the package
                // name.
                String[] splitvalues = data.split(":");

                String packageName = splitvalues[splitvalues.length - 1];

                int catId = AppUtils.getCatIdFromPackageName(context, packageName);
                // An id of 0 is treated as "no category tied to this package", so nothing is
                // touched.
                if (catId != 0) {
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();

                    dataSource.unLockCategory(catId, packageName);

                    Toast.makeText(context, "Category is successfully unlocked", Toast.LENGTH_SHORT).show();

                }
            }


            // A separate if, not else-if; each broadcast has one action, so at most one branch
            // runs.
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

                String data = intent.getDataString();
                String[] splitvalues = data.split(":");

                String packageName = splitvalues[splitvalues.length - 1];


                int catId = AppUtils.getCatIdFromPackageName(context, packageName);
                if (catId != 0) {
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();

                    dataSource.lockCategory(catId);

                }
            }

        } finally {
            // dataSource stays null when no category matched, so the close is skipped.
            if (dataSource != null)
                dataSource.closeDatabase();
        }


    }
}
