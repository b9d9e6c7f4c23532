/*
 * Shows the signed-in user's notifications. It reads Notify items from DynamoDB whose userId
 * matches the stored session user id, then shows the list, an empty-state text or a login button.
 * LoadNotificationsTask scans in the background and, on the UI thread, chooses which views are
 * visible and builds the adapter. RefreshNotificationsTask, started by pull-to-refresh, scans
 * again and refills the list the adapter already holds, falling back to the load task's display
 * code when that list or adapter is missing. When the user is logged out, the login button signs
 * in, posts the user id and Firebase token over HTTP, and starts a load once that post succeeds.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.hotxvideos.Activity.SettingsActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Notify;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.adapter.NotifyAdapter;
import com.lanbelor.hotxvideos.callback.LoginStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the signed-in user's notifications read from DynamoDB. Also registered as the
 * LoginStateListener of SettingsActivity, so onLoginStateChanged() rebuilds the screen from the
 * current login state.
 */
public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoginStateListener  {
    private View rootView;

    private TextView emptyText;
    private Button loginButton;
    /**
     * Asked for the login flag and user id each time a load, refresh or login-state change runs,
     * so each of those sees the current session.
     */
    private AppPrefs sessionHelper= new AppPrefs();
    /**
     * LoadNotificationsTask's background step sets this to a fresh list whenever a user id is
     * found, and its UI-thread step fills it. It stays null until such a load runs, a case
     * RefreshNotificationsTask's showResults leaves to its catch.
     */
    public ArrayList<Notify> notifications;
    /**
     * Created only when a load returns at least one notification, and built over the notifications
     * list itself. A refresh updates the rows by refilling that list in place and calling
     * notifyDataSetChanged.
     */
    public NotifyAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    public RecyclerView notificationList;
    private ProgressBar progressBar;


    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onRefresh() {
        // Only a logged-in user triggers a scan; otherwise the spinner started by the swipe
        // gesture is stopped here, because no task will stop it.
        if(sessionHelper.getLoginStatus(this.getActivity())) {
            new RefreshNotificationsTask().execute(new Void[0]);
        } else if(this.swipeRefresh.isRefreshing()) {
            this.swipeRefresh.setRefreshing(false);
        }

    }

    @Override
    public void onLoginStateChanged() {

        // Resets the screen to a loading state before branching, so a list or empty text left from
        // the previous login state does not stay visible.
        this.notificationList.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.emptyText.setVisibility(View.GONE);

        if(sessionHelper.getLoginStatus(this.getActivity()))
        {
            this.loginButton.setVisibility(View.GONE);
            new LoadNotificationsTask().execute(new Void[0]);
        }else{
            // The logged-out branch undoes the progress bar shown above and waits for a button
            // press instead of loading.
            this.loginButton.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            // Each login-state change sets a new listener, replacing the one set earlier; its body
            // matches the one set in onCreateView.
            this.loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The last argument is the token stored under the "refreshedToken" preference,
                    // read with an empty default.
                    AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, NotificationFragment.this.getActivity(), new SignInHandler(new SignInResultListener() {
                        public void onSuccess(final Activity activity, String userEmail) {
                            // After sign-in, the email and the current Firebase instance token are
                            // concatenated unencoded onto AppConfig.registerUrl as query
                            // parameters, so registerUrl must end where "user_id=" can follow
                            // directly.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.registerUrl + "user_id=" + userEmail + "&regId=" + FirebaseInstanceId.getInstance().getToken(),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Closes the activity passed to the callback, then
                                            // swaps the login button for the progress bar and
                                            // starts a full load.
                                            activity.finish();
                                            NotificationFragment.this.loginButton.setVisibility(View.GONE);
                                            NotificationFragment.this.progressBar.setVisibility(View.VISIBLE);
                                            new NotificationFragment.LoadNotificationsTask().execute(new Void[0]);
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a registration error the activity is still closed
                                            // and the button hidden, but no load is started here,
                                            // so the list and progress bar keep their current
                                            // visibility.
                                            error.printStackTrace();

                                            activity.finish();
                                            NotificationFragment.this.loginButton.setVisibility(View.GONE);

                                        }
                                    }) {

                                /**
                                 * Passing some request Headers
                                 */
                                @Override
                                public Map<String, String> getHeaders() {
                                    // Volley sends these headers with the request; the data
                                    // travels in the URL rather than in a body.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("Content-Type", "text/plain; charset=UTF-8");
                                    return params;
                                }
                            };

                            // A new request queue is created for each successful sign-in, bound to
                            // the fragment's activity.
                            RequestQueue requestQueue = Volley.newRequestQueue(NotificationFragment.this.getActivity());
                            requestQueue.add(stringRequest);

                        }

                        // A failed sign-in closes the activity and hides the button without
                        // loading anything.
                        public void onFailure(Activity activity, String userEmail) {
                            activity.finish();
                            NotificationFragment.this.loginButton.setVisibility(View.GONE);
                        }
                    }),PrefsHelper.getString(NotificationFragment.this.getActivity(), "refreshedToken", ""));
                }
            });
        }

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Stores this fragment in a static field of SettingsActivity, so login changes made
            // there reach onLoginStateChanged. The field points at whichever fragment's onCreate
            // ran last, and any exception here is swallowed.
            SettingsActivity.notificationCallback = this;
        } catch (Exception e) {
            ;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_notifragment, container, false);
        AdView mAdView = (AdView) this.rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad request is built and loaded every time the view is created.
        mAdView.loadAd(adRequest);
        this.progressBar = (ProgressBar)this.rootView.findViewById(R.id.progressBar);
        this.emptyText = (TextView)this.rootView.findViewById(R.id.text_notfound);
        this.loginButton = (Button)this.rootView.findViewById(R.id.btn_login);
        this.swipeRefresh = (SwipeRefreshLayout)this.rootView.findViewById(R.id.swipe_refresh_layout_you);
        this.swipeRefresh.setOnRefreshListener(this);
        this.notificationList = (RecyclerView)this.rootView.findViewById(R.id.recycler_view_you);
        // Without a layout manager the RecyclerView would lay out no rows.
        this.notificationList.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        // Starts in the loading state. The logged-in branch keeps it until LoadNotificationsTask
        // finishes, and the logged-out branch replaces it with the login button.
        this.progressBar.setVisibility(View.VISIBLE);
        this.emptyText.setVisibility(View.GONE);

        if(sessionHelper.getLoginStatus(this.getActivity())) {
            new NotificationFragment.LoadNotificationsTask().execute(new Void[0]);
        } else {
            this.loginButton.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            // Same sign-in and registration flow as in onLoginStateChanged, set here for a user
            // who is logged out when the view is first built.
            this.loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, NotificationFragment.this.getActivity(), new SignInHandler(new SignInResultListener() {
                        public void onSuccess(final Activity activity, String userEmail) {

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.registerUrl + "user_id=" + userEmail + "&regId=" + FirebaseInstanceId.getInstance().getToken(),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            activity.finish();
                                            NotificationFragment.this.loginButton.setVisibility(View.GONE);
                                            NotificationFragment.this.progressBar.setVisibility(View.VISIBLE);
                                            new NotificationFragment.LoadNotificationsTask().execute(new Void[0]);
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();

                                            activity.finish();
                                            NotificationFragment.this.loginButton.setVisibility(View.GONE);



                                        }
                                    }) {

                                /**
                                 * Passing some request Headers
                                 */
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("Content-Type", "text/plain; charset=UTF-8");
                                    return params;
                                }
                            };

                            RequestQueue requestQueue = Volley.newRequestQueue(NotificationFragment.this.getActivity());
                            requestQueue.add(stringRequest);

                        }

                        public void onFailure(Activity activity, String userEmail) {
                            activity.finish();
                            NotificationFragment.this.loginButton.setVisibility(View.GONE);

                        }
                    }),PrefsHelper.getString(NotificationFragment.this.getActivity(), "refreshedToken", ""));
                }
            });
        }

        return this.rootView;
    }

    /**
     * Pull-to-refresh reload. It swaps the contents of the list the adapter holds; only when there
     * is no adapter yet does it change which views are visible.
     */
    private class RefreshNotificationsTask extends AsyncTask<Void, Void, PaginatedScanList<Notify>> {
        private RefreshNotificationsTask() {
        }

        /**
         * Runs on the background thread through doInBackground. Returns null when the user id is
         * null or empty, or when anything in the scan throws, since the exception is swallowed.
         * Unlike the load task, it leaves the notifications field untouched.
         */
        protected PaginatedScanList<Notify> fetchNotifications(Void... params) {
            String userId = "";
            PaginatedScanList<Notify> scanlist = null;

            try {

                    userId = NotificationFragment.this.sessionHelper.getUserId(NotificationFragment.this.getActivity());
                    if((userId!=null) && !userId.equals("")) {
                        AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                        DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                        // Example: for user id "abc" the filter keeps only items whose userId
                        // attribute is the string "abc"; a DynamoDB scan still reads the whole
                        // table and applies the filter afterwards.
                        scanExpression.setFilterExpression("userId = :id");
                        Map eav = new HashMap();
                        eav.put(":id", (new AttributeValue()).withS(userId));
                        scanExpression.withExpressionAttributeValues(eav);

                        // PaginatedScanList loads further pages lazily, so every page is loaded
                        // here, off the UI thread.
                        scanlist = mapper.scan(Notify.class,
                                scanExpression);
                        scanlist.loadAllResults();
                    }

            } catch (Exception e) {
                ;

            }

            return scanlist;
        }

        /**
         * Runs on the UI thread through onPostExecute. The spinner is stopped first so it turns
         * off whichever branch follows.
         */
        protected void showResults(PaginatedScanList<Notify> notify) {
            super.onPostExecute(notify);
            NotificationFragment.this.swipeRefresh.setRefreshing(false);


            try {

                // If notify is null or adapter was never created (no notifications before), the
                // full load's display shows the empty text or the list.
                NotificationFragment.this.notifications.clear();
                NotificationFragment.this.notifications.addAll(notify);
                // This works because the adapter was built over this same list object, so it sees
                // the new items without being replaced.
                NotificationFragment.this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Called directly rather than executed, so only the load task's display logic
                // runs, on the UI thread, with no second scan.
                new LoadNotificationsTask().showResults(notify);
            }

        }

        protected PaginatedScanList<Notify> doInBackground(Void... params) {
            return this.fetchNotifications(params);
        }

        protected void onPostExecute(PaginatedScanList<Notify> result) {
            this.showResults(result);
        }
    }
    /**
     * Full load used on first display, after a login-state change and after sign-in registration.
     * Unlike the refresh task, it sets the visibility of the list, empty text and progress bar,
     * and creates a new adapter for each non-empty result.
     */
    private class LoadNotificationsTask extends AsyncTask<Void,
            Void, PaginatedScanList<Notify>> {
        private LoadNotificationsTask() {
        }

        /**
         * Makes the same filtered scan as the refresh task, but first replaces the notifications
         * field with a new empty list, only when a user id is found. Any exception is swallowed
         * and gives null.
         */
        protected PaginatedScanList<Notify> fetchNotifications(Void... params) {
            String userId = "";
            PaginatedScanList<Notify> scanlist = null;

            try {

                    userId = NotificationFragment.this.sessionHelper.getUserId(NotificationFragment.this.getActivity());
                    if((userId!=null) && !userId.equals("")) {
                        // Assigned off the UI thread; showResults fills it later on the UI thread,
                        // and the adapter built there keeps this list.
                        NotificationFragment.this.notifications = new ArrayList();

                        AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                        DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                        scanExpression.setFilterExpression("userId = :id");
                        Map eav = new HashMap();
                        eav.put(":id", (new AttributeValue()).withS(userId));
                        scanExpression.withExpressionAttributeValues(eav);

                        scanlist = mapper.scan(Notify.class,
                                scanExpression);
                        scanlist.loadAllResults();
                    }

            } catch (Exception e) {
                ;

            }

            return scanlist;
        }

        /**
         * A null result, from a missing user id or a failed scan, shows the empty text as an empty
         * result does.
         */
        protected void showResults(PaginatedScanList<Notify> notify) {
            super.onPostExecute(notify);
            if(notify!=null){
                try {
                    // Every page was loaded in the background step, so size() reads no more.
                    if(notify.size()>0) {
                        NotificationFragment.this.notificationList.setVisibility(View.VISIBLE);
                        NotificationFragment.this.emptyText.setVisibility(View.GONE);
                        NotificationFragment.this.progressBar.setVisibility(View.GONE);
                        // The spinner is running only when a swipe started it, so it is stopped
                        // only in that case.
                        if (NotificationFragment.this.swipeRefresh.isRefreshing()) {
                            NotificationFragment.this.swipeRefresh.setRefreshing(false);
                        }
                        NotificationFragment.this.notifications.clear();
                        NotificationFragment.this.notifications.addAll(notify);
                        // Each non-empty load builds a new adapter over the notifications list and
                        // attaches it; later refreshes reuse this adapter.
                        NotificationFragment.this.adapter = new NotifyAdapter(NotificationFragment.this.getActivity(), NotificationFragment.this.notifications, NotificationFragment.this.notificationList);
                        NotificationFragment.this.notificationList.setVisibility(View.VISIBLE);
                        NotificationFragment.this.notificationList.setAdapter(NotificationFragment.this.adapter);
                    }else{
                        // With zero items the list is hidden and the empty text shown; any adapter
                        // from an earlier load stays attached but hidden.
                        NotificationFragment.this.notificationList.setVisibility(View.GONE);
                        NotificationFragment.this.progressBar.setVisibility(View.GONE);
                        NotificationFragment.this.emptyText.setVisibility(View.VISIBLE);
                        if (NotificationFragment.this.swipeRefresh.isRefreshing()) {
                            NotificationFragment.this.swipeRefresh.setRefreshing(false);
                        }

                    }
                } catch (Exception e) {
                    // Any exception while showing results, such as a notifications list that was
                    // never created, ends in the empty-text state with both spinners stopped.
                    NotificationFragment.this.progressBar.setVisibility(View.GONE);
                    NotificationFragment.this.emptyText.setVisibility(View.VISIBLE);
                    NotificationFragment.this.swipeRefresh.setRefreshing(false);
                }
            } else {
                // A null result, from a missing user id or a swallowed scan error, is shown the
                // same way as an empty one.
                NotificationFragment.this.notificationList.setVisibility(View.GONE);
                NotificationFragment.this.progressBar.setVisibility(View.GONE);
                NotificationFragment.this.emptyText.setVisibility(View.VISIBLE);
                NotificationFragment.this.swipeRefresh.setRefreshing(false);
            }

        }

        protected PaginatedScanList<Notify> doInBackground(Void... params) {
            return this.fetchNotifications(params);
        }

        protected void onPostExecute(PaginatedScanList<Notify> result) {
            this.showResults(result);
        }
    }
}
