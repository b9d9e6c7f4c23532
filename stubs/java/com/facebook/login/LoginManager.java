/*
 * Plain stand-in for the Facebook SDK's login manager (see FacebookSdk). Facebook's login screen
 * is the device's part: logInWithReadPermissions asks for it with an intent of action
 * LOGIN_ACTION and FacebookSdk.LOGIN_REQUEST_CODE, and whoever plays the device hands back
 * RESULT_OK with the token the stand-in server issued in extra "access_token", or RESULT_CANCELED.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).callbacks.put(FacebookSdk.LOGIN_REQUEST_CODE, new CallbackManager() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra("access_token");
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (token == null) {
                    callback.onError(new FacebookException("Facebook login returned no access token"));
                } else {
                    AccessToken.setCurrentAccessToken(new AccessToken(token));
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent login = new Intent(LOGIN_ACTION);
        login.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(login, FacebookSdk.LOGIN_REQUEST_CODE);
    }

    /**
     * Clears only the token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
