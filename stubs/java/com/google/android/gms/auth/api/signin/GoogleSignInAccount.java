/*
 * Plain stand-in for Google Sign-In's account (see GoogleSignIn): the id token and the e-mail and
 * photo that Google's token info gave for it.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String idToken;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String idToken, String email, Uri photoUrl) {
        this.idToken = idToken;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
