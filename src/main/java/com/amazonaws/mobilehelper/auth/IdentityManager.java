package com.amazonaws.mobilehelper.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.mobilehelper.auth.signin.SignInProvider;
import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;
import com.amazonaws.mobilehelper.util.ThreadUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the sign-in providers and the signed-in user's profile. signInOrSignUp opens the sign-in
 * screen; when a provider there signs in, the profile is loaded and the handler told.
 */
public class IdentityManager {
    private static final String LOG_TAG = IdentityManager.class.getSimpleName();

    /**
     * Fixed in the order given; the sign-in screen wires buttons and matches request codes in this
     * order.
     */
    private final List<SignInProvider> signInProviders;
    private DefaultSignInResultHandler resultHandler;
    private IdentityProfile identityProfile;

    /**
     * Every provider is initialized here, before any sign-in screen asks it for a button.
     */
    public IdentityManager(Context context, AWSMobileHelperConfiguration configuration, SignInProvider... providers) {
        this.signInProviders = Arrays.asList(providers);
        for (SignInProvider provider : signInProviders) {
            provider.initialize(context, configuration);
        }
    }

    /**
     * Opens the sign-in screen. With canSkip (the first start), backing out of it counts as
     * skipping sign-in.
     */
    public void signInOrSignUp(boolean canSkip, Activity activity, DefaultSignInResultHandler handler, String token) {
        // Only one handler is kept; a later call replaces the one that an open sign-in reports to.
        this.resultHandler = handler;
        Intent intent = new Intent(activity, SignInActivity.class);
        // The sign-in screen reads this flag when the user backs out of it.
        intent.putExtra(SignInActivity.EXTRA_CAN_SKIP, canSkip);
        activity.startActivity(intent);
    }

    public List<SignInProvider> getSignInProviders() {
        return signInProviders;
    }

    public DefaultSignInResultHandler getResultHandler() {
        return resultHandler;
    }

    public IdentityProfile getIdentityProfile() {
        return identityProfile;
    }

    /**
     * Loads the profile from the provider off the main thread, then tells the handler. A profile
     * that can't be loaded leaves getIdentityProfile null.
     */
    public void loadUserInfoAndSignIn(final Activity activity, final IdentityProvider provider) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if loading throws, so a failed load also clears any earlier profile.
                IdentityProfile profile = null;
                try {
                    // newInstance needs a public no-argument constructor on the profile class; a
                    // failure there is caught like a load failure.
                    profile = provider.getIdentityProfileClass().newInstance().loadProfileInfo(provider);
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "Can't load the user profile from " + provider.getDisplayName(), ex);
                }
                // Set before posting to the main thread, so the handler already sees the new
                // profile.
                identityProfile = profile;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Called even when the profile is null, so the handler has to check
                        // getIdentityProfile itself.
                        resultHandler.onSuccess(activity, provider);
                    }
                });
            }
        }).start();
    }
}
