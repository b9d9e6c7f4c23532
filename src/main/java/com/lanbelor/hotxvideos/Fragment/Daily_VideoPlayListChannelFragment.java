/*
 * Fetches one channel's playlists from the Dailymotion API and shows them in a RecyclerView,
 * loading more pages as the user scrolls. onCreateView starts InitialPlaylistsTask for page 1 of
 * AppState.channelUser. Its result replaces AppState.dailyChannelPlaylists and installs a
 * DailyChannelPlaylistAdapter. That adapter's load callback appends a null placeholder and starts
 * LoadMorePlaylistsTask for AppState.pagingUser at the current page. Both tasks download in the
 * background and change the list and views in onPostExecute, keeping the placeholder, page counter
 * and resetLoading call in step.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_ChannelVideoPlayDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.DataPlayFeedItem;
import com.lanbelor.hotxvideos.Data.Datamodel.VideoPlaylistitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.DailyChannelPlaylistAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists one channel's playlists in pages of 30, appending later pages to
 * AppState.dailyChannelPlaylists as the user scrolls.
 */
public class Daily_VideoPlayListChannelFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private DailyChannelPlaylistAdapter playlistAdapter;
    /**
     * Next page to fetch. It starts at 2 because the first request names page 1 in its URL, and
     * appendPlaylists raises it by one after each parsed response.
     */
    public int page = 2;
    /**
     * Built when the fragment object is created, using AppState.channelUser at that moment; each
     * load-more request replaces it with a URL for AppState.pagingUser.
     */
    public String pageUrl = "https://api.dailymotion.com/user/"+ AppState.channelUser+"/playlists?fields=id,name,thumbnail_360_url,videos_total&page="+"1"+"&limit=30";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list_channel, container, false);

        // The ad banner loads on its own and does not affect the playlist list.
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);


        // LinearLayoutManager defaults to a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Stays visible until showPlaylists runs, whatever the download returns.
        progressBar.setVisibility(View.VISIBLE);

        // The String[] is passed to the raw varargs execute as the array itself, so doInBackground
        // can cast params back to String[].
        new InitialPlaylistsTask().execute(new String[]{pageUrl});

        return rootView;
    }

    /**
     * Fetches the first page of playlists and sets up the adapter with its load-more callback.
     */
    class InitialPlaylistsTask extends AsyncTask {

        /**
         * Returns the body with a newline after each line, or "" on any exception, an HTTP error
         * status included, because getInputStream throws for those; the connection is always
         * disconnected.
         */
        protected String downloadFeed(String... cmd) {
            String response = "";
            try {
                URL url = new URL(cmd[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    in.close();
                    response = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        protected void showPlaylists(String stream) {

            // Hidden before parsing, so it also goes away on an empty response or a parse failure.
            progressBar.setVisibility(View.GONE);

            try {

                // "" means the download failed; no adapter is set and nothing is listed.
                if (!stream.equals("")) {

                    Gson gson = new Gson();

                    // Parsed with no key renaming, because none of the requested fields id, name,
                    // thumbnail_360_url and videos_total contains a dot.
                    DataPlayFeedItem dataPlayFeedItem = gson.fromJson(stream, DataPlayFeedItem.class);

                    List<VideoPlaylistitem> list = dataPlayFeedItem.getItem();

                    List<Daily_ChannelVideoPlayDataListitem> feedDataListItems = new ArrayList<Daily_ChannelVideoPlayDataListitem>();

                    for (int i = 0; i < list.size(); i++) {

                        VideoPlaylistitem feedItem = list.get(i);

                        // Converts each parsed playlist into the row model the adapter shows:
                        // thumbnail, video count, id and name.
                        feedDataListItems.add(new Daily_ChannelVideoPlayDataListitem(feedItem.getthumbnail_360_url(), feedItem.getvideos_total(), feedItem.getid(), feedItem.getname()));


                    }

                    // Keeps the earlier AppState.dailyChannelPlaylists when the first page is empty.
                    if (feedDataListItems.size() > 0) {
                        AppState.dailyChannelPlaylists.clear();
                        AppState.dailyChannelPlaylists.addAll(feedDataListItems);
                    }


                    // set the adapter object to the Recyclerview
                    playlistAdapter = new DailyChannelPlaylistAdapter(getActivity(), AppState.dailyChannelPlaylists, recyclerView);

                    recyclerView.setAdapter(playlistAdapter);


                    // The adapter calls load when it wants another page; appendPlaylists later
                    // removes the placeholder added here and calls resetLoading.
                    playlistAdapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {

                            // The null entry stands for the loading row and is always last, which
                            // lets appendPlaylists remove index size - 1.
                            AppState.dailyChannelPlaylists.add(null);

                            // notify adapter about data set changes
                            // so that it will render loader animation
                            playlistAdapter.notifyItemInserted(AppState.dailyChannelPlaylists.size() - 1);

                            // request the next page
                            pageUrl = "https://api.dailymotion.com/user/"+ AppState.pagingUser+"/playlists?fields=id,name,thumbnail_360_url,videos_total&page="+page+"&limit=30";
                            // The URL carries page as it is now; for example, the first scroll
                            // fetches page 2, and page becomes 3 only after that response is
                            // parsed.
                            new LoadMorePlaylistsTask().execute(new String[]{pageUrl});

                        }
                    });


                }


            } catch (Exception ex) {

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the String[] given to execute, so the cast holds.
            return downloadFeed((String[]) params);
        }

        @Override
        protected void onPostExecute(Object stream) {
            // Runs on the UI thread, where the views and the shared list may be changed.
            showPlaylists((String) stream);
        }

    }

    /**
     * Class to load more items
     */
    class LoadMorePlaylistsTask extends AsyncTask {

        /**
         * Same download as InitialPlaylistsTask.downloadFeed: the full body, or "" on any
         * exception.
         */
        protected String downloadFeed(String... cmd) {
            String response = "";
            try {
                URL url = new URL(cmd[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    in.close();
                    response = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        /**
         * Every path removes the trailing placeholder and calls resetLoading, unless the last page
         * has come, so loading can be triggered again.
         */
        protected void appendPlaylists(String stream) {

            // After the placeholder at size - 1 is removed, size equals its old index, so
            // notifyItemRemoved(size) names the loader row; for example, 60 playlists plus the
            // loader make 61 entries, and index 60 is reported removed.
            try {

                if (!stream.equals("")) {

                    Gson gson = new Gson();

                    DataPlayFeedItem dataPlayFeedItem = gson.fromJson(stream, DataPlayFeedItem.class);

                    List<VideoPlaylistitem> list = dataPlayFeedItem.getItem();

                    List<Daily_ChannelVideoPlayDataListitem> feedDataListItems = new ArrayList<Daily_ChannelVideoPlayDataListitem>();

                    for (int i = 0; i < list.size(); i++) {

                        VideoPlaylistitem feedItem = list.get(i);

                        feedDataListItems.add(new Daily_ChannelVideoPlayDataListitem(feedItem.getthumbnail_360_url(), feedItem.getvideos_total(), feedItem.getid(), feedItem.getname()));


                    }

                    // remove loading view
                    AppState.dailyChannelPlaylists.remove(AppState.dailyChannelPlaylists.size() - 1);

                    // notify adapter that the loading item was removed
                    playlistAdapter.notifyItemRemoved(AppState.dailyChannelPlaylists.size());

                    // check if received itemList is not empty
                    if (feedDataListItems.size() > 0) {

                        // add the new itemList to the old one
                        AppState.dailyChannelPlaylists.addAll(feedDataListItems);
                    }


                    // notify adapter about the new items
                    playlistAdapter.notifyDataSetChanged();

                    if (dataPlayFeedItem.getHasMore()) playlistAdapter.resetLoading();

                    // Advanced even when the page held no playlists.
                    page = page + 1;


                } else {

                // remove loading view
                AppState.dailyChannelPlaylists.remove(AppState.dailyChannelPlaylists.size() - 1);

                // notify adapter that the loading item was removed
                playlistAdapter.notifyItemRemoved(AppState.dailyChannelPlaylists.size());

                playlistAdapter.notifyDataSetChanged();

                // page stays unchanged here, so after a failed download the next scroll requests
                // the same page again.
                playlistAdapter.resetLoading();


                }


            } catch (Exception ex) {

                // remove loading view
                AppState.dailyChannelPlaylists.remove(AppState.dailyChannelPlaylists.size() - 1);

                // notify adapter that the loading item was removed
                playlistAdapter.notifyItemRemoved(AppState.dailyChannelPlaylists.size());

                playlistAdapter.notifyDataSetChanged();

                // When parsing throws, the placeholder is still last and this removes it; page is
                // not advanced, so the next load retries that page.
                playlistAdapter.resetLoading();

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return downloadFeed((String[]) params);

        }

        @Override
        protected void onPostExecute(Object stream) {
            // Runs on the UI thread after the background download finishes.
            appendPlaylists((String) stream);

        }


    }

}
