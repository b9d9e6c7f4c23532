package com.amazonaws.mobilehelper.auth.user;

/**
 * Holds the user name and image URL that a provider's profile loads.
 */
public abstract class AbstractIdentityProfile implements IdentityProfile {
    protected String userName;
    /**
     * Left null by profiles that don't set it, as the user-pool profile doesn't.
     */
    protected String userImageUrl;

    @Override
    public String getUserName() {
        return userName;
    }
}
