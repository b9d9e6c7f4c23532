/*
 * Drives the app through Robolectric from a fresh splash launch to check user pool sign-up,
 * sign-in, password reset, MFA, and Facebook and Google sign-in. Each test resets the Stubs
 * server, seeds accounts through its control calls or a DynamoDBMapper, and then works the real
 * screens through AppDriver by typing into fields and clicking buttons. It checks results in three
 * places: the AppPrefs session, the Users rows read back through the mapper, and files the Stubs
 * server writes under stubs/run, such as the mailbox and the device registrations. Social
 * providers are never opened; their login intents are captured and answered with tokens that the
 * Stubs server issues.
 */
package com.lanbelor.hotxvideos;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.ForgotPasswordActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.MFAActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.SignUpActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.SignUpConfirmActivity;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.SettingsActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in, sign-up and accounts, from the app's first start, with the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * One driver per test instance, so each test starts with no screens open.
     */
    private final AppDriver app = new AppDriver();
    /**
     * AppPrefs holds no state of its own here; every read and write is given a context, so the
     * test can see what the app stored.
     */
    private final AppPrefs prefs = new AppPrefs();

    /**
     * Runs before every test, so each one starts from the server's base settings and empty tables,
     * with no accounts, rows or mail left over.
     */
    @Before
    public void resetStubs() throws Exception {
        Stubs.reset();
    }

    private void signInScreen() {
        // Stores a region code before the splash starts, so the region is already saved when
        // launch begins.
        prefs.setRegionCode(RuntimeEnvironment.getApplication(), "IN");
        app.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash moves on asynchronously, so this polls until SignInActivity is on top rather
        // than checking right away.
        app.waitFor("the sign-in screen", () -> app.top() instanceof SignInActivity);
    }

    private void type(int id, String text) {
        ((EditText) app.top().findViewById(id)).setText(text);
    }

    /**
     * Settling after each click lets work the click posted finish before the next step reads the
     * screen.
     */
    private void click(int id) {
        app.top().findViewById(id).performClick();
        app.settle();
    }

    /**
     * Types into whatever sign-in screen is on top, so it can be reused after a failure dialog is
     * dismissed.
     */
    private void signIn(String email, String password) {
        type(R.id.signIn_editText_email, email);
        type(R.id.signIn_editText_password, password);
        click(R.id.signIn_button_login);
    }

    private void waitForHome() {
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
    }

    /** The last code the user pool stand-in mailed to the user for the purpose. */
    private static String mailed(String user, String purpose) throws Exception {
        // Stays null when no line matches, which tests use to assert that no code was sent.
        String code = null;
        for (String line : Stubs.lines("mailbox.txt")) {
            // Each mailbox line is space-separated: field 1 is the user, field 2 the purpose and
            // field 3 the code; field 0 is not read.
            String[] f = line.split(" ");
            // Later matches overwrite earlier ones, so lines "x ann signup A" and then "x ann
            // signup B" yield B, the newest code.
            if (f[1].equals(user) && f[2].equals(purpose)) {
                code = f[3];
            }
        }
        return code;
    }

    /** A user pool account and the user's Users row, as a finished sign-up leaves them. */
    private static Users seedUser(String email, String password, boolean confirmed) {
        // The confirmed flag is written into the JSON as a bare true or false, which decides
        // whether sign-in goes straight through or to the confirmation screen.
        Stubs.call("POST", "/cognito-idp/users", "{\"username\":\"" + email + "\",\"password\":\"" + password
                + "\",\"attributes\":{\"email\":\"" + email + "\"},\"confirmed\":" + confirmed + "}");
        return saveRow(email.split("@")[0] + "-id", email);
    }

    private static Users saveRow(String userId, String email) {
        Users user = new Users();
        user.setUserId(userId);
        user.setUser_email(email);
        user.setImage(userId + ".png");
        // Writes through the app's own DynamoDB client, so the row lands in the same tables the
        // app reads.
        new DynamoDBMapper(MyApp.clientManager.ddb()).save(user);
        return user;
    }

    private static Users row(String userId, String email) {
        // Loads by both keys, user id and email; DynamoDBMapper returns null when no such row
        // exists.
        return new DynamoDBMapper(MyApp.clientManager.ddb()).load(Users.class, userId, email);
    }

    @Test
    public void firstLaunchShowsTheSignInForm() {
        signInScreen();
        // isShown also requires every parent to be visible, so this confirms that the form itself
        // is on screen.
        assertTrue(app.top().findViewById(R.id.signIn_editText_email).isShown());
        assertTrue(app.top().findViewById(R.id.signIn_editText_password).isShown());
        assertTrue(app.texts().containsAll(Arrays.asList("Sign in", "Forgot password?", "Create a new account",
                "Sign in with Facebook", "Sign in with Google")));
    }

    @Test
    public void signUpConfirmsTheMailedCodeSavesTheUserAndOpensHomeLoggedIn() throws Exception {
        signInScreen();
        click(R.id.signIn_textView_CreateNewAccount);
        // Asserts the sign-up screen opened straight from the click, with no wait.
        app.top(SignUpActivity.class);
        type(R.id.signUp_editText_firstName, "Ann");
        type(R.id.signUp_editText_lastName, "Lee");
        type(R.id.signUp_editText_email, "ann@example.com");
        type(R.id.signUp_editText_password, "secret-123");
        click(R.id.signUp_button);
        app.waitFor("the confirmation screen", () -> app.top() instanceof SignUpConfirmActivity);
        // The code is read from the mailbox only after the confirmation screen is up, which is
        // when the pool has mailed it.
        type(R.id.confirm_editText_code, mailed("ann@example.com", "signup"));
        click(R.id.confirm_button);
        waitForHome();

        // The user id is generated by the app, so it is read from prefs and then used to find the
        // saved row.
        String id = prefs.getUserId(app.top());
        assertTrue(prefs.getLoginStatus(app.top()));
        assertEquals("ann@example.com", prefs.getLoggedInUser(app.top()).getUser_email());
        Users saved = row(id, "ann@example.com");
        // The first name was typed as "Ann" and is expected back as "ANN", so sign-up stores names
        // upper-cased.
        assertEquals("ANN", saved.getFirst_name());
        // The avatar name follows the same id + ".png" rule that saveRow uses for seeded users.
        assertEquals(id + ".png", saved.getImage());
    }

    @Test
    public void aSignUpWhoseUserRowCannotBeSavedShowsTheFailureInsteadOfHome() throws Exception {
        signInScreen();
        click(R.id.signIn_textView_CreateNewAccount);
        type(R.id.signUp_editText_email, "ann@example.com");
        type(R.id.signUp_editText_password, "secret-123");
        click(R.id.signUp_button);
        app.waitFor("the confirmation screen", () -> app.top() instanceof SignUpConfirmActivity);
        // The refusal is switched on only after the pool account exists and the code has been
        // mailed, so only the Users row write fails.
        Stubs.settings("{\"dynamoRefuse\":[\"UpdateItem\",\"PutItem\"]}");
        type(R.id.confirm_editText_code, mailed("ann@example.com", "signup"));
        click(R.id.confirm_button);
        app.waitFor("the failure", () -> app.texts().contains("Sign-up failed. Please try again."));
        // A failed row save sends the user back to the sign-in screen, not home, and leaves them
        // logged out.
        app.top(SignInActivity.class);
        assertFalse(prefs.getLoginStatus(app.top()));
    }

    @Test
    public void aDuplicateSignUpIsRefusedOnTheSignInScreen() {
        // A confirmed account with the same email already exists, so the pool refuses the second
        // sign-up.
        seedUser("ann@example.com", "secret-123", true);
        signInScreen();
        click(R.id.signIn_textView_CreateNewAccount);
        type(R.id.signUp_editText_email, "ann@example.com");
        type(R.id.signUp_editText_password, "other-456");
        click(R.id.signUp_button);
        // The expected message ends in a space and must match the on-screen text exactly.
        app.waitFor("the failure", () -> app.texts().contains("User already exists "));
        app.top(SignInActivity.class);
    }

    @Test
    public void signInFindsTheUsersRowSavesTheSessionRegistersTheDeviceAndOpensHome() throws Exception {
        Users ann = seedUser("ann@example.com", "secret-123", true);
        signInScreen();
        signIn("ann@example.com", "secret-123");
        waitForHome();

        assertTrue(prefs.getLoginStatus(app.top()));
        assertEquals(ann.getUserId(), prefs.getUserId(app.top()));
        assertEquals(ann.getUserId(), prefs.getLoggedInUser(app.top()).getUserId());
        // The avatar name is cached under the "loginUserImage" preference key, separate from the
        // stored user object.
        assertEquals(ann.getImage(), PrefsHelper.getString(app.top(), "loginUserImage", ""));
        // The first registration line holds the user id in field 1 and the device token in field
        // 2; a literal "null" there would mean no token was sent.
        String[] registration = Stubs.lines("registrations.txt").get(0).split(" ");
        assertEquals(ann.getUserId(), registration[1]);
        assertNotEquals("null", registration[2]);
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndTheScreenStaysUsable() {
        seedUser("ann@example.com", "secret-123", true);
        signInScreen();
        signIn("ann@example.com", "wrong-pass");
        app.waitFor("the failure", () -> app.texts().contains("Sign-in failed. Incorrect username or password. "));
        // The failure dialog is dismissed so the next typing and clicks reach the sign-in form.
        app.dialog().dismiss();
        assertFalse(prefs.getLoginStatus(app.top()));
        signIn("ann@example.com", "secret-123");
        waitForHome();
    }

    @Test
    public void aPoolUserWithoutAUsersRowReachesHomeNotLoggedIn() throws Exception {
        // Creates a pool account with no attributes and no Users row, unlike seedUser.
        Stubs.call("POST", "/cognito-idp/users", "{\"username\":\"cy@example.com\",\"password\":\"secret-123\",\"confirmed\":true}");
        signInScreen();
        signIn("cy@example.com", "secret-123");
        waitForHome();
        // Without a matching Users row the app still opens home, but it neither marks the session
        // logged in nor registers the device.
        assertFalse(prefs.getLoginStatus(app.top()));
        assertTrue(Stubs.lines("registrations.txt").isEmpty());
    }

    @Test
    public void anUnconfirmedUserGetsANewCodeAndTheConfirmationScreen() throws Exception {
        // Passing false leaves the account unconfirmed, so a correct password leads to
        // confirmation rather than home.
        seedUser("ann@example.com", "secret-123", false);
        signInScreen();
        signIn("ann@example.com", "secret-123");
        app.waitFor("the confirmation screen", () -> app.top() instanceof SignUpConfirmActivity);
        // The confirmation screen arrives with the username already filled in from the sign-in
        // attempt.
        assertEquals("ann@example.com", ((EditText) app.top().findViewById(R.id.confirm_editText_username)).getText().toString());
        assertTrue(mailed("ann@example.com", "signup") != null);
    }

    @Test
    public void forgotPasswordNeedsTheEmailThenTheMailedCodeSetsANewPassword() throws Exception {
        seedUser("ann@example.com", "secret-123", true);
        signInScreen();
        click(R.id.signIn_textView_ForgotPassword);
        // Checked with no wait: the missing-email message appears at once, with no server call.
        assertTrue(app.texts().contains("Missing username."));
        app.dialog().dismiss();

        type(R.id.signIn_editText_email, "ann@example.com");
        click(R.id.signIn_textView_ForgotPassword);
        app.waitFor("the new password screen", () -> app.top() instanceof ForgotPasswordActivity);
        // The reset code is mailed under a purpose different from sign-up, so mailed picks only
        // the forgot-password code.
        type(R.id.forgot_editText_code, mailed("ann@example.com", "forgot-password"));
        type(R.id.forgot_editText_password, "new-secret-456");
        click(R.id.forgot_button);
        app.waitFor("the success", () -> app.texts().contains("Your password has been changed."));
        app.dialog().dismiss();
        signIn("ann@example.com", "new-secret-456");
        waitForHome();
    }

    @Test
    public void withMfaOnTheMailedCodeCompletesSignIn() throws Exception {
        // MFA is switched on before the account is seeded, so the account is created with MFA
        // already in effect.
        Stubs.settings("{\"mfa\":true}");
        Users ann = seedUser("ann@example.com", "secret-123", true);
        signInScreen();
        signIn("ann@example.com", "secret-123");
        app.waitFor("the code screen", () -> app.top() instanceof MFAActivity);
        type(R.id.mfa_editText_code, mailed("ann@example.com", "mfa"));
        click(R.id.mfa_button);
        waitForHome();
        assertEquals(ann.getUserId(), prefs.getUserId(app.top()));
    }

    /** Facebook's login screen hands the stand-in's token for the profile back to the sign-in screen. */
    private void facebookSignIn(String profile) throws Exception {
        // The Stubs server turns the profile JSON into a token whose "token" field is handed to
        // the login result.
        facebookLogin(new JSONObject(Stubs.call("POST", "/facebook/token", profile)).getString("token"));
    }

    private void facebookLogin(String token) {
        click(R.id.fb_login_button);
        // The Facebook button starts an outside activity, so its intent is taken as the newest
        // captured one and answered in its place.
        Intent login = app.outsideIntents.get(app.outsideIntents.size() - 1);
        assertEquals("com.facebook.LOGIN", login.getAction());
        // The token goes in the "access_token" extra that the sign-in screen reads from the
        // Facebook result.
        app.deliverResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
    }

    @Test
    public void aFirstFacebookSignInSavesTheUserAndAvatarAndOpensHome() throws Exception {
        signInScreen();
        facebookSignIn("{\"id\":\"1001\",\"email\":\"bo@example.com\",\"first_name\":\"Bo\",\"last_name\":\"Ng\",\"gender\":\"male\"}");
        waitForHome();

        Users bo = prefs.getLoggedInUser(app.top());
        assertTrue(prefs.getLoginStatus(app.top()));
        assertEquals("bo@example.com", bo.getUser_email());
        assertEquals("BO", row(bo.getUserId(), "bo@example.com").getFirst_name());
        // The Facebook id "1001" must not end up stored as the row's password.
        assertNotEquals("1001", row(bo.getUserId(), "bo@example.com").getPassword());
        // The avatar is checked as a non-empty file in the Stubs server's S3 folder, named by the
        // image name in the saved user.
        assertTrue(new File("stubs/run/s3/hotxvideos-content/Users/" + bo.getImage()).length() > 0);
    }

    private static long facebookFailures() {
        // Counts exact log messages under the "SignInActivity" tag; each failed Facebook attempt
        // adds one, so the waits below look for 1, 2 and then 3.
        return ShadowLog.getLogsForTag("SignInActivity").stream().filter(l -> l.msg.equals("Sign-in with Facebook failed.")).count();
    }

    @Test
    public void aFailedFacebookSignInEndsOnTheSignInScreenAndOneWithoutGenderCompletes() throws Exception {
        signInScreen();
        // This token was never issued by the Stubs server, so the profile request fails.
        facebookLogin("EAA-not-issued");
        app.waitFor("the failed profile request", () -> facebookFailures() == 1);
        // This profile has no last name, which also counts as a failure.
        facebookSignIn("{\"id\":\"1001\",\"email\":\"bo@example.com\",\"first_name\":\"Bo\"}");
        app.waitFor("the profile without a last name", () -> facebookFailures() == 2);
        // Row writes are refused, so even a full profile fails at the save step, giving the third
        // failure.
        Stubs.settings("{\"dynamoRefuse\":[\"UpdateItem\",\"PutItem\"]}");
        facebookSignIn("{\"id\":\"1001\",\"email\":\"bo@example.com\",\"first_name\":\"Bo\",\"last_name\":\"Ng\"}");
        app.waitFor("the user not saved", () -> facebookFailures() == 3);
        // After a failed save the progress dialog must be closed, or the screen stays blocked.
        assertFalse(SignInActivity.progressDialog.isShowing());
        app.top(SignInActivity.class);
        assertFalse(prefs.getLoginStatus(app.top()));

        // An empty refusal list allows writes again, so the same profile, which has no gender, now
        // completes sign-in.
        Stubs.settings("{\"dynamoRefuse\":[]}");
        facebookSignIn("{\"id\":\"1001\",\"email\":\"bo@example.com\",\"first_name\":\"Bo\",\"last_name\":\"Ng\"}");
        waitForHome();
        assertTrue(prefs.getLoginStatus(app.top()));
        assertEquals("bo@example.com", prefs.getLoggedInUser(app.top()).getUser_email());
    }

    @Test
    public void aReturningFacebookUserWithoutAnEmailSignsInToTheRowOfItsFacebookIdThenANewOneIsSaved() throws Exception {
        // The existing row's email is the Facebook id followed by "@fb.com", so a profile without
        // an email is matched to this row through its id.
        saveRow("bo-id", "1001@fb.com");
        signInScreen();
        facebookSignIn("{\"id\":\"1001\",\"first_name\":\"Bo\",\"last_name\":\"Ng\",\"gender\":\"male\"}");
        waitForHome();
        assertEquals("bo-id", prefs.getUserId(app.top()));
        // list returns null when the folder does not exist, so no avatar was uploaded for a
        // returning user.
        assertNull(new File("stubs/run/s3/hotxvideos-content/Users").list());

        // Signed out and in again from settings, with the same Facebook provider.
        assertTrue(((Toolbar) app.top().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0));
        // The settings menu action starts an activity, so the app settles before the settings
        // button is clicked.
        app.settle();
        click(R.id.btn_sign);
        // The same button is clicked a second time once its first click has settled.
        click(R.id.btn_sign);
        facebookSignIn("{\"id\":\"1002\",\"email\":\"cy@example.com\",\"first_name\":\"Cy\",\"last_name\":\"Ok\",\"gender\":\"female\"}");
        // A sign-in started from settings returns to SettingsActivity, not home.
        app.waitFor("the settings screen", () -> app.top() instanceof SettingsActivity);
        Users cy = prefs.getLoggedInUser(app.top());
        assertEquals("cy@example.com", cy.getUser_email());
        assertEquals("CY", row(cy.getUserId(), "cy@example.com").getFirst_name());
        assertTrue(new File("stubs/run/s3/hotxvideos-content/Users/" + cy.getImage()).length() > 0);
    }

    /** Google's sign-in screen, asked for from the sign-in screen. */
    private Intent googleScreen() {
        // Google sign-in is handled like Facebook: the newest captured outside intent is taken as
        // Google's screen.
        click(R.id.g_login_button);
        Intent screen = app.outsideIntents.get(app.outsideIntents.size() - 1);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.getAction());
        return screen;
    }

    @Test
    public void aSignedUpUserSignsInWithGoogleAfterACancelledGoogleScreen() throws Exception {
        Users ann = seedUser("ann@example.com", "secret-123", true);
        signInScreen();
        // A cancelled result carries no data and must leave the user on the sign-in screen, still
        // logged out.
        app.deliverResult(googleScreen(), Activity.RESULT_CANCELED, null);
        app.top(SignInActivity.class);
        assertFalse(prefs.getLoginStatus(app.top()));

        // The Stubs server issues an id token for ann's email, which the app matches to ann's
        // existing row.
        String token = new JSONObject(Stubs.call("POST", "/google/token", "{\"email\":\"ann@example.com\",\"name\":\"Ann Lee\"}")).getString("token");
        // googleScreen is called again, so a fresh Google intent is captured for this second
        // attempt.
        app.deliverResult(googleScreen(), Activity.RESULT_OK, new Intent().putExtra("id_token", token));
        waitForHome();
        assertTrue(prefs.getLoginStatus(app.top()));
        assertEquals(ann.getUserId(), prefs.getUserId(app.top()));
        // A Google sign-in caches the avatar of the existing row, the same as a password sign-in.
        assertEquals(ann.getImage(), PrefsHelper.getString(app.top(), "loginUserImage", ""));
    }

    @Test
    public void backingOutOfTheFirstSignInGoesHomeAndLaterStartsSkipIt() {
        signInScreen();
        // Backing out of the first sign-in still opens home, without a session.
        app.back();
        waitForHome();
        assertFalse(prefs.getLoginStatus(app.top()));
        // A second launch in the same test must now skip the sign-in screen.
        app.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Checked at once with no wait, so home must be on top as soon as the launch returns.
        app.top(HomeActivity.class);
    }
}
