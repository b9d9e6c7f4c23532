package com.amazonaws.mobilehelper.auth;

/**
 * The kinds of identity provider the app signs in with.
 */
public enum IdentityProviderType {
    /**
     * SignInActivity picks each provider's button by this type, and COGNITO_USER_POOL gets the
     * default login button.
     */
    FACEBOOK,
    COGNITO_USER_POOL,
    GOOGLE
}
