/*
 * Pages through a YouTube Data API playlistItems feed using HttpURLConnection requests run on
 * AsyncTasks. onCreate starts LoadVideosTask for the first page, which refills the shared AppState
 * list and builds the adapter. The adapter's load-more callback then appends a null placeholder
 * and starts LoadMoreTask with the saved nextPageToken. LoadMoreTask removes the placeholder and
 * appends the parsed page. Both tasks share pageUrl, fetch and parsePage, and parsePage also
 * updates nextPageToken, so the token always belongs to the last page parsed.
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
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayitemDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.VideoPlaylistDetaildataFeeditem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.YoutubePlaylistVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one YouTube playlist (extras videoid, which carries the playlist id, and
 * videotitle), 30 a page; a row opens the video. AppState.youtubePlaylistVideos backs the adapter.
 */
public class VideoPlaylistDetailActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private YoutubePlaylistVideoAdapter adapter;
    private String playlistId;
    /**
     * Set only by parsePage. A page without a token leaves it null, which stops further loads.
     */
    private String nextPageToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playlist_detail);

        playlistId = getIntent().getExtras().getString("videoid");
        getSupportActionBar().setTitle(getIntent().getExtras().getString("videotitle"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);
        // A null token builds the URL for the first page.
        new LoadVideosTask().execute(pageUrl(null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String pageUrl(String pageToken) {
        String url = AppConfig.youtubeApiUrl + "playlistItems?part=snippet&playlistId=" + playlistId
                + "&key=" + AppConfig.apiKey + "&maxResults=30";
        // With token T the URL ends in &maxResults=30&pageToken=T; without a token the API returns
        // the first page.
        return pageToken == null ? url : url + "&pageToken=" + pageToken;
    }

    /**
     * The response body, or "" when the request or the read fails.
     */
    private static String fetch(String address) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(address).openConnection();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets a \n back; Gson ignores this
                    // whitespace.
                    sb.append(line).append("\n");
                }
                reader.close();
                return sb.toString();
            } finally {
                // disconnect runs even when reading throws. The outer catch then turns any
                // failure, such as a bad URL or an HTTP error status whose getInputStream throws,
                // into "".
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads one page and keeps its nextPageToken; an item without a video id or a thumbnail is
     * skipped.
     */
    private List<ChannelVideoPlayitemDataListitem> parsePage(String response) {
        VideoPlaylistDetaildataFeeditem feed = new Gson().fromJson(response, VideoPlaylistDetaildataFeeditem.class);
        // The token is taken before the items are read, so a page whose items all fail still moves
        // the token forward.
        nextPageToken = feed.getnextPageToken();
        List<ChannelVideoPlayitemDataListitem> videos = new ArrayList<>();
        for (VideoPlaylistDetaildataFeeditem.ItemData item : feed.getItem()) {
            try {
                VideoPlaylistDetaildataFeeditem.VideoDetail snippet = item.getsnippet();
                // Arguments go in the constructor's order: video id, description, published time,
                // channel id, title, channel title, default thumbnail URL.
                videos.add(new ChannelVideoPlayitemDataListitem(snippet.getresourceId().getvideoId(),
                        snippet.getdescription(), snippet.getpublishedAt(), snippet.getchannelId(),
                        snippet.gettitle(), snippet.getchannelTitle(),
                        snippet.getthumbnails().getdefualtimage().getthumimage()));
            } catch (Exception e) {
            }
        }
        return videos;
    }

    class LoadVideosTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return fetch(urls[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            // The progress bar goes away whatever the response. An empty response or a parse
            // failure leaves the list blank with no adapter set.
            progressBar.setVisibility(View.GONE);
            try {
                if (!response.equals("")) {
                    List<ChannelVideoPlayitemDataListitem> videos = parsePage(response);
                    // The AppState list is static and shared, so it is cleared to drop videos left
                    // from a playlist shown earlier.
                    AppState.youtubePlaylistVideos.clear();
                    AppState.youtubePlaylistVideos.addAll(videos);
                    adapter = new YoutubePlaylistVideoAdapter(VideoPlaylistDetailActivity.this, AppState.youtubePlaylistVideos, recyclerView);
                    recyclerView.setAdapter(adapter);
                    // The listener is set only after a first page has loaded, so a failed first
                    // request never leads to paging.
                    adapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            // The last page has no token: nothing more is asked for.
                            if (nextPageToken != null) {
                                // A null entry is the loading row until the next page arrives
                                AppState.youtubePlaylistVideos.add(null);
                                // With 30 videos the placeholder sits at index 30, and that index
                                // is reported.
                                adapter.notifyItemInserted(AppState.youtubePlaylistVideos.size() - 1);
                                new LoadMoreTask().execute(pageUrl(nextPageToken));
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Assumes the list's last entry is the placeholder added by the load-more callback.
     */
    class LoadMoreTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return fetch(urls[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            // The loading row goes on every path, and the next page can then be asked for.
            AppState.youtubePlaylistVideos.remove(AppState.youtubePlaylistVideos.size() - 1);
            // After the removal, size() equals the placeholder's old index: 31 entries shrink to
            // 30 and index 30 is reported.
            adapter.notifyItemRemoved(AppState.youtubePlaylistVideos.size());
            try {
                if (!response.equals("")) {
                    // A failed page adds nothing and leaves the token unchanged, so the next load
                    // asks for the same page again.
                    AppState.youtubePlaylistVideos.addAll(parsePage(response));
                }
            } catch (Exception e) {
            }
            // notifyDataSetChanged redraws every row, covering the appended page in one call.
            adapter.notifyDataSetChanged();
            adapter.finishLoading();
        }
    }
}
