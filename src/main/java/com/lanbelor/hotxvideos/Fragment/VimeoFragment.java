/*
 * Lists videos from the Vimeo videos API in a RecyclerView, showing either trending pages or
 * search results, with pull-to-refresh and load-more paging. Each AsyncTask downloads one URL on a
 * background thread into a string, which is empty on any failure, then on the main thread parses
 * the "data" array with Gson into Videos objects. The initial and search tasks replace the list
 * and install a load-more listener that appends a null footer and starts the matching next-page
 * task; the refresh tasks reload page 1, and searchMode decides which refresh runs. searchPage and
 * trendingPage hold the next page to fetch and go back to 2 whenever page 1 is loaded. All tasks
 * share the fragment's videos list, adapter and view fields.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Vimeo.DataClass.Videos;
import com.lanbelor.hotxvideos.Vimeo.adapter.VideoListAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * A successful search sets searchMode to true and a successful trending load sets it to false;
     * onRefresh reads it to choose the refresh task. trendingMode is set and cleared but not
     * otherwise read.
     */
    boolean searchMode, trendingMode;
    /**
     * Holds the already URL-encoded text from onQueryTextSubmit, which is appended as is to the
     * search URLs.
     */
    String searchQuery = "";

    class VimeoSearchNextPageTask extends AsyncTask {


        public String download(String... url) {
            String input = "";
            try {
                // searchPage is read when the download runs on the background thread; the url
                // arguments are not used.
                URL urls = new URL("https://api.vimeo.com/videos?access_token=" + AppConfig.vimeoAccessToken + "&page=" + searchPage + "&query=" + searchQuery);
                HttpURLConnection urlConnection = (HttpURLConnection)urls.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    // readLine drops line endings and "\n" puts them back; the JSON parse does not
                    // depend on them.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    input = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, such as no network or an error status, comes back as "", which
                // parseVideos handles as the no-result branch.
                return "";
            }
            return input;
        }

        public void parseVideos(String input) {
            try {
                if(!input.equals("")) {
                    Gson gson = new Gson();
                    JSONArray data = new JSONObject(input).getJSONArray("data");
                    ArrayList<Videos> ar = new ArrayList<Videos>();

                    for (int i = 0; i < data.length(); i++) {
                        Videos item = gson.fromJson(data.getJSONObject(i).toString(), Videos.class);
                        ar.add(item);
                    }

                    // Drops the null footer that load() added before any new rows go in, so the
                    // footer never ends up in the middle of the list.
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    if(ar.size() > 0) videos.addAll(ar);

                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();

                    // Advanced only when a response arrived, so after a failed download the next
                    // scroll asks for the same page again; for example, page 2 becomes 3 only
                    // after page 2 was parsed.
                    searchPage++;
                } else {
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // A malformed response also removes the footer and resets loading, leaving
                // searchPage unchanged.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());

                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new String[0]) passes that String[] itself as the varargs array, so the cast
            // from Object[] succeeds.
            return download((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseVideos((String)result);
        }
    }

    class VimeoSearchTask extends AsyncTask {


        public String download(String... url) {
            String input = "";
            try {
                // No page parameter is sent, so the API returns its first page of results;
                // parseVideos then sets searchPage to 2.
                URL urls = new URL("https://api.vimeo.com/videos?access_token=" + AppConfig.vimeoAccessToken + "&query=" + searchQuery);
                HttpURLConnection urlConnection = (HttpURLConnection)urls.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    input = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                return "";
            }
            return input;
        }

        public void parseVideos(String input) {
            // Both indicators are cleared first, so they stop even when the download failed or
            // found nothing.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            try {
                if(!input.equals("")) {

                    ArrayList<Videos> videosModels = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONArray data = new JSONObject(input).getJSONArray("data");


                    for (int i = 0; i < data.length(); i++) {
                        Videos item = gson.fromJson(data.getJSONObject(i).toString(), Videos.class);
                        videosModels.add(item);
                    }

                    // A search with no results leaves the current list, mode and load-more
                    // listener untouched.
                    if(videosModels.size() > 0) {
                        if (trendingMode ) {
                            trendingMode = false;
                        }

                        searchMode = true;

                        videos.clear();
                        videos.addAll(videosModels);

                        // videos is the same list the adapter already holds, so refilling it in
                        // place and notifying is enough when the trending list was shown.
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new VideoListAdapter(recyclerView,getActivity(),videos);
                            recyclerView.setAdapter(adapter);
                        }

                        searchPage = 2;
                        // Replaces the trending listener, so from now on scrolling to the end
                        // fetches search pages.
                        adapter.setLoadMoreListener(new Loadable() {
                            @Override
                            public void load() {
                                // null item shows the loading footer
                                videos.add(null);
                                adapter.notifyItemInserted(videos.size() -1);

                                // The next-page task reads searchPage and searchQuery from the
                                // fragment, not from its arguments.
                                new VimeoSearchNextPageTask().execute(new String[0]);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return download((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseVideos((String)result);
        }
    }

    class VimeoSearchRefreshTask extends AsyncTask {


        public String download(String... url) {
            String input = "";
            try {
                URL urls = new URL("https://api.vimeo.com/videos?access_token=" + AppConfig.vimeoAccessToken + "&query=" + searchQuery);
                HttpURLConnection urlConnection = (HttpURLConnection)urls.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    input = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                return "";
            }
            return input;
        }

        public void parseVideos(String input) {
            // Only the swipe indicator is cleared here; the progress bar is not used for
            // refreshes.
            swipeRefresh.setRefreshing(false);
            try {

                ArrayList<Videos> videosModels = new ArrayList<>();
                Gson gson = new Gson();
                // An empty or malformed response throws JSONException here, so the list keeps its
                // current rows.
                JSONArray data = new JSONObject(input).getJSONArray("data");


                for (int i = 0; i < data.length(); i++) {
                    Videos item = gson.fromJson(data.getJSONObject(i).toString(), Videos.class);
                    videosModels.add(item);
                }

                // The refresh reloads the first page, so the next scroll asks for page 2 again.
                searchPage = 2;
                videos.clear();
                videos.addAll(videosModels);
                // adapter is non-null here: searchMode becomes true only in the same step that
                // creates or reuses an adapter. A response with an empty data array leaves the
                // list empty.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return download((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseVideos((String)result);
        }
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);

        // Refreshes the mode currently shown: the search query if a search succeeded last,
        // otherwise trending.
        if(searchMode) {
            new VimeoSearchRefreshTask().execute(new String[0]);
        } else {
            new VimeoRefreshTask().execute(new String[0]);
        }
    }

    class VimeoRefreshTask extends AsyncTask {


        public String download(String... url) {
            String input = "";
            try {
                // A refresh always reloads trending page 1; parseVideos sets trendingPage back to 2.
                URL urls = new URL("https://api.vimeo.com/videos?access_token=" + AppConfig.vimeoAccessToken + "&filter=trending&page=1");
                HttpURLConnection urlConnection = (HttpURLConnection)urls.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    input = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                return "";
            }
            return input;
        }

        public void parseVideos(String input) {
            swipeRefresh.setRefreshing(false);
            try {

                ArrayList<Videos> videosModels = new ArrayList<>();
                Gson gson = new Gson();
                JSONArray data = new JSONObject(input).getJSONArray("data");


                for (int i = 0; i < data.length(); i++) {
                    Videos item = gson.fromJson(data.getJSONObject(i).toString(), Videos.class);
                    videosModels.add(item);
                }

                // Set back to 2 because page 1 has just replaced the list, so the next scroll
                // continues from page 2.
                trendingPage = 2;
                videos.clear();
                videos.addAll(videosModels);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed first load left no list: this page sets it up as the first load does.
                    new VimeoInitialTask().parseVideos(input);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return download((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseVideos((String)result);
        }
    }

    class VimeoNextPageTask extends AsyncTask {

        public String download(String... url) {
            String input = "";
            try {
                // trendingPage is read when the download runs, so it must have been advanced by
                // the previous page's parse before the next scroll.
                URL u = new URL("https://api.vimeo.com/videos?" +
                        "access_token=" + AppConfig.vimeoAccessToken +
                        "&filter=trending&page=" + trendingPage);
                HttpURLConnection urlConnection = (HttpURLConnection)u.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    input = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                return "";
            }
            return input;
        }

        public void parseVideos(String input) {

            try {
                if(!input.equals("")) {
                    ArrayList<Videos> vimeoModels = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONArray data = new JSONObject(input).getJSONArray("data");


                    for (int i = 0; i < data.length(); i++) {
                        Videos item = gson.fromJson(data.getJSONObject(i).toString(), Videos.class);
                        vimeoModels.add(item);
                    }

                    // As with search paging, the footer is removed before the new rows are
                    // appended.
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());


                    if (vimeoModels.size() > 0) videos.addAll(vimeoModels);

                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();

                    // For example, after page 2 is parsed the next scroll requests page 3; on a
                    // failed download the counter stays so the same page is retried.
                    trendingPage++;
                } else {
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }

            } catch (JSONException e) {
                e.printStackTrace();

                // A parse failure also clears the footer and resets loading so scrolling can try
                // again.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());

                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return download((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseVideos((String)result);
        }
    }

    class VimeoInitialTask extends AsyncTask {

        public String download(String... url) {
            String input = "";
            try {
                URL u = new URL("https://api.vimeo.com/videos?access_token=" + AppConfig.vimeoAccessToken +
                        "&filter=trending&page=1");
                HttpURLConnection urlConnection = (HttpURLConnection)u.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    input = sb.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                return "";
            }
            return input;
        }

        public void parseVideos(String input) {
            // Hidden on every outcome, including an empty or failed download.
            progressBar.setVisibility(View.GONE);
            try {
                if(!input.equals("")) {
                    ArrayList<Videos> videosModels = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONArray data = new JSONObject(input).getJSONArray("data");


                    for (int i = 0; i < data.length(); i++) {
                        Videos item = gson.fromJson(data.getJSONObject(i).toString(), Videos.class);
                        videosModels.add(item);
                    }

                    // With no rows no adapter is made, so paging cannot start until a refresh
                    // succeeds through VimeoRefreshTask.
                    if(videosModels.size() > 0) {
                        if (searchMode) {
                            searchMode = false;
                        }

                        trendingMode = true;

                        videos.clear();
                        videos.addAll(videosModels);

                        // A new adapter is made on each successful initial load, whereas the
                        // search task reuses an existing one.
                        adapter = new VideoListAdapter(recyclerView, getActivity(), videos);
                        recyclerView.setAdapter(adapter);

                        adapter.setLoadMoreListener(new Loadable() {
                            @Override
                            public void load() {
                                // null item shows the loading footer
                                videos.add(null);
                                adapter.notifyItemInserted(videos.size() - 1);

                                // This listener stays in place until a successful search replaces
                                // it.
                                new VimeoNextPageTask().execute(new String[0]);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return download((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseVideos((String)result);
        }
    }

    ProgressBar progressBar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;

    VideoListAdapter adapter;
    ArrayList<Videos> videos = new ArrayList<Videos>();

    /**
     * Both start at 2 because page 1 is always loaded by the initial, search or refresh tasks.
     */
    int searchPage = 2;
    int trendingPage = 2;

    private void setupSearchListener(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String arg0) {
                // Typing alone starts no search; only a submit does.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty submit is ignored and no request is sent.
                if(!query.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        // URLEncoder turns spaces into "+", which is then replaced with "%20"; for
                        // example "cat videos" becomes "cat+videos" and then "cat%20videos". The
                        // fallback only replaces spaces.
                        searchQuery = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        searchQuery = query.replace(" ","%20");
                    }

                    new VimeoSearchTask().execute(new String[0]);
                }
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }
        });

    };

    public static VimeoFragment newInstance() {

        return new VimeoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);

        MenuItem menuItem = menu.findItem(R.id.search_home);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // The hint colour is applied through an HTML font tag parsed by Html.fromHtml.
        searchView.setQueryHint(Html.fromHtml("<font color = #5c5e62>"
                + "Search Vimeo Videos" + "</font>"));
        setupSearchListener(searchView );

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is not called and the search field never appears.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.activity_tab_vimeofragment, container, false);

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Unlike VideosFragment, this layout's ad view is shown and loaded.
        mAdView.loadAd(adRequest);

        progressBar = (ProgressBar)rootView.findViewById(R.id.rp);
        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout_vimeo);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview1);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The fragment itself handles the pull gesture through onRefresh.
        swipeRefresh.setOnRefreshListener(this);

        progressBar.setVisibility(View.VISIBLE);
        // Runs each time the view is created; the videos field outlives the view, but a successful
        // load clears and refills it.
        new VimeoInitialTask().execute(new String[0]);

        return rootView;
    }

}
