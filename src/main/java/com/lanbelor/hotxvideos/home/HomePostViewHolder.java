/*
 * Holds the views of one home-feed post and wires the like button, the like count and the comment
 * count to calls that go to DynamoDB directly. The position is read when a tap happens, because
 * RecyclerView reuses the holder for other rows, and taps during an adapter update are ignored. A
 * like changes the shared HomeData item and the row at once, then sends an ADD or DELETE on the
 * post's likes set. If that fails, the listener undoes the item change. The like count loads the
 * liking users through LikesTask, and the comment count opens a dialog whose POST button goes
 * through addComment.
 */
package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ConversionSchema;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ItemConverter;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.google.android.gms.ads.AdView;
import com.lanbelor.hotxvideos.Data.DataClasses.Comments;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.adapter.CommentsAdapter;
import com.lanbelor.hotxvideos.adapter.LikeListAdapter;
import com.lanbelor.hotxvideos.callback.FeedRefresher;
import com.lanbelor.hotxvideos.callback.LikeRevertListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One post row of the home feed; HomeAdapter binds its views. The row's own actions are here:
 * like and unlike (the user's id in the post's "likes" set, shown at once; if the update fails
 * the LikeRevertListener puts it back: revertLike drops the id again, revertUnlike adds it again),
 * the list of users who liked the post, and the post's comments, to which a logged-in user can add
 * one (the feed is then refreshed through feedRefresher).
 */
