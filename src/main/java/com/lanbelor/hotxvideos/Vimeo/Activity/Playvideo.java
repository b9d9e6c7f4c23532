/*
 * Plays one video from the launching intent's extras in an embedded web player and offers a
 * floating menu to add it to a playlist, share or post it, or toggle it as a favourite. onCreate
 * copies the extras into string fields and into preferences, loads the player page and wires every
 * button. Playlist work goes from a scan task that fills playlistAdapter and playlistIds to either
 * a chooser dialog or a create dialog, and posting goes from showPostDialog through saveHomePost
 * to HomeSaveTask. The scan and post tasks share one progressDialog, and an interstitial ad loaded
 * in onResume may be shown when a favourite is added or the screen is left.
 */
package com.lanbelor.hotxvideos.Vimeo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ConversionSchema;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ItemConverter;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedList;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.hotxvideos.Data.DataClasses.FavList;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayListData;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Vimeo.adapter.VimeoPagerAdapter;
import com.lanbelor.hotxvideos.callback.FeedRefresher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Playvideo extends AppCompatActivity{
    RelativeLayout playerContainer;
    FrameLayout overlayLayout;
    FloatingActionButton addToPlaylistButton;
    FloatingActionButton shareButton;
    FloatingActionButton favouriteButton;
    WebView playerWebView;
    ImageView fullscreenButton;
    ProgressDialog progressDialog;
    ViewPager viewPager;
    FavList favVideo;
    /**
     * Rebuilt before each playlist scan, so names from an earlier scan are not listed twice.
     * showPlaylists fills it and the chooser dialog reads it, by position, when the user taps a
     * name.
     */
    ArrayAdapter<String> playlistAdapter;
    /**
     * Maps a playlist name to its id. A new map is made in each PlaylistScanTask constructor, so
     * showPlaylistDialog needs a scan to have been started first. If two playlists share a name,
     * the later put wins: both names are listed, but both resolve to the last id scanned.
     */
    Map<String,String> playlistIds;
    TabLayout tabLayout;
    /**
     * Gives the login status, user id and logged-in user for every DynamoDB key, filter and post
     * owner built here.
     */
    com.lanbelor.hotxvideos.Utils.AppPrefs userHelper=new AppPrefs();
    /**
     * Static and assigned elsewhere. Every call to it here sits in a try/catch that ignores the
     * failure, so a null or stale value does not stop the flow.
     */
    public static FeedRefresher refresher;

    /**
     * Defaults only; onCreate replaces each of these with the matching intent extra, which may be
     * null if the sender left a key out.
     */
    String title="",videoLink="",relatedUri="",uri="",channelName="",likes="",description="",userUri="",plays="",followers="",following="";
    String totalVideos="",thumbUrl="";
    String duration="";
        /**
         * Set by the fullscreen button and cleared by onBackPressed, which uses it to decide
         * between leaving fullscreen and leaving the screen.
         */
        boolean fullscreen=false;
    /**
     * Replaced by a new, loading ad on every onResume. toggleFavourite and onBackPressed show it
     * only if it has finished loading.
     */
    InterstitialAd interstitialAd;
    /**
     * Builds the screen in a set order: views and tabs first, then the extras copied into fields
     * and preferences, then the player load, and last the menu, button and dialog wiring that
     * reads those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playvideo);
        // Its height is changed directly for fullscreen and set back to a fixed dp value in
        // onBackPressed.
        playerContainer = (RelativeLayout)findViewById(R.id.w);
        fullscreenButton=(ImageView) findViewById(R.id.fullscreen);
        playerWebView=(WebView)findViewById(R.id.webView);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Tab positions 0 and 1 match pages 0 and 1 of the pager. The page-change listener moves
        // the tab when the user swipes, and TabSelectListener moves the page when a tab is tapped.
        tabLayout.addTab(tabLayout.newTab().setText("INFO"));
        tabLayout.addTab(tabLayout.newTab().setText("RELATED"));
        VimeoPagerAdapter adapter = new VimeoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectListener());
        addToPlaylistButton=(FloatingActionButton)findViewById(R.id.fab1);
        shareButton=(FloatingActionButton)findViewById(R.id.fab2);
        favouriteButton=(FloatingActionButton)findViewById(R.id.fab3);
        overlayLayout=(FrameLayout)findViewById(R.id.frame_layout);
        final FloatingActionsMenu menu=(FloatingActionsMenu)findViewById(R.id.fab_menu);


            // The intent must carry extras, since getString is called on them with no null check,
            // and the uri extra must be present because replace is called on it.
            Bundle extras = getIntent().getExtras();
            followers = extras.getString("followers");
            following=extras.getString("following");
            uri = extras.getString("uri");
            title = extras.getString("title");
            thumbUrl = extras.getString("img");
            videoLink = extras.getString("videolink");
            relatedUri = extras.getString("related");
            channelName = extras.getString("uname");
            likes = extras.getString("likes");
            // The key is read as spelled here, so a sender must use the same spelling.
            totalVideos = extras.getString("totlavideos");
            description = extras.getString("description");
            plays = extras.getString("plays");
            userUri = extras.getString("useruri");


            // the player expects "/video/<id>" rather than "/videos/<id>"
            uri=uri.replace("videos","video");

            duration = extras.getString("duration");

        // The values go into preferences under the same keys as the extras, so code that has no
        // access to this intent can read the current video's data.
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"plays",plays);
            com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"followers",followers);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"following",following);

        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"title",title);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"uname",channelName);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"totlavideos",totalVideos);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"description",description);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"likes",likes);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"img",thumbUrl);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"related",relatedUri);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"useruri",userUri);
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"videolink",videoLink);

        // Stored after the rewrite, so it holds the "/video/" form of the uri that the player is
        // loaded with.
        com.lanbelor.hotxvideos.Utils.PrefsHelper.putString(this,"vplay",uri);

        // The uri is appended to the player host, so "/video/123" loads that host's "/video/123"
        // page.
        playerWebView.getSettings().setJavaScriptEnabled(true);
        playerWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        playerWebView.loadUrl("https://player.vimeo.com"+uri);

        // Fullscreen only grows the player container to MATCH_PARENT and hides the button and
        // overlay; onBackPressed undoes all three steps.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullscreen=true;

                fullscreenButton.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams)playerContainer.getLayoutParams()).height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        });
        // The overlay intercepts touches only while the menu is expanded, and onMenuCollapsed
        // removes the listener again so the screen behind it responds.
        menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // While the menu is in the state that fires this callback, the overlay takes every
                // touch and calls menu.collapse(), so taps do not reach the views under it.
                overlayLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        menu.collapse();
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                overlayLayout.setOnTouchListener(null);
            }
        });
        // A single dialog shared by PlaylistScanTask and HomeSaveTask. It cannot be cancelled, so
        // it stays up until a task's post-execute step dismisses it.
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait..");
        // Playlist actions need a login. A logged-in user gets a scan of their playlists at once;
        // otherwise a snackbar offers sign-in, and after a successful sign-in and registration the
        // same scan runs.
        addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.collapse();
                if (userHelper.getLoginStatus(Playvideo.this)) {

                    playlistAdapter=new ArrayAdapter<String>(Playvideo.this,R.layout.playlist_select);
                    DynamoDBScanExpression scanExpression=new DynamoDBScanExpression();
                    // The scan reads the table and keeps only items whose userId equals the value
                    // bound to ":id" in the map below, i.e. the current user's id.
                    scanExpression.withFilterExpression("userId = :id");
                    Map<String,AttributeValue> exp=new HashMap<String,AttributeValue>();
                    exp.put(":id",new AttributeValue().withS(userHelper.getUserId(getApplicationContext())));
                    scanExpression.withExpressionAttributeValues(exp);
                    new PlaylistScanTask(scanExpression).execute();
                }
                else {
                    // The OK action starts the sign-in or sign-up flow. The second argument false
                    // and the stored "refreshedToken" preference, empty by default, are passed
                    // straight to the identity manager.
                    final Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false,Playvideo.this ,
                                            new SignInHandler(new SignInResultListener() {
                                                @Override
                                                public void onFailure(final Activity activity, String errorMessage) {
                                                    // The activity given to the callback is finished on
                                                    // failure, and no scan is started.
                                                    activity.finish();
                                                }

                                                @Override
                                                public void onSuccess(final Activity activity, final String resultMessage) {
                                                    // The user id and messaging token go in as query
                                                    // parameters; for example, a result "u1" and a token
                                                    // "t1" give registerUrl followed by
                                                    // "user_id=u1&regId=t1".
                                                    String urlreg =AppConfig.registerUrl+"user_id=" + resultMessage;
                                                    String regId = FirebaseInstanceId.getInstance().getToken();
                                                    urlreg += "&regId=" + regId;
                                                    // A POST whose data travels in the URL. The request
                                                    // sends no body, and getHeaders below only sets the
                                                    // Content-Type.
                                                    StringRequest strReq = new StringRequest(Request.Method.POST,
                                                            urlreg, new Response.Listener<String>() {

                                                        @Override
                                                        public void onResponse(String response) {
                                                            // refresher is a static that may be null or may
                                                            // belong to another screen, so any failure while
                                                            // refreshing it is ignored.
                                                            try{refresher.refreshFeed();}catch (Exception e){}

                                                            // Only after the server replies is the callback's
                                                            // activity finished and the playlist scan repeated.
                                                            // It reads the user id from userHelper, so that id
                                                            // must already hold the new login.
                                                            activity.finish();
                                                            playlistAdapter=new ArrayAdapter<String>(Playvideo.this,R.layout.playlist_select);
                                                            DynamoDBScanExpression scanExpression=new DynamoDBScanExpression();
                                                            scanExpression.withFilterExpression("userId = :id");
                                                            Map<String,AttributeValue> exp=new HashMap<String,AttributeValue>();
                                                            exp.put(":id",new AttributeValue().withS(userHelper.getUserId(getApplicationContext())));
                                                            scanExpression.withExpressionAttributeValues(exp);
                                                            new PlaylistScanTask(scanExpression).execute();

                                                        }
                                                    }, new Response.ErrorListener() {

                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // On a failed registration the callback's activity
                                                            // is finished and no scan runs, so the user has to
                                                            // tap the button again.
                                                            error.printStackTrace();
                                                            activity.finish();
                                                        }

                                                    }) {

                                                        @Override
                                                        public Map<String, String> getHeaders()  {
                                                            Map<String, String> params = new HashMap<String, String>();

                                                            params.put("Content-Type", "text/plain; charset=UTF-8");
                                                            return params;

                                                        }
                                                    };
                                                    // Each registration builds a new request queue for
                                                    // this one request.
                                                    Volley.newRequestQueue(Playvideo.this)
                                                            .add(strReq);

                                                }
                                            })
                                            ,com.lanbelor.hotxvideos.Utils.PrefsHelper.getString(Playvideo.this, "refreshedToken", ""));
                                }
                            });
                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.show();

                }

            }
        });
        // The share dialog has two buttons: a neutral one that sends text through the system share
        // sheet, and a positive one that writes a post to the home feed.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.collapse();
                // Clearing the listener here as well as in the collapse callback leaves the
                // overlay passive while the dialog is open, whatever state the menu was in.
                overlayLayout.setOnTouchListener(null);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Playvideo.this, R.style.Dialog_Theme);
                android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Share Video");
                alertDialog.setMessage(title);

                // WRAP_CONTENT for both width and height. The call comes before show(), so
                // the window sizes to its content.
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Send as Message", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The shared text holds the title, the video link and a store link built
                        // from this app's package name.
                        shareVideo("Hey Watch "+title+" at here : "+videoLink+"\n\nWith this Amazing app\nhttps://play.google.com/store/apps/details?id="+getPackageName());

                        dialog.dismiss();

                    }
                });


                // Posting needs a login too. A logged-in user gets the post dialog at once;
                // otherwise the same sign-in and registration flow runs as for playlists, ending
                // in showPostDialog instead of a scan.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Write Post", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        if (userHelper.getLoginStatus(Playvideo.this)) {
                            showPostDialog();
                        }
                        else {
                            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, Playvideo.this,
                                            new SignInHandler(new SignInResultListener() {
                                                @Override
                                                public void onFailure(final Activity activity, String errorMessage) {
                                                    activity.finish();
                                                }

                                                @Override
                                                public void onSuccess(final Activity activity, final String resultMessage) {
                                                    String urlreg = AppConfig.registerUrl + "user_id=" + resultMessage;
                                                    String regId = FirebaseInstanceId.getInstance().getToken();
                                                    urlreg += "&regId=" + regId;
                                                    StringRequest strReq = new StringRequest(Request.Method.POST,
                                                            urlreg, new Response.Listener<String>() {

                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                refresher.refreshFeed();
                                                            } catch (Exception e) {
                                                            }

                                                            activity.finish();
                                                            // Opened only after the registration reply arrives;
                                                            // a failed registration finishes the callback's
                                                            // activity and shows no dialog.
                                                            showPostDialog();

                                                        }
                                                    }, new Response.ErrorListener() {

                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            error.printStackTrace();
                                                            activity.finish();
                                                        }

                                                    }) {

                                                        @Override
                                                        public Map<String, String> getHeaders() {
                                                            Map<String, String> params = new HashMap<String, String>();

                                                            params.put("Content-Type", "text/plain; charset=UTF-8");
                                                            return params;

                                                        }
                                                    };
                                                    Volley.newRequestQueue(Playvideo.this)
                                                            .add(strReq);

                                                }
                                            })
                                            , com.lanbelor.hotxvideos.Utils.PrefsHelper.getString(Playvideo.this, "refreshedToken", ""));
                                }
                            });
                            snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                            snackbar.show();
                        }

                    }
                });



                alertDialog.show();

            }
        });


        // Collapses the menu first, so the overlay no longer catches touches while the favourite
        // snackbar or ad is up.
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.collapse();
                toggleFavourite();

            }
        });



    }
    /**
     * Sends the text through the system chooser with a subject naming this app. Any exception from
     * building or starting the intent is ignored, so sharing never closes the screen.
     */
    public void shareVideo(String link){
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video from "+getString(R.string.app_name)+" App");
            startActivity(Intent.createChooser(sharingIntent, "Share.."));

        } catch (Exception e) {

        }
    }
    /**
     * Builds one home feed entry from this video's fields plus the typed status, stamps it with
     * the current user and time, and hands it to HomeSaveTask, which saves it off the UI thread.
     */
    public void saveHomePost(String status){
        HomeData homeData=new HomeData();
        // The channel id field holds this video's player uri, and the video id is its link.
        homeData.setChannelid(uri);
        homeData.setChannelname(channelName);
        homeData.setStatus(status);
        homeData.setThumburl(thumbUrl);
        homeData.setType("Vimeo");
        homeData.setVideoid(videoLink);
        homeData.setVideotitle(title);
        homeData.setVduration(duration);
        homeData.setUserId(userHelper.getUserId(Playvideo.this));
        homeData.setOwner(userHelper.getLoggedInUser(Playvideo.this));
        // The current device time, taken when the post is built rather than when the save
        // finishes.
        homeData.setDateTime(Calendar.getInstance().getTime());
        // Comments start as an empty list, while likes and blockers are left null.
        homeData.setComments(new ArrayList<>());
        homeData.setLikes(null);
        homeData.setBlockers(null);
        new HomeSaveTask(homeData).execute();

    }
    /**
     * Reads playlistIds and playlistAdapter, which showPlaylists has just filled. With at least
     * one entry it lists the names with a create option; with none it goes straight to the create
     * dialog.
     */
    public void showPlaylistDialog(){
        if (playlistIds.size()>0) {

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Playvideo.this, R.style.Dialog_Theme);

            builder.setTitle("Select Playlist");

            builder.setPositiveButton("Create New Playlist", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showCreatePlaylistDialog();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });


            // A tap resolves the name to its id and sends one conditional update that adds this
            // video to that playlist item, keyed by playlistId and userId.
            builder.setAdapter(playlistAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final String playlistName = playlistAdapter.getItem(which);
                    UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                    Map<String, AttributeValue> map = new HashMap<String, AttributeValue>();
                    // The id comes from the name map, so with duplicate names the last scanned
                    // playlist is the one updated.
                    map.put("playlistId", new AttributeValue().withS(playlistIds.get(playlistName)));
                    map.put("userId", new AttributeValue().withS(userHelper.getUserId(Playvideo.this)));
                    AmazonDynamoDBAsyncClient client = MyApp.clientManager.addb();
                    updateItemRequest.withKey(map);

                    updateItemRequest.withTableName(AppConfig.playListName);
                    // prepend the video to the playlist's entries, only if the name still matches
                    updateItemRequest.setUpdateExpression("SET pdata = list_append(:p,pdata)");
                    // If the stored name no longer equals the tapped name, the condition fails and
                    // the update ends in onError, which shows nothing.
                    updateItemRequest.setConditionExpression("pname = :pn");
                    PlayListData playListData = new PlayListData();
                    playListData.setVideotitle(title);
                    playListData.setType("Vimeo");
                    playListData.setVideoid(videoLink);
                    playListData.setThumburl(thumbUrl);
                    playListData.setVduration(duration);
                    playListData.setChannelname(channelName);
                    playListData.setChannelid(uri);
                    // Turns the PlayListData into an attribute map with the default mapper
                    // configuration, so the entry has the form that configuration produces for
                    // that class.
                    ItemConverter converter = DynamoDBMapperConfig.DEFAULT
                            .getConversionSchema().getConverter(
                                    new ConversionSchema.Dependencies());
                    Map<String, AttributeValue> playlistEntry = converter.convert(playListData);

                    Map<String, AttributeValue> expmap = new HashMap<String, AttributeValue>();
                    // list_append joins two lists, so ":p" wraps the single entry map in a
                    // one-element list. With ":p" first the video goes to the front: pdata [A, B]
                    // becomes [new, A, B].
                    expmap.put(":p", new AttributeValue().withL(new AttributeValue().withM(playlistEntry)));
                    expmap.put(":pn", new AttributeValue().withS(playlistName));

                    updateItemRequest.withExpressionAttributeValues(expmap);

                    // The update runs on the async client. Its callbacks do not come on the UI
                    // thread, so onSuccess shows the snackbar through runOnUiThread; failures are
                    // dropped without telling the user.
                    client.updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                        // Touches views, so it must run on the UI thread; onSuccess reaches it
                        // only through runOnUiThread.
                        private void handleUpdate(UpdateItemRequest request, UpdateItemResult updateItemResult) {
                            final Snackbar snackbar = Snackbar
                                    .make(findViewById(android.R.id.content), "Video Added To " + playlistName, Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                            snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                            snackbar.show();

                        }

                        @Override
                        public void onSuccess(final UpdateItemRequest request, final UpdateItemResult updateItemResult) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleUpdate(request, updateItemResult);
                                }
                            });
                        }

                        @Override
                        public void onError(Exception excepion) {

                        }
                    });

                }
            });


            // The window size is set before show() so the dialog wraps its content.
            android.support.v7.app.AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialog.show();
        }
        else {
            showCreatePlaylistDialog();
        }
    }
    /**
     * Creates a new playlist whose only entry is this video, named from the typed text and using
     * this video's thumbnail, and saves it with PlaylistSaveTask. No playlist id is set here.
     */
    public void showCreatePlaylistDialog(){
        LayoutInflater li = LayoutInflater.from(Playvideo.this);

        View promptsView = li.inflate(R.layout.prompts, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Playvideo.this,R.style.Dialog_Theme);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder.setTitle("Create New PlayList").setCancelable(false).setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty name only shows a toast. The standard button handling still closes the
                // dialog, so nothing is saved and the user must start again; a name of only spaces
                // is not empty and is saved.
                if (userInput.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                }
                else {

                    PlayListData playListData = new PlayListData();
                    playListData.setVideotitle(title);
                    playListData.setType("Vimeo");
                    playListData.setVideoid(videoLink);
                    playListData.setThumburl(thumbUrl);
                    playListData.setVduration(duration);
                    playListData.setChannelname(channelName);
                    playListData.setChannelid(uri);

                    PlayList playList=new PlayList();
                    List<PlayListData> lt=new ArrayList<PlayListData>();
                    lt.add(playListData);
                    playList.setPdata(lt);
                    playList.setUserId(userHelper.getUserId(Playvideo.this));
                    // The name is stored exactly as typed, with no trimming and no check against
                    // existing names.
                    playList.setPname(userInput.getText().toString());
                    playList.setThumburl(thumbUrl);
                    new PlaylistSaveTask(playList).execute();


                }
            }
        });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
    /**
     * Asks for a status text and passes it unchanged to saveHomePost; an empty text is posted as
     * is. The dialog can only be left through its two buttons.
     */
    public void showPostDialog(){
        LayoutInflater li = LayoutInflater.from(Playvideo.this);

        View promptsView = li.inflate(R.layout.add_home_post, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Playvideo.this,R.style.Dialog_Theme);
        alertDialogBuilder.setTitle("Say Something About Video");
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder.setCancelable(false).setPositiveButton("POST", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                saveHomePost(userInput.getText().toString());


            }
        });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Builds a FavList for this video and calls addFavourite on a fresh AppPrefs, then reads that
     * same instance's favouriteExists. If it is set, a snackbar offers removal; if not, an
     * interstitial ad is shown, or requested and shown once loaded.
     */
    public void toggleFavourite(){
        final AppPrefs appPrefs=new AppPrefs();
        favVideo=new FavList();
        favVideo.settitle(title);
        favVideo.setDesc(description);
        favVideo.setType("Vimeo");
        favVideo.setvideoaddress(videoLink);
        favVideo.setThumb(thumbUrl);
        favVideo.setchannelId(uri);
        favVideo.setchannelTitledata(channelName);
        favVideo.setplaylistid("");
        // The published-at field holds the related uri, and both the channel id and the video id
        // hold the player uri.
        favVideo.setpublishedAt(relatedUri);
        favVideo.setVideoid(uri);
        appPrefs.addFavourite(this,favVideo);
        // Valid only right after addFavourite on this same instance, which is why appPrefs is a
        // local here and not the shared userHelper.
        if (appPrefs.favouriteExists){
            final Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Remove from Favourite Videos?", Snackbar.LENGTH_LONG)
                    .setAction("YES", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // favVideo was set at the start of this call, so the removal targets
                            // this video.
                            appPrefs.removeFavourite(getApplicationContext(),favVideo);

                            Toast.makeText(getApplicationContext(), "Removed this video from Favourite Videos", Toast.LENGTH_SHORT).show();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            TextView tv = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        else {
            // The ad from onResume is used only if it has finished loading. Otherwise a new ad is
            // requested and shows itself on load; it is held only in a local variable, so the
            // field keeps its old value.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }
                    public void onAdFailedToLoad(int errorCode) {

                    }
                });

            }
            else {
                final InterstitialAd interstitialAd = new InterstitialAd(Playvideo.this);
                interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                    public void onAdFailedToLoad(int errorCode) {

                    }
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });

            }
        }

    }
    @Override
    public void onBackPressed(){
        if (fullscreen){
            // Undoes the fullscreen click: the overlay and button come back and the container
            // returns to 250 dp in pixels, rounded to nearest. At density 2.0 that is (int)(500 +
            // 0.5) = 500, and at density 1.5 it is (int)(375.5) = 375.
            overlayLayout.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)playerContainer.getLayoutParams()).height = (int) (250 * getResources().getDisplayMetrics().density + 0.5f);
            fullscreen=false;
        }
        else {
            // Loading empty HTML replaces the player page, so playback stops before the ad and
            // before the screen closes.
            playerWebView.loadData("", "text/html", "UTF-8");
            // With a loaded ad, finish() waits until the ad closes or reports a failure. Without
            // one, a new ad is requested and finish() runs right away, without waiting for that
            // ad.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Playvideo.this.finish();
                    }
                    public void onAdFailedToLoad(int errorCode) {
                        Playvideo.this.finish();
                    }
                });

            }
            else {
                final InterstitialAd interstitialAd = new InterstitialAd(Playvideo.this);
                interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                    public void onAdFailedToLoad(int errorCode) {

                    }
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
                finish();
            }
        }

    }
    /**
     * Runs the playlist scan off the UI thread. onPreExecute shows the shared progress dialog, and
     * onPostExecute passes the list to showPlaylists, which dismisses it, fills the adapter and
     * map, and opens the matching dialog.
     */
    private class PlaylistScanTask extends AsyncTask<Void, Void, PaginatedList<PlayList>> {
        
        DynamoDBScanExpression scanExpression;

        
        /**
         * Runs on the thread that creates the task, so playlistIds is new and empty before the
         * background scan starts.
         */
        public PlaylistScanTask(DynamoDBScanExpression scanExpression) {
            
            this.scanExpression = scanExpression;
            playlistIds=new HashMap<String, String>();

        }
        /**
         * Any failure, such as no network or a rejected request, is turned into a null result that
         * showPlaylists treats as a failed scan.
         */
        protected PaginatedList<PlayList> scanPlaylists(Void ...params){

            PaginatedList<PlayList> resultList=null;
            try {
                AmazonDynamoDBClient client= MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(client);
                // The mapper scan returns a lazily paged list. All its pages are read here, so
                // size() and get() inside showPlaylists make no network call on the UI thread.
                resultList=mapper.scan(PlayList.class, scanExpression);
                resultList.loadAllResults();
            } catch (Exception e) {
                resultList=null;
            }
            return resultList;
        }
        protected void showPlaylists(PaginatedList<PlayList> resultList){
            super.onPostExecute(resultList);
            progressDialog.dismiss();

            // the scan failed
            if (resultList == null) {
                return;
            }

            // Each item adds its name to the adapter and its name-to-id pair to the map, both
            // before the dialog opens. An empty scan, meaning the user has no playlists yet, goes
            // to the create dialog.
            if (resultList.size()>0) {
                for (int i = 0; i < resultList.size(); i++) {
                    playlistAdapter.add(resultList.get(i).getPname());
                    playlistIds.put(resultList.get(i).getPname(),resultList.get(i).getPlaylistId());
                }
                showPlaylistDialog();
            }
            else {
                showCreatePlaylistDialog();
            }
        }
        @Override
        protected PaginatedList<PlayList> doInBackground(Void ... params) {
            return scanPlaylists(params);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }
        @Override
        protected void onPostExecute(PaginatedList<PlayList> resultList) {
            showPlaylists(resultList);
        }
    }
    /**
     * Moves the pager to the tapped tab's position. Unselect and reselect need no action, since
     * the page-change listener keeps the tab in step when the user swipes.
     */
    class TabSelectListener implements TabLayout.OnTabSelectedListener {

        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
    /**
     * Saves a new playlist item with the mapper on a background thread. It shows no progress
     * dialog, and any exception is kept in error for onPostExecute.
     */
    private class PlaylistSaveTask extends AsyncTask<Void, Void, Void> {

        PlayList playList;
        Exception error;


        public PlaylistSaveTask(PlayList playList) {

            this.playList = playList;

        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                AmazonDynamoDBClient client = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(client);
                // Writes the whole PlayList, including its one-entry pdata list, as a single item.
                mapper.save(playList);
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // A failed save shows the failure instead of the success toast.
            Toast.makeText(Playvideo.this, error == null ? "Video Added To "+playList.getPname() : "Please check your internet and try again", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Saves one home feed entry off the UI thread, with the shared progress dialog up meanwhile.
     * It then asks the static refresher to reload and shows a success or failure toast.
     */
    private class HomeSaveTask extends AsyncTask<Void, Void, Void> {

        HomeData homeData;
        Exception error;


        public HomeSaveTask(HomeData homeData) {
            this.homeData = homeData;

        }

        @Override
        protected Void doInBackground(Void... unused) {
            // A save failure is kept, so onPostExecute shows it instead of the success toast.
            try {
                AmazonDynamoDBClient client = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(client);
                mapper.save(homeData);
            } catch (Exception e) {
                error = e;
            }
            return null;
        }
        /**
         * The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Dismisses only if the dialog is showing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                refresher.refreshFeed();
            } catch (Exception e) {

            }
            // This also calls the static refresher, so the screen behind it can update after a
            // post.
            Toast.makeText(Playvideo.this, error == null ? "Video Added To Home" : "Please check your internet and try again", Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * A new interstitial is created and starts loading on every resume, replacing the previous
     * one, so a later back press or favourite can show it. Any exception while setting it up is
     * ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            interstitialAd = new InterstitialAd(Playvideo.this);
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

}
