package com.amazonaws.mobilehelper.auth.signin;

import com.amazonaws.mobilehelper.auth.IdentityProvider;

/**
 * Base Exception class for signin provider failures.
 */
public class ProviderAuthException extends AuthException {

    /**
     * Constructs a new exception for the given provider and underlying cause.
     *
     * @param provider        The identity provider.
     * @param underlyingCause The underlying cause.
     */
    public ProviderAuthException(IdentityProvider provider, Exception underlyingCause) {
        // Passes the provider and cause straight to AuthException; this class adds no state or
        // behaviour of its own.
        super(provider, underlyingCause);
    }

}
