/*
 * getInstance marks the fragment non-cancelable before it is shown, and onCreateDialog builds an
 * indeterminate ProgressDialog with the shared please-wait text.
 */
package com.evnonex.photoeditorformen.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evnonex.photoeditorformen.R;

/**
 * A "please wait" dialog that the user cannot cancel; its owner removes it.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment getInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // Set on the fragment, since DialogFragment applies its own cancelable flag to the dialog
        // it creates.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.editor_please_wait));
        return dialog;
    }
}
