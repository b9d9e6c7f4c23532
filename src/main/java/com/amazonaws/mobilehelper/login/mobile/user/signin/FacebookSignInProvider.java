/*
 * Signs a user in with Facebook, hands the resulting access token to the identity layer, and on a
 * first login stores a user record with a profile picture. initialize must run first: it releases
 * initializedLatch, and every token lookup waits on that latch. initializeSignInButton must run
 * before handleActivityResult, which forwards to the callback manager it creates. After a
 * successful login, a Graph request builds the shared user, imageUri and namefile fields. checkDB
 * then looks the user's e-mail up in DynamoDB, and only when no match is found does
 * SaveUserWithPicture upload a PNG to S3 and save the record. The handler stored in
 * facebookResultsHandler receives the final outcome.
 */
package com.amazonaws.mobilehelper.login.mobile.user.signin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobilehelper.auth.IdentityProviderType;
import com.amazonaws.mobilehelper.auth.signin.SignInProvider;
import com.amazonaws.mobilehelper.auth.signin.SignInProviderResultHandler;
import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;
import com.amazonaws.mobilehelper.util.ThreadUtils;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook Sign-In provider.
 */
public class FacebookSignInProvider implements SignInProvider {

    /**
     * getCognitoLoginKey returns this key, and Cognito receives the token under it.
     */
    public static final String COGNITO_LOGIN_KEY_FACEBOOK = "graph.facebook.com";
    /**
     * Time to wait before giving up on Facebook's token refresh API.
     */
    private static final long REFRESH_TOKEN_TIMEOUT_SECONDS = 15;
    private static final String LOG_TAG = FacebookSignInProvider.class.getSimpleName();

    /**
     * Set in initializeSignInButton so that both background tasks, which finish after that call
     * has returned, can report their final success or error.
     */
    SignInProviderResultHandler facebookResultsHandler;


    /**
     * Manager of callbacks related to sign-in.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * This latch is released once Facebook SDK is initialized.
     */
    private final CountDownLatch initializedLatch = new CountDownLatch(1);

    /**
     * Reference to this provider's sign-in activity.
     */
    Activity facebookActivity;
    final AppPrefs pref = new AppPrefs();
    Bitmap btnmapimagedata;
    /**
     * Taken from the Graph response's picture.data.url when that field is present; when it is null
     * or empty, SaveUserWithPicture uses the bundled placeholder image instead.
     */
    String imageUri;
    /**
     * One uuid serves both as the user id and as the base of the S3 object name, so a uuid abc
     * gives the user id abc and the file abc.png.
     */
    String uuid, namefile;
    /**
     * Built in the Graph callback before checkDB starts, then read by checkDB (for the e-mail) and
     * by SaveUserWithPicture (to save it).
     */
    Users user;
    /**
     * Written in checkDB.doInBackground and read in its onPostExecute; AsyncTask makes the
     * background writes visible to onPostExecute.
     */
    private boolean userExists = false;

