/*
 * Binds a user row (image, name, follow toggle) and runs follow and unfollow against DynamoDB
 * tables named in AppConfig. A tap reads the button's drawable: the following image leads to a
 * confirm dialog and an unfollow, and any other image leads to an immediate follow. Both paths
 * update the logged-in user's followers string set asynchronously and store the returned record as
 * the session user. Following then saves a notification record and posts a push message in the
 * background. Unfollowing scans for that notification record and deletes it. The fields
 * followedUserId and notifyId are shared by the click handler, the callbacks and the tasks.
 */
package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ConversionSchema;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ItemConverter;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.ReturnValue;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanbelor.hotxvideos.Data.DataClasses.Notify;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class UserViewHolder extends RecyclerView.ViewHolder {
    public ImageView userImage, followButton;
    public RelativeLayout userDataLayout;
    public TextView username;
    /**
     * Overwritten from the tapped row on each click and read later by the follow callback, which
     * passes it to the notification task.
     */
    public String followedUserId;
    /**
     * Holds the same list as the constructor's userList, which the click handler reads directly.
     */
    public List<Users> users;
    private final Activity activity;
    /**
     * Written by the scan callback and read when the delete task is built; each unfollow empties it
     * first, and it stays "" unless the scan finds the record.
     */
    private String notifyId = "";
    private AppPrefs session = new AppPrefs();
    /**
     * Written by SaveFollowNotificationTask just before it calls sendFollowNotification, which
     * puts the name into the push message.
     */
    private String currentUserName;
    public UserViewHolder(final Activity act, View itemView, final List<Users> userList) {
        super(itemView);
        activity = act;
        userImage = (ImageView) itemView.findViewById(R.id.userimage);
        username = (TextView) itemView.findViewById(R.id.txt_username);
        userDataLayout = (RelativeLayout) itemView.findViewById(R.id.imgdata);
        followButton = (ImageView) itemView.findViewById(R.id.followbtn1);
        users = userList;
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the adapter is updating the row has no position, and the tap does nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Without a login, a tap only shows a toast and changes nothing.
                if (session.getLoginStatus(activity)) {
                    // Indexed by adapter position, so userList must stay in the same order as the
                    // adapter's data.
                    final Users userObj = userList.get(getAdapterPosition());
                    // The button image is the only record of follow state here. Comparing
                    // ConstantState tells whether the following drawable is set, for example after
                    // a follow tap has called setImageResource with it.
                    if (followButton.getDrawable().getConstantState() == view.getResources().getDrawable(R.drawable.following).getConstantState()) {
                        followedUserId = userList.get(getAdapterPosition()).getUserId();
                        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Dialog_Theme).create();
                        dialog.setTitle("Unfollow");
                        dialog.setMessage("Unfollow " + userObj.getFirst_name() + " " + userObj.getLast_name() + "?");
                        // Not cancelable, so only the two buttons close the dialog.
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        // The scan and the unfollow update are started one after
                                        // the other without waiting; the update's handler waits for
                                        // the scan before it reads notifyId.
                                        notifyId = "";
                                        // The async client from clientManager runs both the scan
                                        // and the unfollow update.
                                        AmazonDynamoDBAsyncClient amazonDynamoDBAsyncClient = MyApp.clientManager.addb();
                                        final ScanRequest scanRequest = new ScanRequest();
                                        scanRequest.withTableName(AppConfig.notifyName);
                                        // Matches the notification the current user created when
                                        // following: the followed user's id, plus the current
                                        // user's id and email. The projection below keeps only
                                        // notifyId in each returned item.
                                        scanRequest.withFilterExpression("userId = :uid AND followerId = :fid AND " +
                                                "follower_email = :fe");
                                        Map<String, AttributeValue> scanItemsVal = new HashMap<>();
                                        scanItemsVal.put(":uid", new AttributeValue().withS(userObj.getUserId()));
                                        scanItemsVal.put(":fid", new AttributeValue().withS(session.getUserId(activity)));
                                        scanItemsVal.put(":fe", new AttributeValue().withS(session.getLoggedInUser(activity).getUser_email()));
                                        scanRequest.withExpressionAttributeValues(scanItemsVal);
                                        scanRequest.setProjectionExpression("notifyId");
                                        // The Future is kept so that the update callback can block
                                        // on it before reading notifyId.
                                        final Future<ScanResult> notifyScan = amazonDynamoDBAsyncClient.scanAsync(scanRequest, new AsyncHandler<ScanRequest, ScanResult>() {
                                            @Override
                                            public void onSuccess(ScanRequest request, ScanResult scanResult) {
                                                handleScanResult(request, scanResult);
                                            }

                                            @Override
                                            public void onError(Exception exception) {
                                                exception.printStackTrace();
                                            }

                                            public void handleScanResult(ScanRequest request, ScanResult result) {
                                                List<Map<String, AttributeValue>> scanResult;
                                                scanResult = result.getItems();
                                                // A scan page reads at most 1 MB of the table, so a
                                                // page without the match is followed by the next ones
                                                // until the match or the table's end.
                                                while (scanResult.isEmpty() && result.getLastEvaluatedKey() != null) {
                                                    // Later pages are read with the synchronous client
                                                    // inside this callback, reusing the same request
                                                    // with the last evaluated key as the start.
                                                    result = MyApp.clientManager.ddb().scan(request.withExclusiveStartKey(result.getLastEvaluatedKey()));
                                                    scanResult = result.getItems();
                                                }
                                                // No match: notifyId stays "" and nothing is deleted.
                                                if (!scanResult.isEmpty()) {
                                                    // Only the first match is used; any further matches
                                                    // are left in the table.
                                                    Map<String, AttributeValue> m = scanResult.get(0);
                                                    notifyId = m.get("notifyId").getS();
                                                }
                                            }
                                        });

                                        // The button switches to the follow image right away,
                                        // whatever the outcome of the update.
                                        followButton.setImageResource(R.drawable.follow);

                                        Map<String, AttributeValue> key = new HashMap<>();
                                        // The key is the current user's userId and user_email, so
                                        // it is the current user's followers set that changes, not
                                        // the followed user's record.
                                        key.put("userId", new AttributeValue().withS(session.getUserId(activity)));
                                        key.put("user_email", new AttributeValue().withS(session.getLoggedInUser(activity).getUser_email()));
                                        final UpdateItemRequest unfollowRequest = new UpdateItemRequest();
                                        unfollowRequest.setKey(key);
                                        unfollowRequest.withTableName(AppConfig.usersName);
                                        // DELETE on a string set removes the elements of :f, here
                                        // a one-element set holding the followed id.
                                        unfollowRequest.setUpdateExpression("DELETE followers :f");
                                        // If followers does not contain the id, the update fails
                                        // and onError runs, so neither the notification delete nor
                                        // the session save takes place.
                                        unfollowRequest.withConditionExpression("contains(followers,:fol)");
                                        // ALL_NEW returns the whole item after the update, which
                                        // is then stored as the session user.
                                        unfollowRequest.setReturnValues(ReturnValue.ALL_NEW);
                                        Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                                        expressionAttributeValues.put(":f", new AttributeValue().withSS(new HashSet<>(Arrays.asList(followedUserId))));
                                        expressionAttributeValues.put(":fol", new AttributeValue().withS(followedUserId));
                                        unfollowRequest.withExpressionAttributeValues(expressionAttributeValues);
                                        amazonDynamoDBAsyncClient.updateItemAsync(unfollowRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                            @Override
                                            public void onSuccess(UpdateItemRequest request, UpdateItemResult result) {
                                                handleUpdateResult(request, result);
                                            }

                                            @Override
                                            public void onError(Exception exception) {
                                                exception.printStackTrace();
                                            }

                                            public void handleUpdateResult(UpdateItemRequest request, UpdateItemResult result) {
                                                // Uses notifyId once the scan has finished; the delete
                                                // runs only if the scan found the record.
                                                try {
                                                    // Any exception from the scan is ignored here, and
                                                    // the delete below then uses whatever notifyId
                                                    // holds.
                                                    notifyScan.get();
                                                } catch (Exception e) {
                                                }
                                                // The task receives the current string value, so a
                                                // later unfollow that empties the field does not
                                                // change this delete.
                                                new DeleteNotificationTask(notifyId).execute();
                                                Map<String, AttributeValue> attributeList = result.getAttributes();

                                                // Only the conversion schema of this config is used,
                                                // to build the converter that turns the returned
                                                // attributes into a Users object.
                                                DynamoDBMapperConfig config = new DynamoDBMapperConfig(DynamoDBMapperConfig.PaginationLoadingStrategy.LAZY_LOADING);
                                                ItemConverter converter = createItemConverter(config);
                                                if (attributeList.size() > 0) {


                                                    // unconvert maps the returned attribute names onto
                                                    // Users fields through the mapper's conversion
                                                    // schema.
                                                    Users user = converter.unconvert(new Users().getClass(), attributeList);
                                                    // The stored login type is read and passed back, so
                                                    // only the user record is replaced.
                                                    session.saveLoggedInUser(activity, user, session.getLoginType(activity));
                                                }
                                            }
                                        });
                                    }
                                }
                        );

                        dialog.show();
                    } else {
                        // Stored in the shared field so the follow callback can read the id when
                        // it starts the notification task.
                        followedUserId = userList.get(getAdapterPosition()).getUserId();
                        // The button switches to the following image before the update returns.
                        followButton.setImageResource(R.drawable.following);
                        final UpdateItemRequest followRequest = new UpdateItemRequest();
                        Map<String, AttributeValue> key = new HashMap<>();
                        key.put("userId", new AttributeValue().withS(session.getUserId(activity)));
                        key.put("user_email", new AttributeValue().withS(session.getLoggedInUser(activity).getUser_email()));
                        followRequest.withKey(key);
                        followRequest.withTableName(AppConfig.usersName);
                        // ADD on a string set creates the set if it is missing and leaves an id
                        // that is already present unchanged, so repeated follows add no
                        // duplicates.
                        followRequest.setUpdateExpression("ADD followers :f");
                        followRequest.setReturnValues(ReturnValue.ALL_NEW);
                        Map<String, AttributeValue> expressionAttributeValues = new HashMap<>();
                        // :f is a one-element string set holding the followed user's id.
                        expressionAttributeValues.put(":f", new AttributeValue().withSS(new HashSet<>(Arrays.asList(followedUserId))));
                        followRequest.withExpressionAttributeValues(expressionAttributeValues);
                        AmazonDynamoDBAsyncClient amazonDynamoDBAsyncClient = MyApp.clientManager.addb();
                        amazonDynamoDBAsyncClient.updateItemAsync(followRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                            @Override
                            public void onSuccess(UpdateItemRequest request, UpdateItemResult result) {
                                handleUpdateResult(request, result);
                            }

                            @Override
                            public void onError(Exception exception) {
                                exception.printStackTrace();
                            }

                            public void handleUpdateResult(UpdateItemRequest request, UpdateItemResult result) {
                                // Runs only after the followers update succeeds, and reads
                                // followedUserId at this moment, after the request has returned.
                                new SaveFollowNotificationTask(followedUserId).execute();

                                Map<String, AttributeValue> attributeList = result.getAttributes();

                                DynamoDBMapperConfig config = new DynamoDBMapperConfig(DynamoDBMapperConfig.PaginationLoadingStrategy.LAZY_LOADING);
                                ItemConverter converter = createItemConverter(config);
                                if (attributeList.size() > 0) {

                                    Users user = converter.unconvert(new Users().getClass(), attributeList);

                                    session.saveLoggedInUser(activity, user, session.getLoginType(activity));
                                }
                            }
                        });
                    }

                } else {
                    Toast.makeText(activity, "Please Login First...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a Notify record from the session user and saves it through DynamoDBMapper, then posts
     * the push message. Any exception ends the task without a message.
     */
    private class SaveFollowNotificationTask extends AsyncTask {
        String userId = "";

        public SaveFollowNotificationTask(String uid) {
            userId = uid;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                AmazonDynamoDBClient amazonDynamoDBClient = MyApp.clientManager.ddb();
                DynamoDBMapper dynamoDBMapper = new DynamoDBMapper(amazonDynamoDBClient);
                Users myProfile = session.getLoggedInUser(activity);
                Notify followNotification = new Notify();
                followNotification.setFollower_image(myProfile.getImage());
                followNotification.setFollower_name(myProfile.getFirst_name() + " " + myProfile.getLast_name());
                // Must be set before sendFollowNotification runs, because that method reads this
                // field for the message text.
                currentUserName = myProfile.getFirst_name() + " " + myProfile.getLast_name();
                followNotification.setFollowerId(myProfile.getUserId());
                followNotification.setFollower_email(myProfile.getUser_email());
                // The notification belongs to the followed user, and the follower fields describe
                // the current user.
                followNotification.setUserId(userId);
                dynamoDBMapper.save(followNotification);

                // send follow notification to the followed user
                sendFollowNotification(userId);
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
     * Deletes the notification record with the given key from the notify table on a background
     * thread.
     */
    private class DeleteNotificationTask extends AsyncTask {
        String notifyId = "";

        public DeleteNotificationTask(String nfid) {
            notifyId = nfid;
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                // An empty id means the scan found no record, so no delete request is sent.
                if (!notifyId.equalsIgnoreCase("")) {
                    Map<String, AttributeValue> key1 = new HashMap<>();
                    key1.put("notifyId", new AttributeValue().withS(notifyId));

                    DeleteItemRequest deleteItemRequest1 = new DeleteItemRequest();
                    deleteItemRequest1.withTableName(AppConfig.notifyName);
                    deleteItemRequest1.withKey(key1);

                    MyApp.clientManager.ddb().deleteItem(deleteItemRequest1);
                }
            } catch (Exception e) {

            }
            return null;
        }

    }

    /**
     * Appends the query parameters directly to AppConfig.publishUrl and sends a POST with no body.
     * The userId is inserted as is. The message is URL-encoded in UTF-8, so a name "Ann Lee" gives
     * message=Ann+Lee+Started+Following+You.
     */
    private void sendFollowNotification(String userId) {
        try {
            String url = AppConfig.publishUrl;
            url += "user_id=" + userId;
            url += "&message=" + URLEncoder.encode(currentUserName + " Started Following You", "UTF-8");

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                // The response body is not used.
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "text/plain; charset=UTF-8");
                    return headers;
                }
            };
            // A new request queue is created on each call.
            RequestQueue queue = Volley.newRequestQueue(activity);
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the converter with empty Dependencies from the given config's conversion schema. Both
     * update callbacks use it to unconvert the returned item into Users.
     */
    ItemConverter createItemConverter(DynamoDBMapperConfig config) {
        ConversionSchema conversionSchema = config.getConversionSchema();
        return conversionSchema
                .getConverter(new ConversionSchema.Dependencies());
    }
}
