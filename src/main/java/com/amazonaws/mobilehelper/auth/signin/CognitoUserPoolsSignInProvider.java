/*
 * Runs sign-in, sign-up, sign-up confirmation, forgot-password and MFA against an Amazon Cognito
 * user pool, handing each user-input step to its own screen through startActivityForResult and
 * resuming it in handleActivityResult. initialize must run first to build the pool and login key,
 * and initializeSignInButton then stores the activity and result handler that every callback uses
 * to show dialogs and launch screens. The SDK handler fields receive the async outcomes, and any
 * continuation the SDK hands back is parked in a field until the matching screen returns
 * RESULT_OK. After confirmation, SaveUser stores the user row in DynamoDB, records the login in
 * preferences and opens the home screen. The session is cached in a field, read by getToken and
 * renewed silently by refreshToken and refreshUserSignInState.
 */
package com.amazonaws.mobilehelper.auth.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobilehelper.auth.IdentityProviderType;
import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.ForgotPasswordActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.MFAActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.SignUpActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.SignUpConfirmActivity;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;
import com.amazonaws.mobilehelper.util.PendingSignUp;
import com.amazonaws.mobilehelper.util.ViewHelper;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppPrefs;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents the Cognito User Pools sign-in provider.
 */
public class CognitoUserPoolsSignInProvider implements SignInProvider {

    private static final String LOG_TAG = CognitoUserPoolsSignInProvider.class.getSimpleName();

    /**
     * Base for the request codes below, which come out as 10650, 10651, 10652 and 10653;
     * handleActivityResult switches on exactly these values.
     */
    private static final int REQUEST_CODE_START = 10608;
    private static final int FORGOT_PASSWORD_REQUEST_CODE = REQUEST_CODE_START + 42;
    public static final int SIGN_UP_REQUEST_CODE = REQUEST_CODE_START + 43;
    private static final int MFA_REQUEST_CODE = REQUEST_CODE_START + 44;
    private static final int VERIFICATION_REQUEST_CODE = REQUEST_CODE_START + 45;

    /**
     * Membership set behind isRequestCodeOurs, so a host activity forwards only these four codes
     * to this provider.
     */
    private static final Set<Integer> REQUEST_CODES = new HashSet<Integer>() {
        {
            add(FORGOT_PASSWORD_REQUEST_CODE);
            add(SIGN_UP_REQUEST_CODE);
            add(MFA_REQUEST_CODE);
            add(VERIFICATION_REQUEST_CODE);
        }
    };

    /**
     * Set in initialize as "cognito-idp.<region>.amazonaws.com/<poolId>"; it stays null until that
     * call.
     */
    private String cognitoLoginKey;

    /**
     * Cognito attribute names.
     */
    public final class AttributeKeys {

        /**
         * Email address key.
         */
        public static final String EMAIL_ADDRESS = "email";

        /**
         * Given / nickname key.
         */
        public static final String GIVEN_NAME = "given_name";

        /**
         * User password key for user pools.
         */
        public static final String PASSWORD = "password";

        /**
         * Phone number key for user pools.
         */
        public static final String PHONE_NUMBER = "phone_number";

        /**
         * Verification code key for user pools.
         */
        public static final String VERIFICATION_CODE = "verification_code";

        /**
         * Username key for sign-up and sign-in.
         */
        public static final String USERNAME = "username";
    }

    // Data members for callback handling.
    private Context context;
    /**
     * Set by initializeSignInButton; every dialog, resource lookup and startActivityForResult in
     * the handlers goes through it, so that call must happen before any handler can fire.
     */
    private Activity activity;

    // Data member for results.
    private SignInProviderResultHandler resultsHandler;

    // Data members for our credentials.
    private String username;
    /**
     * Filled by the sign-in click, a sign-up result or a forgot-password result, and cleared only
     * by signOut.
     */
    private String password;
    /**
     * Shared by the forgot-password, MFA and confirmation flows; each flow overwrites it, so it
     * always holds the last code received.
     */
    private String verificationCode;

    // Data members for Amazon Cognito User Pools support.
    private CognitoUserPool cognitoUserPool;
    /**
     * Null means no session is cached; getToken then returns null and refreshUserSignInState
     * attempts a silent refresh.
     */
    private CognitoUserSession cognitoUserSession;
    /**
     * Kept between getResetCode and the FORGOT_PASSWORD result; if that screen returns anything
     * but RESULT_OK it is simply never continued.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;
    /**
     * Kept between getMFACode and the MFA result, and continued only when that screen returns
     * RESULT_OK.
     */
    private MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation;

