/*
 * Plain stand-in for Google Mobile Ads (play-services-ads), an ad service that does not run under
 * Robolectric: only the members the app calls. No ad is ever served: every load fails with
 * ERROR_CODE_NO_FILL, and banners stay empty.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
