/*
 * Lists one user's video posts from a DynamoDB table in a RecyclerView, loading them page by page.
 * onCreate reads the user id from the arguments, and onCreateView builds a scan filtered on that
 * id and starts InitialLoadTask. That task fills the shared videos list, creates the adapter and
 * registers a load-more callback. Each later load appends a null row and runs LoadMoreTask with
 * nextScanExpression; that task swaps the null row for the new page and moves nextScanExpression's
 * start key on. The post count on UserActivity is refreshed after pages that carry items.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ScanResultPage;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.HomeVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserVideopostFragment extends Fragment{


    TextView noDataView;
    String userId;

    View rootView;
    RecyclerView videoRecyclerView;
    HomeVideoAdapter adapter;
    ProgressBar progressBar;
    TextView titleView;


    String userEmail;
    /**
     * Backing list handed to the adapter; while a load-more fetch runs, its last entry is a null
     * placeholder row that LoadMoreTask removes.
     */
    List<HomeData> videos = new ArrayList<>();
    /**
     * Scan for the next load-more request; null until InitialLoadTask gets a page with items, and
     * its exclusive start key turns null once the scan reaches the table's end.
     */
    DynamoDBScanExpression nextScanExpression;


    /**
     * Packs both ids into the arguments bundle; onCreate reads "userId" back, so the key strings
     * here and there must match.
     */
    public UserVideopostFragment newInstance(String userId, String userEmail) {
        Bundle arg = new Bundle();
        arg.putString("user_email", userEmail);
        arg.putString("userId", userId);
        UserVideopostFragment fragment = new UserVideopostFragment();
        fragment.setArguments(arg);
        return fragment;
    }


    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be built through newInstance, since the user id comes only from these
        // arguments.
        userId = getArguments().getString("userId");

    }


    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.user_videopostfragment, container, false);

        titleView = rootView.findViewById(R.id.title);
        progressBar = rootView.findViewById(R.id.progressBar);

        videoRecyclerView = rootView.findViewById(R.id.recycler_view_you);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        noDataView = rootView.findViewById(R.id.nodtaa);


        // The first scan has no limit, unlike later pages which use 10; DynamoDB applies the
        // filter after reading each page, so a page can come back empty while more of the table
        // remains.
        DynamoDBScanExpression myscanExpression = new DynamoDBScanExpression();

        myscanExpression.withFilterExpression("userId = :uid");
        HashMap<String, AttributeValue> eav = new HashMap<>();
        eav.put(":uid", new AttributeValue().withS(userId));
        myscanExpression.withExpressionAttributeValues(eav);

        // The task posts its result back on the main thread, where showPage uses the views found
        // above.
        new InitialLoadTask(myscanExpression).execute();

        return rootView;
    }


    /**
     * Fetches a following page of the scan for the load-more row and merges it into videos.
     */
    private class LoadMoreTask extends AsyncTask<Object, Object, ScanResultPage<HomeData>> {

        DynamoDBScanExpression scanExpression;

        public LoadMoreTask(DynamoDBScanExpression scanExpression) {
            this.scanExpression = scanExpression;

        }

        /**
         * Runs off the main thread; any error is swallowed and yields null, which showPage meets
         * as an exception on result.getResults() and handles in its outer catch.
         */
        protected ScanResultPage<HomeData> fetchPage(Object... params) {
            ScanResultPage<HomeData> scanResult = null;

            try {
                AmazonDynamoDBClient myddb = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(myddb);
                scanResult = mapper.scanPage(HomeData.class, scanExpression);
            } catch (Exception ex) {
            }
            return scanResult;
        }


        protected void showPage(ScanResultPage<HomeData> result) {
            super.onPostExecute(result);

            try {
                // An empty page only moves the start key on.
                if (result.getResults().size() > 0) {

                    // A fresh expression with limit 10 and the same filter starts after this
                    // page's last key; a null last key means the table is done and load() starts
                    // no further task.
                    nextScanExpression = new DynamoDBScanExpression().withLimit(10);

                    nextScanExpression.withFilterExpression("userId = :uid");
                    HashMap<String, AttributeValue> eav = new HashMap<>();
                    eav.put(":uid", new AttributeValue().withS(userId));
                    nextScanExpression.withExpressionAttributeValues(eav);

                    // Set up the start key based on the last scan
                    nextScanExpression
                            .setExclusiveStartKey(result.getLastEvaluatedKey());


                    // Removes the null placeholder added in load() before appending, so the
                    // loading row never sits between pages; after removal the old index equals
                    // videos.size().
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    videos.addAll(result.getResults());
                    adapter.notifyDataSetChanged();

                    // The number shown is how many posts are loaded so far, e.g. 7 from the first
                    // page plus 3 from one load-more gives 10.
                    try {
                        ((UserActivity) getActivity()).text_totalpost.setText(String.valueOf(videos.size()));
                    } catch (Exception ex) {
                        ((UserActivity) getActivity()).text_totalpost.setText("-");

                    }

                    // Lets the adapter raise the next load-more; all three branches end with this
                    // call so loading is not left pending.
                    adapter.finishLoading();

                } else {
                    // Keeps the same expression and only moves its start key on; a null key stops
                    // further loads.
                    nextScanExpression.setExclusiveStartKey(result.getLastEvaluatedKey());
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());

                    adapter.notifyDataSetChanged();

                    adapter.finishLoading();

                }
            } catch (Exception ex) {

                // Reached on a null result from a failed fetch too; the placeholder is still
                // removed so no loading row stays behind.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());

                adapter.notifyDataSetChanged();

                adapter.finishLoading();


            }
        }

        @Override
        protected ScanResultPage<HomeData> doInBackground(Object[] objects) {
            return fetchPage(objects);
        }

        @Override
        protected void onPostExecute(ScanResultPage<HomeData> homeDataScanResultPage) {
            showPage(homeDataScanResultPage);
        }
    }


    /**
     * Fetches the first page and re-runs itself over empty pages until items appear or the table
     * ends.
     */
    private class InitialLoadTask extends AsyncTask<Object, Object, ScanResultPage<HomeData>> {
        DynamoDBScanExpression scanExpression;

        public InitialLoadTask(DynamoDBScanExpression scanExpression) {
            this.scanExpression = scanExpression;

        }


        protected ScanResultPage<HomeData> fetchPage(Object... params) {
            ScanResultPage<HomeData> scanResult = null;

            try {
                AmazonDynamoDBClient myddb = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(myddb);
                scanResult = mapper.scanPage(HomeData.class, scanExpression);
            } catch (Exception ex) {

            }
            return scanResult;
        }

        /**
         * Builds the adapter from the first page with items. If the scan failed, or read the table
         * to its end without one, the "no data" view is shown instead.
         */
        protected void showPage(final ScanResultPage<HomeData> result) {
            super.onPostExecute(result);
            // Hidden before branching; the empty-page branch below shows it again while it scans
            // on.
            progressBar.setVisibility(View.GONE);


            try {
                // Three outcomes: items build the list and adapter; an empty page with a last key
                // scans on; an empty page with no last key shows no data and a count of 0.
                if (result.getResults().size() > 0) {


                    // Cleared before adding so a re-run on a populated list cannot duplicate rows.
                    videos.clear();
                    videos.addAll(result.getResults());

                    try {
                        ((UserActivity) getActivity()).text_totalpost.setText(String.valueOf(videos.size()));
                    } catch (Exception ex) {
                        ((UserActivity) getActivity()).text_totalpost.setText("-");

                    }

                    nextScanExpression = new DynamoDBScanExpression().withLimit(10);

                    nextScanExpression.withFilterExpression("userId = :uid");
                    HashMap<String, AttributeValue> eav = new HashMap<>();
                    eav.put(":uid", new AttributeValue().withS(userId));
                    nextScanExpression.withExpressionAttributeValues(eav);

                    // Set up the start key based on the last scan
                    nextScanExpression
                            .setExclusiveStartKey(result.getLastEvaluatedKey());


                    // The adapter exists only after this line, so load() and LoadMoreTask rely on
                    // a page with items having arrived first.
                    adapter = new HomeVideoAdapter(getActivity(), videos, videoRecyclerView);
                    videoRecyclerView.setAdapter(adapter);

                    adapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {

                            try {


                                // nextScanExpression holds the latest page's key; null means the
                                // scan is complete.
                                if (nextScanExpression.getExclusiveStartKey() != null) {
                                    // A null entry marks the loading row; LoadMoreTask removes it
                                    // whatever the outcome.
                                    videos.add(null);
                                    adapter.notifyItemInserted(videos.size() - 1);

                                    new LoadMoreTask(nextScanExpression).execute();
                                }
                            } catch (Exception ex) {
                            }

                        }
                    });
                } else if (result.getLastEvaluatedKey() != null) {
                    // An empty page that did not reach the table's end: the scan goes on from it.
                    progressBar.setVisibility(View.VISIBLE);
                    // Reuses this task's unlimited expression with the new start key; e.g. a table
                    // read in three pages whose first two hold none of this user's posts runs this
                    // task three times before items show.
                    new InitialLoadTask(scanExpression.withExclusiveStartKey(result.getLastEvaluatedKey())).execute();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    ((UserActivity) getActivity()).text_totalpost.setText(String.valueOf(0));
                }

            } catch (Exception ex) {

                // Reached on a failed fetch, whose null result throws above, as well as on any
                // error while building the list.
                noDataView.setVisibility(View.VISIBLE);

                try {
                    ((UserActivity) getActivity()).text_totalpost.setText("-");

                } catch (Exception ex1) {
                }


            }


        }

        @Override
        protected ScanResultPage<HomeData> doInBackground(Object[] objects) {
            return fetchPage(objects);
        }

        @Override
        protected void onPostExecute(ScanResultPage<HomeData> homeDataScanResultPage) {
            showPage(homeDataScanResultPage);
        }
    }


}
