/*
 * Plain stand-in for Google Sign-In (play-services-auth, a sign-in service). The real package needs
 * Google Play services, which Robolectric doesn't have: its sign-in screen ends with status 12500.
 * Only the members the app calls. Google's sign-in screen is the device's part: the client's sign-in
 * intent (action GoogleSignInClient.SIGN_IN_ACTION) is answered with RESULT_OK and an id token that
 * the Google stand-in server issued in extra "id_token", or with RESULT_CANCELED. The account is
 * built from Google's token info for that token (GET https://oauth2.googleapis.com/tokeninfo) and
 * kept as the last signed-in account until sign-out, for the life of the process.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

public final class GoogleSignIn {
    static volatile GoogleSignInAccount lastSignedIn;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /** A screen that hands back no id token was cancelled; a token that Google doesn't know fails. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        final String idToken = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        // Blocks the caller until the token lookup ends; the real call reads the account from the
        // intent without a network request.
        FutureTask<GoogleSignInAccount> lookup = new FutureTask<>(() -> tokenInfo(idToken));
        new Thread(lookup).start();
        try {
            lastSignedIn = lookup.get();
            return Tasks.forResult(lastSignedIn);
        } catch (Exception e) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_FAILED));
        }
    }

    private static GoogleSignInAccount tokenInfo(String idToken) throws Exception {
        URL url = new URL("https://oauth2.googleapis.com/tokeninfo?id_token=" + URLEncoder.encode(idToken, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            JSONObject claims = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            String picture = claims.optString("picture", null);
            return new GoogleSignInAccount(idToken, claims.getString("email"), picture == null ? null : Uri.parse(picture));
        }
    }
}
