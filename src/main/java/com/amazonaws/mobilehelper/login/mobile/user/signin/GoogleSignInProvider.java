/*
 * Signs in with Google. initialize builds sign-in options that ask for the e-mail and an ID token,
 * the button starts Google's sign-in screen for a result, and handleActivityResult, routed by
 * SignInActivity through the request code, stores the account and tells the handler. The stored
 * account backs getToken; it is refreshed from the last signed-in account or a silent sign-in, and
 * cleared on sign-out. initialize must run before any other call, and initializeSignInButton
 * before a result arrives, because they set the context, options and handler used later.
 */
package com.amazonaws.mobilehelper.login.mobile.user.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.amazonaws.mobilehelper.auth.IdentityProviderType;
import com.amazonaws.mobilehelper.auth.signin.SignInProvider;
import com.amazonaws.mobilehelper.auth.signin.SignInProviderResultHandler;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;
import com.amazonaws.mobilehelper.login.mobile.AWSConfiguration;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Tasks;

/**
 * Google Sign-In provider.
 */
public class GoogleSignInProvider implements SignInProvider {

    /**
     * Returned by getCognitoLoginKey as the key for this provider's token.
     */
    public static final String COGNITO_LOGIN_KEY_GOOGLE = "accounts.google.com";
    private static final String LOG_TAG = GoogleSignInProvider.class.getSimpleName();

    /**
     * Request code of the Google sign-in screen; it must not collide with the other providers'.
     */
    private static final int REQUEST_CODE = 9001;

    private Context context;
    private GoogleSignInOptions signInOptions;
    /**
     * Stays null until a sign-in or a refresh finds an account; getToken reads its ID token from
     * here.
     */
    private GoogleSignInAccount signedInAccount;
    private SignInProviderResultHandler resultsHandler;

    public GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    @Override
    public void initialize(Context context, AWSMobileHelperConfiguration configuration) {
        this.context = context;
        // requestIdToken with the configured client id is what lets getIdToken return a token
        // later; without it the account carries no ID token.
        this.signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AWSConfiguration.GOOGLE_CLIENT_ID)
                .build();
    }

    @Override
    public String getDisplayName() {
        return "Google";
    }

    @Override
    public String getCognitoLoginKey() {
        return COGNITO_LOGIN_KEY_GOOGLE;
    }

    @Override
    public boolean refreshUserSignInState() {
        // This only reads the cached last account and makes no network call, so an expired token
        // still counts as signed in.
        signedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        return signedInAccount != null;
    }

    @Override
    public String getToken() {
        return (signedInAccount == null) ? null : signedInAccount.getIdToken();
    }

    /**
     * Blocks on a silent sign-in, so it must not run on the main thread.
     */
    @Override
    public String refreshToken() {
        try {
            // On failure the old account is kept, so the token returned may be the stale one, or
            // null if no account was ever stored.
            signedInAccount = Tasks.await(GoogleSignIn.getClient(context, signInOptions).silentSignIn());
        } catch (Exception e) {
            Log.w(LOG_TAG, "Google provider could not refresh the token.", e);
        }
        return getToken();
    }

    @Override
    public void signOut() {
        Log.d(LOG_TAG, "Google provider signing out...");
        // The account is cleared at once without waiting for Google's sign-out task, so getToken
        // returns null right away.
        GoogleSignIn.getClient(context, signInOptions).signOut();
        signedInAccount = null;
    }

    @Override
    public Class<? extends IdentityProfile> getIdentityProfileClass() {
        return GoogleIdentityProfile.class;
    }

    @Override
    public IdentityProviderType getProviderType() {
        return IdentityProviderType.GOOGLE;
    }

    @Override
    public boolean isRequestCodeOurs(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // getResult throws ApiException when the intent carries a failure, which selects the
            // cancel or error path below.
            signedInAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            Log.d(LOG_TAG, "Google provider sign-in succeeded.");
            resultsHandler.onSuccess(this);
        } catch (ApiException e) {
            // A user backing out of Google's screen arrives as SIGN_IN_CANCELLED; every other
            // status is reported as an error.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                Log.d(LOG_TAG, "Google provider sign-in canceled.");
                resultsHandler.onCancel(this);
            } else {
                resultsHandler.onError(this, e);
            }
        }
    }

    @Override
    public View.OnClickListener initializeSignInButton(final Activity signInActivity, View buttonView,
                                                       SignInProviderResultHandler resultsHandler) {
        // The handler is kept in a field, so results go to the handler from the last button that
        // was set up.
        this.resultsHandler = resultsHandler;

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client is built from the sign-in activity, so Google's screen returns its
                // result there with REQUEST_CODE.
                signInActivity.startActivityForResult(
                        GoogleSignIn.getClient(signInActivity, signInOptions).getSignInIntent(), REQUEST_CODE);
            }
        };
        buttonView.setOnClickListener(onClickListener);
        return onClickListener;
    }
}
