/*
 * Shared constants and two small helpers. The paths are built once, when the class loads, from the
 * external storage root. For example, FOLDER_PATH is the root followed by InstaPicFrame/,
 * TEMP_PATH adds Temp/ after that, and BICHOOSER_PATH is FOLDER_PATH followed by "InstaPicFrame
 * Pictures/". The class also holds keys used for sticker data and ad unit identifiers.
 */
package com.evnonex.instapicframe;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class PicFramesUtils {

	public static String APP_NAME = "InstaPicFrame";
	public static double BANNER_ASPECT_RATIO = 0.488;
	public static String TEMP = "Temp";
	public static String FOLDER_PATH = Environment
			.getExternalStorageDirectory() + "/" + APP_NAME + "/";
	public static String TEMP_PATH = Environment.getExternalStorageDirectory()
			+ "/" + APP_NAME + "/" + TEMP + "/";
	public static String BICHOOSER_PATH = FOLDER_PATH + APP_NAME + " Pictures/";
	public static String KEY_STICKER_CAT_ID = "cat_id_sticker";
	public static String KEY_STICKER_BANNER_URI = "sticker_banner_uri";
	public static String KEY_STICKER_COUNT = "sticker_count";
	public static String KEY_STICKER_CATEGORY_LOCK_TYPE = "cat_lock_type";

	public static final String LOADING_FULLSCREEN_AD_ID = "YOUR_LOADING_FULLSCREEN_AD_UNIT_ID";
	public static final String FULL_SCREEN_AD_ID = "YOUR_FULL_SCREEN_AD_UNIT_ID";
	public static final String STICKER_SCREEN_FULLSCREEN_AD_ID = "YOUR_STICKER_SCREEN_FULLSCREEN_AD_UNIT_ID";
	public static final String TEMPLATE_SCREEN_FULLSCREEN_AD_ID = "YOUR_TEMPLATE_SCREEN_FULLSCREEN_AD_UNIT_ID";
	public static final String FIRST_SCREEN_NATIVE_AD_ID = "YOUR_FIRST_SCREEN_NATIVE_PLACEMENT_ID";
	public static final String SHARE_SCREEN_NATIVE_AD_ID = "YOUR_SHARE_SCREEN_NATIVE_PLACEMENT_ID";
	public static final String STICKER_SCREEN_NATIVE_AD_ID = "YOUR_STICKER_SCREEN_NATIVE_AD_UNIT_ID";
	public static final String STICKER_SCREEN_VIDEO_AD_ID = "YOUR_STICKER_SCREEN_VIDEO_AD_UNIT_ID";
	public static final String TEMPLATE_SCREEN_NATIVE_AD_ID = "YOUR_TEMPLATE_SCREEN_NATIVE_AD_UNIT_ID";

	/**
	 * Sets both enabled and clickable on the view and then, depth first, on every descendant, so a
	 * whole subtree can be locked or unlocked with one call.
	 */
	public static void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setClickable(enabled);

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * Shows the text briefly, using the short toast duration.
	 */
	public static void showToast(Context mContext, String mText) {
		Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
	}
	
}
