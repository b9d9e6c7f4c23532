/*
 * Decides where the app starts. Once the storage permission is granted and a network is present,
 * it settles a region code, either from AppPrefs or by fetching AppConfig.regionLookupUrl and
 * parsing the JSON with Gson. It stores that code in AppState.region and then calls proceedToHome.
 * proceedToHome goes straight to HomeActivity for a logged-in or skipped user and otherwise runs
 * sign-in with registration; every sign-in outcome still opens HomeActivity. When the permission
 * has to be requested, startup resumes in onRequestPermissionsResult.
 */
package com.lanbelor.hotxvideos.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.Datamodel.FeedItem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    /**
     * Region code read from AppPrefs, kept so onCreate and onRequestPermissionsResult can test it.
     */
    private String region;
    private AppPrefs userSession = new AppPrefs();

    /**
     * Below API 23 it returns true without checking. Otherwise a missing permission is requested
     * with code 112, which onRequestPermissionsResult matches, and false is returned.
     */
    public boolean checkStoragePermission() {
        boolean output = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        112);//request storage permission
                output = false;
            }
        }
        return output;
    }

    /**
     * Logged-in and skipped users get the same HomeActivity launch with FLAG_ACTIVITY_CLEAR_TOP;
     * only users who are neither go through sign-in.
     */
    public void proceedToHome() {
        if (userSession.getLoginStatus(this)) {
            Intent i = new Intent(SplashActivity.this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (userSession.getSkipStatus(this)) {
            Intent i = new Intent(SplashActivity.this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {


            // The splash is finished before sign-in starts; the callbacks below still use it to
            // start HomeActivity.
            finish();

            SignInHandler handler = new SignInHandler(
                    new SignInResultListener() {
                        @Override
                        public void onSuccess(final Activity activity, final String userId) {
                            // Builds the same registration URL as PlaylistActivity: user id and
                            // Firebase token appended unencoded as query parameters.
                            String signUpUrl = AppConfig.registerUrl + "user_id=" + userId;
                            signUpUrl = signUpUrl + "&regId=" + FirebaseInstanceId.getInstance().getToken();
                            StringRequest postRequest = new StringRequest(Request.Method.POST, signUpUrl,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Success and error both close the sign-in screen and
                                            // open HomeActivity, so a failed registration never
                                            // blocks entry.
                                            activity.finish();
                                            Intent i = new Intent(activity, HomeActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                            activity.finish();
                                            Intent i = new Intent(activity, HomeActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                        }
                                    }
                            ) {
                                @Override
                                public Map<String, String> getHeaders() {


                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("Content-Type", "text/plain; charset=UTF-8");
                                    return headers;

                                }
                            };
                            // The queue is built from the sign-in activity's context, since the
                            // splash has already been finished.
                            RequestQueue queue = Volley.newRequestQueue(activity);
                            queue.add(postRequest);
                        }

                        @Override
                        public void onFailure(Activity activity, String message) {
                            activity.finish();
                            Intent i = new Intent(activity, HomeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                    });
            // Passes the stored "refreshedToken" preference, or an empty string when none is
            // saved.
            AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(true, this, handler, PrefsHelper.getString(SplashActivity.this, "refreshedToken", ""));
        }
    }

    /**
     * Only tests that some active network info exists; it does not check that the network actually
     * has a connection.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (!checkStoragePermission()) {
            // checkStoragePermission has already requested the permission (code 112);
            // onRequestPermissionsResult resumes startup.
        } else {
            if(isNetworkAvailable()) {
                try {
                    region = userSession.getRegionCode(SplashActivity.this);
                    // A non-empty stored code skips the lookup. An empty code, or any exception
                    // while reading or comparing it, starts FetchRegionTask instead.
                    if (!region.equalsIgnoreCase("")) {
                        AppState.region = region;
                        proceedToHome();
                    } else {
                        new FetchRegionTask().execute(AppConfig.regionLookupUrl);
                    }
                } catch (Exception ex) {
                    new FetchRegionTask().execute(AppConfig.regionLookupUrl);
                }
            }
            else
            {
                // Without a network only the toast is shown; the code here takes no further
                // startup step.
                Toast.makeText(SplashActivity.this,"Please check your internet and try again",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:
                // A grant repeats the network and region steps of onCreate.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //load data manually
                    if(isNetworkAvailable()) {
                        try {
                            region = userSession.getRegionCode(SplashActivity.this);
                            if (!region.equalsIgnoreCase("")) {
                                AppState.region = region;
                                proceedToHome();
                            } else {
                                new FetchRegionTask().execute(AppConfig.regionLookupUrl);
                            }
                        } catch (Exception ex) {
                            new FetchRegionTask().execute(AppConfig.regionLookupUrl);
                        }
                    }
                    else
                    {
                        Toast.makeText(SplashActivity.this,"Please check your internet and try again",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (this != null) {
                        // If a rationale should be shown, Ok requests again with code 112, which
                        // comes back to this method. Otherwise the Snackbar offers the app's
                        // system settings page.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snackbar.setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (SplashActivity.this != null) {
                                        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                                    }
                                }
                            });
                            snackbar.show();
                        } else {
                            //enable permission from settings
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snackbar.setAction("Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (SplashActivity.this != null) {
                                        // Open the specific App Info page:
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", SplashActivity.this.getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                            snackbar.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fetches the region lookup URL on a worker thread and hands the body to onRegionFetched on
     * the UI thread.
     */
    class FetchRegionTask extends AsyncTask<String, Void, String> {
        public FeedItem feed;

        /**
         * Reads the whole body line by line, adding "\n" after each line. Any exception returns
         * null; for HTTP error statuses getInputStream throws, so those give null too.
         */
        protected String fetchUrl(String... url) {
            String output = null;
            try {
                URL url2 = new URL(url[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        total.append(line).append("\n");
                    }
                    r.close();
                    output = total.toString();
                    return output;
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception ex) {
                return output;
            }
        }

        /**
         * An empty body, or a null one (equalsIgnoreCase throws and lands in the catch), or JSON
         * that fails to parse all save the default "IN". Otherwise the code comes from the parsed
         * FeedItem. Every path saves the code before proceedToHome, so later launches read it from
         * AppPrefs and skip the lookup.
         */
        protected void onRegionFetched(String result) {
            try {
                if (result.equalsIgnoreCase("")) {
                    AppState.region = "IN";
                    userSession.setRegionCode(getApplicationContext(), AppState.region);
                    proceedToHome();
                } else {
                    Gson gson = new Gson();
                    feed = gson.fromJson(result, FeedItem.class);
                    AppState.region = feed.getregionCode();
                    userSession.setRegionCode(getApplicationContext(), AppState.region);
                    proceedToHome();
                }
            } catch (Exception ex) {
                AppState.region = "IN";
                userSession.setRegionCode(getApplicationContext(), AppState.region);
                proceedToHome();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchUrl(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onRegionFetched(result);
        }

    }

}
