/*
 * Plain stand-in for Google Sign-In's client (see GoogleSignIn): the intent that asks the device for
 * Google's sign-in screen, a silent sign-in that gives the last signed-in account, and sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "id_token";

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // No refresh: gives the cached account at once or fails with SIGN_IN_REQUIRED.
        GoogleSignInAccount account = GoogleSignIn.lastSignedIn;
        return account != null ? Tasks.forResult(account)
                : Tasks.<GoogleSignInAccount>forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_REQUIRED));
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Tasks.forResult(null);
    }
}
