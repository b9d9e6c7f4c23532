/*
 * Shows one YouTube video in an embedded player above an INFO/RELATED tab pager, with a floating
 * menu that adds the video to a playlist, shares it or posts it to the home feed, and saves it as
 * a favourite. onCreate copies the video's fields from the launching intent into instance fields
 * and into the static videoId and AppState.currentVideoId, starts the player and wires the
 * buttons; each later action builds its stored record from those fields. Playlist actions first
 * run LoadPlaylistsTask, whose DynamoDB scan fills playlistAdapter and playlistIdsByName before
 * showPlaylistPicker reads them, while new playlists and home posts are saved off the main thread
 * by SavePlaylistTask and SaveHomePostTask. onResume preloads an interstitial ad, which the back
 * press and favourite paths show when it has finished loading.
 */
package com.lanbelor.hotxvideos.Activity;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.RequestQueue;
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
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.adapter.VideoPagerAdapter;
import com.lanbelor.hotxvideos.callback.FeedRefresher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the two dialog layouts inflated with a null parent; a view handed to
 * AlertDialog.Builder.setView has no parent to attach to when it is inflated.
 */
@SuppressLint("InflateParams")
public class VideoDetailActivity extends AppCompatActivity implements
        YouTubePlayer.OnInitializedListener {

    /**
     * Static, so the value written in onCreate is the one every instance sees. Share and
     * favourites read this field, while playlists and home posts read AppState.currentVideoId,
     * which onCreate sets to the same value. onResume sets both again from this screen's intent.
     */
    public static String videoId;
    /**
     * Assigned outside this class. Every call to it here is wrapped in a try that catches any
     * exception, so while it is null the home feed refresh after a login or a saved post is
     * skipped without an error.
     */
    public static FeedRefresher homeFeedRefresher;

    /**
     * Request code passed to the YouTube error dialog; onActivityResult compares against it before
     * retrying player setup.
     */
    private static final int PLAYER_RECOVERY_REQUEST = 1;


    private FloatingActionButton addPlaylistFab, shareFab, favouriteFab;
    /**
     * Filled from the intent extras in onCreate. Bundle.getString gives null for a missing extra,
     * so any of these can be null, and that null then goes into each playlist entry, post or
     * favourite built later.
     */
    private String videoTitle, description, playlistId, thumbUrl, channelTitle, channelId, publishedAt, duration;
    /**
     * Rebuilt on every favourites tap. The Snackbar's remove action reads this field when YES is
     * tapped, so it removes whichever record the latest tap built.
     */
    public FavList favourite;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Read each time an action runs for the login status, user id and user name; nothing from it
     * is cached in this class.
     */
    private AppPrefs session = new AppPrefs();

    /**
     * Filled by LoadPlaylistsTask.onPostExecute with playlist names in the order the scan returned
     * them. The click handlers create a new adapter before each load, so rows from an earlier load
     * do not repeat.
     */
    private ArrayAdapter<String> playlistAdapter;
    /**
     * Turns a name picked in the dialog back into its playlist id. Playlists sharing a name keep
     * one adapter row each, but put overwrites, so the map holds only the id of the last one
     * scanned.
     */
    private Map<String, String> playlistIdsByName;


    /**
     * Created in onCreate and shared by LoadPlaylistsTask and SaveHomePostTask, which show it
     * before their background work and dismiss it afterwards. It is not cancelable, so the user
     * cannot close it while a task runs.
     */
    public ProgressDialog progressDialog;

    /**
     * Replaced with a newly loading ad on every onResume. The back press and favourite paths use
     * it only if isLoaded() is true; otherwise they request a separate one-off ad.
     */
    private InterstitialAd interstitialAd;


    /**
     * The YouTubePlayerFragment that onCreate initializes. The recovery retry goes through it.
     */
    private YouTubePlayer.Provider getPlayerView() {
        // The lookup uses the framework fragment manager, not the support one, because
        // YouTubePlayerFragment is a platform android.app.Fragment.
        return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
    }


    /**
     * Opens the system chooser with a plain-text ACTION_SEND carrying the given text and a subject
     * built from the app name. Any exception thrown while starting it is caught and ignored, so a
     * failure shows the user nothing.
     */
    public void shareVideo(String text){
        try
        {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,text);
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video from "+getString(R.string.app_name)+" App");
            startActivity(Intent.createChooser(sharingIntent, "Share.."));
        }
        catch(Exception e)
        {

        }

    }
    /**
     * Builds a home-feed record from the current video's fields, the typed status, the signed-in
     * user's id and name, and the current device time, then hands it to SaveHomePostTask.
     */
    public void postToHome(String status){
        HomeData hd=new HomeData();
        hd.setChannelid(channelId);
        hd.setChannelname(channelTitle);
        hd.setStatus(status);
        hd.setThumburl(thumbUrl);
        hd.setType("YouTube");
        hd.setVideoid(AppState.currentVideoId);
        hd.setVideotitle(videoTitle);
        hd.setVduration(duration);
        hd.setUserId(session.getUserId(VideoDetailActivity.this));
        hd.setOwner(session.getLoggedInUser(VideoDetailActivity.this));
        hd.setDateTime(Calendar.getInstance().getTime());
        // A new post starts with an empty comment list, while likes and blockers are set to null
        // rather than to empty lists.
        hd.setComments(new ArrayList<>());
        hd.setLikes(null);
        hd.setBlockers(null);
        // SaveHomePostTask shows the progress dialog during the save and refreshes the home feed
        // once it has finished.
        new SaveHomePostTask(hd).execute();

    }

    /**
     * Asks for a name and saves a new playlist whose single entry is the current video, using the
     * video's thumbnail as the playlist thumbnail. It is opened by the picker's create button, or
     * directly when the signed-in user has no playlists.
     */
    public void showCreatePlaylistDialog(){
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(VideoDetailActivity.this);
        View mView = layoutInflaterAndroid.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoDetailActivity.this, R.style.Dialog_Theme);

        alertDialogBuilder.setView(mView);

        final EditText userInputDialogEditText = (EditText) mView.findViewById(R.id.editTextDialogUserInput);

        // With setCancelable(false), only the two buttons close the dialog. Builder buttons
        // dismiss it after their handler runs, so an empty name shows the toast and also closes
        // the dialog, and the user has to open it again.
        alertDialogBuilder.setTitle("Create New PlayList").setCancelable(false).setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                // Only a fully empty name is refused; a name made only of spaces passes and is
                // saved exactly as typed.
                if(userInputDialogEditText.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(),"Enter Playlist Name",Toast.LENGTH_SHORT).show();
                }
                else{
                    PlayListData pld=new PlayListData();
                    pld.setVideotitle(videoTitle);
                    // Playlist entries and favourites store the type as "Youtube", while home
                    // posts store "YouTube".
                    pld.setType("Youtube");
                    pld.setVideoid(AppState.currentVideoId);
                    pld.setThumburl(thumbUrl);
                    pld.setVduration(duration);
                    pld.setChannelname(channelTitle);
                    pld.setChannelid(channelId);
                    PlayList pl=new PlayList();
                    List<PlayListData> pldl=new ArrayList<>();
                    pldl.add(pld);
                    pl.setPdata(pldl);
                    pl.setUserId(session.getUserId(VideoDetailActivity.this));
                    pl.setPname(userInputDialogEditText.getText().toString());
                    pl.setThumburl(thumbUrl);
                    new SavePlaylistTask(pl).execute();
                }


            }
        });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.dismiss();
            }
        });

        AlertDialog alertDialogAndroid = alertDialogBuilder.create();
        alertDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialogAndroid.show();

    }


    /**
     * Called only from LoadPlaylistsTask.onPostExecute once it has filled the adapter and the id
     * map. Tapping a name appends the current video to that playlist; with an empty map it goes
     * straight to the create dialog.
     */
    public void showPlaylistPicker(){
        if (playlistIdsByName.size()>0){
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this, R.style.Dialog_Theme);
            builder.setTitle("Select Playlist");
            builder.setPositiveButton("Create New Playlist", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    showCreatePlaylistDialog();
                }
            });
            builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });

            // setAdapter makes the adapter's rows the dialog's list, so a tap passes the row
            // index, and getItem turns that index back into the playlist name.
            builder.setAdapter(playlistAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    final String playlistName = playlistAdapter.getItem(i);

                    final UpdateItemRequest updateItem=new UpdateItemRequest();
                    Map<String,AttributeValue> key=new HashMap<String,AttributeValue>();
                    // The item key is playlistId plus the signed-in user's id, so the update
                    // addresses only a row with both values. If no such row exists, the pname
                    // condition fails and no new item is created.
                    key.put("playlistId",new AttributeValue().withS(playlistIdsByName.get(playlistName)));
                    key.put("userId",new AttributeValue().withS(session.getUserId(VideoDetailActivity.this)));
                    final AmazonDynamoDBAsyncClient addb= MyApp.clientManager.addb();

                    updateItem.withKey(key);
                    updateItem.withTableName(AppConfig.playListName);
                    // list_append(:p, pdata) puts the new entry in front of the existing ones, so
                    // the most recently added video comes first. The existing item needs a pdata
                    // list, since list_append needs two list operands.
                    updateItem.setUpdateExpression("SET pdata = list_append(:p,pdata)");
                    // DynamoDB refuses the write when the stored name differs from the one picked
                    // in the dialog, so a stale name never changes a playlist.
                    updateItem.setConditionExpression("pname = :pn");

                    PlayListData pld=new PlayListData();
                    pld.setVideotitle(videoTitle);
                    pld.setType("Youtube");
                    pld.setVideoid(AppState.currentVideoId);
                    pld.setThumburl(thumbUrl);
                    pld.setVduration(duration);
                    pld.setChannelname(channelTitle);
                    pld.setChannelid(channelId);

                    // Converts the PlayListData bean to an attribute map with the mapper's default
                    // conversion schema, the one a DynamoDBMapper built with the default config
                    // also uses when it saves, so appended entries take the same form as those
                    // SavePlaylistTask writes.
                    ItemConverter con= DynamoDBMapperConfig.DEFAULT.getConversionSchema().getConverter(new ConversionSchema.Dependencies());
                    Map<String, AttributeValue> dataAttrs = con.convert(pld);
                    Map<String,AttributeValue> values=new HashMap<String,AttributeValue>();
                    // :p wraps that map in a one-element list because list_append joins two lists;
                    // for example, an existing pdata of [B, C] becomes [new, B, C].
                    values.put(":p",new AttributeValue().withL(new AttributeValue().withM(dataAttrs)));
                    values.put(":pn",new AttributeValue().withS(playlistName));
                    updateItem.withExpressionAttributeValues(values);

                    // The async client returns at once. The confirming Snackbar appears only in
                    // onSuccess, and a failed update leaves the user with no message.
                    addb.updateItemAsync(updateItem,new AsyncHandler<UpdateItemRequest,UpdateItemResult>(){

                        @Override
                        public void onSuccess(UpdateItemRequest request, UpdateItemResult updateItemResult) {
                            Snackbar.make(findViewById(android.R.id.content),"Video Added To " + playlistName,Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

                }
            });

            AlertDialog alertDialogAndroid = builder.create();
            alertDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialogAndroid.show();
        }
        else{
            showCreatePlaylistDialog();
        }

    }


    /**
     * Passes the new favourite to AppPrefs.addFavourite, then branches on the favouriteExists flag
     * read after that call returns: true offers to remove the same record through a Snackbar, and
     * false shows an interstitial ad.
     */
    public void addToFavourites(){
        // A fresh AppPrefs instead of session, so favouriteExists is read from the very instance
        // that just ran addFavourite.
        final AppPrefs file=new AppPrefs();
        favourite=new FavList();
        favourite.settitle(videoTitle);
        favourite.setDesc(description);
        favourite.setType("Youtube");
        // The video id is stored twice, as the video address and as the video id.
        favourite.setvideoaddress(videoId);
        favourite.setThumb(thumbUrl);
        favourite.setchannelId(channelId);
        favourite.setchannelTitledata(channelTitle);
        favourite.setplaylistid(playlistId);
        favourite.setpublishedAt(publishedAt);
        favourite.setVideoid(videoId);
        file.addFavourite(getApplicationContext(), favourite);
        if(file.favouriteExists){
            Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content),"Remove from Favourite Videos?",Snackbar.LENGTH_LONG).setAction("YES", new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Runs only if YES is tapped while the Snackbar is still visible, and removes
                    // the record currently held in the favourite field.
                    file.removeFavourite(getApplicationContext(), favourite);
                    Toast.makeText(getApplicationContext(), "Removed this video from Favourite Videos", Toast.LENGTH_SHORT).show();
                }
            });
            snackbar.setActionTextColor(Color.RED);
            View sbView=snackbar.getView();
            TextView textView=(TextView)sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }else {
            // The ad preloaded by onResume is shown if it has finished loading; its listener takes
            // no action when the ad closes or fails.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                });
            } else {
                // Without a loaded ad, a one-off ad is requested and shown from onAdLoaded
                // whenever loading completes; a load failure is ignored.
                final InterstitialAd ad = new InterstitialAd(VideoDetailActivity.this);
                ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load ad
                ad.loadAd(adRequest);
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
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
     * Handles only the player recovery code. A new initialize call produces another
     * onInitializationSuccess or onInitializationFailure. resultCode is not checked, so closing
     * the error dialog without acting also leads to a retry.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLAYER_RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            try {getPlayerView().initialize(AppConfig.apiKey, this);}catch(Exception e){}
        }
    }

    /**
     * Leaves the screen through finish() rather than the default back handling. With a loaded ad,
     * finishing waits until the ad is closed or reports a failure; otherwise a new ad starts
     * loading and the activity finishes at once without waiting for it.
     */
    public void onBackPressed(){
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    VideoDetailActivity.this.finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    VideoDetailActivity.this.finish();
                }
            });
        } else {
            final InterstitialAd ad = new InterstitialAd(VideoDetailActivity.this);
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load ad
            ad.loadAd(adRequest);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
            });
            VideoDetailActivity.this.finish();
        }
    }

    /**
     * The layout has to be set before the player fragment and the views are looked up. getExtras()
     * is used without a null check, so this screen expects to be started with an intent that has
     * extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragments_demo);

        progressDialog = new ProgressDialog(VideoDetailActivity.this, R.style.MyTheme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait..");

        // Exceptions thrown by initialize are caught and ignored; errors the player reports itself
        // come back through onInitializationFailure.
        try{((YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment))
                .initialize(AppConfig.apiKey, this);}catch(Exception e){}

        videoId = getIntent().getExtras().getString("videoid");
        AppState.currentVideoId=videoId;
        videoTitle = getIntent().getExtras().getString("videotitle");
        description = getIntent().getExtras().getString("desc");
        duration = getIntent().getExtras().getString("duration");
        playlistId = getIntent().getExtras().getString("playlistid");
        thumbUrl = getIntent().getExtras().getString("url");
        channelTitle = getIntent().getExtras().getString("channelTitle");
        channelId = getIntent().getExtras().getString("channelId");
        publishedAt = getIntent().getExtras().getString("publishedAt");

        final FrameLayout fl = (FrameLayout) findViewById(R.id.frame_layout);

        final FloatingActionsMenu menu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        // While the menu is open, any touch on the frame layout collapses it and is consumed, so
        // the content below does not react. Collapsing removes that listener again.
        menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                fl.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        menu.collapse();
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                fl.setOnTouchListener(null);
            }
        });
        addPlaylistFab=(FloatingActionButton) findViewById(R.id.fab1);
        shareFab=(FloatingActionButton) findViewById(R.id.fab2);
        favouriteFab=(FloatingActionButton) findViewById(R.id.fab3);

        addPlaylistFab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                menu.collapse();
                // A signed-in user goes straight to loading their playlists. Anyone else gets a
                // Snackbar whose OK starts sign-in, then registers the device, and only then loads
                // the playlists.
                if (session.getLoginStatus(VideoDetailActivity.this)){
                    playlistAdapter=new ArrayAdapter<String>(VideoDetailActivity.this,R.layout.playlist_select);
                    DynamoDBScanExpression s1 = new DynamoDBScanExpression();
                    // The filter runs after DynamoDB reads the table and keeps only playlists
                    // whose userId equals the signed-in user's id.
                    s1.withFilterExpression("userId = :id");
                    Map<String, AttributeValue> eav = new HashMap<String,AttributeValue>();
                    eav.put(":id", new AttributeValue().withS(session.getUserId(VideoDetailActivity.this.getApplicationContext())));
                    s1.withExpressionAttributeValues(eav);

                    new LoadPlaylistsTask(s1).execute();
                }
                else{
                    Snackbar.make(findViewById(android.R.id.content),"Please Login First..",Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The last argument is the token stored in preferences under
                            // "refreshedToken", with an empty default when nothing is stored.
                            AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false,VideoDetailActivity.this,new SignInHandler(new SignInResultListener() {
                                @Override
                                public void onSuccess(final Activity activity, String userId) {

                                    // The user id and Firebase token are appended to the query
                                    // string without URL encoding. For example, a user id "u1"
                                    // with token "t9" gives registerUrl + "user_id=u1&regId=t9".
                                    final String url= AppConfig.registerUrl+"user_id="+userId;
                                    final String url1=url+"&regId="+FirebaseInstanceId.getInstance().getToken();

                                    // Any response counts as success, whatever its body; only then
                                    // is the home feed refreshed, the sign-in activity closed and
                                    // the playlist load started. A network or HTTP error closes
                                    // the sign-in activity and loads nothing.
                                    StringRequest stringRequest=new StringRequest(Request.Method.POST, url1, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try{homeFeedRefresher.refreshFeed();}catch(Exception e){}
                                            activity.finish();
                                            // Repeats the scan setup of the signed-in path,
                                            // reading the user id at response time.
                                            playlistAdapter=new ArrayAdapter<String>(VideoDetailActivity.this,R.layout.playlist_select);
                                            DynamoDBScanExpression s1 = new DynamoDBScanExpression();
                                            s1.withFilterExpression("userId = :id");
                                            Map<String, AttributeValue> eav = new HashMap<String,AttributeValue>();
                                            eav.put(":id", new AttributeValue().withS(session.getUserId(VideoDetailActivity.this.getApplicationContext())));
                                            s1.withExpressionAttributeValues(eav);

                                            new LoadPlaylistsTask(s1).execute();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                            activity.finish();
                                        }
                                    }){
                                        // Sends a text/plain content type; the request has no
                                        // body, since the user id and token travel in the URL.
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            Map<String, String> headers = new HashMap<String, String>();
                                            headers.put("Content-Type", "text/plain; charset=UTF-8");
                                            return headers;
                                        }
                                    };
                                    // A new Volley request queue is created for each registration
                                    // request.
                                    RequestQueue requestQueue=Volley.newRequestQueue(VideoDetailActivity.this);
                                    requestQueue.add(stringRequest);

                                }

                                @Override
                                public void onFailure(Activity activity, String message) {
                                    // A failed sign-in closes the sign-in activity and leaves this
                                    // screen unchanged.
                                    activity.finish();
                                }
                            }), PrefsHelper.getString(VideoDetailActivity.this,"refreshedToken",""));
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                }
            }
        });
        shareFab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Clearing the touch listener here does the same as onMenuCollapsed, so the frame
                // layout stops collapsing the menu.
                menu.collapse();
                fl.setOnTouchListener(null);
                AlertDialog alertDialog = new AlertDialog.Builder(VideoDetailActivity.this, R.style.Dialog_Theme).create();
                alertDialog.setTitle("Share Video");
                alertDialog.setMessage(videoTitle);
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Send as Message", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The message is built from the static videoId and the app's own package
                        // name.
                        shareVideo("Hey Watch " + videoTitle + " at here : https://www.youtube.com/watch?v=" + videoId + "\n\nWith this Amazing app\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        dialog.dismiss();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Write Post", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (session.getLoginStatus(VideoDetailActivity.this)){
                            showPostDialog();
                        }
                        else{
                            Snackbar.make(findViewById(android.R.id.content),"Please Login First..",Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The same sign-in and device registration flow as the
                                    // playlist button, except that a successful response opens the
                                    // post dialog instead of loading playlists.
                                    AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false,VideoDetailActivity.this,new SignInHandler(new SignInResultListener() {
                                        @Override
                                        public void onSuccess(final Activity activity, String userId) {

                                            final String url= AppConfig.registerUrl+"user_id="+userId;
                                            final String url1=url+"&regId="+FirebaseInstanceId.getInstance().getToken();

                                            StringRequest stringRequest=new StringRequest(Request.Method.POST, url1, new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try{homeFeedRefresher.refreshFeed();}catch(Exception e){}
                                                    activity.finish();
                                                    showPostDialog();
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    error.printStackTrace();
                                                    activity.finish();
                                                }
                                            }){
                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    Map<String, String> headers = new HashMap<String, String>();
                                                    headers.put("Content-Type", "text/plain; charset=UTF-8");
                                                    return headers;
                                                }
                                            };
                                            RequestQueue requestQueue=Volley.newRequestQueue(VideoDetailActivity.this);
                                            requestQueue.add(stringRequest);

                                        }

                                        @Override
                                        public void onFailure(Activity activity, String message) {
                                            activity.finish();
                                        }
                                    }), PrefsHelper.getString(VideoDetailActivity.this,"refreshedToken",""));
                                }
                            }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
                        }
                    }
                });
                alertDialog.show();
            }
        });

        favouriteFab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                menu.collapse();
                // The menu is collapsed first, so the Snackbar or ad that addToFavourites may show
                // is not covered by the open menu.
                addToFavourites();
            }
        });



        tabLayout=(TabLayout)findViewById(R.id.tablayout);
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        tabLayout.addTab(tabLayout.newTab().setText("INFO"));
        tabLayout.addTab(tabLayout.newTab().setText("RELATED"));

        // The adapter is given the tab count, 2 here, so it has to be created after both addTab
        // calls.
        VideoPagerAdapter pagerAdapter=new VideoPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);


        // The two listeners keep tabs and pages in step both ways: a swipe selects the matching
        // tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectionListener());

    }
    /**
     * Handles only selection; the tab's position is used directly as the page index.
     */
    class TabSelectionListener implements TabLayout.OnTabSelectedListener
    {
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


    /**
     * Collects a short status for the home post. Unlike the playlist dialog, empty text is not
     * refused, so POST can save a post whose status is an empty string.
     */
    public void showPostDialog(){
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(VideoDetailActivity.this);
        View mView = layoutInflaterAndroid.inflate(R.layout.add_home_post, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoDetailActivity.this, R.style.Dialog_Theme);

        alertDialogBuilder.setTitle("Say Something About Video");

        alertDialogBuilder.setView(mView);

        final EditText userInputDialogEditText = (EditText) mView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder.setCancelable(false).setPositiveButton("POST", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                postToHome(userInputDialogEditText.getText().toString());

            }
        });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.dismiss();
            }
        });

        AlertDialog alertDialogAndroid = alertDialogBuilder.create();
        alertDialogAndroid.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialogAndroid.show();

    }

    /**
     * Errors the user can fix open the YouTube error dialog, whose result comes back to
     * onActivityResult under PLAYER_RECOVERY_REQUEST. Every other error shows a toast built by
     * formatting the error_player string with the result's name.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, PLAYER_RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player),
                    errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * wasRestored is true when the player comes back with its earlier state, so the video is
     * loaded only on a fresh start, and a restored player keeps its position instead of starting
     * over.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }


    /**
     * Every resume replaces interstitialAd with a new instance and starts loading it. It also
     * resets both video id copies from this activity's intent, because every instance of this
     * screen shares the static field and another one may have written it while this one was in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            interstitialAd = new InterstitialAd(VideoDetailActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        catch (Exception e){

        }
        videoId = getIntent().getExtras().getString("videoid");
        AppState.currentVideoId=videoId;

    }



    /**
     * Saves the new playlist with a DynamoDBMapper built on the shared client from
     * MyApp.clientManager. doInBackground returns null on success, and onPostExecute picks its
     * toast on the main thread by that null check alone.
     */
    private class SavePlaylistTask extends android.os.AsyncTask{
        PlayList playlist;
        public SavePlaylistTask(PlayList p){
            playlist=p;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                AmazonDynamoDBClient ddb = MyApp.clientManager.ddb();
                DynamoDBMapper db = new DynamoDBMapper(ddb);
                db.save(playlist);
            }
            catch (Exception e){
                return e;
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A save that threw hands back its exception, and the user is asked to try again.
            Toast.makeText(VideoDetailActivity.this.getApplicationContext(),o == null ? "Video Added To "+playlist.getPname() : "Please check your internet and try again",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves a home post in the same way as SavePlaylistTask and also uses the shared progress
     * dialog. The home feed refresh in onPostExecute runs whether or not the save succeeded.
     */
    private class SaveHomePostTask extends android.os.AsyncTask{
        HomeData hd;
        public SaveHomePostTask(HomeData homedata){
            this.hd=homedata;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                AmazonDynamoDBClient ddb = MyApp.clientManager.ddb();
                DynamoDBMapper db = new DynamoDBMapper(ddb);
                db.save(hd);
            }
            catch (Exception e){
                return e;
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // isShowing guards the dismiss because the dialog is shared with LoadPlaylistsTask and
            // may already be closed.
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            try{homeFeedRefresher.refreshFeed();}catch(Exception e){}
            // A save that threw hands back its exception, and the user is asked to try again.
            Toast.makeText(VideoDetailActivity.this,o == null ? "Video Added To Home" : "Please check your internet and try again",Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Scans the playlist table with the given filter, loads every result page in the background,
     * and on the main thread fills the adapter and id map before opening the picker, or the create
     * dialog when nothing matched.
     */
    private class LoadPlaylistsTask extends AsyncTask<Void,Void,PaginatedList<PlayList>> {

        DynamoDBScanExpression s;
        public LoadPlaylistsTask(DynamoDBScanExpression scanExpression) {
            s=scanExpression;
            // The id map is replaced here, on the main thread, when the task is built, so names
            // from an earlier load do not remain; the adapter is replaced by the caller.
            playlistIdsByName=new HashMap<>();
        }

        @Override
        protected PaginatedScanList<PlayList> doInBackground(Void... params) {
            PaginatedScanList<PlayList> p=null;
            try{
                AmazonDynamoDBClient ddb= MyApp.clientManager.ddb();
                DynamoDBMapper db=new DynamoDBMapper(ddb);
                p= db.scan(PlayList.class,s);
                // loadAllResults fetches every page while still on the background thread, so the
                // size and get calls in onPostExecute do not go to the network on the main thread.
                p.loadAllResults();}
            catch(Exception e){

            }
            // Any exception during the scan leaves p null, and onPostExecute takes null as a
            // failed scan.
            return p;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(PaginatedList<PlayList> result){
            super.onPostExecute(result);
            // Dismissed before the null check, so a failed scan still closes the dialog; the user
            // gets no other message.
            progressDialog.dismiss();
            // the scan failed
            if (result == null) {
                return;
            }
            if (result.size()>0){
                for (int i=0;i<result.size();i++){
                    // For example, playlists named A, B and A give the adapter rows A, B, A, but
                    // the map holds two names, and A points to the second A's id.
                    playlistAdapter.add(result.get(i).getPname());
                    playlistIdsByName.put(result.get(i).getPname(), result.get(i).getPlaylistId());
                }
                showPlaylistPicker();
            }
            else{
                showCreatePlaylistDialog();
            }
        }
    }
}
