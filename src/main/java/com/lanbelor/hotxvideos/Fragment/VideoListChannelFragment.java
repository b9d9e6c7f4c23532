/*
 * Shows the newest uploads of the channel in AppState.channelId, fetched from the YouTube Data API
 * search endpoint up to 30 results at a time, under a banner ad. onCreateView starts
 * InitialChannelLoadTask, which parses the JSON with Gson, replaces AppState.channelVideos with
 * the first page, builds the adapter and hooks up load-more. Each load-more appends a null row and
 * runs LoadMoreChannelTask with the token saved in AppState.nextPageToken; that task removes the
 * null row, appends the new page and stores the following token. The list and the token live in
 * AppState rather than in this fragment.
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
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoIttem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.ChannelVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoListChannelFragment extends Fragment {

    private View rootView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private ChannelVideoAdapter adapter;


    /**
     * Built when the fragment object is created, so it uses AppState.channelId as it is at that
     * moment; order=date asks for newest first, up to 30 results per page.
     */
    private String url = "https://www.googleapis.com/youtube/v3/search?key=" + AppConfig.apiKey + "&channelId=" + AppState.channelId + "&part=snippet,id&order=date&maxResults=30";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list_channel, container, false);

        // The ad request is independent of the video loading and does not wait for it.
        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays visible until onPostExecute runs on the main thread.
        new InitialChannelLoadTask().execute(url);
        return rootView;
    }


    /**
     * Downloads and shows the first page; it replaces any earlier contents of
     * AppState.channelVideos.
     */
    class InitialChannelLoadTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... uri) {
            // Stays empty when the request or read fails, and onPostExecute takes the empty string
            // as its failure signal.
            String responseString = "";

            URL url = null;
            try {
                url = new URL(uri[0]);
                HttpURLConnection urlConnection = null;

                urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    // An error status makes getInputStream throw, which also ends in an empty
                    // response; lines are re-joined with "\n" before Gson parses them.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    responseString = stringBuilder.toString();

                } finally {
                    // Runs even when reading fails, releasing the connection before the outer
                    // catch swallows the error.
                    urlConnection.disconnect();
                }
            } catch (Exception ex) {

            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            try {
                // An empty response skips everything: no adapter is set and only the hidden
                // progress bar remains.
                if (!result.equals("")) {

                    ChannelVideoIttem sr = new Gson().fromJson(result, ChannelVideoIttem.class);

                    List<ChannelVideoIttem.ItemData> data = sr.getItem();
                    List<ChannelVideoDataListitem> listItems = new ArrayList<>();
                    for (int j = 0; j < data.size(); j++) {
                        // Per-item try: an item missing any nested part (id, snippet, thumbnail)
                        // is dropped while the rest of the page is kept.
                        try {
                            ChannelVideoIttem.ItemData pw = data.get(j);

                            String Id = pw.getid().getvideoId();
                            String PlaylistId = pw.getid().getplaylistId();
                            String videoId = "Sampletest";
                            String playlistId = "Sampletest";
                            // A search result carries a video id or a playlist id; the one not
                            // taken keeps "Sampletest", so a playlist result gets videoId
                            // "Sampletest" plus its real playlistId.
                            if (Id != null) {
                                videoId = Id;
                            } else {
                                playlistId = PlaylistId;
                            }


                            String des = pw.getsnippet().getdescription();
                            String pub = pw.getsnippet().getpublishedAt();

                            String channelId = pw.getsnippet().getchannelId();
                            String title = pw.getsnippet().gettitle();
                            String channelTitle = pw.getsnippet().getchannelTitle();

                            String Image = pw.getsnippet().getthumbnails().getdefualtimage().getthumimage();


                            listItems.add(new ChannelVideoDataListitem(videoId, des, pub, channelId, title, channelTitle, Image, playlistId));

                        } catch (Exception ex) {
                        }
                    }


                    // Saved before the adapter exists so the first load() call already asks for
                    // page two.
                    AppState.nextPageToken = sr.getnextPageToken();

                    // AppState.channelVideos is shared static state. It is emptied first, so a
                    // channel without items shows none rather than an earlier channel's videos.
                    AppState.channelVideos.clear();
                    if (listItems.size() > 0) {
                        AppState.channelVideos.addAll(listItems);
                    }

                    // The adapter is given AppState.channelVideos itself, so later adds and
                    // removes on that list change what it shows once it is notified.
                    adapter = new ChannelVideoAdapter(getActivity(), AppState.channelVideos, recyclerView);
                    recyclerView.setAdapter(adapter);

                    adapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {

                            // The null entry is the loading row; LoadMoreChannelTask removes it in
                            // every branch.
                            AppState.channelVideos.add(null);
                            adapter.notifyItemInserted(AppState.channelVideos.size() - 1);

                            // Rebuilds the field with the token from the last completed page
                            // appended, so each load asks for the page after the last one shown.
                            url = "https://www.googleapis.com/youtube/v3/search?key=" + AppConfig.apiKey + "&channelId=" + AppState.channelId + "&part=snippet,id&order=date&maxResults=30&pageToken=" + AppState.nextPageToken;
                            new LoadMoreChannelTask().execute(url);


                        }
                    });


                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Fetches the page named by the stored token and appends it below the rows already shown.
     */
    class LoadMoreChannelTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... uri) {
            // Empty on any request or read failure, which onPostExecute treats like a failed page.
            String responseString = "";

            URL url = null;
            try {
                url = new URL(uri[0]);
                HttpURLConnection urlConnection = null;

                urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    responseString = stringBuilder.toString();

                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception ex) {

            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {


                if (!result.equals("")) {

                    ChannelVideoIttem sr = new Gson().fromJson(result, ChannelVideoIttem.class);

                    List<ChannelVideoIttem.ItemData> data = sr.getItem();
                    List<ChannelVideoDataListitem> listItems = new ArrayList<>();
                    for (int j = 0; j < data.size(); j++) {
                        try {

                            ChannelVideoIttem.ItemData pw = data.get(j);


                            String Id = pw.getid().getvideoId();
                            String PlaylistId = pw.getid().getplaylistId();
                            String videoId = "Sampletest";
                            String playlistId = "Sampletest";
                            if (Id != null) {
                                videoId = Id;
                            } else {
                                playlistId = PlaylistId;
                            }


                            String des = pw.getsnippet().getdescription();
                            String pub = pw.getsnippet().getpublishedAt();

                            String channelId = pw.getsnippet().getchannelId();
                            String title = pw.getsnippet().gettitle();
                            String channelTitle = pw.getsnippet().getchannelTitle();

                            String Image = pw.getsnippet().getthumbnails().getdefualtimage().getthumimage();


                            listItems.add(new ChannelVideoDataListitem(videoId, des, pub, channelId, title, channelTitle, Image, playlistId));

                        } catch (Exception ex) {
                            // Only this item is skipped; the loop carries on with the rest of the
                            // page.
                            ex.printStackTrace();
                        }
                    }

                    // Drops the null row added by load() before appending; after removal the old
                    // index equals the list size.
                    AppState.channelVideos.remove(AppState.channelVideos.size() - 1);
                    adapter.notifyItemRemoved(AppState.channelVideos.size());

                    if (listItems.size() > 0) {
                        AppState.channelVideos.addAll(listItems);
                    }

                    // Updated only for a non-empty response, so after a failed request the next
                    // load asks for the same page again.
                    AppState.nextPageToken = sr.getnextPageToken();

                    adapter.notifyDataSetChanged();
                    // Lets the adapter trigger the next load; all three branches call it so a
                    // failure does not stop further scrolling loads.
                    adapter.resetLoading();


                } else {
                    // Empty response: only the loading row is removed and the list keeps its
                    // earlier rows.
                    AppState.channelVideos.remove(AppState.channelVideos.size() - 1);
                    adapter.notifyItemRemoved(AppState.channelVideos.size());
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }

            } catch (Exception ex) {


                // A parse error or a missing item list ends here and still drops the loading row.
                AppState.channelVideos.remove(AppState.channelVideos.size() - 1);
                adapter.notifyItemRemoved(AppState.channelVideos.size());
                adapter.notifyDataSetChanged();
                adapter.resetLoading();


            }

        }
    }


}
