/*
 * Builds and shows a titled message dialog in one call, tied to the window of the given activity.
 */
package com.amazonaws.mobilehelper.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message dialog with an OK button.
 */
public class ViewHelper {
    public static void showDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
