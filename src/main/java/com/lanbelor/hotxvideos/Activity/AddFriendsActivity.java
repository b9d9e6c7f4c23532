/*
 * Searches the Users table for matching people and lists them. onCreate reads the keyword, wires
 * the views and starts SearchUsersTask. The task's background step turns the keyword into a filter
 * expression and runs a DynamoDB scan. Its post step then either gives the matches to a
 * UsersAdapter or shows the empty view. The users field is the list the adapter is given, and it
 * is refilled from each result.
 */
package com.lanbelor.hotxvideos.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.UsersAdapter;
import com.lanbelor.hotxvideos.callback.FeedRefresher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "Search Friends" from the home feed: lists the users whose first or last name contains each
 * word of the keyword (extra "Keyworddata"), one UsersAdapter row each.
 */
public class AddFriendsActivity extends AppCompatActivity {
    public static FeedRefresher feedRefresher;
    private List<Users> users = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        String keyword = getIntent().getStringExtra("Keyworddata");
        setTitle(keyword);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyView = (TextView) findViewById(R.id.nofriends);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_friends);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A missing keyword extra makes keyword.toUpperCase() throw inside the task's try, so it
        // ends as a null result and the empty view.
        new SearchUsersTask(keyword).execute();
    }

    private class SearchUsersTask extends AsyncTask<Void, Void, List<Users>> {
        String keyword;

        public SearchUsersTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected List<Users> doInBackground(Void... params) {
            List<Users> result = null;
            try {
                DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                // The keyword is upper-cased and split on runs of whitespace, so "ann  lee" gives
                // [ANN, LEE]. DynamoDB's contains is case-sensitive, so a stored name matches only
                // if it contains the upper-cased word.
                String[] words = keyword.toUpperCase().split("\\s+");
                String filter = "";
                for (int i = 0; i < words.length; i++) {
                    // Each word adds one bracketed clause with its own placeholder, joined by AND.
                    // For [ANN, LEE] the filter is (contains(first_name, :k0) OR
                    // contains(last_name, :k0)) AND (contains(first_name, :k1) OR
                    // contains(last_name, :k1)), so every word must appear in one of the two
                    // names.
                    filter += (i > 0 ? " AND " : "") + "(contains(first_name, :k" + i + ") OR contains(last_name, :k" + i + "))";
                    eav.put(":k" + i, new AttributeValue().withS(words[i]));
                }
                scanExpression.setFilterExpression(filter);
                scanExpression.setExpressionAttributeValues(eav);
                // Copying walks the mapper's scan list to its end, so all reading happens here on
                // the background thread. Any failure leaves result null.
                result = new ArrayList<>(new DynamoDBMapper(MyApp.clientManager.ddb()).scan(Users.class, scanExpression));
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Users> result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // A failed scan (null) and an empty match list both end in the empty view. The
            // progress bar is hidden before either branch.
            if (result != null && result.size() > 0) {
                users.clear();
                users.addAll(result);
                recyclerView.setAdapter(new UsersAdapter(AddFriendsActivity.this, users, recyclerView));
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
