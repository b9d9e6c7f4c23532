package com.amazonaws.mobilehelper.util;

import android.app.Activity;

/**
 * What a screen does once sign-in ends: hamojha on success with the user's id, namojna on failure
 * or cancel with a message. The activity is the sign-in screen.
 */
public interface bapunulistener {
    void hamojha(Activity activity, String userId);

    void namojna(Activity activity, String message);
}
