package com.evnonex.instapicframe.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnonex.instapicframe.launcher.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Registered by CrossPromoMainActivity for package installs. When the installed package is the one a promo
 * notification named (saved there as "appPackageNameFromFCM"), the install is logged as the banner's click is.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String promoted = context.getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF,
                Context.MODE_PRIVATE).getString("appPackageNameFromFCM", null);
        if (("package:" + promoted).equals(intent.getDataString())) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, promoted);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
