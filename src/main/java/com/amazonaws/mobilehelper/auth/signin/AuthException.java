/*
 * Wraps the exception behind a provider's failed sign-in together with the provider that failed;
 * the cause stays reachable through getCause.
 */
package com.amazonaws.mobilehelper.auth.signin;

import com.amazonaws.mobilehelper.auth.IdentityProvider;

/**
 * A sign-in failure of an identity provider.
 */
public class AuthException extends Exception {
    private final IdentityProvider provider;

    public AuthException(IdentityProvider provider, Exception underlyingCause) {
        super(underlyingCause);
        this.provider = provider;
    }
}
