/*
 * Shows users with a round avatar, full name and follow toggle, and lets the logged-in user follow
 * or unfollow them. Binding checks each row's id against the session user's followers set to pick
 * the toggle's icon, and the name and avatar open that user's profile. A follow adds the id to
 * that set in the users table, then saves a notification record and posts a push alert. An
 * unfollow, once confirmed, finds that record by a scan, removes the id and deletes the record. On
 * success, both paths save the returned user record to the session.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Notify;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class LikeListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept itself, not a copy, and nothing in this class adds or removes
     * entries; rows read it by adapter position.
     */
    private List<Users> users;
    private Activity activity;

    /**
     * Holds the notifyId found by the scan of the latest unfollow. Each unfollow empties it first,
     * and DeleteNotifyTask treats an empty id as nothing to delete. All rows share this one field.
     */
    private String pendingNotifyId = "";
    /**
     * Session store that supplies the login status, the logged-in user's record, id and login
     * type. The saved user's followers set decides every row's icon.
     */
    private AppPrefs session = new AppPrefs();

    /**
     * First name of the logged-in user. FollowNotifyTask fills it just before calling
     * sendFollowMessage, which puts it into the alert text; it is null until the first follow made
     * through this adapter.
     */
    private String followerFirstName;

    public LikeListAdapter(Activity activity, int rowLayout, List<Users> users) {
        this.users = new ArrayList<>();
        this.activity = activity;
        this.users = users;
    }

    /**
     * Posts a push alert to the user with id userId. The text is URL-encoded, so "Ann Started
     * Following you" is sent as "Ann+Started+Following+you". The response is ignored and failures
     * are only logged.
     */
    private void sendFollowMessage(String userId) {

        try {
            // The target id and the message both travel in the query string rather than in a
            // request body.
            String url = AppConfig.publishUrl + "user_id=" + userId;
            String alertText = followerFirstName + " Started Following you";
            url = url + "&message=" + URLEncoder.encode(alertText, "UTF-8");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // The response body is not read.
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "text/plain; charset=UTF-8");
                    return params;
                }
            };

            // A new Volley queue is created for each alert and bound to the activity's context.
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(stringRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    /**
     * Returns the converter from the config's conversion schema. Both update callbacks use it to
     * turn the full record returned by DynamoDB into a Users object.
     */
    ItemConverter getItemConverter(DynamoDBMapperConfig config) {
        return config.getConversionSchema().getConverter(new ConversionSchema.Dependencies());

    }

    /**
     * Holds the avatar, name and follow button of one like_list_row, looked up once when the row
     * is inflated.
     */
    public class LikeViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView nameText;
         ImageView followButton;

        public LikeViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.txt_username);
            avatarImage = (ImageView) v.findViewById(R.id.userimage);
             followButton = (ImageView)v.findViewById(R.id.followimg);
        }
    }

    public LikeViewHolder createLikeViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without being attached, because RecyclerView adds it to the parent
        // itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.like_list_row, viewGroup, false);

        return new LikeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        // onCreateViewHolder always builds a LikeViewHolder, so this cast holds for every row.
        bindLikeViewHolder((LikeViewHolder) v, i);
    }

    public void bindLikeViewHolder(final LikeViewHolder likeViewHolder, final int i) {
        final Users entity = this.users.get(i);

        // First and last name are joined by a space, and a null part is shown as the text "null".
        likeViewHolder.nameText.setText(entity.getFirst_name()+" "+entity.getLast_name());

        // Loads the avatar from the server's Users path at 55x55, center-cropped and kept out of
        // the disk cache. setResource then shows the bitmap through a circular drawable instead of
        // a square one.
        Glide.with(this.activity).load(AppConfig.baseUrl+"Users/" + entity.getImage()).asBitmap().override(55, 55).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(new BitmapImageViewTarget(likeViewHolder.avatarImage) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);

                circularBitmapDrawable.setCircular(true);
                likeViewHolder.avatarImage.setImageDrawable(circularBitmapDrawable);
            }
        });

        // Id of the user shown in this row, compared without regard to case with the ids the
        // logged-in user follows.
        final String searchfollow = entity.getUserId();

        // The session user's followers set holds the ids that user follows, since follow and
        // unfollow add and remove the row user's id there. It is copied into a list, which stays
        // empty when the set is null.
        Users user = session.getLoggedInUser(activity);
            List<String> following = new ArrayList<>();

            if (user.getFollowers() != null) {
                following.addAll(user.getFollowers());

            }

        // When the user is not logged in, this step sets neither the button's visibility nor its
        // icon.
        if(session.getLoginStatus(activity)) {
            if (!following.isEmpty()) {
                if (following.size() > 0) {

                    // Stops at the first match, which shows the following icon. On the logged-in
                    // user's own row the button is hidden and the loop stops, and otherwise each
                    // pass sets the follow icon and tries the next id. Example: with following [a,
                    // b], row b first gets follow at a, then following at b, which is the final
                    // state.
                    for (int k = 0; k < following.size(); k++)
                    {
                        if(searchfollow.equalsIgnoreCase(following.get(k))) {
                            likeViewHolder.followButton.setVisibility(View.VISIBLE);
                            likeViewHolder.followButton.setImageResource(R.drawable.following);
                            break;
                        }
                        else {
                            if(user.getUserId().equalsIgnoreCase(searchfollow)){
                                likeViewHolder.followButton.setVisibility(View.GONE);
                                break;
                            }
                            else{
                                likeViewHolder.followButton.setVisibility(View.VISIBLE);
                                likeViewHolder.followButton.setImageResource(R.drawable.follow);
                            }
                        }
                    }

                } else {

                    if(user.getUserId().equalsIgnoreCase(searchfollow)){
                        likeViewHolder.followButton.setVisibility(View.GONE);
                    }
                    else{
                        likeViewHolder.followButton.setVisibility(View.VISIBLE);
                        likeViewHolder.followButton.setImageResource(R.drawable.follow);
                    }
                }
            } else {
                // With nothing followed, the user's own row hides the button and every other row
                // offers follow.
                if(user.getUserId().equalsIgnoreCase(searchfollow)){
                    likeViewHolder.followButton.setVisibility(View.GONE);
                }
                else{
                    likeViewHolder.followButton.setVisibility(View.VISIBLE);
                    likeViewHolder.followButton.setImageResource(R.drawable.follow);
                }
            }
        }



        // Opens the profile screen for this row's user, passing id, image name, full name, email
        // and gender as extras.
        likeViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, UserActivity.class);
                i.putExtra("User_id", entity.getUserId());
                i.putExtra("User_image", entity.getImage());
                i.putExtra("User_name", entity.getFirst_name() + " " + entity.getLast_name());
                i.putExtra("User_email", entity.getUser_email());
                i.putExtra("gender", entity.getGender());
                activity.startActivity(i);
            }
        });

        // Opens the same screen with the same extras as a tap on the name.
        likeViewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UserActivity.class);
                i.putExtra("User_id", entity.getUserId());
                i.putExtra("User_image", entity.getImage());
                i.putExtra("User_name", entity.getFirst_name() + " " + entity.getLast_name());
                i.putExtra("User_email", entity.getUser_email());
                i.putExtra("gender", entity.getGender());
                activity.startActivity(i);
            }
        });

        likeViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login is checked again at tap time, so a logged-out tap only shows a toast.
                if(session.getLoginStatus(activity)) {

                    // Uses the position captured when the row was bound, so the user is the one
                    // this listener was created for.
                    final Users item = users.get(i);
                    // The icon now on the button chooses the action. If it shares its constant
                    // state with the following drawable, the tap unfollows; otherwise it follows.
                    // Bind and both branches set this icon, so it holds the toggle's state.
                    if (likeViewHolder.followButton.getDrawable().getConstantState() == v.getResources().getDrawable(R.drawable.following).getConstantState()) {

                        AlertDialog.Builder builder=new AlertDialog.Builder(activity, R.style.Dialog_Theme);

                        // The dialog is built first, then given its title, message and buttons,
                        // and shown at the end of this branch.
                        final AlertDialog customdialog = builder.create();
                        customdialog.setTitle("Unfollow");
                        customdialog.setMessage("Unfollow " + item.getFirst_name() + " " + item.getLast_name() + "?");
                        // A back press or a tap outside cannot close it; only CANCEL or Yes does.
                        customdialog.setCancelable(false);

                        customdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                        customdialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // Yes runs in order: reset the shared notify id, start the scan, switch
                        // the icon to follow, then send the followers update, whose callback waits
                        // for the scan.
                        customdialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //*==== For Notify Table ====*//


                                pendingNotifyId = "";
                                // The async client runs the scan and the update on its own
                                // threads, so this handler returns at once.
                                AmazonDynamoDBAsyncClient ddbAsyncClient = MyApp.clientManager.addb();
                                ScanRequest scanRequest = new ScanRequest();
                                scanRequest = scanRequest.withTableName(AppConfig.notifyName);

                                // Matches the notification made when this user followed the row
                                // user: its target is the row user, and its follower id and email
                                // are the logged-in user's.
                                String filter = "userId = :uid AND followerId = :fid AND follower_email = :fe";
                                Map<String, AttributeValue> eav = new HashMap < String, AttributeValue > ( );
                                eav.put(":uid", new AttributeValue().withS(item.getUserId()));
                                eav.put(":fid", new AttributeValue().withS(session.getUserId(activity)));
                                eav.put(":fe", new AttributeValue().withS(session.getLoggedInUser(activity).getUser_email()));
                                scanRequest = scanRequest.withFilterExpression(filter).withExpressionAttributeValues(eav);
                                // Only notifyId is returned, the one field needed to delete the
                                // record.
                                scanRequest.setProjectionExpression("notifyId");
                                // The future is kept so the update callback can wait for this scan
                                // before it reads pendingNotifyId.
                                final Future<ScanResult> notifyScan = ddbAsyncClient.scanAsync(scanRequest, new AsyncHandler<ScanRequest, ScanResult>() {

                                    @Override
                                    public void onSuccess(final ScanRequest request, ScanResult result) {

                                        // A scan page reads at most 1 MB of the table, so a page
                                        // without the match is followed by the next ones until the
                                        // match or the table's end.
                                        while (result.getItems().isEmpty() && result.getLastEvaluatedKey() != null) {
                                            // Later pages reuse the same request with the new
                                            // start key and are read with the blocking client on
                                            // the callback's thread.
                                            result = MyApp.clientManager.ddb().scan(request.withExclusiveStartKey(result.getLastEvaluatedKey()));
                                        }
                                        // Only the first matching record's id is kept; with no match
                                        // the id stays "" and nothing is deleted.
                                        if (!result.getItems().isEmpty()) {
                                            pendingNotifyId = result.getItems().get(0).get("notifyId").getS();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        exception.printStackTrace();
                                    }
                                });

                                //*==== End Code For Scan ====*//

                                likeViewHolder.followButton.setImageResource(R.drawable.follow);

                                // Key of the logged-in user's own record: user id plus email.
                                Map<String, AttributeValue> itemkey = new HashMap<>();
                                itemkey.put("userId", new AttributeValue().withS(session.getUserId(activity)));
                                itemkey.put("user_email", new AttributeValue().withS(session.getLoggedInUser(activity).getUser_email()));

                                UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                                updateItemRequest.setKey(itemkey);
                                updateItemRequest.withTableName(AppConfig.usersName);
                                // DELETE on a string set removes the members of :f.
                                updateItemRequest.setUpdateExpression("DELETE followers :f");
                                // When the row's id is not in the set, the condition fails,
                                // onError runs and no notification is deleted.
                                updateItemRequest.withConditionExpression("contains(followers,:fol)");
                                // ALL_NEW returns the whole record after the change, and the
                                // callback stores it as the session user.
                                updateItemRequest.setReturnValues(ReturnValue.ALL_NEW);
                                Map<String, AttributeValue> parameters = new HashMap<>();
                                parameters.put(":f", new AttributeValue().withSS(new HashSet<>(Arrays.asList(item.getUserId()))));
                                parameters.put(":fol", new AttributeValue().withS(item.getUserId()));

                                updateItemRequest.withExpressionAttributeValues(parameters);

                                ddbAsyncClient.updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {

                                    @Override
                                    public void onSuccess(final UpdateItemRequest request, final UpdateItemResult result) {

                                        // Deletes the notification with the id the scan stored, once
                                        // it has finished.
                                        try {
                                            // A failed scan is ignored here. The id then stays "",
                                            // so DeleteNotifyTask does nothing.
                                            notifyScan.get();
                                        } catch (Exception e) {
                                        }
                                        new DeleteNotifyTask(pendingNotifyId).execute();


                                            final Map<String, AttributeValue> attributes = result.getAttributes();

                                            DynamoDBMapperConfig config = new DynamoDBMapperConfig(DynamoDBMapperConfig.PaginationLoadingStrategy.LAZY_LOADING);

                                            ItemConverter itemConverter = getItemConverter(config);
                                            // An empty attribute map leaves the session user as it
                                            // was. Otherwise the record is converted and saved
                                            // with the current login type, so later binds see the
                                            // smaller set.
                                            if (attributes.size() > 0) {
                                                Users user2 = itemConverter.unconvert(new Users().getClass(), attributes);
                                                session.saveLoggedInUser(activity, user2, session.getLoginType(activity));
                                            }


                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        exception.printStackTrace();
                                    }
                                });

                            }
                        });

                        customdialog.show();

                    } else {
                        // The following icon is shown at once, before the database answers.
                        likeViewHolder.followButton.setImageResource(R.drawable.following);

                        UpdateItemRequest followRequest = new UpdateItemRequest();
                        Map<String, AttributeValue> itemkey = new HashMap<>();
                        itemkey.put("userId", new AttributeValue().withS(session.getUserId(activity)));
                        itemkey.put("user_email", new AttributeValue().withS(session.getLoggedInUser(activity).getUser_email()));
                        followRequest.withKey(itemkey);
                        followRequest.withTableName(AppConfig.usersName);
                        // ADD on a string set merges :f into followers and creates the attribute
                        // if it is missing. An id already present is not doubled, and with no
                        // condition a repeated follow still succeeds.
                        followRequest.setUpdateExpression("ADD followers :f");
                        followRequest.setReturnValues(ReturnValue.ALL_NEW);
                        Map<String, AttributeValue> parameters = new HashMap<>();
                        parameters.put(":f", new AttributeValue().withSS(new HashSet<>(Arrays.asList(item.getUserId()))));
                        followRequest.withExpressionAttributeValues(parameters);

                        MyApp.clientManager.addb().updateItemAsync(followRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                            @Override
                            public void onSuccess(UpdateItemRequest request, UpdateItemResult result) {

                                /*=== Update Notification ===*/

                                FollowNotifyTask notifyTask = new FollowNotifyTask(item.getUserId());
                                // The notification record and the push alert are sent only after
                                // the followers update has succeeded.
                                notifyTask.execute();

                                /*=== End Notification ===*/

                                final Map<String, AttributeValue> attributes = result.getAttributes();

                                DynamoDBMapperConfig config = new DynamoDBMapperConfig(DynamoDBMapperConfig.PaginationLoadingStrategy.LAZY_LOADING);

                                ItemConverter itemConverter = getItemConverter(config);
                                // As in unfollow, a non-empty record replaces the session user.
                                if (attributes.size() > 0) {
                                    Users user2 = itemConverter.unconvert(new Users().getClass(), attributes);
                                    session.saveLoggedInUser(activity, user2, session.getLoginType(activity));
                                }

                            }

                            @Override
                            public void onError(Exception exception) {
                                exception.printStackTrace();
                            }
                        });
                    }
                }
                else{
                    Toast.makeText(activity, "Please Login First..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*=== Delete Notify ===*/

    private class DeleteNotifyTask extends AsyncTask<Void, Void, Void> {

        /**
         * Id found by the unfollow scan; "" means the scan found no record or failed.
         */
        String notifyId;

        public DeleteNotifyTask(String notifyId) {

            this.notifyId = notifyId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The key holds notifyId only. Any error is caught and dropped, so a failed delete
                // leaves the record in place without any report.
                if (!(notifyId.equalsIgnoreCase(""))) {
                    Map<String, AttributeValue> notifyKey = new HashMap<>();
                    notifyKey.put("notifyId", new AttributeValue().withS(notifyId));

                    DeleteItemRequest notifyRequest = new DeleteItemRequest();
                    notifyRequest.withTableName(AppConfig.notifyName);
                    notifyRequest.withKey(notifyKey);
                    MyApp.clientManager.ddb().deleteItem(notifyRequest);

                }
            }
            catch (Exception ex){
            }
            return null;
        }
    }

    /*=== End Delete Notify ===*/

    /*=== Follow Notify Task ===*/

    private class FollowNotifyTask extends AsyncTask{

        /**
         * Id of the user being followed, who receives the notification and the alert.
         */
        String userId;


        public FollowNotifyTask(String userId) {
            this.userId=userId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try {

                // The blocking client and mapper are used here because doInBackground runs on a
                // background thread.
                AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();

                DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                Users user = session.getLoggedInUser(activity);
                Notify notify = new Notify();

                // The follower image comes from the loginUserImage preference and defaults to an
                // empty string. Name, id and email come from the saved session user.
                notify.setFollower_image(PrefsHelper.getString(activity, "loginUserImage", ""));
                notify.setFollower_name(user.getFirst_name() + " " + user.getLast_name());
                // Must be set before sendFollowMessage below, which reads it to build the alert
                // text.
                followerFirstName = user.getFirst_name();
                notify.setFollowerId(user.getUserId());
                notify.setFollower_email(user.getUser_email());
                notify.setUserId(userId);
                // If saving throws, the catch also skips the push alert, and the error is not
                // reported.
                mapper.save(notify);

                sendFollowMessage(userId);

            }
            catch (Exception ex){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    /*=== Follow Notify Task End ===*/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Every row gets the same holder type; the view type argument is not used.
        return createLikeViewHolder(viewGroup, i);
    }


}
