package com.amazonaws.mobilehelper.login.mobile.user.signin;

import android.net.Uri;

import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.user.AbstractIdentityProfile;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.auth.user.ProfileRetrievalException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Retrieves and holds the user identity and profile image URL, returned from the
 * Google provider.
 */
public class GoogleIdentityProfile extends AbstractIdentityProfile {

    private static final String LOG_TAG = GoogleIdentityProfile.class.getSimpleName();

    @Override
    public IdentityProfile loadProfileInfo(IdentityProvider provider) throws ProfileRetrievalException {

        // Check if user is signed in
        if (!provider.refreshUserSignInState()) {
            throw new ProfileRetrievalException("Can't load user info, due to no longer signed in with " +
                    provider.getDisplayName());
        }

        // Get user info from Google account
        GoogleSignInAccount account = ((GoogleSignInProvider) provider).getSignedInAccount();
        // The account e-mail serves as the user name.
        userName = account.getEmail();
        Uri profilePictureUri = account.getPhotoUrl();
        if (profilePictureUri != null) {
            userImageUrl = profilePictureUri.toString();
        } else {
            userImageUrl = null;
        }
        return this;
    }
}
