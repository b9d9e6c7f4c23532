/*
 * Shows, in a paged list, the user records whose userId appears in the followers string set stored
 * on one user item in DynamoDB. onCreateView starts FollowersFetchTask. That task reads the set by
 * its userId and user_email key, writes the set's size into the host UserActivity, starts that
 * activity's own count task, then builds an IN filter over the ids and hands it to
 * InitialUsersTask. InitialUsersTask scans until it gets a page with matches, fills the adapter
 * and stores the next-page expression in scanExpression, and each load-more request runs
 * LoadMoreUsersTask from that key. users, friendIds and the two expression maps are fields shared
 * by all three tasks, and they are changed only in onPostExecute, on the main thread.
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
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.adapter.UsersAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFriendListFragment extends Fragment {


    /**
     * Expression for the next page: limit 10, the same IN filter, and the last page's key as its
     * start. It is null until the first page with matches arrives, and load() reads its start key.
     */
    private DynamoDBScanExpression scanExpression;
    /**
     * Backing list handed to UsersAdapter. While a page loads, its last entry is a null
     * placeholder that LoadMoreUsersTask removes.
     */
    private List<Users> users = new ArrayList<>();
    private UsersAdapter userAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private View rootView;
    private String userId,userEmail;
    /**
     * Placeholder names and values for the filter. Each onPostExecute puts the same :idN keys into
     * these maps again, so the entries stay equal to friendIds.
     */
    private HashMap<String, String> expressionNames = new HashMap<>();
    private HashMap<String, AttributeValue> expressionValues = new HashMap<>();
    /**
     * Follower ids in the set's order, where :idN stands for the entry at index N-1.
     */
    private ArrayList<String> friendIds = new ArrayList<>();

    /**
     * An instance method, so a caller needs some fragment instance to get a new one with both key
     * parts in its arguments.
     */
    public UserFriendListFragment newInstance(String userId,String userEmail) {
        Bundle args = new Bundle();
        args.putString("user_email",userEmail);
        args.putString("user_id",userId);
        UserFriendListFragment fragment = new UserFriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation. Without them getArguments() returns null and this
        // line throws.
        userEmail = getArguments().getString("user_email");
        userId = getArguments().getString("user_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_frndlistfragme, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);

        emptyView = rootView.findViewById(R.id.nodtaa);

        recyclerView = rootView.findViewById(R.id.recycler_view_you);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar.setVisibility(View.VISIBLE);

            // Only the first step of the chain is started here; each later task is started from an
            // onPostExecute.
            new FollowersFetchTask().execute();



        return rootView;
    }

    public class FollowersFetchTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            // Stays null only when the read throws, which onPostExecute then treats as a failure.
            List<String> followerList = null;
            try {
                AmazonDynamoDBClient ddbclient = MyApp.clientManager.ddb();
                Map<String, AttributeValue> key = new HashMap<>();
                // The item key is built from both userId and user_email.
                key.put("userId", new AttributeValue().withS(userId));
                key.put("user_email",new AttributeValue().withS(userEmail));
                GetItemRequest getItemRequest = new GetItemRequest();
                getItemRequest.setKey(key);
                getItemRequest.withTableName(AppConfig.usersName);
                // Only the followers attribute is requested, so the returned item map holds at
                // most that one key.
                getItemRequest.withProjectionExpression("followers");

                GetItemResult getItemResult;

                getItemResult = ddbclient.getItem(getItemRequest);
                List<String> details = new ArrayList<>();
                // If no item matches, getItem() gives null, this throws, and the catch leads to a
                // null result. A missing or non-string-set followers value gives the empty list
                // instead.
                if (getItemResult.getItem().containsKey("followers")) {
                    AttributeValue follow = getItemResult.getItem().get("followers");

                    if(follow.getSS() != null){
                        return follow.getSS();
                    }
                }
                return details;

            } catch (Exception e) {

            }
            return followerList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // A null result throws on size() below, so both counters become "-" and the second
            // block shows the empty view.
            super.onPostExecute(result);
            try {
                // If the host is not a UserActivity, the cast in the catch fails too, so the empty
                // view is shown and the method returns before any scan.
                UserActivity userActivity = (UserActivity) getActivity();
                // The set holds the users this one follows, so its size is the following count;
                // the followers count is a scan of the sets that hold this user.
                userActivity.text_following.setText(String.valueOf(result.size()));
                // FollowerCountTask is an inner class of UserActivity, started only after the size
                // is written.
                userActivity.new FollowerCountTask().execute();
            } catch (Exception e){
                e.printStackTrace();
                try {
                    UserActivity userActivity = (UserActivity) getActivity();
                    userActivity.text_following.setText("-");
                    userActivity.text_totalfollowers.setText("-");
                } catch (Exception ee){
                    emptyView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
            }


            try {
                if (result.size() > 0) {

                    friendIds = new ArrayList<>();
                    // Kept in a field so the later tasks can rebuild the same filter for each
                    // page.
                    friendIds.addAll(result);

                    expressionNames = new HashMap<>();
                    expressionValues = new HashMap<>();
                    // Filter "#uid IN (:id1,:id2,...)" over the follower ids, with a new
                    // "OR #uid IN (...)" every 100 ids, the most one IN takes
                    String expression = "#uid IN (";
                    boolean appended = false;
                    // Example: for 101 ids the result is "#uid IN (:id1,...,:id100) OR #uid IN
                    // (:id101)", because i = 100 starts a new group.
                    for (int i = 0; i < friendIds.size(); i++) {
                        String key = ":id" + (i + 1);
                        if (appended) {
                            expression = expression + (i % 100 == 0 ? ") OR #uid IN (" : ",") + key;
                        } else
                            expression = expression + key;
                        expressionValues.put(key, new AttributeValue().withS(friendIds.get(i)));
                        appended = true;
                    }

                    // With a non-empty list the loop always runs, so this closes the last group
                    // and binds #uid to the userId attribute.
                    if (appended) {
                        expressionNames.put("#uid", "userId");
                        expression += ")";
                    }

                    // This first scan has no limit, unlike the later 10-item pages.
                    DynamoDBScanExpression scanExpressionF = new DynamoDBScanExpression();

                    scanExpressionF.setFilterExpression(expression);
                    scanExpressionF.withExpressionAttributeNames(expressionNames);
                    scanExpressionF.withExpressionAttributeValues(expressionValues);



                    new InitialUsersTask(scanExpressionF).execute();

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs one scan page off the main thread, then either shows the first matches or keeps
     * scanning from the page's last key.
     */
    private class InitialUsersTask extends AsyncTask<Object, Void, ScanResultPage<Users>> {

        DynamoDBScanExpression expressionS;

        public InitialUsersTask(DynamoDBScanExpression scanExpression) {
            this.expressionS = scanExpression;
        }

        @Override
        protected ScanResultPage<Users> doInBackground(Object... objects) {
            ScanResultPage<Users> result = null;
            try {
                AmazonDynamoDBClient ddbclient = MyApp.clientManager.ddb();
                result = new DynamoDBMapper(ddbclient).scanPage(Users.class, expressionS);
            } catch (Exception ae) {

            }
            // Null when the scan throws. page.getResults() then throws below, and the catch shows
            // the empty view.
            return result;
        }

        @Override
        protected void onPostExecute(final ScanResultPage<Users> page) {
            super.onPostExecute(page);
            // The spinner is hidden before any checks, so a failed scan or an empty last page never
            // leaves it running.
            progressBar.setVisibility(View.GONE);
            try {
                if (page.getResults().size() > 0) {
                    users.clear();
                    // The list is cleared first, so a rerun of this task replaces the rows instead
                    // of adding to them.
                    users.addAll(page.getResults());


                    // Rebuilds the same filter string from friendIds, and the values are put again
                    // under the same keys.
                    String expression = "#uid IN (";
                    boolean appended = false;
                    for (int i = 0; i < friendIds.size(); i++) {
                        String key = ":id" + (i + 1);
                        if (appended) {
                            expression = expression + (i % 100 == 0 ? ") OR #uid IN (" : ",") + key;
                        } else
                            expression = expression + key;
                        expressionValues.put(key, new AttributeValue().withS(friendIds.get(i)));

                        appended = true;
                    }

                    if (appended) {
                        expressionNames.put("#uid", "userId");
                        expression += ")";
                    }

                    // Limit caps the items DynamoDB reads before the filter, so a later page can
                    // hold fewer than 10 matches or none at all.
                    scanExpression = new DynamoDBScanExpression()
                            .withLimit(10);

                    scanExpression.setFilterExpression(expression);
                    scanExpression.withExpressionAttributeNames(expressionNames);
                    scanExpression.withExpressionAttributeValues(expressionValues);

                    // A null last key means the scan reached the table's end, and load() then
                    // starts no further scan.
                    scanExpression.setExclusiveStartKey(page.getLastEvaluatedKey());





                    // The adapter is created only here, and the load-more task relies on this
                    // instance.
                    userAdapter = new UsersAdapter(getActivity(), users,recyclerView);
                    recyclerView.setAdapter(userAdapter);


                    userAdapter.setOnLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            try {
                                // scanExpression holds the latest page's key; a null key means
                                // the scan has reached the end of the table.
                                if (scanExpression.getExclusiveStartKey() != null) {

                                    // The null entry marks the row being loaded. LoadMoreUsersTask
                                    // removes the last element on every path.
                                    users.add(null);
                                    userAdapter.notifyItemInserted(users.size() - 1);

                                    new LoadMoreUsersTask(scanExpression).execute();

                                }
                            } catch (Exception e) {

                            }
                        } });
                } else if (page.getLastEvaluatedKey() != null) {
                    // An empty page that did not reach the table's end: the scan goes on from it.
                    progressBar.setVisibility(View.VISIBLE);
                    // The task's own expression gets the new start key, so the filter stays the
                    // same and only the start moves.
                    new InitialUsersTask(expressionS.withExclusiveStartKey(page.getLastEvaluatedKey())).execute();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                emptyView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Fetches one page from the stored key and swaps the null placeholder for that page's matches.
     */
    private class LoadMoreUsersTask extends AsyncTask<Object, Object, ScanResultPage<Users>> {

        DynamoDBScanExpression expressionS;

        public LoadMoreUsersTask(DynamoDBScanExpression scanExpression) {
            this.expressionS = scanExpression;
        }

        @Override
        protected ScanResultPage<Users> doInBackground(Object... objects) {
            ScanResultPage<Users> result = null;
            try {
                AmazonDynamoDBClient ddbclient = MyApp.clientManager.ddb();
                result = new DynamoDBMapper(ddbclient).scanPage(Users.class, expressionS);
            } catch (Exception ae) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(ScanResultPage<Users> page) {
            super.onPostExecute(page);
            try {
                if (page.getResults().size() > 0) {


                    String expression = "#uid IN (";
                    boolean appended = false;
                    for (int i = 0; i < friendIds.size(); i++) {
                        String key = ":id" + (i + 1);
                        if (appended) {
                            expression = expression + (i % 100 == 0 ? ") OR #uid IN (" : ",") + key;
                        } else
                            expression = expression + key;
                        expressionValues.put(key, new AttributeValue().withS(friendIds.get(i)));

                        appended = true;
                    }

                    if (appended) {
                        expressionNames.put("#uid", "userId");
                        expression += ")";
                    }
                    // The next scan starts where this page ended. The filter is rebuilt only when
                    // this page found items; an empty page moves the start key below.
                    scanExpression = new DynamoDBScanExpression()
                            .withLimit(10);

                    scanExpression.setFilterExpression(expression);
                    scanExpression.withExpressionAttributeNames(expressionNames);
                    scanExpression.withExpressionAttributeValues(expressionValues);
                    scanExpression.setExclusiveStartKey(page.getLastEvaluatedKey());



                    // notifyItemRemoved gets the old last index, which equals the new size. For
                    // example, with 11 entries the placeholder is at 10, and after removal the
                    // size is 10.
                    users.remove(users.size() - 1);
                    userAdapter.notifyItemRemoved(users.size());
                    users.addAll(page.getResults());
                    userAdapter.notifyDataSetChanged();
                    // Called after the placeholder is removed, on each path.
                    userAdapter.resetLoading();
                } else {
                    // An empty page removes the placeholder and moves scanExpression past the
                    // range it read.
                    scanExpression.setExclusiveStartKey(page.getLastEvaluatedKey());
                    users.remove(users.size() - 1);
                    userAdapter.notifyItemRemoved(users.size());
                    userAdapter.notifyDataSetChanged();
                    userAdapter.resetLoading();
                }
            } catch (Exception e) {
                // A null page lands here. scanExpression keeps its old key, so the next load reads
                // the same range again.
                users.remove(users.size() - 1);
                userAdapter.notifyItemRemoved(users.size());
                userAdapter.notifyDataSetChanged();
                userAdapter.resetLoading();
            }
        }

    }
}
