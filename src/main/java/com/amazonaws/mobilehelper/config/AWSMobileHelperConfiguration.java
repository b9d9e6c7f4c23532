/*
 * Immutable holder for the Cognito region, identity pool and user pool settings, built only
 * through the nested Builder, which copies its fields once in build. IdentityManager passes it to
 * each provider's initialize.
 */
package com.amazonaws.mobilehelper.config;

import com.amazonaws.regions.Regions;

/**
 * The Cognito settings the sign-in providers are set up with.
 */
public class AWSMobileHelperConfiguration {
    /**
     * Each field is final and copied from the builder, so any value that was never set stays null.
     */
    private final Regions cognitoRegion;
    private final String cognitoIdentityPoolId;
    private final String cognitoUserPoolId;
    private final String cognitoUserPoolClientId;
    private final String cognitoUserPoolClientSecret;

    private AWSMobileHelperConfiguration(Builder builder) {
        this.cognitoRegion = builder.cognitoRegion;
        this.cognitoIdentityPoolId = builder.cognitoIdentityPoolId;
        this.cognitoUserPoolId = builder.cognitoUserPoolId;
        this.cognitoUserPoolClientId = builder.cognitoUserPoolClientId;
        this.cognitoUserPoolClientSecret = builder.cognitoUserPoolClientSecret;
    }

    public Regions getCognitoRegion() {
        return cognitoRegion;
    }

    public String getCognitoUserPoolId() {
        return cognitoUserPoolId;
    }

    public String getCognitoUserPoolClientId() {
        return cognitoUserPoolClientId;
    }

    public String getCognitoUserPoolClientSecret() {
        return cognitoUserPoolClientSecret;
    }

    /**
     * Setters return the builder so calls chain; a second call keeps the last value. build may run
     * more than once, and each call gives an independent snapshot of the builder's current values.
     */
    public static class Builder {
        private Regions cognitoRegion;
        private String cognitoIdentityPoolId;
        private String cognitoUserPoolId;
        private String cognitoUserPoolClientId;
        private String cognitoUserPoolClientSecret;

        public Builder withCognitoRegion(Regions cognitoRegion) {
            this.cognitoRegion = cognitoRegion;
            return this;
        }

        public Builder withCognitoIdentityPoolId(String cognitoIdentityPoolId) {
            this.cognitoIdentityPoolId = cognitoIdentityPoolId;
            return this;
        }

        /**
         * The user pool's id, client id and secret are set together, so a half-configured pool can
         * only come from passing nulls.
         */
        public Builder withCognitoUserPool(String poolId, String clientId, String clientSecret) {
            this.cognitoUserPoolId = poolId;
            this.cognitoUserPoolClientId = clientId;
            this.cognitoUserPoolClientSecret = clientSecret;
            return this;
        }

        public AWSMobileHelperConfiguration build() {
            return new AWSMobileHelperConfiguration(this);
        }
    }
}
