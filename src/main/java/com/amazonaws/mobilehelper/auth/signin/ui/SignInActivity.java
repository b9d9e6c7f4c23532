/*
 * Builds the sign-in screen and routes each provider's outcome. A provider's success loads the
 * user's profile through IdentityManager, which then tells the handler given to signInOrSignUp;
 * errors and cancels are only logged. The IdentityManager comes from the AWSMobileClient
 * singleton, so that client must be set up before this screen opens. The back button asks the
 * manager's result handler, so signInOrSignUp must have stored one.
 */
package com.amazonaws.mobilehelper.auth.signin.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.signin.SignInProvider;
import com.amazonaws.mobilehelper.auth.signin.SignInProviderResultHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppPrefs;

/**
 * The sign-in screen: e-mail and password with sign-up and forgot-password, and the Facebook and
 * Google buttons. Each provider wires its own button, and each activity result goes to the
 * provider whose request code it is. The views are static because the providers reach them.
 */
public class SignInActivity extends AppCompatActivity {
    private static final String LOG_TAG = SignInActivity.class.getSimpleName();

    public static final String EXTRA_CAN_SKIP = "CanSkip";

    /**
     * These are reassigned on each onCreate, so they point at the views of the most recently
     * created sign-in screen.
     */
    public static ProgressDialog progressDialog;
    public static View signUp;
    public static View forgot;
    public static EditText userEmail;
    public static EditText password;

    private IdentityManager identityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        progressDialog = new ProgressDialog(this);
        userEmail = (EditText) findViewById(R.id.signIn_editText_email);
        password = (EditText) findViewById(R.id.signIn_editText_password);
        signUp = findViewById(R.id.signIn_textView_CreateNewAccount);
        forgot = findViewById(R.id.signIn_textView_ForgotPassword);

        // defaultMobileClient returns null until AWSMobileClient.initializeMobileClientIfNecessary
        // has run, so that call must come before this screen starts.
        identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();

        // One handler is shared by all providers; only success moves on, while error and cancel
        // leave the user on this screen.
        SignInProviderResultHandler resultsHandler = new SignInProviderResultHandler() {
            @Override
            public void onSuccess(IdentityProvider provider) {
                Log.d(LOG_TAG, "Signed in with " + provider.getDisplayName());
                // The profile loads on a background thread, and the manager's handler is told on
                // the main thread afterwards, even if the profile could not be loaded.
                identityManager.loadUserInfoAndSignIn(SignInActivity.this, provider);
            }

            @Override
            public void onError(IdentityProvider provider, Exception ex) {
                Log.e(LOG_TAG, "Sign-in with " + provider.getDisplayName() + " failed.", ex);
            }

            @Override
            public void onCancel(IdentityProvider provider) {
                Log.d(LOG_TAG, "Sign-in with " + provider.getDisplayName() + " canceled.");
            }
        };

        // Each provider gets its button by type: Facebook and Google have their own, and every
        // other type (here the user pool) gets the e-mail login button.
        for (SignInProvider provider : identityManager.getSignInProviders()) {
            int buttonId;
            switch (provider.getProviderType()) {
                case FACEBOOK:
                    buttonId = R.id.fb_login_button;
                    break;
                case GOOGLE:
                    buttonId = R.id.g_login_button;
                    break;
                default:
                    buttonId = R.id.signIn_button_login;
            }
            // The returned listener is ignored here, so the provider must attach it to the button
            // itself, as GoogleSignInProvider does.
            provider.initializeSignInButton(this, findViewById(buttonId), resultsHandler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first provider that claims the request code gets the result, so codes must
        // differ across providers; a code no provider claims is dropped.
        for (SignInProvider provider : identityManager.getSignInProviders()) {
            if (provider.isRequestCodeOurs(requestCode)) {
                provider.handleActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Backing out cancels the sign-in; from the first start it also marks sign-in as skipped.
     */
    @Override
    public void onBackPressed() {
        // The skip flag is saved before the handler is asked, so it stays set even if onCancel
        // keeps the screen open.
        if (getIntent().getBooleanExtra(EXTRA_CAN_SKIP, false)) {
            new AppPrefs().setSkipStatus(this, true);
        }
        // super.onBackPressed runs only when the handler allows it; returning false keeps this
        // screen open.
        if (identityManager.getResultHandler().onCancel(this)) {
            super.onBackPressed();
        }
    }
}
