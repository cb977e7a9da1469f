/*
 * Static helpers for the sticker screens: a network check, an installed-app check, and a small
 * preference store that links a promoted app's package name to a category id.
 */
package com.evnonex.global.stickers.app_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

    /**
     * Maps a promoted app's package name to the sticker category that installing it unlocks.
     */
    private static SharedPreferences promotions(Context context) {
        return context.getSharedPreferences("sticker_promotions", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service or no active network both count as offline.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // The lookup succeeds only for an installed package; a NameNotFoundException is turned
            // into false.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void storePromotionalAppPackageAndCatID(Context context, String packageName, int catId) {
        // Storing the same package again replaces its category id; apply writes asynchronously.
        promotions(context).edit().putInt(packageName, catId).apply();
    }

    /**
     * 0 when no category waits for this package.
     */
    public static int getCatIdFromPackageName(Context context, String packageName) {
        return promotions(context).getInt(packageName, 0);
    }
}