    /**
     * Gets the currently signed-in token, if there is one, without any checking
     * that the user is actually signed-in. Safe to be called from
     * the main thread.
     *
     * @return associated Facebook access token if one exists, otherwise null
     */
    private AccessToken getSignedInToken() {
        try {
            // The wait has no timeout, so this returns only after initialize has released the
            // latch.
            initializedLatch.await();
        } catch (InterruptedException ex) {
            // An interrupt is only logged, and the method goes on to read the current token
            // anyway.
            Log.d(LOG_TAG, "Unexpected interrupt.");
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token counts as absent, so refreshToken moves on to a real refresh and
        // refreshUserSignInState reports the user as signed out.
        if (token == null || token.isExpired()) {
            Log.d(LOG_TAG, "Facebook Access Token is null or expired.");
            return null;
        }

        // Only the token's hash code is logged, never the token string.
        Log.d(LOG_TAG, "Facebook Access Token is OK." + " Token hashcode = " + token.hashCode());
        return token;
    }

    @Override
    public String getCognitoLoginKey() {
        return COGNITO_LOGIN_KEY_FACEBOOK;
    }

    @Override
    public String getDisplayName() {
        return "Facebook";
    }

    @Override
    public Class<? extends IdentityProfile> getIdentityProfileClass() {
        return FacebookIdentityProfile.class;
    }

    @Override
    public IdentityProviderType getProviderType() {
        return IdentityProviderType.FACEBOOK;
    }

    @Override
    public String getToken() {
        // Unlike refreshToken, no refresh is tried here: with no valid token the result is simply
        // null.
        AccessToken token = getSignedInToken();
        if (token != null) {
            return token.getToken();
        }
        return null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback manager dispatches the result to the FacebookCallback registered in
        // initializeSignInButton, which decides between cancel, error and success.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initialize(Context context, AWSMobileHelperConfiguration resourceConfig) {
        // Both branches release initializedLatch: at once when the SDK is already up, or later
        // from the SDK's initialized callback.
        if (!FacebookSdk.isInitialized()) {
            Log.d(LOG_TAG, "Initializing Facebook SDK...");
            FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    Log.d(LOG_TAG, "Facebook SDK is initialized.");
                    initializedLatch.countDown();
                }
            });

