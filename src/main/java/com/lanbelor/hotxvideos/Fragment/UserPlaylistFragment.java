/*
 * Lists, a page at a time, the playlists whose userId attribute equals the user id passed in the
 * arguments. onCreateView starts InitialPlaylistsTask with an unlimited scan for that id. The task
 * repeats from each last key until a page has matches, then fills the adapter and stores a 10-item
 * expression in scanExpression. Each load-more request from the adapter adds a null placeholder
 * and runs LoadMorePlaylistsTask, which swaps the placeholder for the next page and moves the
 * start key on. playlists and scanExpression are shared by both tasks and are changed only in
 * onPostExecute.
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
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.UserPlaylistAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPlaylistFragment extends Fragment {


    /**
     * Next-page expression, read by load(). It is null until a page with matches arrives.
     */
    DynamoDBScanExpression scanExpression;
    /**
     * Backing list of the adapter. Its last entry is null while a page loads.
     */
    List<PlayList> playlists = new ArrayList<>();
    UserPlaylistAdapter playlistAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyView,titleView;
    View rootView;
    String userId;

    /**
     * Puts the id in the arguments, where onCreate reads it back.
     */
    public UserPlaylistFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        UserPlaylistFragment fragment = new UserPlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments.
        userId = getArguments().getString("user_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_playlistfragment, container, false);


        emptyView = rootView.findViewById(R.id.nodtaa);
        titleView = rootView.findViewById(R.id.title);

        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.recycler_view_you);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar.setVisibility(View.VISIBLE);

        DynamoDBScanExpression scanCandidate = new DynamoDBScanExpression();
        // The attribute name is used directly, so no name placeholders are set.
        scanCandidate.withFilterExpression("userId = :id");

        Map<String, AttributeValue> cObj = new HashMap<>();
        cObj.put(":id", new AttributeValue().withS(userId));
        scanCandidate.withExpressionAttributeValues(cObj);


        // This first scan has no limit, and later pages use 10.
        new InitialPlaylistsTask(scanCandidate).execute();

        return rootView;
    }

    private class InitialPlaylistsTask extends AsyncTask<Void, Void, ScanResultPage<PlayList>> {


        DynamoDBScanExpression eexpression;

        public InitialPlaylistsTask(DynamoDBScanExpression scanExpression) {
            this.eexpression = scanExpression;
        }

        @Override
        protected ScanResultPage<PlayList> doInBackground(Void... aVoid) {
            // Stays null when the scan throws, and getResults() below then throws into the catch.
            ScanResultPage<PlayList> result = null;
            try {
                AmazonDynamoDBClient ddbclient = MyApp.clientManager.ddb();
                result = new DynamoDBMapper(ddbclient).scanPage(PlayList.class, eexpression);
            } catch (Exception ae) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(final ScanResultPage<PlayList> page) {
            super.onPostExecute(page);
            // The spinner is hidden before any checks, so a null or empty last page never leaves it
            // showing.
            progressBar.setVisibility(View.GONE);
            try {
                if (page.getResults().size() > 0) {
                    playlists.clear();
                    // Cleared first, so a rerun of this task replaces the rows.
                    playlists.addAll(page.getResults());


                    // Limit counts the items read before the filter, so a page can come back with
                    // fewer than 10 playlists or none.
                    scanExpression = new DynamoDBScanExpression()
                            .withLimit(10);
                    scanExpression.withFilterExpression("userId = :id");
                    Map<String, AttributeValue> vObj = new HashMap<>();
                    // Later pages filter on the same userId argument as the first.
                    vObj.put(":id", new AttributeValue().withS(userId));
                    scanExpression.withExpressionAttributeValues(vObj);
                    // A null key here marks the table's end and stops load() from scanning again.
                    scanExpression.setExclusiveStartKey(page.getLastEvaluatedKey());

                    // The adapter is created only here, and the load-more task uses this instance.
                    playlistAdapter = new UserPlaylistAdapter(getActivity(), playlists,recyclerView);
                    recyclerView.setAdapter(playlistAdapter);


                    playlistAdapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            try {
                                // This tests the latest page's key, kept in scanExpression.
                                if (scanExpression.getExclusiveStartKey() != null) {

                                    // The null entry stands for the row being loaded and is
                                    // removed by LoadMorePlaylistsTask on every path.
                                    playlists.add(null);
                                    playlistAdapter.notifyItemInserted(playlists.size() - 1);

                                    new LoadMorePlaylistsTask(scanExpression).execute();

                                }
                            } catch (Exception e) {

                            }
                        } });
                } else if (page.getLastEvaluatedKey() != null) {
                    // An empty page that did not reach the table's end: the scan goes on from it.
                    progressBar.setVisibility(View.VISIBLE);
                    // The same filter runs again, with only the start key moved to where the empty
                    // page ended.
                    new InitialPlaylistsTask(eexpression.withExclusiveStartKey(page.getLastEvaluatedKey())).execute();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                emptyView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Reads one page from the key stored in scanExpression and replaces the placeholder with its
     * results.
     */
    private class LoadMorePlaylistsTask extends AsyncTask<Void, Void, ScanResultPage<PlayList>> {

        DynamoDBScanExpression eExpression;

        public LoadMorePlaylistsTask(DynamoDBScanExpression scanExpression) {
            this.eExpression = scanExpression;
        }

        @Override
        protected ScanResultPage<PlayList> doInBackground(Void... aVoid) {
            ScanResultPage<PlayList> result = null;
            try {
                AmazonDynamoDBClient ddbclient = MyApp.clientManager.ddb();
                result = new DynamoDBMapper(ddbclient).scanPage(PlayList.class, eExpression);
            } catch (Exception ae) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(ScanResultPage<PlayList> page) {
            super.onPostExecute(page);
            try {
                if (page.getResults().size() > 0) {
                    // The start key moves forward on every page, with or without items.
                    scanExpression = new DynamoDBScanExpression()
                            .withLimit(10);
                    scanExpression.withFilterExpression("userId = :id");
                    Map<String, AttributeValue> vObj = new HashMap<>();
                    vObj.put(":id", new AttributeValue().withS(userId));
                    scanExpression.withExpressionAttributeValues(vObj);
                    scanExpression.setExclusiveStartKey(page.getLastEvaluatedKey());





                    // The placeholder is removed before the new rows are added. The removed index
                    // equals the new size.
                    playlists.remove(playlists.size() - 1);
                    playlistAdapter.notifyItemRemoved(playlists.size());
                    playlists.addAll(page.getResults());
                    playlistAdapter.notifyDataSetChanged();
                    playlistAdapter.finishLoading();
                } else {
                    // An empty page only moves the key, and a null key ends further loads.
                    scanExpression.setExclusiveStartKey(page.getLastEvaluatedKey());
                    playlists.remove(playlists.size() - 1);
                    playlistAdapter.notifyItemRemoved(playlists.size());
                    playlistAdapter.notifyDataSetChanged();
                    playlistAdapter.finishLoading();
                }
            } catch (Exception e) {
                // A null page lands here with scanExpression unchanged, so the next load rereads
                // the same range.
                playlists.remove(playlists.size() - 1);
                playlistAdapter.notifyItemRemoved(playlists.size());
                playlistAdapter.notifyDataSetChanged();
                playlistAdapter.finishLoading();
            }
        }

    }
}
