/*
 * Plain stand-in for Google Play services' API failure (see the Google Sign-In stand-in,
 * com.google.android.gms.auth.api.signin.GoogleSignIn): a status code.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
