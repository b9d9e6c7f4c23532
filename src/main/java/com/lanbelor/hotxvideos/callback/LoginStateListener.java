/*
 * Single-method listener called to notify an implementer that the login state has changed.
 */
package com.lanbelor.hotxvideos.callback;

public interface LoginStateListener {
    void onLoginStateChanged();
}
