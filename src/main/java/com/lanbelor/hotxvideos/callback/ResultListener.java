package com.lanbelor.hotxvideos.callback;

/**
 * Both callbacks receive a status code alongside the result text or error message.
 */
public interface ResultListener {
    void onResult(int status, String result);
    void onError(int status, String error);
}
