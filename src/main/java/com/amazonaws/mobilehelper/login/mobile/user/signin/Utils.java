/*
 * Holds sign-in helpers; logKeyHash hashes each signing certificate of the installed package and
 * logs the result.
 */
package com.amazonaws.mobilehelper.login.mobile.user.signin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Sign-in helpers.
 */
public class Utils {
    private static final String LOG_TAG = Utils.class.getSimpleName();

    /**
     * Logs the key hash of the app's signing certificate, the value Facebook's app settings ask for.
     */
    public static void logKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signature gets its own log line and a fresh digest, so hashes from different
            // signatures never mix.
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java name for SHA-1, giving 20 bytes and so 28 Base64
                // characters.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a newline to the end of the encoded text.
                Log.d(LOG_TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            // Any failure, such as the package not being found, is only logged, so callers never
            // see an exception.
            Log.d(LOG_TAG, "Can't compute the key hash: " + e);
        }
    }
}
