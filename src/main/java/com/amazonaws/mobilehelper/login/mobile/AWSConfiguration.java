/*
 * Holds static settings for the Cognito identity and user pools, the Google client id, the
 * DynamoDB region and the user agent. When the class loads, it builds one
 * AWSMobileHelperConfiguration from the Cognito values and returns that instance from the static
 * getter.
 */
package com.amazonaws.mobilehelper.login.mobile;

import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;
import com.amazonaws.regions.Regions;

public class AWSConfiguration {
    public static final String AMAZON_COGNITO_IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
    /**
     * Regions.fromName throws IllegalArgumentException for an unknown name, so a bad region string
     * makes class initialization fail.
     */
    public static final Regions AMAZON_COGNITO_REGION = Regions.fromName("us-east-1");
    public static final String AMAZON_COGNITO_USER_POOL_CLIENT_ID = "YOUR_COGNITO_USER_POOL_CLIENT_ID";
    public static final String AMAZON_COGNITO_USER_POOL_CLIENT_SECRET = "YOUR_COGNITO_USER_POOL_CLIENT_SECRET";
    public static final String AMAZON_COGNITO_USER_POOL_ID = "YOUR_COGNITO_USER_POOL_ID";
    public static final Regions AMAZON_DYNAMODB_REGION = Regions.fromName("us-east-1");
    public static final String AWS_MOBILEHUB_USER_AGENT = "MobileHub/1.0";
    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    /**
     * The builder receives the identity pool id as a literal equal to
     * AMAZON_COGNITO_IDENTITY_POOL_ID, so changing that constant alone does not change this
     * configuration.
     */
    private static final AWSMobileHelperConfiguration helperConfiguration = new AWSMobileHelperConfiguration.Builder().withCognitoRegion(AMAZON_COGNITO_REGION).withCognitoIdentityPoolId("YOUR_COGNITO_IDENTITY_POOL_ID").withCognitoUserPool(AMAZON_COGNITO_USER_POOL_ID, AMAZON_COGNITO_USER_POOL_CLIENT_ID, AMAZON_COGNITO_USER_POOL_CLIENT_SECRET).build();

    public static AWSMobileHelperConfiguration getAWSMobileHelperConfiguration() {
        return helperConfiguration;
    }
}
