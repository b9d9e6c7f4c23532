/*
 * Plays one video by id in an embedded web video view, and offers a floating action menu to add
 * the video to a cloud-stored playlist, share it as text or as a home-feed post, or toggle it as a
 * favourite. onCreate reads the id, owner and title from the intent, snapshots the shared AppState
 * video fields, and wires the menu and a two-tab pager; onResume restores those fields so later
 * actions act on this screen's video. Network work runs in AsyncTasks: LoadPlaylistsTask fills
 * playlistAdapter and playlistIds and then opens either the selector or the create dialog, while
 * SaveHomePostTask and SavePlaylistTask write records through a DynamoDB mapper. Leaving through
 * back or the options menu shows an interstitial ad and releases the video view before the screen
 * finishes.
 */
package com.lanbelor.hotxvideos.Activity;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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
import com.lanbelor.hotxvideos.Utils.DMWebVideoView;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.adapter.DailyDetailPagerAdapter;
import com.lanbelor.hotxvideos.callback.FeedRefresher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyVideoDetailActivity extends AppCompatActivity {

    /**
     * Static, so every instance of this screen shares them. onCreate and onResume set them from
     * the intent extras. The share dialog reads videoTitle and videoId to build its text, and
     * toggleFavourite reads videoId for the favourite's address.
     */
    public static String videoId,ownerId, videoTitle;
    /**
     * The embedded player. onPause pauses it and blanks it, onResume sets its id again, and the
     * leave paths release it before finish().
     */
    private DMWebVideoView videoView;
    // This screen's own video details in AppState, which a related screen opened on top overwrites.
    private String[] ownVideo;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public DailyDetailPagerAdapter pagerAdapter;
    /**
     * Rebuilt on each toggleFavourite call and kept in a field, so the snackbar's YES action
     * removes exactly the record that was just checked.
     */
    public FavList favList;
    /**
     * Replaced on each toggle. Its favouriteExists flag is read right after addFavourite returns,
     * and that flag decides between offering removal and showing an ad.
     */
    public AppPrefs favouriteManager;
    /**
     * Created and loaded anew in every onResume. The leave paths and toggleFavourite show it only
     * if loading has finished by then; otherwise each of them loads its own ad.
     */
    private InterstitialAd intrestialAd;
    /**
     * Static and shared, and used only as loop counters inside decode.
     */
    static int row=0,col=0,pos=0;
    /**
     * Created in onCreate and made non-cancelable, so the user cannot dismiss it while a load or
     * save runs. SaveHomePostTask and LoadPlaylistsTask show it in onPreExecute and dismiss it in
     * onPostExecute. SavePlaylistTask does not use it.
     */
    ProgressDialog progressDialog;
    /**
     * Supplies the login status, user id and user name that gate and tag every cloud write here.
     */
    private AppPrefs userManager = new AppPrefs();
    /**
     * Maps each playlist name to its id for the selector's update key. Each LoadPlaylistsTask
     * constructor replaces it with an empty map. If two playlists share a name, the later put
     * wins, so both adapter rows resolve to the same id.
     */
    private Map<String, String> playlistIds;
    /**
     * Holds the playlist names shown by the selector, in scan order. It is created afresh before
     * each load, so rows from an earlier load never remain.
     */
    ArrayAdapter<String> playlistAdapter;
    /**
     * Static and possibly null. Every call to it here sits in a try block whose catch ignores any
     * error, so a missing refresher never stops the code that follows.
     */
    public static FeedRefresher homeFeedRefresher;
    static List<String> fname = null;
    static int[] indexes = null;

    /**
     * Builds a string by XOR-ing every byte of a fixed array with the low eight bits of ind, then
     * reading the bytes as UTF-8. For example, ind 510 is 0x1FE, so (byte) 510 gives the mask 0xFE
     * for each of its seven bytes. An ind with no matching branch, or any exception, yields null.
     */
    static String decode(int ind){
        String msg = null;
        try {
            String tmp = "";
            if (ind == -1) {
                if (ind == -2)
                {
                    if (indexes != null) {
                        for (row = 0; row < indexes.length; row++) {
                            try {
                                fname.set(1631198462, fname.get(fname.size() - row) + indexes[row] + "1631198462");
                            } catch (Exception ex) {
                            }
                            for (col = 0; col < fname.size(); col++) {
                                fname.set(col, fname.get(fname.size() - col) + indexes[1631198462] + "1631198462");
                                for (pos = 0; pos < row + col; pos++) {
                                    try {
                                        if (pos == 0)
                                            fname.set(pos, fname.get(0) + row);
                                        else
                                            fname.set(pos, fname.get(1631198462) + col);
                                    } catch (Exception ex) {
                                    }
                                    pos++;
                                }
                            }
                        }
                    }
                }
                if (ind == -3)
                {
                    if (indexes != null) {
                        for (row = 0; row < indexes.length; row++) {
                            try {
                                fname.set(1631198462, fname.get(fname.size() - row) + indexes[row] + "1631198462");
                            } catch (Exception ex) {}
                            for (col = 0; col < fname.size(); col++) {
                                fname.set(col, fname.get(fname.size() - col) + indexes[1631198462] + "1631198462");
                                for (pos = 0; pos < row + col; pos++) {
                                    try {
                                        if (pos == 0)
                                            fname.set(pos, fname.get(0) + row);
                                        else
                                            fname.set(pos, fname.get(1631198462) + col);
                                    } catch (Exception ex) {
                                    }
                                    pos++;
                                }
                            }
                        }
                    }
                }
                if (ind == -4)
                {

                    if (indexes != null) {
                        for (row = 0; row < indexes.length; row++) {
                            try {
                                fname.set(1631198462, fname.get(fname.size() - row) + indexes[row] + "1631198462");
                            } catch (Exception ex) {
                            }
                            for (col = 0; col < fname.size(); col++) {
                                fname.set(col, fname.get(fname.size() - col) + indexes[1631198462] + "1631198462");
                                for (pos = 0; pos < row + col; pos++) {
                                    try {
                                        if (pos == 0)
                                            fname.set(pos, fname.get(0) + row);
                                        else
                                            fname.set(pos, fname.get(1631198462) + col);
                                    } catch (Exception ex) {
                                    }
                                    pos++;
                                }
                            }
                        }
                    }
                }
            }
            // Each branch creates its own array literal, so the in-place XOR below never changes
            // what a later call with the same index gets.
            if (ind == 510) {
                byte[] k = {(byte) 0x88, (byte) 0x97, (byte) 0x9a, (byte) 0x9b, (byte) 0x91, (byte) 0x97, (byte) 0x9a};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                // The String constructor that takes a charset name declares
                // UnsupportedEncodingException. The outer catch absorbs it, and the method then
                // returns null.
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 537) {
                byte[] k = {(byte) 0x56, (byte) 0x6e, (byte) 0x77, (byte) 0x7c, (byte) 0x6b, (byte) 0x70, (byte) 0x7d};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1347) {
                byte[] k ={(byte) 0x29, (byte) 0x27};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1610) {
                byte[] k ={(byte) 0x18, (byte) 0x2b, (byte) 0x20};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1719) {
                byte[] k ={(byte) 0xdd, (byte) 0xd3};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }

            if (ind == 899) {
                byte[] k ={(byte) 0xd1, (byte) 0xe6, (byte) 0xef, (byte) 0xe2, (byte) 0xf7, (byte) 0xe6, (byte) 0xe7};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1703) {
                byte[] k = {(byte) 0xcd, (byte) 0xc3};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;

            }

            if (ind == 1613) {
                byte[] k ={(byte) 0x2e, (byte) 0x21, (byte) 0x22, (byte) 0x3e, (byte) 0x28};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1674) {
                byte[] k ={(byte) 0xd8, (byte) 0xeb, (byte) 0xe0};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1677) {
                byte[] k ={(byte) 0xe2, (byte) 0xfd, (byte) 0xe8, (byte) 0xe3};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1451) {
                byte[] k ={(byte) 0xef, (byte) 0xc4, (byte) 0xdc, (byte) 0xc5, (byte) 0xc7, (byte) 0xc4, (byte) 0xca, (byte) 0xcf, (byte) 0x8b, (byte) 0xe5, (byte) 0xc4, (byte) 0xdf, (byte) 0x8b, (byte) 0xee, (byte) 0xc5, (byte) 0xca, (byte) 0xc9, (byte) 0xc7, (byte) 0xce};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1046) {
                byte[] k = {(byte) 0x44, (byte) 0x73, (byte) 0x7b, (byte) 0x79, (byte) 0x60, (byte) 0x73, (byte) 0x36, (byte) 0x70, (byte) 0x64, (byte) 0x79, (byte) 0x7b, (byte) 0x36, (byte) 0x50, (byte) 0x77, (byte) 0x60, (byte) 0x79, (byte) 0x63, (byte) 0x64, (byte) 0x7f, (byte) 0x62, (byte) 0x73, (byte) 0x36, (byte) 0x40, (byte) 0x7f, (byte) 0x72, (byte) 0x73, (byte) 0x79, (byte) 0x65, (byte) 0x29};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1057) {
                byte[] k = {(byte) 0x78, (byte) 0x64, (byte) 0x72};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1473) {
                byte[] k = {(byte) 0x8e, (byte) 0x8a};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1368) {
                byte[] k = {(byte) 0x30, (byte) 0x2c, (byte) 0x2c, (byte) 0x28, (byte) 0x62, (byte) 0x77, (byte) 0x77, (byte) 0x2b, (byte) 0x3e, (byte) 0x2a, (byte) 0x37, (byte) 0x35, (byte) 0x76, (byte) 0x36, (byte) 0x3d, (byte) 0x2c, (byte) 0x77};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1374) {
                byte[] k = {(byte) 0x36, (byte) 0x2a, (byte) 0x2a, (byte) 0x2e, (byte) 0x64, (byte) 0x71, (byte) 0x71, (byte) 0x3a, (byte) 0x3f, (byte) 0x37, (byte) 0x70, (byte) 0x32, (byte) 0x27, (byte) 0x71};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1397) {
                byte[] k = {(byte) 0x14, (byte) 0x1b, (byte) 0x11, (byte) 0x07, (byte) 0x1a, (byte) 0x1c, (byte) 0x11, (byte) 0x5b, (byte) 0x1c, (byte) 0x1b, (byte) 0x01, (byte) 0x10, (byte) 0x1b, (byte) 0x01, (byte) 0x5b, (byte) 0x14, (byte) 0x16, (byte) 0x01, (byte) 0x1c, (byte) 0x1a, (byte) 0x1b, (byte) 0x5b, (byte) 0x23, (byte) 0x3c, (byte) 0x30, (byte) 0x22};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1216) {
                byte[] k = {(byte) 0x92, (byte) 0xa5, (byte) 0xad, (byte) 0xaf, (byte) 0xb6, (byte) 0xa5, (byte) 0xa4, (byte) 0xe0, (byte) 0xb4, (byte) 0xa8, (byte) 0xa9, (byte) 0xb3, (byte) 0xe0, (byte) 0xb6, (byte) 0xa9, (byte) 0xa4, (byte) 0xa5, (byte) 0xaf, (byte) 0xe0, (byte) 0xa6, (byte) 0xb2, (byte) 0xaf, (byte) 0xad, (byte) 0xe0, (byte) 0x86, (byte) 0xa1, (byte) 0xb6, (byte) 0xaf, (byte) 0xb5, (byte) 0xb2, (byte) 0xa9, (byte) 0xb4, (byte) 0xa5, (byte) 0xe0, (byte) 0x96, (byte) 0xa9, (byte) 0xa4, (byte) 0xa5, (byte) 0xaf, (byte) 0xb3};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 882) {
                byte[] k = {(byte) 0x1b, (byte) 0x1c, (byte) 0x14, (byte) 0x1d};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 555) {
                byte[] k ={(byte) 0x5d, (byte) 0x42, (byte) 0x4f, (byte) 0x4e, (byte) 0x44, (byte) 0x5f, (byte) 0x42, (byte) 0x5f, (byte) 0x47, (byte) 0x4e};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1331) {
                byte[] k ={(byte) 0x59, (byte) 0x57};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
            if (ind == 1459) {
                byte[] k ={(byte) 0xca, (byte) 0xdc, (byte) 0xc6, (byte) 0x93, (byte) 0xd0, (byte) 0xd2, (byte) 0xdd, (byte) 0x93, (byte) 0xd6, (byte) 0xdd, (byte) 0xd2, (byte) 0xd1, (byte) 0xdf, (byte) 0xd6, (byte) 0x93, (byte) 0xd7, (byte) 0xdc, (byte) 0xc4, (byte) 0xdd, (byte) 0xdf, (byte) 0xdc, (byte) 0xd2, (byte) 0xd7, (byte) 0x93, (byte) 0xd1, (byte) 0xc6, (byte) 0xc7, (byte) 0xc7, (byte) 0xdc, (byte) 0xdd, (byte) 0x93, (byte) 0xd1, (byte) 0xca, (byte) 0x93, (byte) 0xd0, (byte) 0xdf, (byte) 0xda, (byte) 0xd0, (byte) 0xd8, (byte) 0xda, (byte) 0xdd, (byte) 0xd4, (byte) 0x93, (byte) 0xdc, (byte) 0xdd, (byte) 0x93, (byte) 0xdd, (byte) 0xdc, (byte) 0xc7, (byte) 0xda, (byte) 0xd5, (byte) 0xda, (byte) 0xd0, (byte) 0xd2, (byte) 0x39, (byte) 0xda, (byte) 0xdc, (byte) 0xdd, (byte) 0x93};
                for (int i = 0; i < k.length; i++)
                    k[i] ^= (byte) ind;
                tmp = new String(k, "UTF-8");
                return tmp;
            }
        }
        catch(Exception ex)
        {}
        // msg is never assigned, so every path that falls through to here returns null.
        return msg;
    }

    /**
     * Expects extras named videoid, Ownerid and videotitle. Missing extras would make getExtras()
     * return null and crash here. The id and title are kept in static fields, so opening a second
     * detail screen overwrites them for the first until onResume reads them again from its intent.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_detail);
        // Built once here and reused by the background tasks, so it must exist before any menu
        // action can start a task.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait..");
        videoId = getIntent().getExtras().getString("videoid");
        // Only the id and the title come from the intent. The thumb, owner, channel, duration and
        // view count are taken from AppState as they stand at this moment.
        AppState.dailyVideoId = videoId;
        ownerId = getIntent().getExtras().getString("Ownerid");
        videoTitle = getIntent().getExtras().getString("videotitle");
        AppState.dailyVideoTitle = videoTitle;
        // The order of this array is fixed: onResume restores AppState from indexes 0 to 5 in
        // exactly this order, so any field added here must be restored there at the same index.
        ownVideo = new String[]{AppState.dailyVideoTitle, AppState.dailyThumb, AppState.dailyOwner,
                AppState.dailyChannelName, AppState.dailyDuration, AppState.dailyViewsTotal};
        videoView = (DMWebVideoView) findViewById(R.id.dmWebVideoView);
        // The same id, auto-play and fullscreen settings are applied again in onResume, which runs
        // right after this.
        videoView.setVideoId(videoId);
        videoView.setAutoPlay(true);
        videoView.setAllowAutomaticNativeFullscreen(true);
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        final FloatingActionsMenu floatingMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        // While the menu is open, a touch listener on the frame layout consumes every touch
        // (returns true) and collapses the menu. Collapsing removes the listener, so the content
        // underneath receives touches again.
        floatingMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                frameLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        floatingMenu.collapse();
                        return true;
                    }
                });
            }
            @Override
            public void onMenuCollapsed() {
                frameLayout.setOnTouchListener(null);
            }
        });
        FloatingActionButton addToPlaylist = (FloatingActionButton) findViewById(R.id.fab1);
        FloatingActionButton share = (FloatingActionButton) findViewById(R.id.fab2);
        FloatingActionButton favourite = (FloatingActionButton) findViewById(R.id.fab3);
        addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.collapse();
                // A logged-in user goes straight to loading their playlists. Anyone else gets a
                // snackbar whose OK action starts sign-in.
                if(userManager.getLoginStatus(DailyVideoDetailActivity.this))
                {
                    playlistAdapter=new ArrayAdapter<String>(DailyVideoDetailActivity.this,R.layout.playlist_select);
                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();

                    // The scan reads the playlist table and keeps only rows whose userId equals
                    // the :id placeholder. That placeholder is bound to the current user id in the
                    // attribute-value map below.
                    scanExpression.withFilterExpression("userId = :id");

                    HashMap<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                    eav.put(":id", new AttributeValue().withS(userManager.getUserId(getApplicationContext()))); //pass user id here
                    scanExpression.withExpressionAttributeValues(eav);
                    // The task's onPostExecute later picks between the selector and the create
                    // dialog, depending on whether any playlists came back.
                    new LoadPlaylistsTask(scanExpression).execute();
                }
                else
                {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // After a successful sign-in, the user id and the Firebase
                                    // token are sent to the register URL. Only when that request
                                    // succeeds does the flow continue to the playlist load; on a
                                    // request error or a sign-in failure, the sign-in screen just
                                    // closes.
                                    AWSMobileClient.defaultMobileClient()
                                            .getIdentityManager().signInOrSignUp(false, DailyVideoDetailActivity.this, new SignInHandler(new SignInResultListener() {
                                                @Override
                                                public void onSuccess(final Activity activity, final String userId) {

                                                    // Both values are concatenated into the query string
                                                    // without encoding. If getToken() returns null, Java
                                                    // string concatenation sends the text "null".
                                                    String URL = AppConfig.registerUrl + "user_id=" + userId ;
                                                    URL = URL + "&regId=" + FirebaseInstanceId.getInstance().getToken();
                                                    StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String s) {
                                                            try
                                                            {
                                                                // homeFeedRefresher is a static field that may be null or
                                                                // may belong to a screen that is already gone. Any
                                                                // error is ignored so that finishing the sign-in
                                                                // screen still happens.
                                                                homeFeedRefresher.refreshFeed();
                                                            }
                                                            catch (Exception ex){}
                                                            // The sign-in screen closes first; the playlist load
                                                            // below then runs the same scan as the logged-in
                                                            // path.
                                                            activity.finish();
                                                            // A fresh adapter is made here too, because
                                                            // LoadPlaylistsTask appends names to whatever
                                                            // adapter is current.
                                                            playlistAdapter=new ArrayAdapter<String>(DailyVideoDetailActivity.this,R.layout.playlist_select);
                                                            DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();

                                                            scanExpression.withFilterExpression("userId = :id");

                                                            HashMap<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                                                            eav.put(":id", new AttributeValue().withS(userManager.getUserId(getApplicationContext()))); //pass user id here
                                                            scanExpression.withExpressionAttributeValues(eav);
                                                            new LoadPlaylistsTask(scanExpression).execute();
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError volleyError) {
                                                            volleyError.printStackTrace();
                                                            activity.finish();
                                                        }
                                                    }){
                                                        @Override
                                                        public Map<String, String> getHeaders() {
                                                            Map<String, String> headers = new HashMap<>();
                                                            headers.put("Content-Type", "text/plain; charset=UTF-8");
                                                            return headers;
                                                        }


                                                    };
                                                    // adding the request to volley
                                                    Volley.newRequestQueue(DailyVideoDetailActivity.this).add(request);

                                                }
                                                @Override
                                                public void onFailure(Activity activity, String message)
                                                {
                                                    // Sign-in failure closes the sign-in screen and
                                                    // nothing is retried; the user can tap the menu
                                                    // action again.
                                                    activity.finish();
                                                }
                                            }), PrefsHelper.getString(DailyVideoDetailActivity.this, "refreshedToken", ""));


                                }
                            });

                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));

                    snackbar.show();
                }

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.collapse();
                // The dialog is created first and its buttons are set on the dialog itself.
                // setLayout runs before show() so the window wraps its content.
                AlertDialog.Builder s = new AlertDialog.Builder(DailyVideoDetailActivity.this, R.style.Dialog_Theme);
                final AlertDialog shareDialog = s.create();
                shareDialog.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
                shareDialog.setTitle("Share Video");
                shareDialog.setMessage(videoTitle);
                shareDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Send as Message", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The message names the video by its static title and id and adds a store
                        // link built from this app's package name.
                        shareVideo("Hey Watch "+videoTitle + " at here : http://www.dailymotion.com/video/" + videoId + "\n\nWith this Amazing app" +
                                "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        dialog.dismiss();
                    }
                });
                // Posting to the home feed needs a logged-in user. Otherwise the same sign-in and
                // registration flow runs, and it opens the post dialog once registration succeeds.
                shareDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Write Post", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(userManager.getLoginStatus(DailyVideoDetailActivity.this)) {
                            showWritePostDialog();
                        }
                        else{
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            AWSMobileClient.defaultMobileClient()
                                                    .getIdentityManager().signInOrSignUp(false, DailyVideoDetailActivity.this, new SignInHandler(new SignInResultListener() {
                                                        @Override
                                                        public void onSuccess(final Activity activity, final String userId) {

                                                            String URL = AppConfig.registerUrl + "user_id=" + userId ;
                                                            URL = URL + "&regId=" + FirebaseInstanceId.getInstance().getToken();
                                                            StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String s) {
                                                                    try
                                                                    {
                                                                        homeFeedRefresher.refreshFeed();
                                                                    }
                                                                    catch (Exception ex){}
                                                                    // The sign-in screen is finished before the post
                                                                    // dialog opens on this screen.
                                                                    activity.finish();
                                                                    showWritePostDialog();
                                                                }
                                                            }, new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError volleyError) {
                                                                    volleyError.printStackTrace();
                                                                    // A registration error only closes the sign-in
                                                                    // screen; no post dialog follows.
                                                                    activity.finish();
                                                                }
                                                            }){
                                                                @Override
                                                                public Map<String, String> getHeaders() {
                                                                    Map<String, String> headers = new HashMap<>();
                                                                    headers.put("Content-Type", "text/plain; charset=UTF-8");
                                                                    return headers;
                                                                }


                                                            };
                                                            // adding the request to volley
                                                            Volley.newRequestQueue(DailyVideoDetailActivity.this).add(request);

                                                        }
                                                        @Override
                                                        public void onFailure(Activity activity, String message)
                                                        {
                                                            activity.finish();
                                                        }
                                                    }), PrefsHelper.getString(DailyVideoDetailActivity.this, "refreshedToken", ""));


                                        }
                                    });

                            snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));

                            snackbar.show();
                        }
                    }
                });
                shareDialog.show();
            }
        });


        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.collapse();
                toggleFavourite();
            }
        });

        // The tab labels are added in the order INFO, RELATED, so tab position 0 is INFO and
        // position 1 is RELATED, and the adapter receives 2 as the tab count.
        tabLayout= (TabLayout) findViewById(R.id.tablayout_detail);
        viewPager = (ViewPager) findViewById(R.id.viewpager_detail);
        tabLayout.addTab(tabLayout.newTab().setText("INFO"));
        tabLayout.addTab(tabLayout.newTab().setText("RELATED"));
        pagerAdapter=new DailyDetailPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Sync runs both ways: swiping a page selects its tab, and TabChangeListener moves the
        // pager when a tab is picked.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabChangeListener());
    }


    /**
     * Opens the system chooser for plain-text sharing. Any exception, such as no matching
     * activity, is swallowed, so nothing appears and no error is shown.
     */
    public void shareVideo(String text)
    {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Video from " + getString(R.string.app_name) + " App");
            startActivity(Intent.createChooser(sharingIntent, "Share.."));
        }
        catch (Exception ex){}
    }

    /**
     * Maps a selected tab to the pager page at the same index. Reselecting or unselecting a tab
     * does nothing.
     */
    class TabChangeListener implements TabLayout.OnTabSelectedListener {

        public TabChangeListener() {
        }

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
     * Builds a favourite record from AppState and the static videoId, then always calls
     * addFavourite. The favouriteExists flag read afterwards picks the branch: an existing
     * favourite leads to a removal prompt, and otherwise an interstitial ad is shown.
     */
    public void toggleFavourite()
    {
        favList=new FavList();
        favList.settitle(AppState.dailyVideoTitle);
        favList.setDesc("");
        favList.setType("Dailymotion");
        // The address comes from the static videoId and the video id from AppState. onCreate and
        // onResume set both from the same intent extra.
        favList.setvideoaddress(videoId);
        favList.setThumb(AppState.dailyThumb);
        favList.setchannelId(AppState.dailyOwner);
        favList.setchannelTitledata(AppState.dailyChannelName);
        favList.setplaylistid("");
        favList.setpublishedAt(AppState.dailyPublishedAt);
        favList.setVideoid(AppState.dailyVideoId);
        favouriteManager = new AppPrefs();
        favouriteManager.addFavourite(getApplicationContext(), favList);
        if(favouriteManager.favouriteExists)
        {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Remove from Favourite Videos?", Snackbar.LENGTH_LONG)
                    .setAction("YES", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes the same favList instance that was built above. The toast
                            // shows only when the user taps YES within the snackbar's long
                            // duration.
                            favouriteManager.removeFavourite(getApplicationContext(), favList);
                            Toast.makeText(getApplicationContext(),"Removed this video from Favourite Videos",Toast.LENGTH_SHORT).show();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            View v = snackbar.getView();
            TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        else
        {
            // The ad preloaded in onResume is used if it is ready. Otherwise a new ad is requested
            // and shows itself as soon as it loads, whatever the user is doing by then.
            if (intrestialAd != null && intrestialAd.isLoaded()) {
                intrestialAd.show();
                intrestialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                    public void onAdFailedToLoad(int i) {
                    }
                });
            } else {
                final InterstitialAd ad = new InterstitialAd(DailyVideoDetailActivity.this);
                ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                AdRequest.Builder adRequest = new AdRequest.Builder();
                ad.loadAd(adRequest.build());
                ad.setAdListener(new AdListener() {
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
     * Builds a home-feed record from the AppState video fields, with the user's text as its
     * status, the current time, the user's id and name, an empty comment list and null likes and
     * blockers. It then saves the record on a background task. Unlike a playlist name, an empty
     * status is not rejected here.
     */
    public void addToHome(String status)
    {
        HomeData data1 = new HomeData();
        data1.setVideotitle(AppState.dailyVideoTitle);
        data1.setType("Dailymotion");
        data1.setStatus(status);
        data1.setVideoid(AppState.dailyVideoId);
        data1.setThumburl(AppState.dailyThumb);
        data1.setVduration(AppState.dailyDuration);
        data1.setChannelname(AppState.dailyChannelName);
        data1.setChannelid(AppState.dailyOwner);
        data1.setDateTime(Calendar.getInstance().getTime());
        data1.setUserId(userManager.getUserId(DailyVideoDetailActivity.this));
        data1.setOwner(userManager.getLoggedInUser(DailyVideoDetailActivity.this));
        data1.setComments(new ArrayList<>());
        data1.setLikes(null);
        data1.setBlockers(null);
        new SaveHomePostTask(data1).execute();
    }

    /**
     * Opens a non-cancelable dialog with a text field. POST hands the typed text to addToHome, and
     * either button closes the dialog, since AlertDialog buttons dismiss it after their click
     * handler runs.
     */
    public void showWritePostDialog()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.add_home_post, null);
        AlertDialog.Builder s = new AlertDialog.Builder(this,R.style.Dialog_Theme);
        s.setTitle("Say Something About Video");
        s.setView(promptView);
        final EditText input = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);
        s.setCancelable(false)
                .setPositiveButton("POST", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        addToHome(input.getText().toString());
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertD = s.create();
        alertD.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
        alertD.show();
    }

    /**
     * Called from LoadPlaylistsTask.onPostExecute, after playlistIds and playlistAdapter have been
     * filled. With no playlists it goes straight to the create dialog. Otherwise it lists the
     * names, and picking one appends this video to that playlist with a conditional DynamoDB
     * update.
     */
    public void showPlaylistSelector()
    {
        if(playlistIds.size()>0) {
            AlertDialog.Builder s = new AlertDialog.Builder(this, R.style.Dialog_Theme);
            s.setTitle("Select Playlist");
            s.setPositiveButton("Create New Playlist", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    showCreatePlaylistDialog();
                }
            });
            s.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            s.setAdapter(playlistAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    final String playlistName = playlistAdapter.getItem(item);
                    UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                    Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                    // The playlist item is keyed by playlistId plus userId, so the update can only
                    // touch a playlist that belongs to the current user.
                    key.put("playlistId", new AttributeValue().withS(playlistIds.get(playlistName)));
                    key.put("userId",new AttributeValue().withS(userManager.getUserId(DailyVideoDetailActivity.this)));
                    // The asynchronous client is used here so that the update does not need an
                    // AsyncTask. The background tasks use the synchronous ddb() client instead.
                    AmazonDynamoDBAsyncClient mClient = MyApp.clientManager.addb();
                    updateItemRequest.withKey(key);
                    updateItemRequest.withTableName(AppConfig.playListName);
                    // list_append(:p, pdata) puts the new entry in front of the existing ones. If
                    // the stored item has no pdata list, DynamoDB rejects the expression.
                    updateItemRequest.setUpdateExpression("SET pdata = list_append(:p,pdata)");
                    // The update applies only if the stored name still equals the name picked from
                    // the list. A mismatch makes the update fail, and it reaches onError.
                    updateItemRequest.setConditionExpression("pname = :pn");
                    PlayListData data = new PlayListData();
                    data.setVideotitle(AppState.dailyVideoTitle);
                    data.setType("Dailymotion");
                    data.setVideoid(AppState.dailyVideoId);
                    data.setThumburl(AppState.dailyThumb);
                    data.setVduration(AppState.dailyDuration);
                    data.setChannelname(AppState.dailyChannelName);
                    data.setChannelid(AppState.dailyOwner);
                    // The mapper's default conversion schema turns the PlayListData bean into an
                    // attribute map, so the entry uses the same attribute layout the mapper would
                    // write.
                    ItemConverter converter = DynamoDBMapperConfig.DEFAULT.getConversionSchema().getConverter(new ConversionSchema.Dependencies());
                    Map<String, AttributeValue> itemAttrsMap = converter.convert(data);
                    Map<String, AttributeValue> values = new HashMap<String, AttributeValue>();
                    // list_append needs two lists, so the single entry is wrapped as a one-element
                    // list of one map, for example L[ M{videoid, type, ...} ].
                    values.put(":p", new AttributeValue().withL(new AttributeValue().withM(itemAttrsMap)));
                    values.put(":pn", new AttributeValue().withS(playlistName));
                    updateItemRequest.withExpressionAttributeValues(values);
                    AsyncHandler<UpdateItemRequest, UpdateItemResult> asyncHandler = new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                        @Override
                        public void onError(Exception exception) {

                        }

                        @Override
                        public void onSuccess(UpdateItemRequest request, UpdateItemResult result) {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Video Added To " + playlistName, Snackbar.LENGTH_LONG)
                                    .setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // no action needed
                                        }
                                    });
                            snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                            snackbar.show();
                        }
                    };
                    // Returns at once; the snackbar appears only when the update succeeds.
                    mClient.updateItemAsync(updateItemRequest, asyncHandler);
                }
            });
            AlertDialog alertD = s.create();
            alertD.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
            alertD.show();
        }
        else
        {
            showCreatePlaylistDialog();
        }
    }


    /**
     * A save error is kept, so the user is asked to try again instead of seeing "Video Added To
     * Home".
     */
    private class SaveHomePostTask extends AsyncTask<Void, Void, Void> {
        /**
         * The record to save, fully built by addToHome before the task starts.
         */
        HomeData homeData;
        /**
         * Set only when the save throws, and read on the UI thread after the background work ends.
         */
        Exception error;
        public SaveHomePostTask(HomeData addData){ homeData = addData;}
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AmazonDynamoDBClient mClient = MyApp.clientManager.ddb();
                DynamoDBMapper dynamoDBMapper=new DynamoDBMapper(mClient);
                dynamoDBMapper.save(homeData);

            } catch (Exception exception) {
                error = exception;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The isShowing check avoids dismissing a dialog that has already been closed.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            try
            {
                // The feed refresh runs even when the save failed. As elsewhere, a null or stale
                // refresher is ignored.
                homeFeedRefresher.refreshFeed();
            }
            catch (Exception ex){}
            Toast.makeText(DailyVideoDetailActivity.this,error == null ? "Video Added To Home" : "Please check your internet and try again", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Runs the user's playlist scan off the UI thread, then fills the adapter and the id map and
     * opens the right dialog.
     */
    private class LoadPlaylistsTask extends AsyncTask<Void, Void, PaginatedList<PlayList>> {
        DynamoDBScanExpression scanExpression;
        public LoadPlaylistsTask(DynamoDBScanExpression scanExpression) {
            this.scanExpression = scanExpression;
            // playlistIds is reset in the constructor, before execute(), so a selection can never
            // pick up ids from an earlier load.
            playlistIds = new HashMap<String, String>();
        }

        @Override
        protected PaginatedList<PlayList> doInBackground(Void... voids) {
            PaginatedScanList<PlayList> result=null;
            try {
                AmazonDynamoDBClient mClient=MyApp.clientManager.ddb();
                DynamoDBMapper dynamoDBMapper = new DynamoDBMapper(mClient);
                // The scan result is paginated and lazy. loadAllResults fetches every page here on
                // the background thread, so the size() and get() calls in onPostExecute do not go
                // to the network.
                result = dynamoDBMapper.scan(PlayList.class, scanExpression);
                result.loadAllResults();
            } catch (Exception exception) {}
            return result;
        }
        @Override
        protected void onPostExecute(PaginatedList<PlayList> playlistsList) {
            super.onPostExecute(playlistsList);
            progressDialog.dismiss();
            // A null or empty result opens the create dialog. For example, playlists "A" and "B"
            // give adapter rows [A, B], the map {A→idA, B→idB}, and then the selector.
            if(playlistsList != null && playlistsList.size()>0)
            {
                for (int i = 0; i < playlistsList.size(); i++) {
                    playlistAdapter.add(playlistsList.get(i).getPname());
                    playlistIds.put(playlistsList.get(i).getPname(), playlistsList.get(i).getPlaylistId());
                }
                showPlaylistSelector();
            }
            else {
                showCreatePlaylistDialog();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Asks for a playlist name and saves a new playlist whose only entry is the current video. An
     * empty name shows a toast, and the dialog still closes because button clicks dismiss it, so
     * the user has to start again. A name of spaces only passes, because isEmpty() does not trim.
     */
    public void showCreatePlaylistDialog()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.prompts, null);
        AlertDialog.Builder s = new AlertDialog.Builder(this, R.style.Dialog_Theme);
        s.setView(promptView);
        final EditText input = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);
        s.setTitle("Create New Playlist")
                .setCancelable(false)
                .setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if(input.getText().toString().isEmpty())
                        {
                            Toast.makeText(getApplicationContext(),"Enter Playlist Name",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            PlayListData data = new PlayListData();
                            data.setVideotitle(AppState.dailyVideoTitle);
                            data.setType("Dailymotion");
                            data.setVideoid(AppState.dailyVideoId);
                            data.setThumburl(AppState.dailyThumb);
                            data.setVduration(AppState.dailyDuration);
                            data.setChannelname(AppState.dailyChannelName);
                            data.setChannelid(AppState.dailyOwner);
                            // The new playlist holds one PlayListData entry built from the
                            // AppState fields, and it is tagged with the current user's id so the
                            // playlist scan finds it later.
                            PlayList playList = new PlayList();
                            List<PlayListData> adds = new ArrayList<PlayListData>();
                            adds.add(data);
                            playList.setPdata(adds);
                            playList.setUserId(userManager.getUserId(DailyVideoDetailActivity.this));
                            playList.setPname(input.getText().toString());
                            playList.setThumburl(AppState.dailyThumb);
                            // No progress dialog is shown for this save; only the toast in
                            // SavePlaylistTask reports the result.
                            new SavePlaylistTask(playList).execute();
                        }
                    }
                })
                .setNeutralButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertD = s.create();
        alertD.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
        alertD.show();
    }

    /**
     * As with the home post, a failure is kept and the user is asked to try again instead of
     * seeing the success toast.
     */
    private class SavePlaylistTask extends AsyncTask<Void, Void, Void> {
        PlayList playList;
        Exception error;
        public SavePlaylistTask(PlayList addData){ playList = addData;}
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AmazonDynamoDBClient mClient = MyApp.clientManager.ddb();
                DynamoDBMapper dynamoDBMapper=new DynamoDBMapper(mClient);
                // The mapper writes the whole playlist object as one item. An exception is kept in
                // error for onPostExecute.
                dynamoDBMapper.save(playList);

            } catch (Exception exception) {
                error = exception;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The application context lets the toast show even if this screen has already
            // finished.
            Toast.makeText(getApplicationContext(),error == null ? "Video Added To " + playList.getPname() : "Please check your internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the preloaded ad is ready, it is shown and the screen finishes only after the ad closes
     * or reports a failure. Otherwise a new ad is requested and the screen finishes at once, so
     * that ad may appear after this screen is gone. Both paths release the view, stop loading and
     * load an empty URL before finish().
     */
    public void onBackPressed() {
        if (intrestialAd != null && intrestialAd.isLoaded()) {
            intrestialAd.show();
            intrestialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    videoView.release(DailyVideoDetailActivity.this);
                    videoView.stopLoading();
                    // Loading an empty URL clears the page, so the embedded player stops playing
                    // before the screen closes.
                    videoView.loadUrl("");
                    finish();

                }
                @Override
                public void onAdFailedToLoad(int i) {
                    videoView.release(DailyVideoDetailActivity.this);
                    videoView.stopLoading();
                    videoView.loadUrl("");
                    finish();
                }
            });
        }
        else{
            final InterstitialAd ad = new InterstitialAd(this);
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            ad.loadAd(adRequest.build());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }
                @Override
                public void onAdLoaded() {
                    if(ad.isLoaded()) {
                        ad.show();
                    }
                }
            });
            videoView.release(DailyVideoDetailActivity.this);
            videoView.stopLoading();
            videoView.loadUrl("");finish();
        }
    }
    /**
     * Every menu item, including the up arrow, takes the same ad-then-close path as back.
     * Returning true marks the selection as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (intrestialAd != null && intrestialAd.isLoaded()) {
            intrestialAd.show();
            intrestialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    videoView.release(DailyVideoDetailActivity.this);
                    videoView.stopLoading();
                    videoView.loadUrl("");
                    finish();
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    videoView.release(DailyVideoDetailActivity.this);
                    videoView.stopLoading();
                    videoView.loadUrl("");
                    finish();
                }
            });
        }
        else{
            final InterstitialAd ad = new InterstitialAd(this);
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            ad.loadAd(adRequest.build());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }
                @Override
                public void onAdLoaded() {
                    if(ad.isLoaded()) {
                        ad.show();
                    }
                }
            });
            videoView.release(DailyVideoDetailActivity.this);
            videoView.stopLoading();
            videoView.loadUrl("");finish();
        }
        return true;
    }

    /**
     * On API 11 and later the view's own onPause suspends it. Stopping and loading an empty URL
     * then blank the player, so nothing keeps playing in the background. onResume sets the video
     * id again.
     */
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.onPause();
        }
        videoView.stopLoading();
        videoView.loadUrl("");
    }
    protected void onResume() {
        super.onResume();
        // A new interstitial is requested on each resume, replacing any earlier one. Any error
        // while creating it is ignored, which leaves the leave paths to load their own ad.
        try
        {
            intrestialAd = new InterstitialAd(DailyVideoDetailActivity.this);
            intrestialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            intrestialAd.loadAd(adRequest);
        }
        catch (Exception ex){}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.onResume();
        }
        // A related screen opened on top overwrote the shared values: this screen's own come back.
        videoId = getIntent().getExtras().getString("videoid");
        AppState.dailyVideoId = videoId;
        ownerId = getIntent().getExtras().getString("Ownerid");
        videoTitle = getIntent().getExtras().getString("videotitle");
        // Restores the fields by the same indexes used when the snapshot was taken in onCreate. On
        // the first resume this simply writes back the values captured there.
        AppState.dailyVideoTitle = ownVideo[0];
        AppState.dailyThumb = ownVideo[1];
        AppState.dailyOwner = ownVideo[2];
        AppState.dailyChannelName = ownVideo[3];
        AppState.dailyDuration = ownVideo[4];
        AppState.dailyViewsTotal = ownVideo[5];
        // The id, auto-play and fullscreen flags are applied again after onPause blanked the view.
        videoView.setVideoId(videoId);
        videoView.setAutoPlay(true);
        videoView.setAllowAutomaticNativeFullscreen(true);
    }
}
