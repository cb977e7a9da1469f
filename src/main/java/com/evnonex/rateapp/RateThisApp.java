/*
 * Shows a rate-or-feedback dialog and remembers the user's answer in a private SharedPreferences
 * file. The constructor loads the opt-out flag, and shouldShowRateDialog and showRateUsDialog read
 * it again later. showRateDialog inflates a custom layout with two actions: send feedback by email
 * or open the store page. Either action stores opt-out as true, so shouldShowRateDialog then
 * returns false. A weak reference to the shown dialog keeps a second one from opening while the
 * first is still alive.
 */
package com.evnonex.rateapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RateThisApp {
    public static final String TAG = RateThisApp.class.getSimpleName();
    public final String PREF_NAME = "RateThisApp";
    public final String KEY_INSTALL_DATE = "rta_install_date";
    public final String KEY_LAUNCH_TIMES = "rta_launch_times";
    public final String KEY_OPT_OUT = "rta_opt_out";
    public final String KEY_ASK_LATER_DATE = "rta_ask_later_date";

    public Date mInstallDate = new Date();
    public int mLaunchTimes = 0;
    public boolean mOptOut = false;
    public Date mAskLaterDate = new Date();

    public Config sConfig = new Config();
    public Callback sCallback = null;
    public SharedPreferences.Editor editor;
    public View dialogView;

    public String MAIL_TO = "appsfeedback@feedback.example";

    /**
     * Needs preferences, which the constructor assigns. Returns 0 when no counter has been stored
     * yet.
     */
    public int getRateUsCount() {
        return preferences.getInt("rate_us_counts", 0);
    }

    /**
     * Reuses the shared editor field. apply writes to disk in the background, but getRateUsCount
     * sees the new value at once.
     */
    public void setRateUsCount(int counts) {
        editor = preferences.edit();
        editor.putInt("rate_us_counts", counts);
        editor.apply();
    }

    /**
     * Reloads preferences from the given context and replaces the field with it. The result stays
     * true until one of the dialog actions stores opt-out.
     */
    public boolean shouldShowRateDialog(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        boolean optOut = preferences.getBoolean(KEY_OPT_OUT, false);
        return !optOut;
    }


    public Context context;

    /**
     * Loads the opt-out flag and caches it in mOptOut. Later writes update the stored flag but not
     * this cached copy until showRateUsDialog reads it again.
     */
    public RateThisApp(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mOptOut = preferences.getBoolean(KEY_OPT_OUT, false);
        this.context = context;
    }


    public SharedPreferences preferences;

    /**
     * Holds the install-day and launch-count thresholds, the dialog string resource ids, a cancel
     * mode and an optional store URL. The no-argument form uses 7 days and 10 launches.
     */
    public static class Config {
        public int mCriteriaInstallDays;
        public int mCriteriaLaunchTimes;


        /**
         * Cancel-mode values accepted by setCancelMode; mCancelMode starts at 0, this first mode.
         */
        public static final int CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE = 0;

        public static final int CANCEL_MODE_BACK_KEY = 1;

        public static final int CANCEL_MODE_NONE = 2;

        public Config() {
            this(7, 10);
        }

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }

        public void setTitle(@StringRes int resId) {
            mTitleId = resId;
        }

        public void setMessage(@StringRes int resId) {
            mMessageId = resId;
        }

        public void setYesButtonText(@StringRes int resId) {
            mYesButtonId = resId;
        }

        public void setNoButtonText(@StringRes int resId) {
            mNoButtonId = resId;
        }

        public void setCancelButtonText(@StringRes int resId) {
            mCancelButton = resId;
        }

        public void setCancelMode(final int mode) {
            mCancelMode = mode;
        }

        public static String getUrl(Config config) {
            return config.mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        /**
         * When this is null or empty, the rate action builds a market URL from the package name
         * instead.
         */
        public String mUrl = null;
        public int mTitleId = 0;
        public int mMessageId = 0;
        public int mYesButtonId = 0;
        public int mNoButtonId = 0;
        public int mCancelButton = 0;
        public int mCancelMode = CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE;
    }

    /**
     * Highlighted look: shape_rectangle background with white text. deActivateBtn below restores
     * the plain look with black text.
     */
    private void activateBtn(TextView btn) {
        btn.setBackgroundResource(R.drawable.shape_rectangle);
        btn.setTextColor(Color.WHITE);
    }

    private void deActivateBtn(TextView btn) {
        btn.setBackgroundResource(R.drawable.shape_rectangle_filters);
        btn.setTextColor(Color.BLACK);
    }

    /**
     * Set opt out flag. If it is true, agree dialog will never shown.
     *
     * @param context
     * @param optOut  Opt out flag
     */
    private void setOptOut(Context context, boolean optOut) {
        // Opens the file by name rather than through the preferences field, so it writes to the
        // same store for any context it is given.
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.apply();
    }

    /**
     * Weak, so the dialog itself is not kept alive by this object. A live value means a dialog is
     * still showing.
     */
    public WeakReference<AlertDialog> sDialogRef = null;
    public final String EMAIL = "com.google.android.gm";


    public void showRateDialog(Context context, String packageName, String appName) {

        // A dialog is already open and not yet collected, so no second one is created.
        if (sDialogRef != null && sDialogRef.get() != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.rate_app_dailog, null);
        builder.setView(dialogView);
        dialogView.findViewById(R.id.suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Throws NameNotFoundException when the app named by EMAIL is not installed,
                    // and that exception picks the fallback branch.
                    context.getPackageManager().getApplicationInfo(EMAIL, PackageManager.GET_ACTIVITIES);
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/email");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getMailTo(RateThisApp.this)});
                    email.putExtra(Intent.EXTRA_SUBJECT, appName + " - " + "Feedback");
                    email.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    // Sends the intent straight to that app rather than letting the system ask.
                    email.setPackage(EMAIL);
                    context.startActivity(email);
                } catch (PackageManager.NameNotFoundException e) {
                    // Same message, but the user picks which app sends it from a chooser.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/email");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getMailTo(RateThisApp.this)});
                    email.putExtra(Intent.EXTRA_SUBJECT, appName + " - " + "Feedback");
                    email.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    context.startActivity(Intent.createChooser(email, "Send Feedback:"));
                }
                // Runs after either branch, so sending feedback also turns the prompt off for
                // good.
                applyOptOut(RateThisApp.this, context, true);
            }
        });
        builder.setView(dialogView);
        dialogView.findViewById(R.id.rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String storeUrl = "market://details?id=" + packageName;
                storeUrl = TextUtils.isEmpty(Config.getUrl(sConfig)) ?
                        storeUrl : Config.getUrl(sConfig);
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + packageName)));
                }
                applyOptOut(RateThisApp.this, context, true);
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the reference so the next showRateDialog call passes the guard.
                sDialogRef.clear();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the dialog and clears the reference; returning true marks the key
                // as handled. Other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    sDialogRef.clear();
                    return true;
                }
                return false;
            }
        });
        // show creates and displays the dialog. The reference is read right away, while the dialog
        // is still strongly held, to style its buttons.
        sDialogRef = new WeakReference<>(builder.show());
        // BUTTON2 and BUTTON1 are the older names for the negative and positive buttons; both get
        // the rate_us_color.
        sDialogRef.get().getButton(DialogInterface.BUTTON2)
                .setTextColor(ContextCompat.getColor(context, R.color.rate_us_color));
        sDialogRef.get().getButton(DialogInterface.BUTTON1)
                .setTextColor(ContextCompat.getColor(context, R.color.rate_us_color));
    }

    public static String getMailTo(RateThisApp rateThisApp) {
        return rateThisApp.MAIL_TO;
    }

    /**
     * Static entry used by the click listeners; it forwards to the private writer.
     */
    public static void applyOptOut(RateThisApp rateThisApp, final Context context, boolean optOut) {
        rateThisApp.setOptOut(context, optOut);
    }

    public static Config getConfig(RateThisApp rateThisApp) {
        return rateThisApp.sConfig;
    }

    public static WeakReference<AlertDialog> getDialogRef(RateThisApp rateThisApp) {
        return rateThisApp.sDialogRef;
    }

    /**
     * Returns true once the user has opted out, the opposite of shouldShowRateDialog. It also
     * refreshes mOptOut from storage.
     */
    public boolean showRateUsDialog() {
        boolean optOut = preferences.getBoolean(KEY_OPT_OUT, false);
        mOptOut = optOut;
        return optOut;
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
