// Stand-in for KProgressHUD: a spinning progress dialog showing its label (and details below it).
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Wraps a ProgressDialog; show() joins label and details into one message and sets the dim only
 * after showing, once the window exists.
 */
public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final ProgressDialog dialog;
    private String label = "", details = "";
    private float dimAmount = 0.5f;

    private KProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    // A ProgressDialog always spins, at its own speed.
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setDetailsLabel(String details) {
        this.details = details;
        return this;
    }

    public KProgressHUD show() {
        dialog.setMessage(details.isEmpty() ? label : label + "\n" + details);
        dialog.show();
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
