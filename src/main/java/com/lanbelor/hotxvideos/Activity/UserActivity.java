/*
 * Shows another user's profile, with a round avatar, following and followers counts, a
 * Follow/UnFollow button and three tabs. onCreate reads the profile's id, email, name and other
 * extras from the intent, then starts loadFollowers and FollowerCountTask. FollowersQueryTask
 * reads the logged-in user's own followers set to choose the button state, and only then builds
 * the tab pager. A Follow click adds the profile's id to the logged-in user's string set, then
 * saves a notify row and posts a push message. A confirmed UnFollow removes the id and deletes the
 * matching notify row, and both paths store the returned user item back into the session, while a
 * click without a login offers sign-in through a snackbar.
 */
package com.lanbelor.hotxvideos.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ConversionSchema;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ItemConverter;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedList;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.ReturnValue;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.hotxvideos.Data.DataClasses.Notify;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.Fragment.UserFriendListFragment;
import com.lanbelor.hotxvideos.Fragment.UserPlaylistFragment;
import com.lanbelor.hotxvideos.Fragment.UserVideopostFragment;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.callback.FeedRefresher;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Registered in onCreate as the click listener of the follow button only, which is why onClick can
 * cast its view to Button without checking.
 */
public class UserActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Never assigned in this class. It is read only after a sign-in started from the snackbar,
     * where a null value throws inside a try and is ignored.
     */
    public static FeedRefresher homeFeedRefresher;

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * The profile being viewed. userId and userEmail together form the Users table key read in
     * FollowerCountTask, and userId also names the avatar file and is the value added to or
     * removed from followers sets.
     */
    String userId;
    String userEmail;
    String userImage;
    String userName;
    String deviceId;
    String status;
    /**
     * Written by the unfollow scan callback on a worker thread and reset to "" at each confirmed
     * unfollow, so a match from an earlier unfollow is not reused.
     */
    String notifyId = "";
    String gender;
    String notification;
    /**
     * Set in FollowNotifyTask just before sendFollowMessage reads it on the same background
     * thread. It stays null until the first follow.
     */
    String currentUserName;
    /**
     * Read from the intent only when the notification extra equals "true" in any letter case.
     */
    String senderId;
    ImageView img;
    /**
     * Session store for the logged-in user. Its getters take a Context and are called both on the
     * main thread and from background tasks and SDK callbacks in this class.
     */
    AppPrefs userSession = new AppPrefs();
    Button follow;
    public TextView text_following;
    TabPagerAdapter adapter;
    public TextView text_totalpost;
    public TextView text_totalfollowers;
    /**
     * Starts empty and is replaced by FollowersQueryTask only when the query returns a user whose
     * followers set is non-null. Otherwise the earlier value stays.
     */
    Set<String> followers = new HashSet<String>();
    /**
     * Created in onCreate before loadFollowers runs, because FollowersQueryTask shows it in
     * onPreExecute. It cannot be cancelled, so the screen waits until the follower query ends.
     */
    ProgressDialog pd;


    /**
     * Posts to the publish endpoint with the recipient id and a URL-encoded text in the query
     * string. With currentUserName "A B" the text becomes message=A+B+Started+Following+You. The
     * response is ignored and any error is only printed.
     */
    private void sendFollowMessage(String senderId) {
        try {
            String url = AppConfig.publishUrl + "user_id=" + senderId;
            url += "&message=" + URLEncoder.encode(currentUserName + " Started Following You", "UTF-8");
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                // The request carries no body parameters, since all data is in the URL. Only a
                // plain-text content type header is sent.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "text/plain; charset=UTF-8");
                    return params;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(getApplicationContext());
            rQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the mapper's item converter from the config's conversion schema. Both update
     * callbacks use it to turn the ALL_NEW attribute map back into a Users object.
     */
    ItemConverter getItemConverter(DynamoDBMapperConfig config) {
        return config.getConversionSchema().getConverter(new ConversionSchema.Dependencies());
    }

    /**
     * When nobody is logged in there is no follow state to read: FollowersQueryTask, the only
     * place the tabs are built, then runs without a query and shows the Follow button.
     */
    public void loadFollowers(){
        // Only the session user's own row is queried. Its id and email are filled in the same way
        // as the key of the update requests in onClick.
        if (userSession.getLoginStatus(this)) {
            Users itemToQuery = new Users();
            itemToQuery.setUserId(userSession.getUserId(this));
            itemToQuery.setUser_email(userSession.getLoggedInUser(this).getUser_email());

            DynamoDBQueryExpression<Users> queryExpression = new DynamoDBQueryExpression<Users>()
                    .withHashKeyValues(itemToQuery);
            // The task shows the progress dialog and builds the tabs in onPostExecute, so the tabs
            // appear only after this query finishes or fails.
            new UserActivity.FollowersQueryTask(queryExpression).execute();
        } else {
            new UserActivity.FollowersQueryTask(null).execute();
        }
    }

    /**
     * Picks unfollow or follow from the button's current label, compared ignoring case. The
     * "Unfollow" label set by FollowersQueryTask and the "UnFollow" label set here both count as
     * unfollow, and any other label means follow.
     */
    @Override
    public void onClick(View view) {
        if (userSession.getLoginStatus(this)) {
            Button b = (Button) view;
            String btnTxt = b.getText().toString();
            if (btnTxt.equalsIgnoreCase("UnFollow")) {
                // The dialog cannot be cancelled by touch or back, so it closes only through
                // CANCEL, which does nothing else, or Yes, which runs the whole unfollow.
                final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Dialog_Theme).create();
                alertDialog.setTitle("Unfollow");
                alertDialog.setMessage("Unfollow " + userName + "?");
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            } });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyId = "";
                        // The async client returns a Future for the scan. The update callback
                        // below blocks on it, which orders the two calls even though they are sent
                        // together.
                        AmazonDynamoDBAsyncClient amazonDynamoDBAsyncClient = MyApp.clientManager.addb();
                        ScanRequest scanRequest = new ScanRequest();
                        scanRequest.withTableName(AppConfig.notifyName);
                        // Matches the notify rows that FollowNotifyTask saves: the target is the
                        // viewed profile and the follower is the session user by both id and
                        // email.
                        scanRequest.withFilterExpression("userId = :uid AND followerId = :fid AND follower_email = :fe");
                        Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                        eav.put(":uid", new AttributeValue().withS(userId));
                        eav.put(":fid", new AttributeValue().withS(userSession.getUserId(getApplicationContext())));
                        eav.put(":fe", new AttributeValue().withS(userSession.getLoggedInUser(getApplicationContext()).getUser_email()));
                        scanRequest.withExpressionAttributeValues(eav);
                        // Only notifyId is fetched, because that is the whole key DeleteNotifyTask
                        // needs.
                        scanRequest.setProjectionExpression("notifyId");
                        final Future notifyScan = amazonDynamoDBAsyncClient.scanAsync(scanRequest, new AsyncHandler() {
                            public void handleScanResult(ScanRequest scanRequest, ScanResult scanResult) {
                                // This field is written on a background callback while the update
                                // below runs at the same time. The update's handler waits for this
                                // scan before DeleteNotifyTask reads it, and the delete is skipped
                                // when the value is still "". A scan page reads at most 1 MB of
                                // the table, so a page without the match is followed by the next
                                // ones until the match or the table's end.
                                while (scanResult.getItems().isEmpty() && scanResult.getLastEvaluatedKey() != null) {
                                    // Later pages use the blocking client on the callback thread.
                                    // withExclusiveStartKey changes the same request object, so
                                    // each pass continues from the page just read.
                                    scanResult = MyApp.clientManager.ddb().scan(scanRequest.withExclusiveStartKey(scanResult.getLastEvaluatedKey()));
                                }
                                if (!scanResult.getItems().isEmpty()) {
                                    // Only the first matching row is taken. Any further rows that
                                    // match stay in the table.
                                    notifyId = scanResult.getItems().get(0).get("notifyId").getS();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onSuccess(AmazonWebServiceRequest request, Object scanResult) {
                                handleScanResult((ScanRequest) request, (ScanResult) scanResult);
                            }
                        });
                        // The label switches at once, before either request has answered.
                        follow.setText("Follow");
                        Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                        key.put("userId", new AttributeValue().withS(userSession.getUserId(UserActivity.this)));
                        key.put("user_email", new AttributeValue().withS(userSession.getLoggedInUser(UserActivity.this).getUser_email()));
                        UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                        updateItemRequest.setKey(key);
                        updateItemRequest.withTableName(AppConfig.usersName);
                        // DELETE on a string set removes the profile id from the session user's
                        // set. Removing the last element drops the followers attribute from the
                        // item.
                        updateItemRequest.setUpdateExpression("DELETE followers :f");
                        // When the set does not hold the id, the condition fails and the SDK
                        // reports it through onError. handleUpdateResult does not run then, so no
                        // notify delete or session update happens.
                        updateItemRequest.withConditionExpression("contains(followers,:fol)");
                        // ALL_NEW returns the whole item after the change, so the session copy can
                        // be replaced without another read.
                        updateItemRequest.setReturnValues(ReturnValue.ALL_NEW);

                        Map<String, AttributeValue> expressionAttributeValues1 = new HashMap<String, AttributeValue>();
                        // A string set with the single profile id. DELETE on a set needs a set
                        // value, while the contains() condition above needs a plain string.
                        expressionAttributeValues1.put(":f", new AttributeValue().withSS(new HashSet(Arrays.asList(userId))));
                        expressionAttributeValues1.put(":fol", new AttributeValue().withS(userId));
                        updateItemRequest.withExpressionAttributeValues(expressionAttributeValues1);

                        amazonDynamoDBAsyncClient.updateItemAsync(updateItemRequest, new AsyncHandler() {
                            public void handleUpdateResult(UpdateItemRequest updateItemRequest, UpdateItemResult updateItemResult) {
                                // notifyId is passed by value here, once the scan has finished.
                                try {
                                    // A failed or interrupted scan throws here and is ignored.
                                    // notifyId is then still "", and DeleteNotifyTask sends
                                    // nothing.
                                    notifyScan.get();
                                } catch (Exception e) {
                                }
                                new DeleteNotifyTask(notifyId).execute();
                                Map<String, AttributeValue> updatedItem = updateItemResult.getAttributes();
                                DynamoDBMapperConfig config = new DynamoDBMapperConfig(DynamoDBMapperConfig.PaginationLoadingStrategy.LAZY_LOADING);
                                ItemConverter conv = getItemConverter(config);

                                // The session user is replaced only when the returned map has
                                // attributes. With an empty map the stored user stays as it was.
                                if (updatedItem.size() > 0) {

                                    // Convert the returned attributes into a Users object.
                                    Users updateUser = conv.unconvert(new Users().getClass(), updatedItem);

                                    // Store the updated user in the session.
                                    userSession.saveLoggedInUser(UserActivity.this, updateUser, userSession.getLoginType(UserActivity.this));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onSuccess(AmazonWebServiceRequest request, Object updateItemResult) {
                                handleUpdateResult((UpdateItemRequest) request, (UpdateItemResult) updateItemResult);
                            }
                        });
                    } });
                alertDialog.show();
            } else {
                // The label flips at once. ADD on a string set creates the set if the attribute is
                // missing, and it leaves an id that is already present as a single entry.
                follow.setText("UnFollow");
                UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                key.put("userId", new AttributeValue().withS(userSession.getUserId(this)));
                key.put("user_email", new AttributeValue().withS(userSession.getLoggedInUser(this).getUser_email()));
                updateItemRequest.withKey(key);
                updateItemRequest.withTableName(AppConfig.usersName);
                updateItemRequest.setUpdateExpression("ADD followers :f");
                updateItemRequest.setReturnValues(ReturnValue.ALL_NEW);
                Map<String, AttributeValue> expressionAttributeValues = new HashMap<String, AttributeValue>();
                // For userId "u1" this is the string set ["u1"]. ADD on a set attribute needs a
                // set value, not a plain string.
                expressionAttributeValues.put(":f", new AttributeValue().withSS(new HashSet(Arrays.asList(userId))));
                updateItemRequest.withExpressionAttributeValues(expressionAttributeValues);
                AmazonDynamoDBAsyncClient amazonDynamoDBAsyncClient = MyApp.clientManager.addb();
                // No condition is set. On success the callback starts FollowNotifyTask to save a
                // notify row and send the push, then stores the returned item as the session user.
                amazonDynamoDBAsyncClient.updateItemAsync(updateItemRequest, new AsyncHandler() {
                    public void handleUpdateResult(UpdateItemRequest updateItemRequest, UpdateItemResult updateItemResult) {
                        new FollowNotifyTask(userId).execute();
                        Map<String, AttributeValue> updatedItem = updateItemResult.getAttributes();
                        DynamoDBMapperConfig config = new DynamoDBMapperConfig(DynamoDBMapperConfig.PaginationLoadingStrategy.LAZY_LOADING);
                        ItemConverter conv = getItemConverter(config);

                        if (updatedItem.size() > 0) {

                            // Convert the returned attributes into a Users object.
                            Users updateUser = conv.unconvert(new Users().getClass(), updatedItem);

                            // Store the updated user in the session.
                            userSession.saveLoggedInUser(UserActivity.this, updateUser, userSession.getLoginType(UserActivity.this));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(AmazonWebServiceRequest request, Object updateItemResult) {
                        handleUpdateResult((UpdateItemRequest) request, (UpdateItemResult) updateItemResult);
                    }
                });
            }
        } else {
            // Shown instead of any follow change when no one is logged in. The follow button's
            // label stays untouched.
            Snackbar.make(this.findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG)
                    .setAction("OK", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After a successful sign-in, the new user id and the current Firebase
                            // token are posted to the register endpoint. The sign-in activity
                            // finishes whether that post succeeds or fails, and also when sign-in
                            // itself fails.
                            AWSMobileClient.defaultMobileClient()
                                    .getIdentityManager().signInOrSignUp(
                                    false,
                                    UserActivity.this,
                                    new SignInHandler(new SignInResultListener() {
                                        @Override
                                        public void onSuccess(Activity activity, String userId) {
                                            String url2 = AppConfig.registerUrl + "user_id=" + userId;
                                            url2 += "&regId=" + FirebaseInstanceId.getInstance().getToken();
                                            StringRequest stringRequest2 = new StringRequest(com.android.volley.Request.Method.POST, url2, new com.android.volley.Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        // homeFeedRefresher is a static that may not be set. Any
                                                        // failure while refreshing it is ignored so the
                                                        // sign-in activity still finishes.
                                                        homeFeedRefresher.refreshFeed();
                                                    } catch (Exception e) {

                                                    }
                                                    activity.finish();
                                                }
                                            }, new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    error.printStackTrace();
                                                    // A failed registration post still closes the
                                                    // sign-in screen, so the user is not left on it.
                                                    activity.finish();
                                                }
                                            }) {
                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    HashMap<String, String> params = new HashMap<String, String>();
                                                    params.put("Content-Type", "text/plain; charset=UTF-8");
                                                    return params;
                                                }
                                            };
                                            RequestQueue rQueue2 = Volley.newRequestQueue(UserActivity.this);
                                            rQueue2.add(stringRequest2);
                                        }

                                        @Override
                                        public void onFailure(Activity activity, String reason) {
                                            activity.finish();
                                        }
                                    }),
                                    PrefsHelper.getString(UserActivity.this, "refreshedToken", ""));
                        }
                    }).setActionTextColor(UserActivity.this.getResources().getColor(R.color.colorAccent)).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserActivity.this.finish();
            }
        });

        // Must exist before loadFollowers, because FollowersQueryTask.onPreExecute calls pd.show()
        // synchronously from execute().
        pd = new ProgressDialog(UserActivity.this, R.style.MyTheme);
        pd.setCancelable(false);
        pd.setMessage("Please Wait..");

        text_following = (TextView) findViewById(R.id.tv_following);
        img = (ImageView) findViewById(R.id.user_profileimage);
        follow = (Button) findViewById(R.id.btn_follow);
        // Stays hidden until FollowersQueryTask decides whether this is the session user's own
        // profile.
        follow.setVisibility(View.GONE);
        text_totalpost = (TextView) findViewById(R.id.text_totalpost);
        text_totalfollowers = (TextView) findViewById(R.id.text_totalfollowers);

        // The intent must carry extras, because getExtras() is dereferenced directly. Missing keys
        // give null strings that later end up in keys and URLs.
        userId = getIntent().getExtras().getString("User_id");
        userEmail = getIntent().getExtras().getString("User_email");
        userName = getIntent().getExtras().getString("User_name");
        userImage = getIntent().getExtras().getString("User_image");
        deviceId = getIntent().getExtras().getString("Device_id");
        status = getIntent().getExtras().getString("status");
        notification = getIntent().getExtras().getString("notification");
        gender = getIntent().getExtras().getString("gender");

        // A null notification extra skips the check without throwing, because of the null test
        // before equalsIgnoreCase.
        if(notification != null && notification.equalsIgnoreCase("true")){
            senderId = getIntent().getExtras().getString("senderid");
        }

        // tabLayout and viewPager are assigned further down in this method. That is enough,
        // because the task's onPostExecute is posted to the main thread and runs only after
        // onCreate returns.
        loadFollowers();

        // Runs at the same time as the follower query. Its onPostExecute writes only the two count
        // views, not the button or the tabs.
        new FollowerCountTask().execute();

        // For userId "u1" this gives baseUrl + "Users/u1.png".
        String imageurl = AppConfig.baseUrl + "Users/" + userId + ".png";

        ((TextView) toolbar.findViewById(R.id.title_channel_fav)).setText(userName);//set title

        // Both the disk and memory caches are skipped, so the image is fetched again each time the
        // screen opens, even when the URL is the same.
        Glide.with(getApplicationContext()).load(imageurl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the loaded bitmap in a circular drawable instead of showing it as
                        // a square.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(UserActivity.this.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        img.setImageDrawable(circularBitmapDrawable);
                    }
                });

        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the file name userId + ".png" rather than the full URL built above,
                // together with the profile's name, id, email and gender.
                Intent userPro = new Intent(UserActivity.this, ImageviewActivity.class);
                userPro.putExtra("image_url", userId + ".png");
                userPro.putExtra("user_name", userName);
                userPro.putExtra("user_current_id", userId);
                userPro.putExtra("user_email", userEmail);
                userPro.putExtra("user_gender", gender);
                startActivity(userPro);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.user_tablayout);
        viewPager = (ViewPager) findViewById(R.id.user_viewpager);

        follow.setOnClickListener(this);
    }

    // Loads the logged-in user's followers to set up the follow button and the tabs.
    private class FollowersQueryTask extends AsyncTask<Void, Void, Set<String>> {
        /**
         * Null when no one is logged in. doInBackground then returns null at once, and
         * onPostExecute takes its empty-set branch.
         */
        DynamoDBQueryExpression<Users> query;

        public FollowersQueryTask(DynamoDBQueryExpression<Users> query) {
            this.query = query;
        }

        @Override
        protected Set<String> doInBackground(Void... params) {
            Set<String> followerSet;
            if (query == null) {
                return null;
            }
            try {
                AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                // The query is keyed by the session user's id and email. At most the first result
                // is looked at.
                PaginatedList<Users> result = mapper.query(Users.class, query);
                if (result.size() > 0) {
                    // Replaces the activity's shared field from the worker thread. A user without
                    // a followers set keeps whatever followers held before.
                    if(result.get(0).getFollowers() != null)
                        followers = result.get(0).getFollowers();
                }
                followerSet = followers;
            } catch (Exception e) {
                // A null result on failure is shown like an empty set.
                followerSet = null;
            }
            return followerSet;
        }

        @Override
        protected void onPostExecute(Set<String> result) {
            super.onPostExecute(result);
            // Every pass of the loop makes the same checks, and it stops at the first break. In
            // effect, a set holding the profile id shows "Unfollow", the session user's own
            // profile hides the button, and anything else shows "Follow".
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    if (result.contains(userId)) {
                        follow.setVisibility(View.VISIBLE);
                        follow.setText("Unfollow");
                        break;
                    } else if(userSession.getUserId(UserActivity.this).equalsIgnoreCase(userId)) {
                        follow.setVisibility(View.GONE);
                        break;
                    }else {
                        follow.setVisibility(View.VISIBLE);
                        follow.setText("Follow");
                    }
                }
            } else {
                // A null or empty set cannot contain the profile id, so only own profile versus
                // Follow is decided here.
                if(userSession.getUserId(UserActivity.this).equalsIgnoreCase(userId)) {
                    follow.setVisibility(View.GONE);
                } else {
                    follow.setVisibility(View.VISIBLE);
                    follow.setText("Follow");
                }
            }

            // Any failure while dismissing is ignored, so the tabs below are still built.
            try{
                if(pd.isShowing()){
                    pd.dismiss();
                }
            }catch (Exception ex){}

            // A new adapter is made on each run. The order of the addFragment calls gives the tab
            // order: Posts, PlayLists, Followers.
            adapter = new TabPagerAdapter(UserActivity.this.getSupportFragmentManager());
            adapter.addFragment(new UserVideopostFragment().newInstance(userId,userEmail), "Posts");
            adapter.addFragment(new UserPlaylistFragment().newInstance(userId), "PlayLists");
            adapter.addFragment(new UserFriendListFragment().newInstance(userId, userEmail), "Followers");
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Together, the page listener and setupWithViewPager keep swipes and tab taps in step.
            // setupWithViewPager also takes the tab labels from getPageTitle.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setupWithViewPager(viewPager);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }
    }

    /**
     * Runs after a follow update succeeds. It saves a Notify row naming the session user as the
     * follower of targetUserId, then posts the push. Every exception is swallowed, and because
     * mapper.save comes first, a failed save also skips the push.
     */
    private class FollowNotifyTask extends AsyncTask<Object, Void, Object> {
        String targetUserId;

        public FollowNotifyTask(String targetId){
            targetUserId = targetId;
        }
        @Override
        protected Object doInBackground(Object... params) {
            try {
                AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                Users curerntUser = userSession.getLoggedInUser(getApplicationContext());
                Notify notifyItem = new Notify();
                // Falls back to "" when no login image is stored in the preferences.
                notifyItem.setFollower_image(PrefsHelper.getString(UserActivity.this, "loginUserImage", ""));
                notifyItem.setFollower_name(curerntUser.getFirst_name() + " " + curerntUser.getLast_name());

                // Also read by sendFollowMessage. First name "A" and last name "B" give "A B", and
                // null names concatenate as "null".
                currentUserName = curerntUser.getFirst_name() + " " + curerntUser.getLast_name();

                notifyItem.setFollowerId(curerntUser.getUserId());
                notifyItem.setFollower_email(curerntUser.getUser_email());
                notifyItem.setUserId(targetUserId);
                mapper.save(notifyItem);
                // Sends to the userId field. onClick passes that same value as targetUserId, so
                // the push and the notify row reach the same user.
                sendFollowMessage(userId);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    /**
     * Deletes one notify row by its notifyId key. An empty id means the unfollow scan found no
     * match, and no request is sent. A null id throws inside the try and is ignored like any other
     * error.
     */
    private class DeleteNotifyTask extends  AsyncTask<Object, Void, Object> {
        String notifyId;

        public DeleteNotifyTask(String nId) {
            this.notifyId = nId;
        }
        @Override
        protected Object doInBackground(Object... params) {
            try {
                if(!notifyId.equalsIgnoreCase("")) {
                    Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                    key.put("notifyId", new AttributeValue().withS(notifyId));
                    DeleteItemRequest deleteItemRequest = new DeleteItemRequest();
                    deleteItemRequest.withTableName(AppConfig.notifyName);
                    deleteItemRequest.withKey(key);
                    AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                    ddbClient.deleteItem(deleteItemRequest);
                }
            } catch (Exception e) {

            }
            return null;
        }
    }

    /**
     * Reads the viewed user's followers set by its full key and shows how many entries it has: a
     * Follow adds the followed user to the follower's own set, so that is the following count. The
     * followers count is the number of users whose set holds the viewed user.
     */
    public class FollowerCountTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * Set in doInBackground and read in onPostExecute. It stays 0 when the work throws before
         * the count, but that case returns null and shows "-" anyway.
         */
        int followersCount;

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> followerSet;
            try {
                AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
                key.put("userId", new AttributeValue().withS(userId));
                key.put("user_email", new AttributeValue().withS(userEmail));
                GetItemRequest getItemRequest = new GetItemRequest();
                getItemRequest.setKey(key);
                getItemRequest.withTableName(AppConfig.usersName);
                // Only the followers attribute is fetched. When no row has this key the result
                // holds no item, getItem() is null, the call below throws, and both counts show
                // "-".
                getItemRequest.withProjectionExpression("followers");
                GetItemResult result = ddbClient.getItem(getItemRequest);
                followerSet = new ArrayList<String>();
                if(result.getItem().containsKey("followers")) {
                    AttributeValue attributeValue = result.getItem().get("followers");
                    // An item without a followers attribute, or with a non-string-set value, keeps
                    // the empty list and shows a following count of 0.
                    if (attributeValue.getSS() != null) {
                        followerSet = attributeValue.getSS();
                    }
                }
                // The filter runs over a scan of the whole Users table, and count pages through
                // all of it. If the sets of two rows contain "u1", followersCount is 2.
                DynamoDBScanExpression followedBy = new DynamoDBScanExpression().withFilterExpression("contains(followers, :uid)");
                Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                eav.put(":uid", new AttributeValue().withS(userId));
                followedBy.withExpressionAttributeValues(eav);
                followersCount = new DynamoDBMapper(ddbClient).count(Users.class, followedBy);
            } catch (Exception e) {
                followerSet = null;
            }
            return followerSet;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            try{
                // Following is the size of the profile user's own set, followers the number of sets
                // that hold the profile user. A null list lands in the catch and shows "-".
                text_following.setText(String.valueOf(result.size()));
                text_totalfollowers.setText(String.valueOf(followersCount));
            }catch (Exception ex){
                ex.printStackTrace();
                text_following.setText("-");
                text_totalfollowers.setText("-");
            }
        }
    }

    /**
     * Fragments and titles live in two parallel lists that only addFragment fills, so index i of
     * each belongs to the same tab. Calls must finish before setAdapter, because getCount is read
     * from the fragment list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance for the position, which must be below getCount().
            // FragmentPagerAdapter asks for it only when the fragment manager holds no fragment
            // for that position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
