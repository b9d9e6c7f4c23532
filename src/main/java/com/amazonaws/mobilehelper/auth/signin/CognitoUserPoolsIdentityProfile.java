package com.amazonaws.mobilehelper.auth.signin;

import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.user.AbstractIdentityProfile;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.auth.user.ProfileRetrievalException;

/**
 * The user signed in to the user pool. Users sign in with their e-mail address, so the pool's
 * user id is the e-mail.
 */
public class CognitoUserPoolsIdentityProfile extends AbstractIdentityProfile {

    @Override
    public IdentityProfile loadProfileInfo(IdentityProvider provider) throws ProfileRetrievalException {
        // Checked first, so a signed-out user fails with a message that names the provider.
        if (!provider.refreshUserSignInState()) {
            throw new ProfileRetrievalException("Can't load user info, due to no longer signed in with " +
                    provider.getDisplayName());
        }
        // The cast holds only for CognitoUserPoolsSignInProvider; any other provider throws
        // ClassCastException here.
        userName = ((CognitoUserPoolsSignInProvider) provider).getCognitoUserPool().getCurrentUser().getUserId();
        return this;
    }
}
