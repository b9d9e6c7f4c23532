package com.amazonaws.mobilehelper.auth;

import android.app.Activity;

/**
 * Told how a sign-in started by IdentityManager.signInOrSignUp ends. The activity is the sign-in
 * screen. onCancel returns true when the sign-in screen may close.
 */
public abstract class DefaultSignInResultHandler {
    /**
     * Runs on the main thread after the profile load, even when that load failed.
     */
    public abstract void onSuccess(Activity activity, IdentityProvider identityProvider);

    public abstract boolean onCancel(Activity activity);
}
