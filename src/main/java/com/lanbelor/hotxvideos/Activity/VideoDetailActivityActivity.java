/*
 * Shows one YouTube video, named by the intent extras, in an embedded player with INFO and RELATED
 * tabs below it, plus a floating menu to add the video to a playlist, share or post it, and mark
 * it as a favourite. onCreate copies the extras into fields, and every later action builds its
 * data object from those fields. The static videoId and AppState.currentVideoId are shared with
 * other screens and are reset from the intent in onCreate and onResume. Playlists come from a
 * background DynamoDB scan that fills playlistAdapter and playlistIdsByName before
 * showPlaylistPicker reads them. Actions that need login first sign in, then register the user
 * with a server over Volley, and only then continue.
 */
package com.lanbelor.hotxvideos.Activity;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ConversionSchema;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ItemConverter;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedList;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.hotxvideos.Data.DataClasses.FavList;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayListData;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.VideoPagerAdapter;
import com.lanbelor.hotxvideos.callback.FeedRefresher;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailActivityActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Passed to the player's recoverable-error dialog; onActivityResult matches this value to
     * retry player initialization.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Rebuilt on each addOrRemoveFavourite call. The snackbar's YES action reads this field when
     * tapped, so it removes whatever the latest call stored.
     */
    public FavList favList;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Static and assigned outside this class. Every call to it here is wrapped in try, so a null
     * value is ignored.
     */
    public static FeedRefresher homeFeedRefresher;
    /**
     * Static, so all instances share it. onCreate and onResume set it from the "videoid" extra.
     * The player, the share text and the favourite entry all read this field.
     */
    public static String videoId;

    private String videoTitle;
    private String description;
    private String duration;
    /**
     * Created in onCreate. SaveHomeTask and PlaylistLoadTask show it before they run and dismiss
     * it afterwards, so it must exist before either task starts.
     */
    private ProgressDialog progressDialog;
    private AppPrefs userHelper = new AppPrefs();
    private String thumbUrl;
    private String channelTitle;
    private String channelId;
    private String publishedAt;
    private String playlistId;
    /**
     * A new adapter is made just before each playlist scan. It holds playlist names in scan order,
     * and the picker reads the clicked name from it by position.
     */
    ArrayAdapter<String> playlistAdapter;
    /**
     * Maps each playlist name to its playlist id. It stays null until the first PlaylistLoadTask
     * is constructed; showPlaylistPicker is reached only through that task or afterwards. With
     * duplicate names, the later id overwrites the earlier one, so both list entries lead to the
     * same playlist.
     */
    private Map<String, String> playlistIdsByName;
    /**
     * onResume replaces this ad and requests a load each time. The favourite, back and menu paths
     * show it only once it reports loaded; otherwise each of them requests a separate ad.
     */
    private InterstitialAd interstitialAd;
    FloatingActionButton fabPlaylist, fabShare, fabFavourite;

    /**
     * The YouTubePlayerFragment from the layout, returned as a player provider.
     */
    private YouTubePlayer.Provider getPlayerView() {
        // onActivityResult uses this fragment to retry initialization after the user deals with a
        // recoverable player error.
        return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);

    }
    /**
     * Sends the text through the system chooser with a plain-text type and a subject built from
     * the app name. Any exception, such as no activity to handle the intent, is dropped without a
     * message.
     */
    public void shareVideo(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video from "+ getString(R.string.app_name) + " App");
            startActivity(Intent.createChooser(intent, "Share.."));
        } catch (Exception e) {

        }
    }

    /**
     * Posts the current video with the user's text as status. AppState.currentVideoId is used
     * rather than the intent extra; onCreate and onResume set both to the same value. Likes and
     * blockers start as null and comments as an empty list.
     */
    public void publishToHome(String status) {
        // The text fields come from the intent extras that onCreate copied into the activity.
        HomeData hd = new HomeData();
        hd.setChannelid(channelId);
        hd.setChannelname(channelTitle);
        hd.setStatus(status);
        hd.setThumburl(thumbUrl);
        hd.setType("YouTube");
        hd.setVideoid(AppState.currentVideoId);
        hd.setVideotitle(videoTitle);
        hd.setVduration(duration);
        // The timestamp is the device clock at the moment of posting, not a server time.
        hd.setDateTime(Calendar.getInstance().getTime());
        hd.setUserId(userHelper.getUserId(VideoDetailActivityActivity.this));
        hd.setOwner(userHelper.getLoggedInUser(VideoDetailActivityActivity.this));
        hd.setComments(new ArrayList<>());
        hd.setLikes(null);
        hd.setBlockers(null);
        // SaveHomeTask shows the shared progress dialog in onPreExecute, before the save runs off
        // the UI thread.
        new SaveHomeTask(hd).execute();
    }

    /**
     * Writes one HomeData post through DynamoDBMapper. It shows the shared progress dialog while
     * running and reports "Video Added To Home", or asks the user to try again when the save threw.
     */
    private class SaveHomeTask extends AsyncTask {
        HomeData homeData;

        public SaveHomeTask(HomeData homeData) {
            this.homeData = homeData;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Each run builds a new mapper over the client from MyApp.clientManager. An exception
            // is returned instead of thrown, so onPostExecute can tell a failed save from a null
            // (successful) one.
            AmazonDynamoDBClient clientDb;
            try {
                clientDb = MyApp.clientManager.ddb();
                DynamoDBMapper dynamoDBMapper = new DynamoDBMapper(clientDb);
                dynamoDBMapper.save(homeData);
            } catch (Exception e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Dismisses only if the dialog is showing, so a dialog already closed elsewhere is
            // left alone.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                // homeFeedRefresher is static and may be null or belong to another screen. Any failure
                // to refresh it is ignored.
                homeFeedRefresher.refreshFeed();
            } catch (Exception e) {

            }
            // A save that threw hands back its exception.
            Toast.makeText(VideoDetailActivityActivity.this, o == null ? "Video Added To Home" : "Please check your internet and try again", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }
    }

    /**
     * Asks for a name and saves a new PlayList whose only entry is the current video. With an
     * empty name it shows a toast instead. The standard dialog button closes the dialog in both
     * cases, so an empty name ends the flow and the user has to start again.
     */
    public void showCreatePlaylistDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(this, R.style.Dialog_Theme);
        alertDialogBuilder.setView(view);

        final EditText playlistInput = (EditText) view.findViewById(R.id.editTextDialogUserInput);
        alertDialogBuilder.setTitle("Create New Playlist")
                .setCancelable(false).setPositiveButton("CREATE",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only an empty string is refused. A name made only of spaces has a
                        // nonzero length and is accepted.
                        if (playlistInput.getText().toString().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                        } else {
                            final PlayListData plObj = new PlayListData();
                            plObj.setVideotitle(videoTitle);
                            plObj.setType("Youtube");
                            plObj.setVideoid(AppState.currentVideoId);
                            plObj.setThumburl(thumbUrl);
                            plObj.setVduration(duration);
                            plObj.setChannelname(channelTitle);
                            plObj.setChannelid(channelId);
                            // The new playlist gets the current video as its single entry and the
                            // video's thumbnail as its cover.
                            final PlayList playListData = new PlayList();
                            List<PlayListData> pData = new ArrayList<PlayListData>();
                            pData.add(plObj);
                            playListData.setPdata(pData);
                            playListData.setUserId(userHelper.getUserId(VideoDetailActivityActivity.this));
                            // The name is read again from the input when the save is built; it is
                            // the value checked just above.
                            playListData.setPname(playlistInput.getText().toString());
                            playListData.setThumburl(thumbUrl);
                            // The save runs in the background. The "Video Added" toast appears
                            // only if the save succeeded.
                            new SavePlaylistTask(playListData).execute();
                        }
                    }
                }).setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.dismiss();

                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        //size the dialog window to its content
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    /**
     * Saves a whole PlayList item through DynamoDBMapper. An exception is handed to
     * onPostExecute, which then asks the user to try again instead of reporting success.
     */
    private class SavePlaylistTask extends AsyncTask {
        PlayList playList;

        public SavePlaylistTask(PlayList playList) {
            this.playList = playList;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            AmazonDynamoDBClient clientDb;
            try {
                // The same client source as the other tasks. Unlike SaveHomeTask, this task does
                // not show or dismiss the progress dialog.
                clientDb = MyApp.clientManager.ddb();

                DynamoDBMapper dynamoDBMapper = new DynamoDBMapper(clientDb);
                // save the new playlist to the database
                dynamoDBMapper.save(playList);
            } catch (Exception e) {
                return e;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);


            // The success text names the playlist from the saved object, so it matches what was
            // typed in the dialog.
            Toast.makeText(getApplicationContext(), o == null ? "Video Added To " + playList.getPname() : "Please check your internet and try again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lists the names loaded by PlaylistLoadTask. If there are none, it goes straight to the
     * create dialog. Picking a name changes that playlist in place through an asynchronous
     * UpdateItem that inserts the current video, instead of reading the playlist and saving it
     * back whole.
     */
    public void showPlaylistPicker() {
        if (playlistIdsByName.size() > 0) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(VideoDetailActivityActivity.this, R.style.Dialog_Theme);
            builderSingle.setTitle("Select Playlist");
            builderSingle.setPositiveButton("Create New Playlist", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showCreatePlaylistDialog();
                }
            });
            builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The clicked position indexes playlistAdapter. That name is then looked up in
            // playlistIdsByName to get the key.
            builderSingle.setAdapter(playlistAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String plName = playlistAdapter.getItem(which);
                    UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                    Map<String, AttributeValue> keys = new HashMap<String, AttributeValue>();
                    // The item is addressed by the pair of playlistId and userId, so these
                    // attribute names must match the table's key schema.
                    keys.put("playlistId", new AttributeValue().withS(playlistIdsByName.get(plName)));
                    keys.put("userId", new AttributeValue().withS(userHelper.getUserId(VideoDetailActivityActivity.this)));
                    AmazonDynamoDBAsyncClient addb = MyApp.clientManager.addb();
                    updateItemRequest.withKey(keys);
                    updateItemRequest.withTableName(AppConfig.playListName);
                    // list_append(:p, pdata) puts the new entry first. For example, if pdata holds
                    // [A, B] and :p holds [X], the stored list becomes [X, A, B].
                    updateItemRequest.setUpdateExpression("SET pdata = list_append(:p,pdata)");
                    // The update applies only while the stored pname still equals the chosen name.
                    // If it does not match, the call fails and goes to the empty onError, so the
                    // user sees nothing.
                    updateItemRequest.setConditionExpression("pname = :pn");
                    PlayListData plObj = new PlayListData();
                    plObj.setVideotitle(videoTitle);
                    plObj.setType("Youtube");
                    plObj.setVideoid(AppState.currentVideoId);
                    plObj.setThumburl(thumbUrl);
                    plObj.setVduration(duration);
                    plObj.setChannelname(channelTitle);
                    plObj.setChannelid(channelId);
                    // Uses the mapper's default conversion schema, so the appended map has the
                    // same attribute shape as entries written by DynamoDBMapper.save in
                    // SavePlaylistTask.
                    ItemConverter itemConverter = DynamoDBMapperConfig.DEFAULT.getConversionSchema().getConverter(new ConversionSchema.Dependencies());
                    final Map<String, AttributeValue> dbRepresentation  = itemConverter.convert (plObj);
                    final Map<String, AttributeValue> options = new HashMap<String,AttributeValue>();
                    // list_append takes two lists, so the single converted map is wrapped in a
                    // one-element list.
                    options.put(":p", new AttributeValue().withL(new AttributeValue().withM(dbRepresentation)));
                    options.put(":pn", new AttributeValue().withS(plName));
                    updateItemRequest.withExpressionAttributeValues(options);
                    // Failures are dropped by the empty onError. Only a successful update reaches
                    // onUpdateComplete.
                    addb.updateItemAsync(updateItemRequest, new AsyncHandler() {
                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onSuccess(AmazonWebServiceRequest request, Object o) {
                            onUpdateComplete((UpdateItemRequest) request, (UpdateItemResult) o);
                        }

                        // The request and result are not inspected; success only shows a snackbar
                        // naming the playlist.
                        public void onUpdateComplete(final UpdateItemRequest request, UpdateItemResult result) {
                            Snackbar.make(findViewById(android.R.id.content), "Video Added To " + plName, Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                        }
                    });
                }
            });

            final AlertDialog alertDialog = builderSingle.create();
            //size the dialog window to its content
            alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            alertDialog.show();

        } else {
            showCreatePlaylistDialog();
        }
    }


    /**
     * Builds a FavList from the current fields and passes it to addFavourite on a local AppPrefs.
     * It then reads favouriteExists on that same instance. When the flag is true, a snackbar
     * offers removal. Otherwise an interstitial ad is shown, either the preloaded one or a newly
     * requested one.
     */
    public void addOrRemoveFavourite() {
        final AppPrefs userhelper = new AppPrefs();
        favList = new FavList();
        favList.settitle(videoTitle);
        favList.setDesc(description);
        favList.setType("Youtube");
        // The video id fills both the address and the id of the entry.
        favList.setvideoaddress(videoId);
        favList.setThumb(thumbUrl);
        favList.setchannelId(channelId);
        favList.setchannelTitledata(channelTitle);
        favList.setplaylistid(playlistId);
        favList.setpublishedAt(publishedAt);
        favList.setVideoid(videoId);
        userhelper.addFavourite(getApplicationContext(), favList);
        if (userhelper.favouriteExists) {
            Snackbar fv = Snackbar.make(findViewById(android.R.id.content), "Remove from Favourite Videos?", Snackbar.LENGTH_LONG)
                    .setAction("YES", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the local userhelper captured here and the
                            // favList field as it is when tapped.
                            userhelper.removeFavourite(getApplicationContext(), favList);
                            Toast.makeText(getApplicationContext(), "Removed this video from Favourite Videos", Toast.LENGTH_SHORT).show();

                        }
                    });
            fv.setActionTextColor(Color.RED);
            View sbView = fv.getView();
            // snackbar_text is the support library's message view inside the snackbar. It is
            // looked up so the message can be recoloured.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            fv.show();
        } else {
            // The ad preloaded in onResume is shown if it is ready. Its listener is attached after
            // show and has empty callbacks, so closing the ad triggers nothing here.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();

                    }

                    public void onAdFailedToLoad(int i) {
                    }
                });
            } else {
                // If no ad is ready, a separate ad is requested and shown whenever it finishes
                // loading. It is not stored in the interstitialAd field.
                final InterstitialAd ad = new InterstitialAd(VideoDetailActivityActivity.this);
                ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                AdRequest adRequest = new AdRequest.Builder().build();
                ad.loadAd(adRequest);
                ad.setAdListener(new AdListener() {
                    public void onAdFailedToLoad(int i) {

                    }

                    public void onAdLoaded() {
                        if (ad.isLoaded()) {
                            ad.show();
                        }
                    }

                });
            }
        }

    }

    /**
     * Creates the progress dialog first, because the tasks started later show it. Player setup
     * errors are ignored. The extras are then read with getExtras() and no null check, so the
     * activity must be started with extras or this method throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragments_demo);
        progressDialog = new ProgressDialog(VideoDetailActivityActivity.this, R.style.MyTheme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait..");
        try {

            YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
            // This activity is the initialization listener. onInitializationSuccess later loads
            // the static videoId.
            playerFragment.initialize(AppConfig.apiKey, this);
        } catch (Exception e) {
        }
        videoId = getIntent().getExtras().getString("videoid");


        // In this file, the playlist and post code read AppState.currentVideoId, while the player,
        // share and favourite code read videoId. Both hold the same value at this point.
        AppState.currentVideoId = videoId;

        videoTitle = getIntent().getExtras().getString("videotitle");
        description = getIntent().getExtras().getString("desc");
        duration = getIntent().getExtras().getString("duration");
        playlistId = getIntent().getExtras().getString("playlistid");
        thumbUrl = getIntent().getExtras().getString("url");

        channelTitle = getIntent().getExtras().getString("channelTitle");
        channelId = getIntent().getExtras().getString("channelId");
        publishedAt = getIntent().getExtras().getString("publishedAt");


        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        final FloatingActionsMenu fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        // While the menu is open, any touch on the frame layout collapses it and returns true,
        // which consumes the touch so it does not reach the views underneath. Collapsing removes
        // that listener again.
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                frameLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        fabMenu.collapse();
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                frameLayout.setOnTouchListener(null);
            }
        });



        fabPlaylist = (FloatingActionButton) findViewById(R.id.fab1);
        fabShare = (FloatingActionButton) findViewById(R.id.fab2);
        fabFavourite = (FloatingActionButton) findViewById(R.id.fab3);

        // When logged in, this resets the adapter and starts a scan for the user's playlists.
        // Otherwise it shows a snackbar whose OK starts sign-in; after a successful registration,
        // the same scan runs.
        fabPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                if (userHelper.getLoginStatus(VideoDetailActivityActivity.this)) {
                    playlistAdapter = new ArrayAdapter<String>(VideoDetailActivityActivity.this, R.layout.playlist_select);
                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                    // The filter is applied by the service after it reads the table. Only items
                    // whose userId equals the stored user id come back to the app.
                    scanExpression.withFilterExpression("userId = :id");
                    Map<String, AttributeValue> eav = new HashMap<>();
                    eav.put(":id", new AttributeValue().withS(userHelper.getUserId(getApplicationContext())));
                    scanExpression.withExpressionAttributeValues(eav);
                    new PlaylistLoadTask(scanExpression).execute();
                }
                else{
                    Snackbar.make(findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final AWSMobileClient mobileClient = AWSMobileClient.defaultMobileClient();
                                    // The saved "refreshedToken" preference, defaulting to an
                                    // empty string, is passed as the last argument of the sign-in
                                    // call.
                                    mobileClient.getIdentityManager().signInOrSignUp(false, VideoDetailActivityActivity.this, new SignInHandler(new SignInResultListener() {
                                        @Override
                                        public void onSuccess(final Activity activity, final String userId) {
                                            // The user id and the Firebase token are appended as
                                            // query parameters, and the request is sent as a POST.
                                            // If getToken returns null, string concatenation puts
                                            // the word null into the URL.
                                            String url = AppConfig.registerUrl + "user_id=" + userId;
                                            url += "&regId=" + FirebaseInstanceId.getInstance().getToken();

                                            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        homeFeedRefresher.refreshFeed();
                                                    } catch (Exception e) {

                                                    }
                                                    // Closes the sign-in activity handed to this
                                                    // callback, then repeats the playlist scan with the
                                                    // user id stored under the new login. The error path
                                                    // only closes that activity.
                                                    activity.finish();
                                                    playlistAdapter = new ArrayAdapter<String>(VideoDetailActivityActivity.this, R.layout.playlist_select);
                                                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                                                    scanExpression.withFilterExpression("userId = :id");
                                                    Map<String, AttributeValue> eav = new HashMap<>();
                                                    eav.put(":id", new AttributeValue().withS(userHelper.getUserId(getApplicationContext())));
                                                    scanExpression.withExpressionAttributeValues(eav);
                                                    new PlaylistLoadTask(scanExpression).execute();
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    error.printStackTrace();
                                                    activity.finish();
                                                }
                                            }) {
                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("Content-Type", "text/plain; charset=UTF-8");
                                                    return params;
                                                }
                                            };
                                            // Each registration builds its own Volley request
                                            // queue for this one request.
                                            Volley.newRequestQueue(VideoDetailActivityActivity.this).add(request);
                                        }

                                        @Override
                                        public void onFailure(Activity activity, String message) {
                                          activity.finish();
                                        }
                                    }), PrefsHelper.getString(VideoDetailActivityActivity.this, "refreshedToken", ""));
                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                }
            }
        });

        // Collapses the menu and clears the frame's touch listener, then offers two share choices
        // for the current title: send a text message or write a post to the home feed.
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                frameLayout.setOnTouchListener(null);
                AlertDialog shareDialog = new AlertDialog.Builder(VideoDetailActivityActivity.this, R.style.Dialog_Theme).create();
                shareDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                shareDialog.setTitle("Share Video");
                shareDialog.setMessage(videoTitle);
                shareDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Send as Message", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The message holds the title, a YouTube watch link built from the static
                        // videoId, and a store link built from this app's package name.
                        String videoLink = "Hey Watch " + videoTitle + " at here : https://www.youtube.com/watch?v=" + videoId
                                + "\n\nWith this Amazing app\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                        shareVideo(videoLink);
                        dialog.dismiss();
                    }
                });

                shareDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Write Post", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If logged in, this opens the post dialog at once. Otherwise it goes
                        // through the same sign-in and registration flow as the playlist button,
                        // ending in showPostDialog.
                        if (userHelper.getLoginStatus(VideoDetailActivityActivity.this)) {
                            showPostDialog();
                        }
                        else{
                            Snackbar.make(findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final AWSMobileClient mobileClient = AWSMobileClient.defaultMobileClient();
                                            mobileClient.getIdentityManager().signInOrSignUp(false, VideoDetailActivityActivity.this, new SignInHandler(new SignInResultListener() {
                                                @Override
                                                public void onSuccess(final Activity activity, final String userId) {
                                                    String url = AppConfig.registerUrl + "user_id=" + userId;
                                                    url += "&regId=" + FirebaseInstanceId.getInstance().getToken();

                                                    StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                homeFeedRefresher.refreshFeed();
                                                            } catch (Exception e) {

                                                            }
                                                            activity.finish();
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
                                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            params.put("Content-Type", "text/plain; charset=UTF-8");
                                                            return params;
                                                        }
                                                    };
                                                    Volley.newRequestQueue(VideoDetailActivityActivity.this).add(request);
                                                }

                                                @Override
                                                public void onFailure(Activity activity, String message) {
                                                   activity.finish();
                                                }
                                            }), PrefsHelper.getString(VideoDetailActivityActivity.this, "refreshedToken", ""));
                                        }
                                    })
                                    .setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                        }
                        // The share dialog is dismissed in both branches; a sign-in snackbar, if
                        // shown, stays visible.
                        dialog.dismiss();
                    }
                });
                shareDialog.show();
            }
        });


        fabFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.collapse();
                addOrRemoveFavourite();
            }
        });
        // Two tabs are added before the adapter is built, because the adapter takes the tab count,
        // here 2.
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout.addTab(tabLayout.newTab().setText("INFO"));
        tabLayout.addTab(tabLayout.newTab().setText("RELATED"));
        VideoPagerAdapter pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Together with TabSelectionListener, this links the pager and tabs both ways: swipes move
        // the tab indicator, and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectionListener());
    }

    /**
     * Only a newly selected tab moves the pager to the same position. Reselecting a tab or leaving
     * one does nothing.
     */
    class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        @Override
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

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {

        // When the player was restored from saved state it keeps its earlier video, so the video
        // is loaded only on a fresh initialization.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library's own dialog, tagged with REQUEST_CODE so
        // onActivityResult can retry. Any other error becomes a long toast with the reason filled
        // into the error_player string.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, REQUEST_CODE).show();
        } else {
            String errorMessage = String.format(
                    getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects free text from the add_home_post layout. CREATE hands the text to publishToHome
     * with no check, so an empty status is posted as is.
     */
    public void showPostDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.add_home_post, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Dialog_Theme);
        alertDialogBuilder.setTitle("Say Something About Video");
        alertDialogBuilder.setView(view);
        final EditText write = (EditText) view.findViewById(R.id.editTextDialogUserInput);
        alertDialogBuilder
                .setPositiveButton("CREATE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                publishToHome(write.getText().toString());
                            }
                        }).setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the error dialog triggers a retry.
        if (requestCode == REQUEST_CODE) {
            try {
                // The retry goes through the same player fragment that onCreate initialized.
                getPlayerView().initialize(AppConfig.apiKey, this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the preloaded ad is ready, the activity finishes only when that ad closes or reports
        // a load failure. The listener is attached right after show.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }

                public void onAdFailedToLoad(int i) {
                    finish();
                }
            });
        } else {
            // Otherwise a separate ad is requested, and finish() runs at once without waiting for
            // that ad to load.
            final InterstitialAd ad = new InterstitialAd(VideoDetailActivityActivity.this);
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            ad.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {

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

    /**
     * No menu item id is checked, so every item, including Up, takes the ad-then-finish path
     * before the result of the superclass is returned.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }

                public void onAdFailedToLoad(int i) {
                    finish();
                }
            });
        } else {
            final InterstitialAd ad = new InterstitialAd(VideoDetailActivityActivity.this);
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            ad.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {

                }

                public void onAdLoaded() {
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }

            });
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

/**
 * Runs a DynamoDBMapper scan of PlayList items in the background, using the filter built by the
 * caller. It then fills playlistAdapter and playlistIdsByName and opens the picker, or the create
 * dialog when the user has no playlists. A failed scan yields null and no dialog follows.
 */
private class PlaylistLoadTask extends AsyncTask<Void, Void, PaginatedList<PlayList>> {
    DynamoDBScanExpression scanExpression;

    public PlaylistLoadTask(DynamoDBScanExpression scanExpression) {
        this.scanExpression = scanExpression;
        // The map is replaced when the task is built on the UI thread, so names from an earlier
        // scan are dropped. The caller replaces the adapter itself before building the task.
        playlistIdsByName = new HashMap<>();
    }

    @Override
    protected PaginatedList<PlayList> doInBackground(Void... params) {
        AmazonDynamoDBClient clientDb;
        PaginatedScanList<PlayList> result = null;
        try {
            clientDb = MyApp.clientManager.ddb();
            DynamoDBMapper dynamoDBMapper = new DynamoDBMapper(clientDb);
            // scan the playlists of the current user
            result = dynamoDBMapper.scan(PlayList.class, scanExpression);
            // A PaginatedList fetches further pages lazily when accessed. Loading every page here
            // keeps those network calls off the UI thread, where onPostExecute reads the list.
            result.loadAllResults();
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(PaginatedList<PlayList> results) {
        super.onPostExecute(results);
        // The dialog is dismissed before the null check, so it also closes when the scan failed.
        progressDialog.dismiss();

        // the scan failed
        if (results == null) {
            return;
        }

        // For example, playlists "Rock" (id r1) and "Chill" (id c2) give the adapter [Rock, Chill]
        // and the map {Rock=r1, Chill=c2}, and the picker opens. An empty result opens the create
        // dialog instead.
        if (results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {

                playlistAdapter.add(results.get(i).getPname());
                playlistIdsByName.put(results.get(i).getPname(), results.get(i).getPlaylistId());
            }
            showPlaylistPicker();

        } else {
            showCreatePlaylistDialog();

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}

    @Override
    protected void onResume() {
        // Each resume replaces the interstitial and starts a new load. Errors in ad setup are
        // ignored.
        super.onResume();
        try {
            interstitialAd = new InterstitialAd(VideoDetailActivityActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
        // Re-reading the extra sets the shared static videoId and AppState.currentVideoId back to
        // this screen's video whenever it returns to the foreground.
        videoId = getIntent().getExtras().getString("videoid");
        AppState.currentVideoId = videoId;
    }
}
