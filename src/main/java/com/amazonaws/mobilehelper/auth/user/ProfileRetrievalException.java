package com.amazonaws.mobilehelper.auth.user;

/**
 * The user's profile could not be loaded from the identity provider.
 */
public class ProfileRetrievalException extends Exception {
    /**
     * No cause is kept; callers put the reason into the message.
     */
    public ProfileRetrievalException(String message) {
        super(message);
    }
}
