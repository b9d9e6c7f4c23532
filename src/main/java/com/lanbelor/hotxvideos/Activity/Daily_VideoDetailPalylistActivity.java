/*
 * Plays a Dailymotion playlist in a DMWebVideoView with the playlist's videos listed below it.
 * onCreate reads the playlist id and requests page 1. LoadVideosTask fills the shared list, cues
 * the first video and attaches a DailyListVideoAdapter. Scrolling to the end makes the adapter
 * call load(), which appends a null row and runs LoadMoreTask for the page number held in page.
 * LoadMoreTask removes that row, appends the results, and lets loading resume while more pages
 * remain. onPause blanks the player, and onResume sets videoId on it again.
 */
package com.lanbelor.hotxvideos.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyRelatedFeedItem;
import com.lanbelor.hotxvideos.Data.DataClasses.RelatedDAtalistitem;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_ListVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Utils.DMWebVideoView;
import com.lanbelor.hotxvideos.adapter.DailyListVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen plays a Dailymotion playlist with the list below the player, loading 30 videos per
 * page. The shared list AppState.dailyPlaylistVideos backs the adapter.
 */
public class Daily_VideoDetailPalylistActivity extends AppCompatActivity {
    private String videoUrl;
    private RecyclerView recyclerView;
    private DMWebVideoView videoView;
    private DailyListVideoAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Starts at 2 because onCreate already fetches page 1. It is advanced only after a non-empty
     * LoadMoreTask response, so the first load-more asks for page 2, then page 3.
     */
    private int page = 2;
    /**
     * Empty until the first page arrives; onResume passes it to the player, so a resume before
     * then sets an empty id.
     */
    private String videoId = "";
    @Override
    public void onBackPressed() {
        // super is not called, so whether the screen closes depends on handleBackPress; afterwards
        // the player page is stopped and replaced with an empty one.
        videoView.handleBackPress(this);
        videoView.stopLoading();
        videoView.loadUrl("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
     
        super.onCreate(savedInstanceState);
            setContentView(R.layout.screen_detail_play);

        // The playlist id is kept in AppState.selectedPlaylistId so that later page URLs can be
        // rebuilt from it.
        AppState.selectedPlaylistId= getIntent().getExtras().getString("Playlistid");
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
        videoView = (DMWebVideoView) findViewById(R.id.dmWebVideoView);
        videoView.setAutoPlay(true);
        // The fields list names the JSON keys that are parsed below; page 1 with a limit of 30
        // matches the page counter starting at 2.
        videoUrl = "https://api.dailymotion.com/playlist/" + AppState.selectedPlaylistId + "/videos?fields=duration,owner,thumbnail_360_url,title,owner.username,views_total,id&page=1&limit=30";
        new LoadVideosTask().execute(videoUrl);


      
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen, and every item is reported as handled by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
            finish();
                return true;
            default:
                return true;
        }
    }



