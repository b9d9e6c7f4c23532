package com.amazonaws.mobilehelper.auth.signin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amazonaws.mobilehelper.auth.IdentityProvider;

/**
 * An identity provider with a button on the sign-in screen. The screen hands each activity result
 * to the provider whose request code it is.
 */
public interface SignInProvider extends IdentityProvider {
    /**
     * Request codes must differ between providers, because the sign-in screen hands each result
     * only to the first provider that claims it.
     */
    boolean isRequestCodeOurs(int requestCode);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Wires the button and keeps the handler that later results go to.
     */
    View.OnClickListener initializeSignInButton(Activity signInActivity, View buttonView,
                                                SignInProviderResultHandler resultsHandler);
}
