/*
 * Plain stand-in for the Facebook Android SDK (a sign-in service, which does not run under
 * Robolectric): only the members the app calls. Graph requests go to graph.facebook.com, which
 * the stand-in server answers; the login screen is the device's part (see LoginManager).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** The request code the login screen answers on, as Facebook's callback manager uses. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static boolean initialized;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        callback.onInitialized();
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= LOGIN_REQUEST_CODE && requestCode < LOGIN_REQUEST_CODE + 100;
    }
}
