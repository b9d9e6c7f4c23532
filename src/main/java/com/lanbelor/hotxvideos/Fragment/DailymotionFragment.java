/*
 * Shows Dailymotion videos in a swipe-to-refresh RecyclerView: first the trending feed, then the
 * results of any search that returns videos, each paged 30 at a time as the user scrolls. Each
 * load runs in its own AsyncTask subclass. The background step reads the whole HTTP body into a
 * string, or "" on any failure, and onPostExecute parses it with Gson on the main thread into
 * DailyVideoListModule rows. All tasks share the static list AppState.dailyVideoList, the one
 * adapter, currentUrl and the page counters. The showingTrending and showingSearch flags choose
 * which feed a pull-to-refresh reloads, and the load-more listener set by the last successful feed
 * load appends further pages through LoadMoreTask.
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
import com.lanbelor.hotxvideos.Data.DataClasses.DailyFeedItem;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyItems;
import com.lanbelor.hotxvideos.Data.Datamodel.DailyVideoListModule;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.DailyVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DailymotionFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {


    /**
     * Next trending page for load-more. Page 1 always comes from the initial or refresh request,
     * so counting starts at 2, and load() reads the value before incrementing it.
     */
    public int trendingPage = 2;
    /**
     * Next search page for load-more. It is reset to 2 by each submitted query and by each
     * refresh, so a new search never continues an old search's page count.
     */
    public int searchPage = 2;
    /**
     * URL of the most recent request built by any loader. Each task gets the value in its
     * execute() array, so a later reassignment does not change a request already started.
     */
    public String currentUrl;
    private View rootView;
    /**
     * Query text already percent-encoded by onQueryTextSubmit. It is pasted into search URLs as
     * is, so it must never hold raw user input.
     */
    private String searchQuery = "";
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DailyVideoAdapter adapter;
    /**
     * Set when the options menu is inflated and stays null until then.
     */
    public MenuItem searchMenuItem;
    /**
     * The feed the list shows. Each flag is set only when a load returns at least one item, so
     * both stay false until then, and in that state onRefresh reloads trending.
     */
    private boolean showingTrending, showingSearch;

    public static DailymotionFragment newInstance() {
        return new DailymotionFragment();
    }

    /**
     * Pull-to-refresh handler. The refresh spinner it starts is stopped by RefreshTrendingTask or
     * RefreshSearchTask once their response arrives, whether the load worked or not.
     */
    @Override
    public void onRefresh() {

        // page 1 is reloaded here, so the next page to load is 2
        trendingPage = 2;
        searchPage = 2;
        // Trending is reloaded unless search results are shown, also when no trending result has
        // arrived yet.
        if (!showingSearch) {
            // Trending asks for channel.id and channel.name, which every parser below renames
            // before Gson reads the body.
            currentUrl = "https://api.dailymotion.com/videos?" +
                    "fields=channel.id,channel.name,duration,owner,views_total,thumbnail_240_url," +
                    "title,id&sort=trending&page=1&limit=30";
            new RefreshTrendingTask().execute(new String[]{currentUrl});
        } else {
            // Repeats page 1 of the last submitted query from searchQuery. Unlike trending, this
            // field list doesn't include the channel fields.
            currentUrl = "https://api.dailymotion.com/videos?" +
                    "fields=id,duration,owner,published,taken_time,thumbnail_240_url,title,views_total,&search=" + searchQuery +
                    "&page=1&limit=30";
            new RefreshSearchTask().execute(new String[]{currentUrl});
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submit does nothing. Returning false at the end leaves the SearchView to run
        // its default submit handling.
        if (!query.equals("")) {
            // The whole query is encoded, so characters like '&' or '#' cannot end or add request
            // parameters; URLEncoder's '+' for a space is sent as "%20".
            try {
                // Example: "a b&c" encodes to "a+b%26c" and then becomes "a%20b%26c".
                searchQuery = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // Fallback that only turns spaces into %20. Java requires every platform to
                // support UTF-8, so the encode above does not throw for that name.
                searchQuery = query.replace(" ", "%20");
            }
            currentUrl = "https://api.dailymotion.com/videos?" +
                    "fields=id,duration,owner,published,taken_time,thumbnail_240_url,title,views_total,&search=" + searchQuery +
                    "&page=1&limit=30";
            // a new search pages from its own page 2
            searchPage = 2;
            // The old list stays on screen until this response arrives. The showing flags and the
            // load-more listener change only if the search returns videos.
            new SearchQueryTask().execute(new String[]{currentUrl});
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing alone never searches; only a submit does.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Android calls this only because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_home, menu);
        searchMenuItem = menu.findItem(R.id.search_home);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // The hint text is coloured by passing a font tag through Html.fromHtml.
        searchView.setQueryHint(Html.fromHtml("<font color = #5c5e62>Search Dailymotion Videos</font>"));
        searchView.setOnQueryTextListener(DailymotionFragment.this);
        // The search field stays a collapsed icon in the toolbar until the user taps it.
        searchView.setIconifiedByDefault(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the view, requests the banner ad and starts the first trending load. The progress bar
     * shown here is hidden by whichever result arrives first, trending or search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_daily, container, false);
        setHasOptionsMenu(true);
        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_daily);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_daily);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);

        currentUrl = "https://api.dailymotion.com/videos?" +
                "fields=channel.id,channel.name,duration,owner,views_total,thumbnail_240_url," +
                "title,id&sort=trending&page=1&limit=30";
        // execute() queues the task on AsyncTask's shared executor; the result comes back to
        // onPostExecute on the main thread.
        new InitialTrendingTask().execute(new String[]{currentUrl});
        return rootView;
    }

    /**
     * This task loads the first trending page and creates the adapter along with its load-more
     * hook. Paging tasks later rely on that adapter existing.
     */
    class InitialTrendingTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because execute() was handed a String[], which the raw Object[]
            // varargs receives unchanged.
            return fetchUrl((String[]) objects);
        }

        /**
         * Joins the body's lines with "\n". Any exception, such as a bad URL, an I/O failure or an
         * error status that makes getInputStream throw, is swallowed and gives "".
         */
        protected String fetchUrl(String... params) {
            String fetchedResult = "";
            try {
                URL url = new URL(params[0]);
                // Create a url connection
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    fetchedResult = stringBuilder.toString();
                } finally {
                    // Runs even if reading throws; the outer catch then turns the failure into "".
                    httpUrlConnection.disconnect();
                }
            } catch (Exception e) {
            }
            return fetchedResult;
        }

        @Override
        protected void onPostExecute(Object o) {
            showTrendingResults((String) o);
        }

        protected void showTrendingResults(String response) {
            // Hidden whether the load worked or not, so a failed first load leaves an empty screen
            // with no spinner.
            progressBar.setVisibility(View.GONE);
            try {
                // replaceAll takes a regex, so each dot matches any character. The keys channel.id
                // and channel.name become channelid and channelname, the names the DailyItems
                // getters use, and matching text anywhere else in the body, such as a title, is
                // rewritten too.
                String gdata = response.replaceAll("channel.id", "channelid").replaceAll("channel.name", "channelname");
                // Gson returns null for the "" of a failed fetch, so getItem() throws and the
                // catch skips the adapter setup. The adapter then stays null, which
                // RefreshTrendingTask checks for.
                DailyFeedItem dailyFeedItem = new Gson().fromJson(gdata, DailyFeedItem.class);
                ArrayList<DailyVideoListModule> mylistJSONResponse = new ArrayList();
                List<DailyItems> myParsedFeed = dailyFeedItem.getItem();
                for (int x = 0; x < myParsedFeed.size(); x++) {
                    DailyItems json = myParsedFeed.get(x);
                    mylistJSONResponse.add(new DailyVideoListModule(
                            json.getchannelid(),
                            json.getchannelname(),
                            json.getThumbnail_240_url(),
                            json.getowner(),
                            json.gettitle(),
                            json.getduration(),
                            json.getid(),
                            json.getviews_total()
                    ));
                }
                // An empty page keeps the previous list and flags, but the adapter below is still
                // rebuilt over the shared list.
                if (mylistJSONResponse.size() > 0) {
                    if (showingSearch) showingSearch = false;
                    showingTrending = true;
                    AppState.dailyVideoList.clear();
                    AppState.dailyVideoList.addAll(mylistJSONResponse);
                }
                // Replaces any earlier adapter, so a refresh routed here through
                // RefreshTrendingTask also gets a fresh trending load-more listener.
                adapter = new DailyVideoAdapter(getActivity(), AppState.dailyVideoList, recyclerView);
                recyclerView.setAdapter(adapter);

                // Each load() adds a null placeholder, requests the next trending page, and leaves
                // it to LoadMoreTask to remove the placeholder and append the new rows.
                adapter.setOnLoadMoreListener(new Loadable() {

                    @Override
                    public void load() {
                        // a null entry shows the loading row
                        AppState.dailyVideoList.add(null);
                        adapter.notifyItemInserted(AppState.dailyVideoList.size() - 1);
                        currentUrl = "https://api.dailymotion.com/videos?" +
                                "fields=channel.id,channel.name,duration,owner,views_total,thumbnail_240_url," +
                                "title,id&sort=trending&page=" + String.valueOf(trendingPage) + "&limit=30";
                        // Example: after the first page, the first scroll to the end requests
                        // page=2 and leaves trendingPage at 3.
                        trendingPage++;
                        new LoadMoreTask().execute(new String[]{currentUrl});
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * This reloads page 1 of trending into the existing list, or sets the list up when the initial
     * load has failed.
     */
    class RefreshTrendingTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchUrl((String[]) objects);
        }

        protected String fetchUrl(String... params) {
            String fetchedResult = "";
            try {
                URL url = new URL(params[0]);
                // Create a url connection
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    fetchedResult = stringBuilder.toString();
                } finally {
                    httpUrlConnection.disconnect();
                }
            } catch (Exception e) {
            }
            return fetchedResult;
        }

        @Override
        protected void onPostExecute(Object o) {
            replaceTrendingResults((String) o);
        }

        protected void replaceTrendingResults(String response) {
            // Stops the pull-to-refresh spinner first, so it ends even when parsing fails.
            refreshLayout.setRefreshing(false);
            // A failed first load left no list: this page sets it up as the first load does.
            if (adapter == null) {
                // A fresh InitialTrendingTask is created only to reuse its method and is never
                // executed. As an inner class, it works on this fragment's fields.
                new InitialTrendingTask().showTrendingResults(response);
                return;
            }
            try {

                String gdata = response.replaceAll("channel.id", "channelid").replaceAll("channel.name", "channelname");
                DailyFeedItem dailyFeedItem = new Gson().fromJson(gdata, DailyFeedItem.class);
                ArrayList<DailyVideoListModule> mylistJSONResponse = new ArrayList<>();
                List<DailyItems> myParsedFeed = dailyFeedItem.getItem();
                for (int x = 0; x < myParsedFeed.size(); x++) {
                    DailyItems json = myParsedFeed.get(x);
                    mylistJSONResponse.add(new DailyVideoListModule(
                            json.getchannelid(),
                            json.getchannelname(),
                            json.getThumbnail_240_url(),
                            json.getowner(),
                            json.gettitle(),
                            json.getduration(),
                            json.getid(),
                            json.getviews_total()
                    ));
                }
                // Unlike the first load, a parsed but empty page clears the list here. The showing
                // flags are left unchanged.
                AppState.dailyVideoList.clear();
                AppState.dailyVideoList.addAll(mylistJSONResponse);
                adapter.notifyDataSetChanged();
                // page 1 again: paging may go on even if it had reached the last page
                adapter.resetLoading();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the next page for either feed, using the URL built by the active load-more listener,
     * and swaps the null placeholder at the end of the list for the new rows. The same parsing
     * works for both feeds because only the item list and getHasMore() are read.
     */
    class LoadMoreTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchUrl((String[]) objects);
        }

        protected String fetchUrl(String... params) {
            String fetchedResult = "";
            try {
                URL url = new URL(params[0]);
                // Create a url connection
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    fetchedResult = stringBuilder.toString();
                } finally {
                    httpUrlConnection.disconnect();
                }
            } catch (Exception e) {
            }
            return fetchedResult;
        }

        @Override
        protected void onPostExecute(Object o) {
            showMoreResults((String) o);
        }

        protected void showMoreResults(String response) {
            try {
                // An empty string means the fetch failed; the else branch only removes the
                // placeholder and re-arms paging.
                if (!response.equals("")) {
                    String gdata = response.replaceAll("channel.id", "channelid").replaceAll("channel.name", "channelname");
                    DailyFeedItem dailyFeedItem = new Gson().fromJson(gdata, DailyFeedItem.class);
                    ArrayList<DailyVideoListModule> mylistJSONResponse = new ArrayList();
                    List<DailyItems> myParsedFeed = dailyFeedItem.getItem();
                    for (int x = 0; x < myParsedFeed.size(); x++) {
                        DailyItems json = myParsedFeed.get(x);
                        mylistJSONResponse.add(new DailyVideoListModule(
                                json.getchannelid(),
                                json.getchannelname(),
                                json.getThumbnail_240_url(),
                                json.getowner(),
                                json.gettitle(),
                                json.getduration(),
                                json.getid(),
                                json.getviews_total()
                        ));
                    }
                    //remove progress item
                    AppState.dailyVideoList.remove(AppState.dailyVideoList.size() - 1);
                    // The removed index equals the new size. Example: with 30 rows plus the
                    // placeholder, index 30 is removed, the size drops to 30, and position 30 is
                    // reported.
                    adapter.notifyItemRemoved(AppState.dailyVideoList.size());
                    if (mylistJSONResponse.size() > 0) {
                        AppState.dailyVideoList.addAll(mylistJSONResponse);
                    }
                    // The full notify follows the item-level one so every row is rebound after the
                    // append.
                    adapter.notifyDataSetChanged();
                    // This re-arms the adapter so the next scroll to the end calls load() again,
                    // until the last page has come.
                    if (dailyFeedItem.getHasMore()) adapter.resetLoading();

                } else {
                    //remove progress item
                    AppState.dailyVideoList.remove(AppState.dailyVideoList.size() - 1);
                    adapter.notifyItemRemoved(AppState.dailyVideoList.size());
                    adapter.notifyDataSetChanged();
                    // Re-armed so the next scroll to the end calls load() again. The page counter
                    // was already advanced when this request was built.
                    adapter.resetLoading();
                }
            } catch (Exception e) {
                //remove progress item
                AppState.dailyVideoList.remove(AppState.dailyVideoList.size() - 1);
                adapter.notifyItemRemoved(AppState.dailyVideoList.size());
                adapter.notifyDataSetChanged();
                // A parse failure is handled like a failed fetch: the last entry is removed as the
                // placeholder and paging is re-armed.
                adapter.resetLoading();
            }

        }
    }

    /**
     * This task runs a new search from page 1. It switches the load-more hook to search paging
     * when the search has results.
     */
    class SearchQueryTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // Same cast as in the other tasks: execute() was given a String[].
            return fetchUrl((String[]) objects);
        }

        protected String fetchUrl(String... params) {
            String fetchedResult = "";
            try {
                URL url = new URL(params[0]);
                // Create a url connection
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    fetchedResult = stringBuilder.toString();
                } finally {
                    httpUrlConnection.disconnect();
                }
            } catch (Exception e) {
            }
            return fetchedResult;
        }

        protected void showSearchResults(String response) {
            // Hides the first-load spinner in case a search result arrives before trending does.
            // The pull-to-refresh spinner is not touched here.
            progressBar.setVisibility(View.GONE);
            try {
                String gdata = response.replaceAll("channel.id", "channelid").replaceAll("channel.name", "channelname");
                DailyFeedItem dailyFeedItem = new Gson().fromJson(gdata, DailyFeedItem.class);
                ArrayList<DailyVideoListModule> mylistJSONResponse = new ArrayList();
                List<DailyItems> myParsedFeed = dailyFeedItem.getItem();
                for (int x = 0; x < myParsedFeed.size(); x++) {
                    DailyItems json = myParsedFeed.get(x);
                    mylistJSONResponse.add(new DailyVideoListModule(
                            json.getchannelid(),
                            json.getchannelname(),
                            json.getThumbnail_240_url(),
                            json.getowner(),
                            json.gettitle(),
                            json.getduration(),
                            json.getid(),
                            json.getviews_total()
                    ));
                }
                // Flags flip only when the search returns videos, so a search with no results
                // keeps the current feed's refresh behaviour.
                if (mylistJSONResponse.size() > 0) {
                    if (showingTrending) showingTrending = false;
                    showingSearch = true;
                    AppState.dailyVideoList.clear();
                    AppState.dailyVideoList.addAll(mylistJSONResponse);
                }
                // The adapter is null when the first trending load failed. Creating it here gives
                // the list an adapter with no trending listener.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new DailyVideoAdapter(getActivity(), AppState.dailyVideoList, recyclerView);
                    recyclerView.setAdapter(adapter);
                }
                // A search without results leaves the list, and the paging it had, as they were.
                if (mylistJSONResponse.size() == 0) {
                    return;
                }
                // Re-arms paging, because the previous feed may have stopped loading at its last
                // page.
                adapter.resetLoading();
                // Replaces the trending listener, so from now on scrolling to the end pages
                // through this search.
                adapter.setOnLoadMoreListener(new Loadable() {

                    @Override
                    public void load() {
                        // a null entry shows the loading row
                        AppState.dailyVideoList.add(null);
                        adapter.notifyItemInserted(AppState.dailyVideoList.size() - 1);
                        currentUrl = "https://api.dailymotion.com/videos?" +
                                "fields=id,duration,owner,published,taken_time,thumbnail_240_url,title,views_total,&search=" + searchQuery +
                                "&page=" + String.valueOf(searchPage) + "&limit=30";
                        // Example: right after a submit, the first scroll requests page=2 and
                        // leaves searchPage at 3.
                        searchPage++;
                        new LoadMoreTask().execute(new String[]{currentUrl});
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            showSearchResults((String) o);
        }
    }

    /**
     * Reloads page 1 of the current search into the existing list. onRefresh starts it only while
     * showingSearch is true, and that flag is set only in the step that also creates the adapter
     * when it is missing.
     */
    class RefreshSearchTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchUrl((String[]) objects);
        }

        protected String fetchUrl(String... params) {
            String fetchedResult = "";
            try {
                URL url = new URL(params[0]);
                // Create a url connection
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    reader.close();
                    fetchedResult = stringBuilder.toString();
                } finally {
                    httpUrlConnection.disconnect();
                }
            } catch (Exception e) {
            }
            return fetchedResult;
        }

        @Override
        protected void onPostExecute(Object o) {
            replaceSearchResults((String) o);
        }

        protected void replaceSearchResults(String response) {
            // Hides both spinners, because a refresh can start before any earlier load has
            // finished.
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            try {
                String gdata = response.replaceAll("channel.id", "channelid").replaceAll("channel.name", "channelname");
                DailyFeedItem dailyFeedItem = new Gson().fromJson(gdata, DailyFeedItem.class);
                ArrayList<DailyVideoListModule> mylistJSONResponse = new ArrayList();
                List<DailyItems> myParsedFeed = dailyFeedItem.getItem();
                for (int x = 0; x < myParsedFeed.size(); x++) {
                    DailyItems json = myParsedFeed.get(x);
                    mylistJSONResponse.add(new DailyVideoListModule(
                            json.getchannelid(),
                            json.getchannelname(),
                            json.getThumbnail_240_url(),
                            json.getowner(),
                            json.gettitle(),
                            json.getduration(),
                            json.getid(),
                            json.getviews_total()
                    ));
                }
                // As with the trending refresh, a parsed empty page clears the list, while
                // showingSearch stays true.
                AppState.dailyVideoList.clear();
                AppState.dailyVideoList.addAll(mylistJSONResponse);
                adapter.notifyDataSetChanged();
                // page 1 again: paging may go on even if it had reached the last page
                adapter.resetLoading();
            } catch (Exception e) {
            }
        }
    }
}
