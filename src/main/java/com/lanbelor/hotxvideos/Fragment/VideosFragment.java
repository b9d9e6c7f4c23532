/*
 * Shows one category's videos from a DynamoDB index in a RecyclerView and loads further pages as
 * the user scrolls. onCreateView builds a query on "cat_index" keyed by the category from the
 * fragment arguments and starts VideosInitialTask. The first page fills both videos and
 * AppState.homeVideos, attaches a HomeAdapter and registers a load-more listener. Each load-more
 * adds a null footer row and runs VideosMoreTask with moreQuery, which resumes from the previous
 * page's last evaluated key. The result replaces the footer with the new rows and rebuilds
 * moreQuery, and the static videosLoadedListener is told to refresh after every page that has
 * rows.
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

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.google.android.gms.ads.AdView;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.HomeAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.callback.Refreshable;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends Fragment {
    private String category;

    private RecyclerView videoList;
    private ProgressBar progressBar;

    /**
     * The adapter receives this very list, so every add or remove here must be followed by a
     * matching adapter notify call.
     */
    private List<HomeData> videos = new ArrayList<HomeData>();

    /**
     * Static, so it is shared by every instance: whichever listener was set last is refreshed
     * after a page loads in any VideosFragment.
     */
    public static Refreshable videosLoadedListener;

    public static VideosFragment newInstance(String category) {
        Bundle args = new Bundle();
        // The category is stored under the key "table", and onCreate reads it back from there.
        args.putString("table", category);

        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was made through newInstance; a
        // fragment built directly has no arguments here.
        category = getArguments().getString("table");
        videos = new ArrayList<HomeData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_videofragment, container, false);

        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        // The ad view in this layout is hidden, and no ad request is made.
        adView.setVisibility(View.GONE);

        videoList =  (RecyclerView) rootView.findViewById(R.id.list_video);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar.setVisibility(View.VISIBLE);
        // No limit is set on this first query, while the follow-up queries built from the last
        // evaluated key use withLimit(10).
        DynamoDBQueryExpression<HomeData> queryExpression = new DynamoDBQueryExpression<>();

        HomeData hashKey = new HomeData();
        hashKey.setCategory(category);

        queryExpression.setIndexName("cat_index");
        queryExpression.setHashKeyValues(hashKey);
        queryExpression.setConsistentRead(false);

        new VideosInitialTask(queryExpression).execute();

        return rootView;
    }

    private class VideosInitialTask extends AsyncTask {
        DynamoDBQueryExpression queryExpression;

        public VideosInitialTask(DynamoDBQueryExpression queryExpression) {
            this.queryExpression = queryExpression;
        }

        protected QueryResultPage<HomeData> queryPage(Object... ids) {
            try {
                // A new DynamoDBMapper is made around the shared client on each call; the query
                // runs on the background thread through doInBackground.
                AmazonDynamoDBClient c = MyApp.clientManager.ddb();
                return new DynamoDBMapper(c).queryPage(HomeData.class, queryExpression);
            } catch (Exception e) {
                e.printStackTrace();
                // A null page makes onPageLoaded throw on page.getResults(); that exception is
                // swallowed, so the list stays empty with the progress bar hidden.
                return null;
            }
        }

        protected void onPageLoaded(final QueryResultPage<HomeData> page) {
            super.onPostExecute(page);

            // Hidden before the try, so the spinner goes away even when the page is null or empty.
            progressBar.setVisibility(View.GONE);

            try {
                if(page.getResults().size() > 0) {
                    // Without a last evaluated key the whole category fit in one page, and
                    // moreQuery keeps its earlier value (null on a fresh fragment), so load()
                    // starts nothing.
                    if(page.getLastEvaluatedKey() != null) {
                        moreQuery  = new DynamoDBQueryExpression().withLimit(10);
                        HomeData hashKey = new HomeData();
                        hashKey.setCategory(category);

                        moreQuery.setIndexName("cat_index");
                        moreQuery.setHashKeyValues(hashKey);
                        moreQuery.setConsistentRead(false);
                        moreQuery.setExclusiveStartKey(page.getLastEvaluatedKey());
                    }

                    // AppState.homeVideos gets a fresh list holding the same first page, so code
                    // outside this fragment sees the same rows as videos.
                    AppState.homeVideos = new ArrayList<>();
                    AppState.homeVideos.clear();


                    videos.clear();
                    videos.addAll(page.getResults());
                    AppState.homeVideos.addAll(page.getResults());

                    if(videosLoadedListener != null) videosLoadedListener.refresh();

                    // The adapter is given the shared videos list and the RecyclerView, and it
                    // calls the Loadable registered below when the user scrolls near the end.
                    adapter = new HomeAdapter(getActivity(), videos, videoList);
                    videoList.setAdapter(adapter);

                    // The page captured here is always the first page; its key check never changes
                    // after the first load, so later pages stop further loads only through
                    // moreQuery.
                    adapter.setLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            try {
                                // moreQuery resumes after the latest page; it is null once a later
                                // page came back without a key, as the index has then been read to
                                // its end.
                                if (page.getLastEvaluatedKey() != null && moreQuery != null) {
                                    // null item shows the loading footer
                                    videos.add(null);
                                    // With 10 rows the footer becomes index 10 and the size 11, so
                                    // the inserted position is size - 1.
                                    adapter.notifyItemInserted(videos.size() - 1);
                                    new VideosMoreTask(moreQuery).execute();
                                }
                            } catch (Exception e) {}
                        }
                    });
                }

            } catch (Exception e) {}
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryPage(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPageLoaded((QueryResultPage<HomeData>)result);
        }
    }



    private class VideosMoreTask extends AsyncTask {
        DynamoDBQueryExpression queryExpression;

        public VideosMoreTask(DynamoDBQueryExpression queryExpression) {
            this.queryExpression = queryExpression;
        }

        protected QueryResultPage<HomeData> queryPage(Object... ids) {
            try {
                AmazonDynamoDBClient c = MyApp.clientManager.ddb();
                return new DynamoDBMapper(c).queryPage(HomeData.class, queryExpression);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs after a load-more query. Every path removes the footer item added by load() and
         * calls resetLoading, so the next scroll can start another load.
         */
        protected void onPageLoaded(final QueryResultPage<HomeData> page) {
            super.onPostExecute(page);

            try {
                // No key: the index has been read to its end, and no further query is made.
                if (page.getLastEvaluatedKey() == null) moreQuery = null;
                // The null check on the key above runs before the results check, so an empty last
                // page still ends paging.
                if(page.getResults().size() > 0) {
                    if(page.getLastEvaluatedKey() != null) {
                        // Each follow-up page asks for at most 10 items and starts after the key
                        // of the page just received.
                        moreQuery  = new DynamoDBQueryExpression().withLimit(10);
                        HomeData hashKey = new HomeData();
                        hashKey.setCategory(category);

                        moreQuery.setIndexName("cat_index");
                        moreQuery.setHashKeyValues(hashKey);
                        moreQuery.setConsistentRead(false);
                        moreQuery.setExclusiveStartKey(page.getLastEvaluatedKey());
                    }

                    // This drops the trailing null footer before real rows are appended;
                    // notifyItemRemoved is passed the footer's old index, which equals the size
                    // after removal.
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    // New rows are appended only after the footer is removed, so they follow the
                    // earlier rows in order; AppState.homeVideos gets the same rows to stay in
                    // step with videos.
                    videos.addAll(page.getResults());
                    AppState.homeVideos.addAll(page.getResults());

                    if(videosLoadedListener != null) videosLoadedListener.refresh();

                    adapter.notifyDataSetChanged();
                    // resetLoading lets the adapter call load() again on the next scroll.
                    adapter.resetLoading();
                } else {
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }

            } catch (Exception e) {
                // Reached when page is null after a failed query, because
                // page.getLastEvaluatedKey() throws; the footer is still removed.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());

                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryPage(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPageLoaded((QueryResultPage<HomeData>)result);
        }
    }

    /**
     * Created in VideosInitialTask.onPageLoaded; both tasks' callbacks use it.
     */
    private HomeAdapter adapter;
    /**
     * Null until a page arrives with a last evaluated key; replaced after each such page and set
     * to null when a follow-up page has no key.
     */
    private DynamoDBQueryExpression moreQuery;
}
