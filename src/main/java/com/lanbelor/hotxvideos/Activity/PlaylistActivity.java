/*
 * Lists the signed-in user's playlists from a DynamoDB table and loads more pages as the list
 * scrolls. onCreate either asks for sign-in through a Snackbar or starts ScanPlaylistsTask at
 * once. That task fills playLists, builds the adapter and stores the next page's start key in the
 * scanExpression field. The adapter's load-more callback reads that field and runs
 * LoadMorePlaylistsTask, which swaps a null placeholder row for the next page and replaces
 * scanExpression again, so each load starts where the previous one ended. An interstitial ad
 * preloaded in onResume is shown on back or up before the activity finishes.
 */
package com.lanbelor.hotxvideos.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ScanResultPage;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.adapter.UserPlaylistAdapter;
import com.lanbelor.hotxvideos.callback.FeedRefresher;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    UserPlaylistAdapter adapter;
    /**
     * Backs the adapter; holds the scanned playlists and, while a further page is loading, one
     * trailing null placeholder.
     */
    List<PlayList> playLists = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Used here only to check login status in onCreate.
     */
    AppPrefs userSession = new AppPrefs();
    /**
     * Expression for the next page, rebuilt with limit 10 and the last page's key after each page;
     * load() reads it. The locals of the same name in onCreate and onResponse shadow it and never
     * touch this field.
     */
    DynamoDBScanExpression scanExpression;
    TextView emptyView;
    /**
     * Replaced with a newly requested ad on every onResume, so back and up see the latest preload.
     */
    private InterstitialAd interstitialAd;
    /**
     * Never assigned in this file; it is only called after a successful sign-in here.
     */
    public static FeedRefresher homeFeedRefresher;

    /**
     * Shows the preloaded ad if it is ready and finishes once it is closed. Otherwise it requests
     * a new ad and finishes at once; that ad's listener shows it if it loads later.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    finish();
                }
            });

        } else {
            final InterstitialAd ad = new InterstitialAd(PlaylistActivity.this);
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            ad.loadAd(new AdRequest.Builder().build());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                public void onAdLoaded() {
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
            });
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_play);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView txtTitle = (TextView) toolbar.findViewById(R.id.title_playlist);
        // The title text is fixed here rather than read from a resource.
        txtTitle.setText("PlayLists");
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "x.otf");
        txtTitle.setTypeface(myCustomFont);

        emptyView = (TextView) findViewById(R.id.nodtaa);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);


        // The up arrow repeats the ad-then-finish logic of onBackPressed, so a change to one
        // should be made to both.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            finish();
                        }
                    });

                } else {
                    final InterstitialAd ad = new InterstitialAd(PlaylistActivity.this);
                    ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                    ad.loadAd(new AdRequest.Builder().build());
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        public void onAdLoaded() {
                            if (ad.isLoaded()) {
                                ad.show();
                            }
                        }
                    });
                    finish();
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // A logged-out user sees no list; the Snackbar's OK action starts sign-in, and the scan
        // only runs after registration succeeds.
        if (!userSession.getLoginStatus(PlaylistActivity.this)) {
            progressBar.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SignInHandler handler = new SignInHandler(new SignInResultListener() {


                                @Override
                                public void onSuccess(final Activity activity, final String userId) {
                                    // userId and the Firebase token are appended unencoded as
                                    // query parameters straight after AppConfig.registerUrl, so
                                    // that URL must already end where a parameter can follow.
                                    String signUpUrl = AppConfig.registerUrl + "user_id=" + userId;
                                    signUpUrl = signUpUrl + "&regId=" + FirebaseInstanceId.getInstance().getToken();
                                    StringRequest postRequest = new StringRequest(Request.Method.POST, signUpUrl,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        // homeFeedRefresher is a static that may be unset or
                                                        // belong to an activity already gone; any failure is
                                                        // swallowed so the sign-in result is still handled.
                                                        homeFeedRefresher.refreshFeed();
                                                    } catch (Exception ex) {
                                                    }

                                                    // The sign-in screen passed to the callback is
                                                    // closed first; the scan then takes the user id from
                                                    // AppPrefs, not the userId argument.
                                                    activity.finish();
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                                                    scanExpression.withFilterExpression("userId = :id");
                                                    Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                                                    AppPrefs prefs = new AppPrefs();
                                                    eav.put(":id", new AttributeValue().withS(prefs.getUserId(PlaylistActivity.this)));
                                                    scanExpression.withExpressionAttributeValues(eav);
                                                    new ScanPlaylistsTask(scanExpression).execute();
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // On a registration error only the sign-in screen
                                                    // closes; no scan runs, so the list stays empty and
                                                    // the progress bar stays hidden.
                                                    error.printStackTrace();
                                                    activity.finish();
                                                }
                                            }
                                    ) {
                                        @Override
                                        public Map<String, String> getHeaders() {


                                            // Only the Content-Type header is overridden; the
                                            // request sends no parameters besides those in the
                                            // URL.
                                            Map<String, String> headers = new HashMap<String, String>();
                                            headers.put("Content-Type", "text/plain; charset=UTF-8");
                                            return headers;

                                        }
                                    };
                                    // A new request queue is built for this single request.
                                    RequestQueue queue = Volley.newRequestQueue(PlaylistActivity.this);
                                    queue.add(postRequest);

                                }

                                @Override
                                public void onFailure(Activity activity, String message) {
                                    activity.finish();
                                }
                            });
                            // Passes the stored "refreshedToken" preference, or an empty string
                            // when none is saved.
                            AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, PlaylistActivity.this, handler, PrefsHelper.getString(PlaylistActivity.this, "refreshedToken", ""));
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorAccent));

            snackbar.show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // ":id" in the filter is bound through eav to the stored user id. This first scan sets
            // no limit, unlike the load-more expressions built later.
            DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
            scanExpression.withFilterExpression("userId = :id");
            Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            AppPrefs prefs = new AppPrefs();
            eav.put(":id", new AttributeValue().withS(prefs.getUserId(this)));
            scanExpression.withExpressionAttributeValues(eav);
            new ScanPlaylistsTask(scanExpression).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception while creating or loading the ad is ignored, so back and up may then take
        // the fresh-ad branch.
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest1 = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest1);
        } catch (Exception ex) {

        }
    }

    /**
     * Loads the first page. scanInBackground runs via doInBackground on a worker thread, and
     * showResults runs via onPostExecute on the UI thread.
     */
    private class ScanPlaylistsTask extends AsyncTask<Void, Void, ScanResultPage<PlayList>> {

        DynamoDBScanExpression expression;

        public ScanPlaylistsTask(DynamoDBScanExpression expression) {
            this.expression = expression;
        }

        /**
         * Returns null on any exception, which showResults treats as no data. The loop below moves
         * the given expression's start key forward.
         */
        protected com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ScanResultPage<PlayList> scanInBackground(Void... inputs) {
            try {
                final AmazonDynamoDBClient ddb = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddb);
                ScanResultPage<PlayList> page = mapper.scanPage(PlayList.class, expression);
                // A page the filter emptied is followed by the next, so the first page shown holds
                // the user's first playlists, or is the table's last.
                while (page.getResults().isEmpty() && page.getLastEvaluatedKey() != null) {
                    expression.setExclusiveStartKey(page.getLastEvaluatedKey());
                    page = mapper.scanPage(PlayList.class, expression);
                }
                return page;
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * A null result throws inside the try and ends in the empty view. A non-empty page
         * replaces playLists, builds a new adapter and prepares scanExpression for the next load.
         * Because DynamoDB applies the limit of 10 to items read before the filter, a later page
         * of 10 scanned items may hold anywhere from 0 to 10 of this user's playlists.
         */
        protected void showResults(final ScanResultPage<PlayList> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                if (result.getResults().size() > 0) {
                    playLists.clear();
                    playLists.addAll(result.getResults());
                    scanExpression = new DynamoDBScanExpression().withLimit(10);
                    scanExpression.withFilterExpression("userId = :id");
                    Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                    AppPrefs prefs = new AppPrefs();
                    eav.put(":id", new AttributeValue().withS(prefs.getUserId(PlaylistActivity.this)));
                    scanExpression.withExpressionAttributeValues(eav);
                    // A null last key here means the table is exhausted; load() then finds a null
                    // start key and stops.
                    scanExpression.setExclusiveStartKey(result.getLastEvaluatedKey());
                    // The adapter is created only here, after the first page, so the adapter field
                    // stays null until then and LoadMorePlaylistsTask relies on it being set.
                    adapter = new UserPlaylistAdapter(PlaylistActivity.this, playLists, recyclerView);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            try {
                                // This checks the latest page's key, kept in scanExpression; a
                                // null key means the last page has been read.
                                if (scanExpression.getExclusiveStartKey() != null) {
                                    // A null entry is appended as a placeholder row. With 7
                                    // playlists it lands at index 7, which is what
                                    // notifyItemInserted(size - 1) reports.
                                    playLists.add(null);
                                    adapter.notifyItemInserted(playLists.size() - 1);
                                    new LoadMorePlaylistsTask(scanExpression).execute();
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });
                } else {
                    // The scan loop only stops on a non-empty page or a null last key, so an empty
                    // page here means no item in the table matched this user.
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ScanResultPage<PlayList> doInBackground(Void... inputs) {
            return scanInBackground(inputs);
        }

        @Override
        protected void onPostExecute(final ScanResultPage<PlayList> result) {
            showResults(result);
        }
    }

    /**
     * Fetches one further page with the expression handed over by load(). Unlike ScanPlaylistsTask
     * it does not skip pages the filter emptied; those go through the empty branch of
     * appendResults.
     */
    private class LoadMorePlaylistsTask extends AsyncTask<Void, Void, ScanResultPage<PlayList>> {

        DynamoDBScanExpression expression;

        public LoadMorePlaylistsTask(DynamoDBScanExpression expression) {
            this.expression = expression;
        }

        /**
         * Returns null on any exception, which appendResults handles in its catch.
         */
        protected com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ScanResultPage<PlayList> scanInBackground(Void... inputs) {
            try {
                final AmazonDynamoDBClient ddb = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddb);
                return mapper.scanPage(PlayList.class, expression);
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * The placeholder must be removed before the new results are added, because it is expected
         * to be the last entry.
         */
        protected void appendResults(final ScanResultPage<PlayList> result) {
            super.onPostExecute(result);
            try {
                if (result.getResults().size() > 0) {
                    // Rebuilds the field with the same filter and limit, starting after this page.
                    // A null last key ends further loading.
                    scanExpression = new DynamoDBScanExpression().withLimit(10);
                    scanExpression.withFilterExpression("userId = :id");
                    Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                    AppPrefs prefs = new AppPrefs();
                    eav.put(":id", new AttributeValue().withS(prefs.getUserId(PlaylistActivity.this)));
                    scanExpression.withExpressionAttributeValues(eav);
                    scanExpression.setExclusiveStartKey(result.getLastEvaluatedKey());
                    // Example: 10 playlists plus the placeholder give size 11. Removing index 10
                    // leaves size 10, and notifyItemRemoved(10) names the placeholder's old
                    // position.
                    playLists.remove(playLists.size() - 1);
                    adapter.notifyItemRemoved(playLists.size());
                    playLists.addAll(result.getResults());
                    adapter.notifyDataSetChanged();
                    adapter.finishLoading();
                } else {
                    // An empty page still moves the start key on, removes the placeholder and
                    // ends loading so the adapter can trigger another load.
                    scanExpression.setExclusiveStartKey(result.getLastEvaluatedKey());
                    playLists.remove(playLists.size() - 1);
                    adapter.notifyItemRemoved(playLists.size());
                    adapter.notifyDataSetChanged();
                    adapter.finishLoading();
                }
            } catch (Exception ex) {
                // A null result or any failure removes the placeholder without moving the start
                // key, so the next load repeats the same page.
                playLists.remove(playLists.size() - 1);
                adapter.notifyItemRemoved(playLists.size());
                adapter.notifyDataSetChanged();
                adapter.finishLoading();
            }
        }

        @Override
        protected ScanResultPage<PlayList> doInBackground(Void... inputs) {
            return scanInBackground(inputs);
        }

        @Override
        protected void onPostExecute(final ScanResultPage<PlayList> result) {
            appendResults(result);
        }
    }
}