    /**
     * Receives the forgot-password flow: the forgot click calls forgotPasswordInBackground, the
     * SDK calls getResetCode, the reset screen's result resumes the continuation, and the outcome
     * lands in onSuccess or onFailure.
     */
    private ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
        @Override
        public void onSuccess() {
            // Closes the progress dialog that the forgot click opened before the request went out.
            if(SignInActivity.progressDialog.isShowing())
            {
                SignInActivity.progressDialog.dismiss();
            }

            ViewHelper.showDialog(
                    activity,
                    activity.getString(R.string.title_activity_forgot_password),
                    activity.getString(R.string.password_change_success));
        }

        @Override
        public void getResetCode(ForgotPasswordContinuation continuation) {
            // Store the continuation for later.
            // We'll use this in handleActivityResult.

            if(SignInActivity.progressDialog.isShowing())
            {
                SignInActivity.progressDialog.dismiss();
            }

            // Stored before the screen opens because handleActivityResult reads it when
            // FORGOT_PASSWORD_REQUEST_CODE comes back.
            forgotPasswordContinuation = continuation;

            Intent forgotPassword = new Intent(context, ForgotPasswordActivity.class);
            activity.startActivityForResult(forgotPassword, FORGOT_PASSWORD_REQUEST_CODE);
        }

