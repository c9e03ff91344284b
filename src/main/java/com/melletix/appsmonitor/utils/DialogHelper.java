/*
 * Static helper with no instances. showProgressDialog builds a dialog with a fixed "Loading..."
 * message, shows it and returns it.
 */
package com.melletix.appsmonitor.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the dialogs that screens show while they load.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Creates and shows a progress dialog; the caller keeps it and cancels it once loaded.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        // The Back key cannot close it, so only code that holds the returned dialog can close it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
