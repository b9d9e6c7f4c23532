/*
 * Stand-in for the AWS Lambda invoker of aws-android-sdk-lambda, which no registry serves.
 * Only the constructor the app calls; the app builds a factory but invokes no function.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

public class LambdaInvokerFactory {
    /**
     * Empty body: no Lambda client is built here, unlike the SDK's factory.
     */
    public LambdaInvokerFactory(Context context, Regions region, AWSCredentialsProvider provider) {
    }
}
