/*
 * Lazily creates the single IdentityManager with the user pool, Facebook and Google providers and
 * exposes it through defaultMobileClient. initializeMobileClientIfNecessary must run first; until
 * then defaultMobileClient returns null.
 */
package com.amazonaws.mobilehelper.login.mobile;

import android.content.Context;

import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.signin.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobilehelper.login.mobile.user.signin.FacebookSignInProvider;
import com.amazonaws.mobilehelper.login.mobile.user.signin.GoogleSignInProvider;

/**
 * The app's one mobile client. It holds the IdentityManager with the e-mail, Facebook and Google
 * sign-in providers, set up from AWSConfiguration.
 */
public class AWSMobileClient {
    private static AWSMobileClient instance;

    private final IdentityManager identityManager;

    private AWSMobileClient(IdentityManager identityManager) {
        this.identityManager = identityManager;
    }

    public static AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public static void initializeMobileClientIfNecessary(Context context) {
        // Only the first call builds the client; later calls ignore their context and keep the
        // first instance.
        if (instance == null) {
            // The application context is passed so the providers do not hold on to the calling
            // activity.
            IdentityManager identityManager = new IdentityManager(context.getApplicationContext(),
                    AWSConfiguration.getAWSMobileHelperConfiguration(),
                    new CognitoUserPoolsSignInProvider(),
                    new FacebookSignInProvider(),
                    new GoogleSignInProvider());
            instance = new AWSMobileClient(identityManager);
        }
    }
}
