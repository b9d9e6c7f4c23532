/*
 * Loads one Vimeo user's videos page by page into a vertical list under a banner ad. onCreateView
 * reads the user URI saved under "fuseruri", prepares the list and starts FirstPageTask, which
 * fetches page 1, replaces the shared videos list, attaches a new VimeoVideoAdapter and registers
 * a load-more callback. Each callback, while the latest paging response still names a next page,
 * appends a null placeholder and starts NextPageTask, which fetches page pageNumber, drops the
 * placeholder, appends the results and advances pageNumber. Both tasks share videos, adapter,
 * nextPageUrl and pageNumber, and they change the list only in onPostExecute, on the main thread.
 */
package com.lanbelor.hotxvideos.Vimeo.Fragment;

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
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.Vimeo.DataClass.Videos;
import com.lanbelor.hotxvideos.Vimeo.adapter.VimeoVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVideosFragment extends Fragment {

    RecyclerView userVideoList;
    String userUri = null;
    VimeoVideoAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter; first-page loads replace its contents in
     * place and later pages append to it, so the same list object is used throughout.
     */
    ArrayList<Videos> videos = new ArrayList<>();
    /**
     * Page 1 comes from FirstPageTask, so paging starts at 2, and again at 2 after each first-page
     * load. This only advances after a page has been appended, so a failed page is requested again
     * on the next load.
     */
    int pageNumber = 2;
    /**
     * The paging "next" value from the latest response; it only decides whether another page
     * exists, since the page requests themselves are built from pageNumber.
     */
    String nextPageUrl;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.uservideo, container, false);
        AdView adView = (AdView) v.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        userUri = PrefsHelper.getString(getActivity(), "fuseruri", "");
        progressBar = (ProgressBar) v.findViewById(R.id.userpbar);
        userVideoList = (RecyclerView) v.findViewById(R.id.userrecyacl);
        userVideoList.setHasFixedSize(true);
        // The layout manager is in place before FirstPageTask finishes and sets the adapter in
        // showVideos.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        userVideoList.setLayoutManager(manager);
        // Page 1 is fetched off the main thread; the empty String array is cast back to String[]
        // in doInBackground, which works because execute passes this same array through as the
        // params.
        new FirstPageTask().execute(new String[0]);
        return v;
    }

    class FirstPageTask extends AsyncTask {


        /**
         * Builds the page-1 request from userUri and the configured access token and returns the
         * body with a newline after each line; a non-200 response or any exception, such as a bad
         * URL or a network failure, returns the empty string.
         */
        public String fetchFirstPage(String... urls) {
            try {
                URL url = new URL("https://api.vimeo.com" + userUri + "/videos/?access_token=" + AppConfig.vimeoAccessToken + "&page=1");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine).append("\n");
                        }
                        in.close();
                        return response.toString();
                    } finally {
                        // The connection is released even if reading the body throws; the outer
                        // catch then turns that failure into an empty result.
                        urlConnection.disconnect();
                    }
                }
            } catch (Exception e) {
                return "";
            }
            return "";
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchFirstPage((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the main thread, so the views and the shared list can be changed here.
            showVideos((String) result);
        }

        public void showVideos(String res) {
            // Hidden before parsing, so a failed or empty response leaves no spinner and no
            // adapter.
            progressBar.setVisibility(View.GONE);
            try {
                if (!res.equals("")) {
                    Gson gson = new Gson();
                    ArrayList<Videos> newvideos = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject pag = jsonObject.getJSONObject("paging");
                    // When there is no next page the JSON null reads back as the string "null",
                    // which the load callback checks for.
                    nextPageUrl = pag.getString("next");
                    // Page 1 has just been loaded, so the next page request must be page 2 again.
                    pageNumber = 2;
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newvideos.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Videos.class));
                    }
                    // A page with no entries keeps whatever the list already held, though a new
                    // adapter is still attached below.
                    if (newvideos.size() > 0) {
                        videos.clear();
                        videos.addAll(newvideos);
                    }
                    adapter = new VimeoVideoAdapter(userVideoList, getActivity(), videos);
                    userVideoList.setAdapter(adapter);
                    //Listener for pagination
                    adapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            // No next page: nothing is queued and no placeholder is added.
                            if (nextPageUrl.equalsIgnoreCase("null")) {

                            } else {
                                // The null entry marks the pending load at the end of the list;
                                // appendVideos removes the last entry on every outcome, so this
                                // must still be the last element when NextPageTask finishes.
                                videos.add(null);
                                adapter.notifyItemInserted(videos.size() - 1);
                                new NextPageTask().execute(new String[0]);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class NextPageTask extends AsyncTask {


        public String requestPage(String... urls) {

            try {
                // Requests page pageNumber rather than following nextPageUrl; reading and error
                // handling match fetchFirstPage, so failures come back as the empty string.
                URL url = new URL("https://api.vimeo.com" + userUri + "/videos/?access_token=" + AppConfig.vimeoAccessToken + "&page=" + pageNumber);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine).append("\n");
                        }
                        in.close();
                        return response.toString();

                    } finally {
                        urlConnection.disconnect();
                    }
                }

            } catch (Exception e) {
                return "";
            }
            return "";

        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestPage((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            appendVideos((String) result);
        }

        public void appendVideos(String res) {
            try {
                // All parsing happens before the placeholder is touched, so if it throws, the
                // catch block below still finds the placeholder as the last entry.
                if (!res.equals("")) {
                    Gson gson = new Gson();
                    ArrayList<Videos> newvideos = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject pag = jsonObject.getJSONObject("paging");
                    nextPageUrl = pag.getString("next");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newvideos.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Videos.class));
                    }
                    // Drops the null placeholder; after removal videos.size() equals its old
                    // index, e.g. ten videos plus the placeholder give size 11, then 10 after
                    // removal, and item 10 is reported removed.
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());
                    if (newvideos.size() > 0) {
                        videos.addAll(newvideos);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                    // Moves to the following page, e.g. from 2 to 3 once the second page has been
                    // appended.
                    pageNumber++;
                } else {
                    // Empty response from a failed request: only the placeholder is removed before
                    // resetLoading is called.
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed page is handled like a failed request: the placeholder is removed
                // and resetLoading is called.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }
        }
    }

}
