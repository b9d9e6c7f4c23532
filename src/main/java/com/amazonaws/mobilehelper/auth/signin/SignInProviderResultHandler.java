package com.amazonaws.mobilehelper.auth.signin;

import com.amazonaws.mobilehelper.auth.IdentityProvider;

/**
 * Told by a sign-in provider how its sign-in ended.
 */
public interface SignInProviderResultHandler {
    /**
     * Providers call one of these when a sign-in they started ends.
     */
    void onSuccess(IdentityProvider provider);

    void onError(IdentityProvider provider, Exception ex);

    void onCancel(IdentityProvider provider);
}