public class HomePostViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static, so every row shares it; it is set elsewhere, and while it is null, addComment's
     * refresh throws and the exception is ignored.
     */
    public static FeedRefresher feedRefresher;
    public AdView adView;
    public ImageView thumbnailView, profileImage, likeButton, reportButton;
    public TextView profileNameView, titleView, statusView, likeCountView, commentCountView, postTimeView;
    /**
     * like() edits the items of this list in place, so the change is seen by whatever else holds
     * the list.
     */
    private final List<HomeData> items;
    private final Activity activity;
    private final LikeRevertListener listener;
    private AppPrefs session = new AppPrefs();

    public HomePostViewHolder(View itemView, List<HomeData> items, Activity activity, LikeRevertListener listener) {
        super(itemView);
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        adView = (AdView) itemView.findViewById(R.id.adView);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
        profileImage = (ImageView) itemView.findViewById(R.id.userimage);
        likeButton = (ImageView) itemView.findViewById(R.id.likebtn);
        profileNameView = (TextView) itemView.findViewById(R.id.txt_username);
        titleView = (TextView) itemView.findViewById(R.id.title);
        statusView = (TextView) itemView.findViewById(R.id.status);
        likeCountView = (TextView) itemView.findViewById(R.id.likecount);
        commentCountView = (TextView) itemView.findViewById(R.id.commentcount);
        postTimeView = (TextView) itemView.findViewById(R.id.posttime);
        reportButton = (ImageView) itemView.findViewById(R.id.report);

        // Listeners are attached once per holder, and each one reads getAdapterPosition when
        // tapped, because the holder is rebound to other posts as the list scrolls.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the adapter is updating the row has no position, and a tap does nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Login is checked on each tap; a logged-out user only gets a toast and nothing
                // changes.
                if (session.getLoginStatus(HomePostViewHolder.this.activity)) {
                    like(getAdapterPosition());
                } else {
                    Toast.makeText(HomePostViewHolder.this.activity, "Please Login First..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Set<String> likes = HomePostViewHolder.this.items.get(getAdapterPosition()).getLikes();
                // A null or empty likes set opens nothing; the set is copied to a list so
                // LikesTask can number the ids in order.
                if (likes != null && likes.size() > 0) {
                    new LikesTask(new ArrayList<>(likes)).execute();
                }
            }
        });
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                showComments(HomePostViewHolder.this.items.get(getAdapterPosition()));
            }
        });
    }

    /**
     * Optimistic toggle. For example, if user "u7" is not in likes {"u1"}, the set becomes
     * {"u1","u7"}, the icon turns to like1, the count shows 2, and "ADD likes :id" is sent with
     * the string set {"u7"}.
     */
    private void like(final int position) {
        final HomeData data = items.get(position);
        final String userId = session.getUserId(activity);
        // liked is taken before the change; the request and the error path both need the state
        // from before the tap.
        final boolean liked = data.getLikes() != null && data.getLikes().contains(userId);
        if (liked) {
            data.getLikes().remove(userId);
            likeButton.setImageResource(R.drawable.like);
        } else {
            data.addLike(userId);
            likeButton.setImageResource(R.drawable.like1);
        }
        likeCountView.setText(String.valueOf(data.getLikes().size()));

        UpdateItemRequest updateItemRequest = new UpdateItemRequest();
        updateItemRequest.setTableName(AppConfig.homeDataName);
        Map<String, AttributeValue> key = new HashMap<>();
        key.put("homeId", new AttributeValue().withS(data.getHomeId()));
        updateItemRequest.setKey(key);
        // ADD and DELETE on a DynamoDB set add or remove only the given members, so likes other
        // users send at the same time are not overwritten.
        updateItemRequest.setUpdateExpression(liked ? "DELETE likes :id" : "ADD likes :id");
        Map<String, AttributeValue> values = new HashMap<>();
        values.put(":id", new AttributeValue().withSS(new HashSet<String>(Arrays.asList(userId))));
        updateItemRequest.setExpressionAttributeValues(values);
        // The async call returns at once, and the row already shows the new state, so only failure
        // needs handling.
        MyApp.clientManager.addb().updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
            @Override
            public void onError(Exception exception) {
                // The handler runs on a background thread, so the listener and the views are
                // reached on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (liked) {
                            listener.revertUnlike(position, userId);
                        } else {
                            listener.revertLike(position, userId);
                        }
                        // The holder may have been rebound meanwhile, so its views are redrawn
                        // only while it still sits at the tapped position, with the icon for the
                        // state before the tap.
                        if (getAdapterPosition() == position) {
                            likeButton.setImageResource(liked ? R.drawable.like1 : R.drawable.like);
                            likeCountView.setText(String.valueOf(data.getLikes().size()));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(UpdateItemRequest request, UpdateItemResult result) {
            }
        });
    }

    private void showComments(final HomeData data) {
        View view = LayoutInflater.from(activity).inflate(R.layout.comments_dialog, null);
        ListView commentList = (ListView) view.findViewById(R.id.comment_list);
        final EditText commentInput = (EditText) view.findViewById(R.id.comment_input);
        // A post saved without comments shows an empty list instead of failing.
        List<Comments> comments = data.getComments() != null ? data.getComments() : new ArrayList<Comments>();
        commentList.setAdapter(new CommentsAdapter(activity, R.layout.comment_list_row, comments));
        // Either button closes the dialog; a posted comment appears only after the feed reloads,
        // not in this open list.
        new AlertDialog.Builder(activity, R.style.Dialog_Theme)
                .setTitle("Comments")
                .setView(view)
                .setPositiveButton("POST", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Login is checked when POST is pressed, so a logged-out user can read
                        // comments but not add one. Blank or space-only text is dropped, and
                        // accepted text is sent untrimmed.
                        if (!session.getLoginStatus(activity)) {
                            Toast.makeText(activity, "Please Login First..", Toast.LENGTH_SHORT).show();
                        } else if (!commentInput.getText().toString().trim().equals("")) {
                            addComment(data, commentInput.getText().toString());
                        }
                    }
                })
                .setNegativeButton("CLOSE", null)
                .show();
    }

    /**
     * Appends the comment to the post's "comments" list, converted the way the mapper stores a
     * Comments document, and refreshes the feed once it is saved.
     */
    private void addComment(HomeData data, String text) {
        // Reached only after the login check in showComments, so the session is expected to hold a
        // user.
        Users user = session.getLoggedInUser(activity);
        Comments comment = new Comments();
        comment.setUserId(user.getUserId());
        // First and last name are joined by one space; first "A" and last "B" give "A B".
        comment.setUser_name(user.getFirst_name() + " " + user.getLast_name());
        comment.setUser_email(user.getUser_email());
        comment.setUser_image(user.getImage());
        comment.setComment(text);

        UpdateItemRequest updateItemRequest = new UpdateItemRequest();
        updateItemRequest.setTableName(AppConfig.homeDataName);
        Map<String, AttributeValue> key = new HashMap<>();
        key.put("homeId", new AttributeValue().withS(data.getHomeId()));
        updateItemRequest.setKey(key);
        // list_append joins two lists, so the comments attribute must already be a list on the
        // item; posts from UploadVideoService start with an empty one.
        updateItemRequest.setUpdateExpression("SET comments = list_append(comments, :c)");
        // The mapper's default conversion schema turns the Comments bean into the attribute map
        // the mapper itself writes, so the new entry reads back as a Comments object.
        ItemConverter converter = DynamoDBMapperConfig.DEFAULT.getConversionSchema().getConverter(new ConversionSchema.Dependencies());
        Map<String, AttributeValue> values = new HashMap<>();
        // The map is wrapped in a one-element list, because list_append's second operand must also
        // be a list.
        values.put(":c", new AttributeValue().withL(new AttributeValue().withM(converter.convert(comment))));
        updateItemRequest.setExpressionAttributeValues(values);
        MyApp.clientManager.addb().updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
            @Override
            public void onError(Exception exception) {
                // A failed comment is only logged; the user sees no message and the feed is not
                // refreshed.
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(UpdateItemRequest request, UpdateItemResult result) {
                // The refresh changes the UI, so it moves from the SDK's callback thread to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            feedRefresher.refreshFeed();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the users whose ids are in a post's likes and shows them in a dialog.
     */
    private class LikesTask extends AsyncTask<Void, Void, List<Users>> {
        List<String> likes;

        public LikesTask(List<String> likes) {
            this.likes = likes;
        }

        @Override
        protected List<Users> doInBackground(Void... params) {
            List<Users> result = null;
            try {
                // Filter "userId IN (:id1,:id2,...)" over the liking users' ids
                String expression = "userId IN (";
                Map<String, AttributeValue> values = new HashMap<>();
                // For likes ["a","b"], the loop builds "userId IN (:id1,:id2" with :id1 = "a" and
                // :id2 = "b"; the closing parenthesis is added when the filter is set.
                for (int i = 0; i < likes.size(); i++) {
                    String key = ":id" + (i + 1);
                    expression = expression + (i > 0 ? "," : "") + key;
                    values.put(key, new AttributeValue().withS(likes.get(i)));
                }
                DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                scanExpression.setFilterExpression(expression + ")");
                scanExpression.setExpressionAttributeValues(values);
                // A scan reads the whole Users table and keeps only the matching rows; copying
                // into an ArrayList fetches every result page here on the background thread, not
                // later on the UI thread.
                result = new ArrayList<>(new DynamoDBMapper(MyApp.clientManager.ddb()).scan(Users.class, scanExpression));
            } catch (Exception e) {
            }
            // Any failure leaves result null, and onPostExecute then shows no dialog.
            return result;
        }

        @Override
        protected void onPostExecute(List<Users> result) {
            super.onPostExecute(result);
            // A scan that succeeds with no matches still opens the dialog, with an empty list.
            if (result != null) {
                RecyclerView likeList = new RecyclerView(activity);
                likeList.setLayoutManager(new LinearLayoutManager(activity));
                likeList.setAdapter(new LikeListAdapter(activity, R.layout.like_list_row, result));
                new AlertDialog.Builder(activity, R.style.Dialog_Theme)
                        .setTitle("Likes")
                        .setView(likeList)
                        .setNegativeButton("CLOSE", null)
                        .show();
            }
        }
    }
}
