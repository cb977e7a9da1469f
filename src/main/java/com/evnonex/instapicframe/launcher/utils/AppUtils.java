/*
 * Holds app-wide string constants: store search links, a promotional ad URL, a font asset path, ad
 * unit and placement identifiers, and preference keys for cross-promotion data.
 */
package com.evnonex.instapicframe.launcher.utils;

import android.os.Environment;

import java.io.File;

public class AppUtils {

    public static String PIXEL_APPS = "market://search?q=pub:Example Studio";
    /**
     * Evaluated once when the class loads: the external storage root, the folder name and a
     * trailing separator, so file names can be appended directly.
     */
    public static String FOLDER_NAME = Environment.getExternalStorageDirectory() + File.separator + "Imageblur" + File.separator;
    public static String START_AD_URL = "http://www.ads.example/BadgeAd/Android/startadnew.php?id=com.evnonex.imageblur";
    public static String FONT_STYLE = "fonts/Roboto-Light.ttf";
    public static String PAVAN_APPS = "market://search?q=pub:Sample+Apps";

    public static String NATIVE_AD_SHARE = "YOUR_NATIVE_AD_SHARE_PLACEMENT_ID";
    public static String NATIVE_AD_LAUNCH = "YOUR_NATIVE_AD_LAUNCH_PLACEMENT_ID";

    public static String INTERSTITIAL_AD = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String INTERSTITIAL_SHARE_BACKPRESS = "YOUR_INTERSTITIAL_SHARE_BACKPRESS_AD_UNIT_ID";

    //Admob App Id and Ad Unit Id
    public static String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_ADMOB_DIALOG_AD_UNIT_ID";

    /**
     * Three key strings declared on one line; each value is its constant name in lowercase.
     */
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref", APP_PACKAGE_NAME = "app_package_name", APP_BANNER_URL = "app_banner_url";

    //Interstital Ad Unit Id
    public static  String INTERSTITAL = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";

}
