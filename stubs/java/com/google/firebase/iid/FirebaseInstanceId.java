/*
 * Plain stand-in for Firebase Instance ID (com.google.firebase:firebase-iid, a registration token
 * service). The real package does not run under Robolectric: its FirebaseInitProvider is never
 * started there, so getInstance() throws, and its tokens come from Google Play services, which is
 * not there either. Only the members the app calls: one instance whose token is made at first
 * use and kept for the life of the process, as a fresh install's token is.
 */
package com.google.firebase.iid;

import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here; Firebase's getToken gives null until a token has been fetched.
     */
    public synchronized String getToken() {
        if (token == null) {
            byte[] id = new byte[8], secret = new byte[96];
            SecureRandom random = new SecureRandom();
            random.nextBytes(id);
            random.nextBytes(secret);
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
        }
        return token;
    }
}
