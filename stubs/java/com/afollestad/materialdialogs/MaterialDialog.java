// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs 0.9.x Builder API) over a platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class MaterialDialog extends AlertDialog {

    private MaterialDialog(Builder b) {
        super(b.context);
        setTitle(colored(b.title, b.titleColor));
        setMessage(colored(b.content, b.contentColor));
        getWindow().setBackgroundDrawable(new ColorDrawable(b.backgroundColor));
        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
    }

    private static CharSequence colored(CharSequence text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return s;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title = "", content = "";
        /**
         * A color left unset stays 0, fully transparent, in this stub, whereas material-dialogs
         * falls back to colors from the theme.
         */
        private int backgroundColor, titleColor, contentColor;
        private boolean cancelable = true, canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder title(int res) {
            title = context.getText(res);
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder content(int res) {
            content = context.getText(res);
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean b) {
            canceledOnTouchOutside = b;
            return this;
        }

        public Builder cancelable(boolean b) {
            cancelable = b;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog d = new MaterialDialog(this);
            d.show();
            return d;
        }
    }
}
