/* Plain stand-in for the Facebook SDK's access token (see FacebookSdk). */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class AccessToken {
    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Always false here; the SDK's token checks its expiry date.
     */
    public boolean isExpired() {
        return false;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }

    /** The stand-in's tokens don't expire: a refresh hands the current one on. */
    public static void refreshCurrentAccessTokenAsync() {
        setCurrentAccessToken(current);
    }
}