    @Override
    protected void onPause() {
        super.onPause();

        // The WebView's onPause and onResume are called only on API level HONEYCOMB or later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            videoView.onPause();
        }
        // Loading an empty URL replaces the player page when leaving the screen; onResume restores
        // it with setVideoId.
        videoView.stopLoading();
        videoView.loadUrl("");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            videoView.onResume();
        }
        videoView.setVideoId(videoId);
        videoView.setAutoPlay(true);
    }

    /**
     * Downloads the first page. Lines are joined with '\n', and any exception becomes an empty
     * string, which onPostExecute treats as no data.
     */
    class LoadVideosTask extends AsyncTask<Object, Integer, String> {
        @Override
        protected String doInBackground(Object... objects) {
            try {
                URL url = new URL((String) objects[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        total.append(line).append('\n');
                    }
                    r.close();
                    return total.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {

            // The spinner is hidden whether the request succeeded or not.
            progressBar.setVisibility(View.GONE);
            try {
                if (!response.equals("")) {
                    Gson gson = new Gson();
                    // The dotted key cannot be mapped to a field, so it is flattened first
                    response = response.replaceAll("owner.username", "ownerusername");
                     DailyRelatedFeedItem feedItem = gson.fromJson(response, DailyRelatedFeedItem.class);
                     // Each feed entry becomes one Daily_ListVideoDataListitem in the same order;
                     // for example, 30 entries give 30 rows.
                     List<RelatedDAtalistitem> feedItems = feedItem.getItem();
                    List<Daily_ListVideoDataListitem> videoDataListitems = new ArrayList<>();
                    for (int i = 0; i < feedItems.size(); i++) {
                        final RelatedDAtalistitem feedItem1 = feedItems.get(i);
                        videoDataListitems.add(new Daily_ListVideoDataListitem(feedItem1.getduration(),feedItem1.getowner(),feedItem1.getthumbnail_360_url(),feedItem1.getownerusername(),feedItem1.getviews_total(),feedItem1.getid(),feedItem1.gettitle()));


                    }

                    // Clearing before adding drops entries left in the static list from an earlier
                    // playlist screen.
                    if (videoDataListitems.size() > 0) {
                        AppState.dailyPlaylistVideos.clear();
                        AppState.dailyPlaylistVideos.addAll(videoDataListitems);
                    }
                    // The first video is cued in the player and kept in videoId so onResume can
                    // restore it.
                    videoId = videoDataListitems.get(0).getid();
                    videoView.setVideoId(videoId);
                    // The adapter is given the shared list itself, so later adds and removes on
                    // AppState.dailyPlaylistVideos are what it displays.
                    adapter = new DailyListVideoAdapter(Daily_VideoDetailPalylistActivity.this, AppState.dailyPlaylistVideos, recyclerView);
                     recyclerView.setAdapter(adapter);
                    adapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {

                            // A null entry stands for the loading row until the next page arrives
                            AppState.dailyPlaylistVideos.add(null);
                            adapter.notifyItemInserted(AppState.dailyPlaylistVideos.size() - 1);
                            // Built from the current page value; page is not advanced here but in
                            // LoadMoreTask after a non-empty response.
                            videoUrl = "https://api.dailymotion.com/playlist/" + AppState.selectedPlaylistId + "/videos?fields=duration,owner,thumbnail_360_url,title,owner.username,views_total,id&page=" + String.valueOf(page) +"&limit=30";
                            new LoadMoreTask().execute(videoUrl);

                        }
                    });
                }

            } catch (Exception ignored) {

            }
        }
    }


    /**
     * Fetches a following page with the same download loop and the same empty-string result on any
     * exception.
     */
    class LoadMoreTask extends AsyncTask<Object, Integer, String> {
        @Override
        protected String doInBackground(Object... objects) {
            try {
                URL url = new URL((String) objects[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        total.append(line).append('\n');
                    }
                    r.close();
                    return total.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {


                return "";
            }
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                if (!response.equals("")) {
                    Gson gson = new Gson();
                    response = response.replaceAll("owner.username", "ownerusername");
                     DailyRelatedFeedItem feedItem = gson.fromJson(response, DailyRelatedFeedItem.class);
                     List<RelatedDAtalistitem> feedItems = feedItem.getItem();
                    List<Daily_ListVideoDataListitem> videoDataListitems = new ArrayList<>();
                    for (int i = 0; i < feedItems.size(); i++) {
                        final RelatedDAtalistitem feedItem1 = feedItems.get(i);
                       videoDataListitems.add(new Daily_ListVideoDataListitem(feedItem1.getduration(),feedItem1.getowner(),feedItem1.getthumbnail_360_url(),feedItem1.getownerusername(),feedItem1.getviews_total(),feedItem1.getid(),feedItem1.gettitle()));


                    }
                    // Drop the loading row before appending the new page
                    AppState.dailyPlaylistVideos.remove(AppState.dailyPlaylistVideos.size() - 1);
                    // After the removal, size() equals the removed row's old index; for example,
                    // 30 videos plus the null row give a size of 31, and removing it notifies
                    // position 30.
                    adapter.notifyItemRemoved(AppState.dailyPlaylistVideos.size());
                    if (videoDataListitems.size() > 0) {
                        AppState.dailyPlaylistVideos.addAll(videoDataListitems);
                    }

                    // The full-data change notification follows the item-removal notification, and
                    // resetLoading then allows the next load() call, until the last page has come.
                    adapter.notifyDataSetChanged();
                    if (feedItem.getHasMore()) adapter.resetLoading();
                    // page advances after every non-empty response, including the last one.
                    page++;
                } else {
                    // An empty response drops the loading row and re-enables loading without
                    // advancing page, so the next scroll requests the same page again.
                    AppState.dailyPlaylistVideos.remove(AppState.dailyPlaylistVideos.size() - 1);
                    adapter.notifyItemRemoved(AppState.dailyPlaylistVideos.size());
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }
            } catch (Exception ignored) {
                // Any exception while parsing or notifying gets the same cleanup as an empty
                // response, and the page number stays the same.
                AppState.dailyPlaylistVideos.remove(AppState.dailyPlaylistVideos.size() - 1);
                adapter.notifyItemRemoved(AppState.dailyPlaylistVideos.size());
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }
        }
    }
}
