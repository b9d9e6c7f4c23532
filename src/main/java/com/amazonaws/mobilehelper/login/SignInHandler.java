/*
 * Handles the result of an identity-provider sign-in by finding the matching user record in
 * DynamoDB and reporting to a SignInResultListener. onSuccess stores the activity and starts the
 * getUser task with the signed-in profile's user name as the e-mail to match. The task scans the
 * users table in the background. Then, on the UI thread, it saves the first match's id, login
 * status, profile and image to preferences before calling listener.onSuccess. A cancel, a null
 * provider, an empty result or any exception ends in listener.onFailure instead.
 */
package com.amazonaws.mobilehelper.login;

import android.app.Activity;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedList;
import com.amazonaws.mobilehelper.auth.DefaultSignInResultHandler;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class SignInHandler extends DefaultSignInResultHandler {
    private Activity activity;
    private SignInResultListener listener;

    // Looks up the signed-in user's record by e-mail address.
    private class getUser extends AsyncTask<String, Void, PaginatedList<Users>> {
        /**
         * Runs off the UI thread and builds a full-table scan filtered on user_email, using the
         * #email name alias and the :e value alias bound from emails[0]. Any exception, such as a
         * network or mapping failure, returns null instead of being thrown.
         */
        protected PaginatedList<Users> doInBackground(String... emails) {
            try {
                DynamoDBMapper dynamoDBMapper = new DynamoDBMapper(MyApp.clientManager.ddb());
                DynamoDBScanExpression dynamoDBScanExpression = new DynamoDBScanExpression();
                dynamoDBScanExpression.withFilterExpression("#email = :e ");
                Map attributeNames = new HashMap();
                attributeNames.put("#email", "user_email");
                Map attributeValues = new HashMap();
                attributeValues.put(":e", new AttributeValue().withS(emails[0]));
                dynamoDBScanExpression.withExpressionAttributeNames(attributeNames);
                dynamoDBScanExpression.withExpressionAttributeValues(attributeValues);
                PaginatedList<Users> users = dynamoDBMapper.scan(Users.class, dynamoDBScanExpression);
                // Every page is read here, so onPostExecute reads the list without a network call.
                users.loadAllResults();
                return users;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A null list from a failed scan makes list.size() throw, and the catch turns that into
         * the same failure message as an empty result. If several records share the e-mail, only
         * the first is used.
         */
        protected void onPostExecute(PaginatedList<Users> list) {
            super.onPostExecute(list);
            try {
                if (list.size() > 0) {
                    AppPrefs appPrefs = new AppPrefs();
                    // The activity is the one onSuccess stored before starting the task, so
                    // preferences are written with that context.
                    appPrefs.setUserId(SignInHandler.this.activity, list.get(0).getUserId());
                    appPrefs.setLoginStatus(SignInHandler.this.activity, true);
                    appPrefs.saveLoggedInUser(SignInHandler.this.activity, list.get(0), "Simple");
                    PrefsHelper.putString(SignInHandler.this.activity, "loginUserImage", list.get(0).getImage());
                    SignInHandler.this.listener.onSuccess(SignInHandler.this.activity, list.get(0).getUserId());
                    return;
                }
                SignInHandler.this.listener.onFailure(SignInHandler.this.activity, "Please Try Again Later...");
            } catch (Exception e) {
                SignInHandler.this.listener.onFailure(SignInHandler.this.activity, "Please Try Again Later...");
            }
        }
    }

    public SignInHandler(SignInResultListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a cancel to the listener as a failure with its own message, then returns true.
     */
    public boolean onCancel(Activity activity) {
        this.listener.onFailure(activity, "Cancelled...");
        return true;
    }

    public void onSuccess(Activity activity, IdentityProvider identityProvider) {
        try {
            // The activity must be stored before the task starts, because onPostExecute and the
            // catch below both read it.
            this.activity = activity;
            IdentityManager identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();
            if (identityProvider != null) {
                // The identity profile's user name is passed as the value the scan matches against
                // user_email.
                new getUser().execute(new String[]{identityManager.getIdentityProfile().getUserName()});
            } else {
                this.listener.onFailure(this.activity, "Please Try Again Later...");
            }
        } catch (Exception e) {
            this.listener.onFailure(this.activity, "Please Try Again Later...");
        }
    }
}