            // Log the key hash
            Utils.logKeyHash(context);

        } else {
            initializedLatch.countDown();
        }
    }

    @Override
    public View.OnClickListener initializeSignInButton(final Activity signInActivity, View signInButtonView, final SignInProviderResultHandler resultsHandler) {
        // Thrown before any field is assigned, so a rejected call leaves the provider unchanged.
        if (signInButtonView == null) {
            throw new IllegalArgumentException("Facebook login button view not passed in.");
        }
        facebookResultsHandler = resultsHandler;
        facebookActivity = signInActivity;

        // Create handler for Facebook call backs.
        facebookCallbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton, with a new callback manager
        // created on each call to this method.
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
            new FacebookCallback<LoginResult>() {

                @Override
                public void onCancel() {
                    Log.d(LOG_TAG, "Facebook provider sign-in canceled.");
                    resultsHandler.onCancel(FacebookSignInProvider.this);
                }

                @Override
                public void onError(FacebookException exception) {
                    resultsHandler.onError(FacebookSignInProvider.this, exception);
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(LOG_TAG, "Facebook provider sign-in succeeded.");

                    // The profile is not read from LoginResult. A Graph "me" request fetches the
                    // fields set below, and its callback builds the user and starts checkDB.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    if (object == null) {
                                        // The request failed: the response carries an error, no profile.
                                        resultsHandler.onError(FacebookSignInProvider.this, new FacebookException(String.valueOf(response.getError())));
                                        return;
                                    }
                                    try {
                                        // first_name, last_name and id are required: if one is
                                        // missing, getString throws and the catch below ends the
                                        // flow with onError.
                                        String first_name = response.getJSONObject().getString("first_name");
                                        String last_name = response.getJSONObject().getString("last_name");
                                        // Gender needs a permission beyond the basic profile, so it may be absent.
                                        String gender = response.getJSONObject().optString("gender", null);
                                        String id = response.getJSONObject().getString("id");
                                        String email;

                                        try {
                                            email = response.getJSONObject().getString("email");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // No e-mail granted: derive one from the Facebook id
                                            email = id + "@fb.com";
                                        }

                                        user = new Users();

                                        user.setUser_email(email);
                                        // Names are stored upper-cased, so Ana becomes ANA.
                                        user.setFirst_name(first_name.toUpperCase());
                                        user.setLast_name(last_name.toUpperCase());
                                        user.setGender(gender);

                                        JSONObject jsonObject = response.getJSONObject();
                                        if (jsonObject.has("picture")) {
                                            imageUri = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
                                        }

                                        // A password no one knows: the Facebook id is public.
                                        user.setPassword(UUID.randomUUID().toString());

                                        // A new uuid is made on every login; for an existing user
                                        // it is never saved, because checkDB reports success
                                        // without writing anything.
                                        uuid = UUID.randomUUID().toString();
                                        namefile = uuid + ".png";

                                        user.setUserId(uuid);

                                        try {
                                            // The dialog is a static on SignInActivity; any
                                            // exception while showing it is ignored so the flow
                                            // still reaches checkDB.
                                            if (!SignInActivity.progressDialog.isShowing()) {
                                                SignInActivity.progressDialog.show();
                                                SignInActivity.progressDialog.setMessage("Please Wait..");
                                                SignInActivity.progressDialog.setCancelable(false);
                                            }
                                        }catch (Exception e){

                                        }

                                        // The lookup runs off the main thread, and its
                                        // onPostExecute chooses between immediate success and
                                        // saving a new user.
                                        new checkDB().execute();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        resultsHandler.onError(FacebookSignInProvider.this, e);
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Gender and email may be absent from the reply because only public_profile is
                    // granted; the parsing above handles both cases.
                    parameters.putString("fields", "id,email,first_name,last_name,gender,picture");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            });

        // Set the click handler.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login result comes back through the activity's onActivityResult to
                // handleActivityResult, then to the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(signInActivity,
                    Arrays.asList(new String[]{"public_profile"}));
            }
        };
        // The listener installed on the view is the same one returned, so the caller can also
        // trigger sign-in itself.
        signInButtonView.setOnClickListener(onClickListener);
        return onClickListener;
    }

    @Override
    public boolean isRequestCodeOurs(int requestCode) {
        // The sign-in activity uses this test to route an activity result to handleActivityResult.
        return FacebookSdk.isFacebookRequestCode(requestCode);
    }

    @Override
    public String refreshToken() {
        // Fast path: a valid, unexpired token is returned with no refresh.
        AccessToken token = getSignedInToken();
        if (token != null) {
            return token.getToken();
        }

        Log.i(LOG_TAG, "Facebook provider refreshing token...");

        // Used to block waiting for the Facebook SDK to fire the token changed event.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // Prepare the token change handler.
        final AccessTokenTracker tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                       AccessToken currentAccessToken) {
                // Tracking stops on the first change, so the latch is counted down only once.
                stopTracking();
                if (currentAccessToken == null) {
                    // not signed in anymore
                    Log.d(LOG_TAG, "Facebook token can't be refreshed, perhaps the user revoked permissions.");
                } else {
                    // token has been changed, this is the success handler
                    Log.i(LOG_TAG, "Facebook provider token has been updated.");
                }
                // The latch is released on both outcomes; whether the new token is usable is
                // checked after the wait.
                countDownLatch.countDown();
            }
        };

        try {
            // Trigger a refresh of the token.
            // This has to be done from the UI thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccessToken.refreshCurrentAccessTokenAsync();
                }
            });

            // Now block until the SDK fires the events and refreshes the token
            // or timeout and give up.
            try {
                Log.d(LOG_TAG, "Facebook provider is waiting for token update...");
                // await returns false if no token change arrives within 15 seconds, and the method
                // then returns null.
                boolean latchReleased = countDownLatch.await(REFRESH_TOKEN_TIMEOUT_SECONDS,
                    TimeUnit.SECONDS);
                if (!latchReleased) {
                    Log.w(LOG_TAG, "Facebook provider timed out refreshing the token.");
                    return null;
                }
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "Unexpected Interrupt of refreshToken()", e);
                // The interrupt is rethrown as an unchecked exception; the finally block still
                // stops the tracker.
                throw new RuntimeException(e);
            }

            // If the new (refreshed) token is there
            token = getSignedInToken();
            if (token != null) {
                return token.getToken();
            }

            Log.w(LOG_TAG, "Facebook provider could not refresh the token.");
            return null;
        } finally {
            // Runs on every exit, including timeout and exception, so the tracker never outlives
            // this call.
            tokenTracker.stopTracking();
        }
    }

    @Override
    public boolean refreshUserSignInState() {
        // This uses the same null-or-expired test as getToken and never triggers a refresh.
        return getSignedInToken() != null;
    }

    @Override
    public void signOut() {
        Log.d(LOG_TAG, "Facebook provider signing out...");
        // Only the Facebook session ends; the stored user record and the uploaded image stay.
        LoginManager.getInstance().logOut();
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveUserWithPicture extends AsyncTask<Void, Void, Bitmap> {

        @SuppressLint("WrongThread")
        @Override
        protected Bitmap doInBackground(Void... strings) {
            Bitmap picture = null;
            try {

                if (imageUri == null || imageUri.equals("")) {
                    picture = BitmapFactory.decodeResource(facebookActivity.getResources(), R.drawable.placeholder_user);

                } else {
                    URL newurl = new URL(imageUri);
                    // If the stream cannot be decoded, picture is null and compress throws; the
                    // catch then makes the result null.
                    picture = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());

                }

                AmazonS3 s3Client = MyApp.clientManager.s3Client();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] b = bos.toByteArray();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(b);
                ObjectMetadata metadata = new ObjectMetadata();
                // The length comes from the byte array, so S3 knows the size of the stream before
                // the upload starts.
                metadata.setContentLength(b.length);

                // The object goes under the Users path of the configured bucket with the name
                // uuid.png, the same name that is stored in the user's image field.
                s3Client.putObject(new PutObjectRequest(AppConfig.bucketName + "/Users", namefile, inputStream, metadata));
                AmazonDynamoDBClient ddbClients = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddbClients);

                // The record keeps only the object name, not a URL, and it is set after the upload
                // so it names an object that exists.
                user.setImage(namefile);
                user.setDevice_Id(Build.SERIAL);

                // The record is saved only after the upload succeeds; a failed upload skips the
                // save and leads to the null result.
                mapper.save(user);

                return picture;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // null stands for any failure in decoding, upload or save, and onPostExecute turns it
            // into onError.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap picture) {
            super.onPostExecute(picture);

            // Null when the picture, its upload or the user's save failed: the user was not stored.
            if (picture == null) {
                if (SignInActivity.progressDialog.isShowing())
                    SignInActivity.progressDialog.dismiss();
                facebookResultsHandler.onError(FacebookSignInProvider.this, new FacebookException("The user could not be saved."));
                return;
            }
            // Success is reported only once the new record has been saved.
            facebookResultsHandler.onSuccess(FacebookSignInProvider.this);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class checkDB extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Reset first, so a result from an earlier login cannot carry over into this one.
            userExists = false;

            try {
                AmazonDynamoDBClient ddbClients = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddbClients);

                DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                // #email is mapped to the user_email attribute and :e to this user's e-mail. A
                // scan reads the whole table, and DynamoDB applies the filter after reading.
                String filterExpression = "#email = :e ";
                scanExpression.withFilterExpression(filterExpression);
                Map<String, String> expressionAttributeNames = new HashMap<String, String>();
                expressionAttributeNames.put("#email", "user_email");
                Map<String, AttributeValue> expressionAttributeValues = new HashMap<String, AttributeValue>();

                expressionAttributeValues.put(":e", new AttributeValue().withS(user.getUser_email()));
                scanExpression.withExpressionAttributeNames(expressionAttributeNames);
                scanExpression.withExpressionAttributeValues(expressionAttributeValues);
                List<Users> result = mapper.scan(Users.class, scanExpression);
                // Any match at all, including several duplicates, counts as an existing user.
                if (result.size() > 0) {
                    userExists = true;
                }
            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // An existing user gets success at once; nothing from this login, such as the new uuid
            // or picture, is stored.
            if (userExists) {
                facebookResultsHandler.onSuccess(FacebookSignInProvider.this);
            } else {
                new SaveUserWithPicture().execute();
            }
        }
    }
}
