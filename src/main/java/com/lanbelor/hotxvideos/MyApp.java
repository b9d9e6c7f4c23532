package com.lanbelor.hotxvideos;

import android.app.Application;

import com.amazonaws.mobilehelper.config.AmazonClientManager;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;

/**
 * The application named in the manifest. It makes the one AmazonClientManager that every screen
 * reaches through clientManager, and sets up the AWS mobile client with its sign-in providers.
 */
public class MyApp extends Application {
    public static AmazonClientManager clientManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so screens can read clientManager without a null
        // check.
        clientManager = new AmazonClientManager(this);
        AWSMobileClient.initializeMobileClientIfNecessary(this);
    }
}
