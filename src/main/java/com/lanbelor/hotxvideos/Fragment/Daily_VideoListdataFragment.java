/*
 * Fetches one channel's videos from the Dailymotion API and shows them in a RecyclerView, loading
 * more pages as the user scrolls. onCreateView starts InitialVideosTask for page 1 of
 * AppState.channelUser. Its result replaces AppState.dailyChannelVideos and installs a
 * DailyDetailVideoAdapter. That adapter's load callback appends a null placeholder and starts
 * LoadMoreVideosTask for AppState.pagingUser at the current page. Both tasks download on a
 * background thread and change the list and views only in onPostExecute. The placeholder, the page
 * counter and the adapter's resetLoading call must stay in step.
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
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_DetailVideoDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.DataFeedItem;
import com.lanbelor.hotxvideos.Data.Datamodel.Videolistitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.DailyDetailVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists one channel's videos in pages of 30, appending later pages to AppState.dailyChannelVideos
 * as the user scrolls.
 */
public class Daily_VideoListdataFragment extends Fragment{

    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private DailyDetailVideoAdapter videoAdapter;
    /**
     * Next page to request. It starts at 2 because the first request has page 1 written into its
     * URL, and it rises only after a load-more response is parsed: the first scroll asks for page
     * 2, the next for page 3.
     */
    private int page = 2;
    /**
     * Built when the fragment object is created, so it uses AppState.channelUser as it stands
     * then; each load-more replaces it with a URL for AppState.pagingUser and the current page.
     */
    private String pageUrl = "https://api.dailymotion.com/user/"+AppState.channelUser+"/videos?fields=duration,owner,thumbnail_360_url,title,owner.username,views_total,id&page="+"1"+"&limit=30";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_list_related1, container, false);

        // The ad banner loads on its own and does not affect the list.
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Stays visible until showVideos runs, whatever the download returns.
        progressBar.setVisibility(View.VISIBLE);

        // Passing a String[] to the raw varargs execute hands over that array itself, so
        // doInBackground can cast params back to String[].
        new InitialVideosTask().execute(new String[]{pageUrl});
        return rootView;

    }


    /**
     * Fetches the first page and builds the adapter; it runs once for each onCreateView.
     */
    class InitialVideosTask extends AsyncTask {

        /**
         * Returns the whole body with a newline after each line, or "" on any exception, including
         * an HTTP error status, because getInputStream throws for those; the connection is
         * disconnected either way.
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

        protected void showVideos(String stream) {

            // Hidden before any parsing, so it also goes away when the response is empty or
            // parsing throws.
            progressBar.setVisibility(View.GONE);

            try {

                // "" marks a failed download; then no adapter is set and the list stays blank.
                if (!stream.equals("")) {

                    Gson gson = new Gson();

                    // Gson matches JSON keys to Java field names, and a field name cannot hold a
                    // dot, so the key is renamed to fit the model's ownerusername field;
                    // replaceAll takes a regex, so the dot matches any character.
                    stream = stream.replaceAll("owner.username", "ownerusername");

                    DataFeedItem dataFeedItem = gson.fromJson(stream, DataFeedItem.class);

                    List<Videolistitem> list = dataFeedItem.getItem();

                    List<Daily_DetailVideoDataListitem> feedDataListItems = new ArrayList<Daily_DetailVideoDataListitem>();

                    for (int i = 0; i < list.size(); i++) {

                        Videolistitem feedItem = list.get(i);

                        // Copies each parsed item into the row model the adapter displays, with
                        // the fields in the order its constructor takes them.
                        feedDataListItems.add(new Daily_DetailVideoDataListitem(feedItem.getduration(), feedItem.getowner(),feedItem.getthumbnail_360_url(), feedItem.getownerusername(), feedItem.getviews_total(),feedItem.getid(),feedItem.gettitle()));



                    }

                    // An empty first page keeps the previous AppState.dailyChannelVideos instead of
                    // clearing them.
                    if (feedDataListItems.size() > 0) {
                        AppState.dailyChannelVideos.clear();
                        AppState.dailyChannelVideos.addAll(feedDataListItems);
                    }


                    // set the adapter object to the Recyclerview
                    videoAdapter = new DailyDetailVideoAdapter(getActivity(), AppState.dailyChannelVideos, recyclerView);

                    recyclerView.setAdapter(videoAdapter);


                    // The adapter calls load when it wants another page; appendVideos later
                    // removes the placeholder added here and calls resetLoading.
                    videoAdapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {

                            // The null entry stands for the loading row and is always last, which
                            // is why appendVideos removes index size - 1.
                            AppState.dailyChannelVideos.add(null);

                            // notify adapter about data set changes
                            // so that it will render loader animation
                            videoAdapter.notifyItemInserted(AppState.dailyChannelVideos.size() - 1);

                            // request the next page
                            pageUrl = "https://api.dailymotion.com/user/"+AppState.pagingUser+"/videos?fields=duration,owner,thumbnail_360_url,title,owner.username,views_total,id&page="+String.valueOf(page)+"&limit=30";
                            // Uses page as it is now; appendVideos advances it only after this
                            // response is parsed.
                            new LoadMoreVideosTask().execute(new String[]{pageUrl});

                        }
                    });


                }


            } catch (Exception ex) {

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the String[] given to execute, so the cast succeeds.
            return downloadFeed((String[]) params);
        }

        @Override
        protected void onPostExecute(Object stream) {
            // Runs on the UI thread, where views and the shared list may be changed.
            showVideos((String) stream);
        }

    }

    /**
     * Class to load more items
     */
    class LoadMoreVideosTask extends AsyncTask {

        /**
         * Same download as InitialVideosTask.downloadFeed: the full body, or "" on any exception.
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
         * Always removes the trailing null placeholder and calls resetLoading, unless the last page
         * has come, so another scroll can trigger loading again.
         */
        protected void appendVideos(String stream) {

            // The placeholder sits at index size - 1, so after it is removed size equals its old
            // index and notifyItemRemoved(size) names it; for example, 30 rows plus the loader
            // make 31 entries, and index 30 is reported removed.
            try {

                if (!stream.equals("")) {

                    Gson gson = new Gson();

                    // Same key renaming as in showVideos, so the owner's username reaches the
                    // model.
                    stream = stream.replaceAll("owner.username", "ownerusername");

                    DataFeedItem dataFeedItem = gson.fromJson(stream, DataFeedItem.class);

                    List<Videolistitem> list = dataFeedItem.getItem();

                    List<Daily_DetailVideoDataListitem> feedDataListItems = new ArrayList<Daily_DetailVideoDataListitem>();

                    for (int i = 0; i < list.size(); i++) {

                        Videolistitem feedItem = list.get(i);

                        feedDataListItems.add(new Daily_DetailVideoDataListitem(feedItem.getduration(), feedItem.getowner(),feedItem.getthumbnail_360_url(), feedItem.getownerusername(), feedItem.getviews_total(),feedItem.getid(),feedItem.gettitle()));



                    }

                    // remove loading view
                    AppState.dailyChannelVideos.remove(AppState.dailyChannelVideos.size() - 1);

                    // notify adapter that the loading item was removed
                    videoAdapter.notifyItemRemoved(AppState.dailyChannelVideos.size());

                    // check if received itemList is not empty
                    if (feedDataListItems.size() > 0) {

                        // add the new itemList to the old one
                        AppState.dailyChannelVideos.addAll(feedDataListItems);
                    }


                    // notify adapter about the new items
                    videoAdapter.notifyDataSetChanged();

                    if (dataFeedItem.getHasMore()) videoAdapter.resetLoading();

                    // Advanced even when the page came back empty, for example from 2 to 3 once
                    // page 2 is handled.
                    page = page + 1;


                } else {

                    // remove loading view
                    AppState.dailyChannelVideos.remove(AppState.dailyChannelVideos.size() - 1);

                    // notify adapter that the loading item was removed
                    videoAdapter.notifyItemRemoved(AppState.dailyChannelVideos.size());

                    videoAdapter.notifyDataSetChanged();

                    // page is not advanced on this path, so the next scroll asks for the same page
                    // again after a failed download.
                    videoAdapter.resetLoading();


                }


            } catch (Exception ex) {

                // remove loading view
                AppState.dailyChannelVideos.remove(AppState.dailyChannelVideos.size() - 1);

                // notify adapter that the loading item was removed
                videoAdapter.notifyItemRemoved(AppState.dailyChannelVideos.size());

                videoAdapter.notifyDataSetChanged();

                // If parsing throws, the placeholder is still last and this removes it; page stays
                // unchanged, so the next load retries the same page.
                videoAdapter.resetLoading();

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return downloadFeed((String[]) params);

        }

        @Override
        protected void onPostExecute(Object stream) {
            // Runs on the UI thread after the download, where the shared list and adapter may be
            // changed.
            appendVideos((String) stream);

        }


    }
}
