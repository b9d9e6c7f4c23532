/*
 * Shows whether a user is signed in, as stored in AppPrefs, and switches that state with one
 * button. Signing out tells each AWS sign-in provider to sign out and removes four session keys
 * from the prefs file. Signing in runs the identity manager's flow; on success it posts the user
 * id and Firebase token to the register URL with Volley. Both paths end in loginStateChanged,
 * which redraws the label and button and calls the static notificationCallback when one is set.
 */
package com.lanbelor.hotxvideos.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.signin.SignInProvider;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.callback.LoginStateListener;

/**
 * The settings screen: the sign-in state, with a button that signs out or signs in. NotificationFragment
 * registers itself in notificationCallback so that a change of the login state here can rebuild
 * the notifications tab.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Static and shared, so whichever listener was set last is the one called.
     */
    public static LoginStateListener notificationCallback;
    private AppPrefs session = new AppPrefs();
    private TextView statusView;
    private Button signButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        statusView = (TextView) findViewById(R.id.text_login_status);
        signButton = (Button) findViewById(R.id.btn_sign);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored status is read at click time, so the button acts on the current prefs
                // rather than on its label text.
                if (session.getLoginStatus(SettingsActivity.this)) {
                    signOut();
                } else {
                    signIn();
                }
            }
        });
        showLoginState();
    }

    private void showLoginState() {
        if (session.getLoginStatus(this)) {
            // This branch relies on a stored user being present whenever the status is true.
            statusView.setText("Signed in as " + session.getLoggedInUser(this).getUser_email());
            signButton.setText("Sign out");
        } else {
            statusView.setText("Not signed in");
            signButton.setText("Sign in");
        }
    }

    /**
     * Signs the providers out and clears the session prefs; the region and skip choice stay.
     */
    private void signOut() {
        for (SignInProvider provider : AWSMobileClient.defaultMobileClient().getIdentityManager().getSignInProviders()) {
            provider.signOut();
        }
        // Removes four named keys instead of clearing the file, so all other keys stay. apply
        // updates the in-memory prefs at once, so showLoginState already reads the removed state.
        getSharedPreferences(AppPrefs.instaPrefFile, MODE_PRIVATE).edit()
                .remove(AppPrefs.loginStatusKey)
                .remove(AppPrefs.userIdKey)
                .remove(AppPrefs.loggedinUserKey)
                .remove(AppPrefs.loginTypeKey)
                .apply();
        loginStateChanged();
    }

    /**
     * As at the app's other sign-ins, a signed-in user's device is registered for its messages.
     */
    private void signIn() {
        IdentityManager identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();
        // The last argument is the stored refreshedToken preference, or empty if none was saved.
        identityManager.signInOrSignUp(false, this, new SignInHandler(new SignInResultListener() {
            @Override
            public void onSuccess(final Activity activity, String userId) {
                // The user id and token are appended raw to the query string of
                // AppConfig.registerUrl, so that URL must already end ready for a parameter.
                StringRequest register = new StringRequest(Request.Method.POST, AppConfig.registerUrl + "user_id=" + userId + "&regId=" + FirebaseInstanceId.getInstance().getToken(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Registration success and failure are handled the same way: the
                                // sign-in screen closes and the state is redrawn, so the outcome
                                // does not change what follows.
                                activity.finish();
                                loginStateChanged();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                activity.finish();
                                loginStateChanged();
                            }
                        });
                // A new request queue is made for each sign-in. Volley delivers the callbacks on
                // the main thread, where views can be touched.
                Volley.newRequestQueue(SettingsActivity.this).add(register);
            }

            @Override
            public void onFailure(Activity activity, String message) {
                // On failure the sign-in screen closes without a redraw, so the label keeps
                // showing the previous state.
                activity.finish();
            }
        }), PrefsHelper.getString(this, "refreshedToken", ""));
    }

    private void loginStateChanged() {
        showLoginState();
        // The notifications tab registers itself only once it was built.
        if (notificationCallback != null) {
            notificationCallback.onLoginStateChanged();
        }
    }
}