        @Override
        public void onFailure(final Exception e) {
            // Any error while dismissing is swallowed so the failure dialog below is still shown.
            try {
                if(SignInActivity.progressDialog.isShowing())
                {
                    SignInActivity.progressDialog.dismiss();
                }
            }
            catch(Exception ex)
            {}

            String msg = e.getMessage();

            // Strip the service details from the message.
            try {
                // Keeps only the text before the service details, so "Invalid code (Service: ...)"
                // becomes "Invalid code ". If the marker is absent, indexOf gives -1, substring
                // throws, and the catch leaves the full message; a null message also lands in the
                // catch and prints as "null".
                msg = msg.substring(0, msg.indexOf("(Service:"));
            }
            catch (Exception ex)
            {}

            ViewHelper.showDialog(activity,
                    activity.getString(R.string.title_activity_forgot_password),
                        activity.getString(R.string.password_change_failed) + " " + msg);
        }
    };

    /**
     * Receives the result of signUpInBackground, started from the SIGN_UP result: a user the pool
     * already confirmed gets a success dialog, otherwise the confirmation screen opens and the
     * progress dialog stays up.
     */
    private SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser user, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {

            // Check signUpConfirmationState to see if the user is already confirmed.
            if (signUpConfirmationState) {
                // User is already confirmed
                if(SignInActivity.progressDialog.isShowing())
                {
                    SignInActivity.progressDialog.dismiss();
                }
                ViewHelper.showDialog(
                        activity,
                        activity.getString(R.string.title_activity_sign_up),
                        activity.getString(R.string.sign_up_success) + " " + user.getUserId());
            }
            else {
                // User is not confirmed
                startVerificationActivity();
            }
        }

        @Override
        public void onFailure(final Exception e) {
            try {
                if(SignInActivity.progressDialog.isShowing())
                {
                    SignInActivity.progressDialog.dismiss();
                }
            }
            catch(Exception ex)
            {}

            String msg = e.getMessage();

            try {
                // Same trimming of the service details; when the message is null the generic
                // sign-up failure text is shown instead.
                msg = msg.substring(0, msg.indexOf("(Service:"));
            }
            catch (Exception ex)
            {}

            ViewHelper.showDialog(
                    activity,
                    activity.getString(R.string.title_dialog_sign_up_failed),
                        msg == null ? activity.getString(R.string.sign_up_failed) : msg);
        }
    };

    /**
     * Receives confirmSignUpInBackground from the VERIFICATION result. On success it saves the
     * user taken from the static PendingSignUp fields, so those must hold the user before
     * confirmation succeeds, and the progress dialog stays open until SaveUser finishes.
     */
    private GenericHandler signUpConfirmationHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            // Account has been confirmed.
            new SaveUser(activity, PendingSignUp.user, PendingSignUp.namefile).execute();
        }

        @Override
        public void onFailure(Exception e) {
            try {
                if(SignInActivity.progressDialog.isShowing())
                {
                    SignInActivity.progressDialog.dismiss();
                }
            }
            catch(Exception ex)
            {}

            ViewHelper.showDialog(activity,
                    activity.getString(R.string.title_activity_sign_up_confirm),
                    activity.getString(R.string.sign_up_confirm_failed) + " " + e);
        }
    };

    /**
     * Drives interactive sign-in started by getSessionInBackground: the SDK asks for credentials,
     * may ask for an MFA code, and ends in onSuccess or onFailure.
     */
    private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession session, CognitoDevice newDeviceMetadata) {
            // Authentication was successful, cache the session for later use.
            cognitoUserSession = session;

            // The session is cached before the result handler runs so that getToken already
            // returns its id token inside the callback.
            if (resultsHandler != null) {
                resultsHandler.onSuccess(CognitoUserPoolsSignInProvider.this);
            }
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            // The API needs user sign-in credentials to continue.
            if (username != null && password != null) {
                // Builds the credentials from the fields the sign-in click just set; the third
                // argument, null, passes no extra validation data. The flow continues only when
                // both username and password are held.
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(
                        username,
                        password,
                        null);

                // Pass the user sign-in credentials.
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);

                // Allow the sign-in to continue.
                authenticationContinuation.continueTask();
            }
        }

        @Override
        public void getMFACode(final MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            // Multi-factor authentication is required.

            // Store the continuation for later.
            // We'll only use this with a successful result from handleActivityResult.
            CognitoUserPoolsSignInProvider.this.multiFactorAuthenticationContinuation = multiFactorAuthenticationContinuation;

            // The continuation is written through the outer instance because the parameter shadows
            // the field; it is read when MFA_REQUEST_CODE returns.
            Intent mfaDialog = new Intent(context, MFAActivity.class);
            activity.startActivityForResult(mfaDialog, MFA_REQUEST_CODE);
        }

        // Custom auth challenges end here with an exception rather than a screen.
        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            // This is a custom sign-in flow that is not supported in this sample.
            throw new UnsupportedOperationException("Not supported in this sample.");
        }

        @Override
        public void onFailure(Exception exception) {
            try {
                if(SignInActivity.progressDialog.isShowing())
                {
                    SignInActivity.progressDialog.dismiss();
                }
            }
            catch(Exception ex)
            {}

            // An unconfirmed user is not reported as an error: a new code is requested and the
            // confirmation screen follows, and the result handler is not told.
            if(exception instanceof UserNotConfirmedException) {
                resendConfirmationCode();
            } else if (resultsHandler != null) {

                String msg = exception.getMessage();

                try {
                    msg = msg.substring(0, msg.indexOf("(Service:"));
                }
                catch (Exception ex)
                {}

                // The dialog and the error callback both run only when a result handler is
                // registered.
                ViewHelper.showDialog(activity,
                        activity.getString(R.string.title_activity_sign_in),
                        activity.getString(R.string.login_failed) + " " + msg);

                resultsHandler.onError(CognitoUserPoolsSignInProvider.this, exception);
            }
        }
    };

    /**
     * Uses the username held from the last sign-in click; on success the confirmation screen
     * opens, on failure the error is shown and passed to the result handler.
     */
    private void resendConfirmationCode() {
        final CognitoUser cognitoUser = cognitoUserPool.getUser(username);
        cognitoUser.resendConfirmationCodeInBackground(new VerificationHandler() {
            @Override
            public void onSuccess(final CognitoUserCodeDeliveryDetails result) {
                startVerificationActivity();
            }

            @Override
            public void onFailure(final Exception exception) {
                if(resultsHandler != null) {

                    String msg = exception.getMessage();

                    try {
                        msg = msg.substring(0, msg.indexOf("(Service:"));
                    }
                    catch (Exception ex)
                    {}

                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_sign_in),
                            activity.getString(R.string.login_failed) +
                                    "\nUser was not verified and resending confirmation code failed.\n" + msg);

                    resultsHandler.onError(CognitoUserPoolsSignInProvider.this, exception);
                }
            }
        });
    }

    /**
     * Passes the username to the confirmation screen; handleActivityResult reads the username back
     * from that screen's result rather than from the field.
     */
    private void startVerificationActivity() {
        Intent intent = new Intent(context, SignUpConfirmActivity.class);
        intent.putExtra(AttributeKeys.USERNAME, username);
        activity.startActivityForResult(intent, VERIFICATION_REQUEST_CODE);
    }

    @Override
    public String getCognitoLoginKey() { return cognitoLoginKey; }

    public CognitoUserPool getCognitoUserPool() { return cognitoUserPool; }

    @Override
    public String getDisplayName() {
        // Reads the app name through the stored activity, so it needs initializeSignInButton to
        // have run.
        return activity.getString(R.string.app_name);
    }

    @Override
    public Class<? extends IdentityProfile> getIdentityProfileClass() {
        return CognitoUserPoolsIdentityProfile.class;
    }

    @Override
    public IdentityProviderType getProviderType() {
        return IdentityProviderType.COGNITO_USER_POOL;
    }

    @Override
    public String getToken() {
        // Returns the id token as a JWT string from the cached session, not an access token.
        return (cognitoUserSession == null) ? null : cognitoUserSession.getIdToken().getJWTToken();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored, so any parked continuation is left unfinished.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case SIGN_UP_REQUEST_CODE:
                    // Shows the progress dialog while the sign-up request runs; the sign-up
                    // handler dismisses it.
                    if(!SignInActivity.progressDialog.isShowing())
                    {
                        SignInActivity.progressDialog.show();
                    }

                    // Username and password are kept in the fields so a later sign-in or code
                    // resend uses the same account.
                    username = data.getStringExtra(AttributeKeys.USERNAME);
                    password = data.getStringExtra(AttributeKeys.PASSWORD);
                    String givenName = data.getStringExtra(AttributeKeys.GIVEN_NAME);
                    String email = data.getStringExtra(AttributeKeys.EMAIL_ADDRESS);
                    String phoneNumber = data.getStringExtra(AttributeKeys.PHONE_NUMBER);

                    CognitoUserAttributes userAttributes = new CognitoUserAttributes();
                    userAttributes.addAttribute(AttributeKeys.GIVEN_NAME, givenName);
                    userAttributes.addAttribute(AttributeKeys.EMAIL_ADDRESS, email);
                    // Phone number is added only when non-empty; given name and email are always
                    // added.
                    if (null != phoneNumber && phoneNumber.length() > 0) {
                        userAttributes.addAttribute(AttributeKeys.PHONE_NUMBER, phoneNumber);
                    }

                    cognitoUserPool.signUpInBackground(username, password, userAttributes, null, signUpHandler);
                    break;

                case FORGOT_PASSWORD_REQUEST_CODE:
                    password = data.getStringExtra(AttributeKeys.PASSWORD);
                    verificationCode = data.getStringExtra(AttributeKeys.VERIFICATION_CODE);

                    // Password and code must both be set before continueTask; the outcome then
                    // arrives at forgotPasswordHandler.
                    forgotPasswordContinuation.setPassword(password);
                    forgotPasswordContinuation.setVerificationCode(verificationCode);
                    forgotPasswordContinuation.continueTask();
                    break;

                case MFA_REQUEST_CODE:
                    verificationCode = data.getStringExtra(AttributeKeys.VERIFICATION_CODE);
                    Log.d(LOG_TAG, "MFA verification code received.");
                    // The code must be set on the stored continuation before continueTask resumes
                    // the sign-in, which then ends in authenticationHandler.
                    multiFactorAuthenticationContinuation.setMfaCode(verificationCode);
                    multiFactorAuthenticationContinuation.continueTask();
                    break;
                case VERIFICATION_REQUEST_CODE:

                    if(!SignInActivity.progressDialog.isShowing())
                    {
                        SignInActivity.progressDialog.show();
                    }

                    // Username comes from the confirmation screen's result and replaces the field,
                    // so the confirmed account is the one returned by that screen.
                    username = data.getStringExtra(AttributeKeys.USERNAME);
                    verificationCode = data.getStringExtra(AttributeKeys.VERIFICATION_CODE);

                    final CognitoUser cognitoUser = cognitoUserPool.getUser(username);
                    // The outcome arrives at signUpConfirmationHandler, which saves the user on
                    // success.
                    cognitoUser.confirmSignUpInBackground(verificationCode, true, signUpConfirmationHandler);

                    break;
            }
        }
    }

    @Override
    public void initialize(Context context, AWSMobileHelperConfiguration configuration) {

        // Create the CognitoUserPool instance.
        this.context = context;
        // The pool is built from the configured pool id, client id, client secret and region;
        // every other method uses this instance.
        this.cognitoUserPool = new CognitoUserPool(
                context,
                configuration.getCognitoUserPoolId(),
                configuration.getCognitoUserPoolClientId(),
                configuration.getCognitoUserPoolClientSecret(),
                configuration.getCognitoRegion());

        // With region name "us-east-1" and pool id "POOL" the key is
        // "cognito-idp.us-east-1.amazonaws.com/POOL".
        this.cognitoLoginKey = "cognito-idp." + configuration.getCognitoRegion().getName() + ".amazonaws.com/" +
                configuration.getCognitoUserPoolId();

        Log.d(LOG_TAG, "CognitoLoginKey: " + cognitoLoginKey);
    }

    @Override
    public View.OnClickListener initializeSignInButton(
            Activity activity,
            View signInButton,
            SignInProviderResultHandler resultsHandler) {
        // These two fields are what every SDK callback later uses, so this call must come before
        // any sign-in, sign-up or reset is started.
        this.activity = activity;
        this.resultsHandler = resultsHandler;

        // The sign-up and forgot buttons are taken from static fields on SignInActivity, so that
        // screen must have set them first.
        SignInActivity.signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signUp = new Intent(context, SignUpActivity.class);
                // The "Action" extra with value "New" is passed to the sign-up screen along with
                // the request code that handleActivityResult switches on.
                signUp.putExtra("Action", "New");
                CognitoUserPoolsSignInProvider.this.activity.startActivityForResult(signUp, SIGN_UP_REQUEST_CODE);
            }
        });

        SignInActivity.forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entered name is trimmed, so input of only spaces becomes empty and gets the
                // missing-username dialog instead of a request.
                username = SignInActivity.userEmail.getText().toString().trim();

                if(username.length() < 1)
                {
                    ViewHelper.showDialog(
                            CognitoUserPoolsSignInProvider.this.activity,
                            CognitoUserPoolsSignInProvider.this.activity.getString(R.string.title_activity_sign_in),
                            "Missing username.");
                }
                else
                {

                    if (!SignInActivity.progressDialog.isShowing()) {
                        SignInActivity.progressDialog.show();
                    }

                    // The reset is requested for this name; getResetCode or onFailure in
                    // forgotPasswordHandler closes the progress dialog.
                    CognitoUser user = cognitoUserPool.getUser(username);
                    user.forgotPasswordInBackground(forgotPasswordHandler);
                    // Result will be returned to our forgotPasswordHandler for further actions.
                }
            }
        });

        View.OnClickListener signInClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are read at click time into the fields that getAuthenticationDetails
                // later uses.
                username =SignInActivity.userEmail.getText().toString();
                password = SignInActivity.password.getText().toString();
                CognitoUser cognitoUser = cognitoUserPool.getUser(username);

                try {
                    // Errors while configuring or showing the dialog are swallowed so the sign-in
                    // request below is still sent.
                    SignInActivity.progressDialog.setMessage("Please Wait..");
                    SignInActivity.progressDialog.setCancelable(false);
                    SignInActivity.progressDialog.show(); //show progress
                }
                catch (Exception ex)
                {}

                // The SDK either returns a cached valid session or calls back for credentials
                // through authenticationHandler.
                cognitoUser.getSessionInBackground(authenticationHandler);
            }
        };

        // Map up the sign-in button here.
        signInButton.setOnClickListener(signInClicked);

        // The same listener is returned so the caller can also trigger sign-in without the button.
        return signInClicked;
    }

    @Override
    public boolean isRequestCodeOurs(int requestCode) {
        // True for the four codes in REQUEST_CODES only; every other code belongs to other
        // screens.
        return REQUEST_CODES.contains(requestCode);
    }

    @Override
    public String refreshToken() {
        // Refreshes only when a session is cached and no longer valid. The handler is read right
        // after getSession, so this relies on that call completing before it returns; on failure
        // the old session is kept and its token is still returned.
        if (cognitoUserSession != null) {
            if (!cognitoUserSession.isValid()){
                RefreshSessionAuthenticationHandler authenticationHandler = new RefreshSessionAuthenticationHandler();
                cognitoUserPool.getCurrentUser().getSession(authenticationHandler);

                if (authenticationHandler.getUserSession() != null) {
                    this.cognitoUserSession = authenticationHandler.getUserSession();
                }
            }
        }
        return getToken();
    }

    @Override
    public boolean refreshUserSignInState() {
        // A valid cached session counts as signed in without asking the pool again.
        boolean isSignedIn = true;

        // If there is a valid session, we're not going to bother with the password.
        // Otherwise, we'll try a silent refresh.
        if (cognitoUserSession == null || !cognitoUserSession.isValid()) {

            // The silent refresh uses the pool's current user; a null result clears the cached
            // session and reports signed out.
            RefreshSessionAuthenticationHandler authenticationHandler = new RefreshSessionAuthenticationHandler();
            cognitoUserPool.getCurrentUser().getSession(authenticationHandler);

            if (authenticationHandler.getUserSession() != null) {
                this.cognitoUserSession = authenticationHandler.getUserSession();
                Log.i(LOG_TAG, "refreshUserSignInState: Signed in with Cognito.");
            } else {
                Log.i(LOG_TAG, "refreshUserSignInState: Not signed in with Cognito.");
                this.cognitoUserSession = null;
                isSignedIn = false;
            }
        }

        return isSignedIn;
    }

    @Override
    public void signOut() {
        // Only with a pool and a current user is anything cleared; otherwise the cached session
        // and credentials stay as they are.
        if (cognitoUserPool != null && cognitoUserPool.getCurrentUser() != null) {
            cognitoUserPool.getCurrentUser().signOut();
            cognitoUserSession = null;
            username = null;
            password = null;
        }
    }

    /**
     * AuthenticationHandler used to refresh the session silently. see refreshUserSignInState.
     */
    private class RefreshSessionAuthenticationHandler implements AuthenticationHandler {

        /**
         * Stays null unless onSuccess runs, which is how callers detect a failed silent refresh.
         */
        private CognitoUserSession userSession = null;

        private CognitoUserSession getUserSession(){
            return this.userSession;
        }

        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            this.userSession = userSession;
        }
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String UserID) {
            // The continuation is not resumed, so no session is produced and the caller sees null.
            Log.d(LOG_TAG, "Can't refresh the session silently, due to authentication details needed.");
        }
        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            Log.wtf(LOG_TAG, "Refresh flow can not trigger request for MFA code.");
        }
        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            Log.wtf(LOG_TAG, "Refresh flow can not trigger request for authentication challenge.");
        }
        @Override
        public void onFailure(final Exception exception) {
            // Ignored; the session simply stays unset.
        }
    }

    /**
     * Runs after sign-up confirmation. It saves the user row off the main thread, then records the
     * login and opens the home screen, or shows the sign-up failure if the row was not saved.
     */
    private class SaveUser extends AsyncTask
    {
        /**
         * Activity used for the dialog, preferences and navigation once the save finishes.
         */
        private Activity activity;
        private Users user;
        private String namefile;

        public SaveUser(Activity activity, Users user, String namefile)
        {
            this.activity = activity;
            this.user = user;
            this.namefile = namefile;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // A save error is handed to onPostExecute, which then shows the failure instead.
            try
            {
                // Uses the DynamoDB client from the app's shared client manager; the mapper writes
                // the row.
                AmazonDynamoDBClient dynamoDBClient = MyApp.clientManager.ddb();
                DynamoDBMapper db = new DynamoDBMapper(dynamoDBClient);

                // Image name and the device serial are set on the user before the save, so the
                // stored row carries both.
                user.setImage(namefile);
                user.setDevice_Id(Build.SERIAL);
                db.save(user);
            }
            catch(Exception ex)
            {
                // Returning the exception rather than throwing tells onPostExecute the save
                // failed.
                return ex;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);

            if(SignInActivity.progressDialog.isShowing())
                SignInActivity.progressDialog.dismiss();

            // A non-null result means the save threw, so only the failure dialog is shown and no
            // login is recorded.
            if(o != null)
            {
                ViewHelper.showDialog(activity,
                        activity.getString(R.string.title_dialog_sign_up_failed),
                        activity.getString(R.string.sign_up_failed));
                return;
            }

            // Records the user id, the logged-in flag and the user with the "Simple" tag in
            // preferences before navigating.
            AppPrefs prefs = new AppPrefs();
            prefs.setUserId(activity, user.getUserId());
            prefs.setLoginStatus(activity, true);

            prefs.saveLoggedInUser(activity, user, "Simple");

            if(SignInActivity.progressDialog.isShowing())
                SignInActivity.progressDialog.dismiss();

            Intent goHome = new Intent(activity, HomeActivity.class);
            // CLEAR_TOP plus finish() removes the sign-in screens from the back stack, so Back
            // does not return to them.
            goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(goHome);
            activity.finish();
        }
    }
}
