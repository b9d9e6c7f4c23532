package com.amazonaws.mobilehelper.auth;

import android.content.Context;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;

/**
 * An identity provider: its sign-in state, its token and the profile class that loads the user's
 * details from it.
 */
public interface IdentityProvider {
    void initialize(Context context, AWSMobileHelperConfiguration configuration);

    String getDisplayName();

    String getCognitoLoginKey();

    /**
     * Returns whether the user is still signed in; profiles check this before they load.
     */
    boolean refreshUserSignInState();

    String getToken();

    /**
     * May block; the Google provider waits here on a silent sign-in.
     */
    String refreshToken();

    void signOut();

    Class<? extends IdentityProfile> getIdentityProfileClass();

    IdentityProviderType getProviderType();
}
