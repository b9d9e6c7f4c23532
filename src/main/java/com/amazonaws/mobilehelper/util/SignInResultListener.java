package com.amazonaws.mobilehelper.util;

import android.app.Activity;

/**
 * What a screen does once sign-in ends: onSuccess with the user's id, onFailure on failure
 * or cancel with a message. The activity is the sign-in screen.
 */
public interface SignInResultListener {
    void onSuccess(Activity activity, String userId);

    /**
     * Also used for cancel, so only the message tells a cancel from a failure.
     */
    void onFailure(Activity activity, String message);
}
