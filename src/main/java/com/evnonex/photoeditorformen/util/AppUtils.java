/*
 * Holds app-wide settings as public static fields, none of them final, so any class can read or
 * reassign them: ad identifiers, remote sticker metadata URLs, edit-tool labels and feature keys,
 * storage paths and two color palettes. The storage paths are built once when the class first
 * loads, from the external storage directory and APP_NAME. Reassigning APP_NAME or TEMP later does
 * not change paths that were already built.
 */
package com.evnonex.photoeditorformen.util;

import android.os.Environment;

public class AppUtils {

    public static int ALLOWED_CATEGORIES = 2;
    public static String JSON_ARRAY_NODE = "items";
    public static String APP_NAME = "InstaPicFrame";


    public static String APP_ID = "YOUR_ADMOB_APP_ID";
    public static String INTERSTITIAL_VIDEO_AD_ID = "YOUR_INTERSTITIAL_VIDEO_AD_UNIT_ID";
    public static String REWARD_VIDEO_AD_ID = "YOUR_REWARD_VIDEO_AD_UNIT_ID";

    public static String JSON_URL = "";
    public static String FACEBOOK_FIRST_AD_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    /**
     * Seven upper-case labels for the edit tools, kept apart from the mixed-case keys declared
     * further down.
     */
    public static String[] EDIT_OPTIONS = {"ADJUST",
            "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};

    /**
     * Worked out once at class load and ends with a slash, so a file name can be appended
     * directly.
     */
    public static String CROP_FOLDER = Environment.getExternalStorageDirectory()
            +"/"+ "simplecropview/";
    public static String PIXEL_APPS = "market://search?q=pub:Sample Publisher";
    /**
     * Four JSON field names, listed in order from preview to HD.
     */
    public static String[] JSON_STRINGS = {"previewthumb_url",
            "thumbnail_url",
            "actualitem_url",
            "hditem_url"};


    public static String TEMP = "Temp";
    public static String ADJUST = "Adjust";
    public static String FILTERS = "Filters";
    public static String CROP = "Crop";
    public static String BLUR = "Blur";
    public static String ROTATE = "Rotate";

    public static String HAIR = "Hair";
    public static String BEARD = "Beard";
    public static String HAIRCOLOR = "HairColor";

   public static String CHEST = "Chest";
    public static String ABS = "Abs";
    public static String MUSCLE = "Muscle";
    public static String HEIGHT = "Height";
    public static String SLIM = "Slim";

    public static String ACNE = "Acne";
    public static String SKINCOLOR = "SkinColor";
    public static String SMOOTH = "Smooth";

    public static String CHEST_URL = "http://stickers.example/mobilestores/stickers/meta/100.json";
    public static String WOMEN_ABS_URL = "http://stickers.example/mobilestores/stickers/meta/36.json";
    public static String MEN_ABS_URL = "http://stickers.example/mobilestores/stickers/meta/101.json";
    public static String ARMS = "http://stickers.example/mobilestores/stickers/meta/35.json";



    /**
     * For example, an external directory of /storage/emulated/0 gives
     * /storage/emulated/0/InstaPicFrame/. This field must stay below APP_NAME and above the paths
     * that use it, because a static initializer cannot refer by simple name to a field declared
     * after it.
     */
    public static String FOLDER_PATH = Environment.getExternalStorageDirectory()
            +"/"+ APP_NAME+"/";

    /**
     * With the same example this gives .../InstaPicFrame/Temp/ here and
     * .../InstaPicFrame/InstaPicFrame Pictures/ on the next line, a folder name that contains a
     * space.
     */
    public  static String TEMP_PATH =   FOLDER_PATH +TEMP+"/";
    public  static String BICHOOSER_PATH =   FOLDER_PATH+APP_NAME+" Pictures/";
    /**
     * Ends with "." instead of a slash, so any name appended to it becomes a dot-prefixed entry
     * inside the app folder.
     */
    public  static String ABS_STICKERS = Environment.getExternalStorageDirectory()+
            "/"+APP_NAME+"/"+".";

    /**
     * Colors in #RRGGBB form with no alpha part, the format Color.parseColor accepts.
     */
    public static String[] hairColor = {"#4254b9", "#3b91c3", "#0180ba", "#018ece", "#019db1", "#23818e","#014448",
    "#9c507c", "#d25967", "#870116",
            "#7c1711", "#b34a20", "#c14016", "#854158",
            "#4b4aa4", "#751b82", "#8e3089", "#4c2f73", "#87638d",
            "#015d62", "#077c11", "#01984e", "#59a970", "#457d10",
            "#85bb00", "#7b7b2c", "#887711", "#c8961f", "#cd8d14",
    "#ca8630","#6e6773","#648290","#3b5562","#597281","#50614f","#606556","#352a2a"};


    /**
     * Fifteen packed ARGB ints, each with alpha 0xff so every color is fully opaque.
     */
    public static  int[] skinColor = new int[] {
             0xfffff3f6,
             0xfffbcfcc,
             0xffecc19e,
             0xffdec4b6,
             0xffd0a59b,
             0xffe1a771,
             0xffee8981,
             0xffdb9c82,
             0xff985d33,
             0xffbb764f,
             0xff83574a,
             0xff643116,
             0xff5f3c28,
             0xff3c1906,
             0xffe1a77f
    };
}
