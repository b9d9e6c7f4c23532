/*
 * Shows a vertically scrolling list of videos fetched page by page from the Vimeo API, starting
 * from a path saved in preferences under related. onCreateView reads that path and starts
 * FirstPageTask, whose background download is parsed by showVideos on the main thread, which
 * builds the adapter and registers a load-more callback. Each later page goes through
 * PageLoadTask, which follows nextUrl and appends its results. Both tasks share videos, nextUrl
 * and adapter, and a null entry in videos marks a page still loading.
 */
package com.lanbelor.hotxvideos.Vimeo.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.Vimeo.DataClass.Videos;
import com.lanbelor.hotxvideos.Vimeo.adapter.VideoRecyclerAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedVideosFragment extends Fragment {


    /**
     * Backing list for the adapter; while PageLoadTask runs, a trailing null entry stands for the
     * loading row and is removed when the result arrives.
     */
    ArrayList<Videos> videos = new ArrayList<>();


    /**
     * nextUrl holds the paging.next path of the last parsed page and is read by PageLoadTask,
     * while relatedUrl is the starting path read from preferences.
     */
    String nextUrl, relatedUrl;

    int pageNumber = 2;

    ProgressBar progressBar;

    RecyclerView recyclerView;

    VideoRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_two, container, false);

        progressBar = (ProgressBar) v.findViewById(R.id.frag2pbaar);

        final Context c = getActivity();
        relatedUrl = PrefsHelper.getString(c, "related", "");

        recyclerView = (RecyclerView) v.findViewById(R.id.frag2recyacl);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(c);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        new FirstPageTask().execute();

        return v;
    }


    /**
     * Downloads the first page off the main thread and hands the body to showVideos, which
     * AsyncTask runs on the main thread through onPostExecute.
     */
    class FirstPageTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            return downloadFirstPage(params);
        }

        @Override
        public void onPostExecute(String s) {
            showVideos(s);
        }

        /**
         * Returns the response body, or an empty string when the status is not 200 or an exception
         * is thrown, because page is assigned only after the whole body has been read.
         */
        public String downloadFirstPage(String... params) {
            String page = "";
            try {
                // The token is joined with an ampersand, so the stored path must already carry a
                // query string.
                URL url = new URL("https://api.vimeo.com" + relatedUrl + "&access_token=" + AppConfig.vimeoAccessToken);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line != null) {
                                // readLine drops line breaks, so each one is put back; the JSON
                                // parser ignores them.
                                builder.append(line).append("\n");
                            } else {
                                break;
                            }
                        }
                        reader.close();
                        page = builder.toString();

                    } finally {
                        connection.disconnect();
                    }
                }
            } catch (Exception e) {
                return page;
            }
            return page;
        }

        /**
         * An empty string skips all parsing, so after a failed download the progress bar
         * disappears and neither an adapter nor a load-more callback is set.
         */
        public void showVideos(String s) {

            progressBar.setVisibility(View.GONE);

            try {

                if (!s.equalsIgnoreCase("")) {

                    Gson gson = new Gson();
                    JSONObject obj = new JSONObject(s);

                    //setting next url
                    JSONObject paging = obj.getJSONObject("paging");
                    // Stored for PageLoadTask; a missing paging object or next key throws, and the
                    // catch then leaves the list without an adapter.
                    nextUrl = paging.getString("next");

                    //video array
                    JSONArray data = obj.getJSONArray("data");
                    //list of videos
                    ArrayList<Videos> newVideos = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        newVideos.add(gson.fromJson(data.getJSONObject(i).toString(), Videos.class));
                    }

                    // Clearing before adding keeps a second onCreateView on the same fragment
                    // instance from showing entries twice; an empty data array leaves the list as
                    // it was.
                    if (newVideos.size() > 0) {
                        videos.clear();
                        videos.addAll(newVideos);
                    }

                    adapter = new VideoRecyclerAdapter(recyclerView, getActivity(), videos);
                    recyclerView.setAdapter(adapter);

                    // Paging is wired up only after a first page parses, so every later page
                    // depends on this one succeeding.
                    adapter.setLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            // A next value that reads as the text null means there is no further
                            // page, so nothing is queued.
                            if (!nextUrl.equalsIgnoreCase("null")) {
                                // Each branch of parseNextPage removes the last element, so
                                // exactly one placeholder must be added per request.
                                videos.add(null);
                                adapter.notifyItemInserted(videos.size() - 1);
                                new PageLoadTask().execute();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the page at nextUrl in the background, using the same download steps as the first
     * page, and merges it into videos on the main thread.
     */
    class PageLoadTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            return downloadPage(params);
        }

        @Override
        public void onPostExecute(String s) {
            parseNextPage(s);
        }

        public String downloadPage(String... params) {
            String page = "";
            try {
                URL url = new URL("https://api.vimeo.com" + nextUrl + "&access_token=" + AppConfig.vimeoAccessToken);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line != null) {
                                builder.append(line).append("\n");
                            } else {
                                break;
                            }
                        }
                        reader.close();
                        page = builder.toString();

                    } finally {
                        connection.disconnect();
                    }
                }
            } catch (Exception e) {
                return page;
            }
            return page;
        }

        /**
         * All JSON and Gson parsing runs before the placeholder is removed, so a malformed page
         * reaches the catch with the placeholder still there for it to remove.
         */
        public void parseNextPage(String s) {

            try {

                if (!s.equals("")) {

                    Gson gson = new Gson();
                    JSONObject obj = new JSONObject(s);

                    //setting next url
                    JSONObject paging = obj.getJSONObject("paging");
                    nextUrl = paging.getString("next");

                    JSONArray data = obj.getJSONArray("data");
                    ArrayList<Videos> newVideos = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        newVideos.add(gson.fromJson(data.getJSONObject(i).toString(), Videos.class));
                    }
                    // Removes the null loading row, after which size() equals its old index: ten
                    // videos plus the placeholder give 11 entries, the removal is at index 10,
                    // then notifyItemRemoved(10).
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    if (newVideos.size() > 0) {
                        videos.addAll(newVideos);
                    }

                    adapter.notifyDataSetChanged();
                    // Lets the adapter fire load again now that this page is handled.
                    adapter.resetLoading();
                    pageNumber++;

                } else {

                    // A failed download drops the loading row but keeps nextUrl, so the next load
                    // call requests the same page again.
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }

            } catch (Exception e) {
                e.printStackTrace();

                // The same cleanup as for an empty result, so the loading row does not stay on
                // screen after a parse error.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }

        }
    }

}
