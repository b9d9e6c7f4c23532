package com.amazonaws.mobilehelper.auth.user;

import com.amazonaws.mobilehelper.auth.IdentityProvider;

/**
 * The signed-in user's details as an identity provider gives them.
 */
public interface IdentityProfile {
    String getUserName();

    /**
     * The implementations here fill this object and return it.
     */
    IdentityProfile loadProfileInfo(IdentityProvider provider) throws ProfileRetrievalException;
}
