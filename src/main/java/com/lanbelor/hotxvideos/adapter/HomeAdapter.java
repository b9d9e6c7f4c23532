/*
 * Binds a feed of video posts to a RecyclerView, with a banner ad on the first row and a spinner
 * row for each null entry. Post rows show a thumbnail, the owner's avatar and name, status, like
 * and comment counts and post time. The adapter works on the caller's list directly, and the
 * constructor's scroll listener asks a Loadable for more items near the end, blocking further asks
 * until resetLoading is called. Taps on a thumbnail open a screen chosen by the post's type, and
 * taps on the owner open a profile or start sign-in. The report dialog adds the user to the post's
 * blockers in DynamoDB and drops the post from the list.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.SignInResultListener;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.services.dynamodbv2.model.UpdateItemResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoplayerActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.callback.FeedRefresher;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.callback.LikeRevertListener;
import com.lanbelor.hotxvideos.home.HomePostViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View type 1 is a post row bound through HomePostViewHolder and view type 0 is a progress row;
 * getItemViewType picks between them by whether the list entry is null.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LikeRevertListener {
    /**
     * Static, so one refresher is shared by every adapter instance; the sign-in success handlers
     * call refreshFeed on it and swallow any failure, including a null value.
     */
    public static FeedRefresher authManager;
    /**
     * The post last tapped, written by each click listener just before it reads from it.
     */
    HomeData selectedItem;
    /**
     * Callback asked for more posts by the scroll listener; null until setLoadMoreListener is
     * called.
     */
    Loadable loadMoreListener;
    /**
     * True from the moment a load is asked for until resetLoading runs; while it is true the
     * scroll listener asks for nothing.
     */
    boolean loading;
    /**
     * Both this and totalItemCount are refreshed from the layout manager on every scroll event and
     * only read within that same event.
     */
    int lastVisibleItem;
    int totalItemCount;
    /**
     * Positions whose post the signed-in user has liked; each bind removes its own position and
     * adds it back if the user id is in that post's likes, and the like icon is chosen from this
     * list.
     */
    ArrayList<Integer> likedPositions = new ArrayList<>();
    /**
     * Supplies the login flag and the current user id to binding and to the click handlers.
     */
    AppPrefs session = new AppPrefs();
    /**
     * Replaced by the caller's list in the constructor, so additions and removals by either side
     * act on the same list; null entries stand for progress rows.
     */
    List<HomeData> items = new ArrayList<>();
    int  loadThreshold = 1;
    /**
     * Context for inflation, Glide, dialogs and intents, and the screen whose content view hosts
     * the sign-in snackbar.
     */
    Activity activity;

    /**
     * Keeps the caller's list and activity and adds a scroll listener to the given RecyclerView;
     * the listener casts the layout manager to LinearLayoutManager, so the view must use one or
     * the first scroll throws a ClassCastException.
     */
    public HomeAdapter(Activity ctx,List<HomeData> data,RecyclerView recyclerView) {
        items=data;
        activity=ctx;
        // asks the listener for more items once the end of the list comes near
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager)recyclerView.getLayoutManager();

                totalItemCount=linearLayoutManager.getItemCount();
                lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();

                // This fires when totalItemCount is at most lastVisibleItem plus loadThreshold.
                // With loadThreshold 1 and lastVisibleItem 10, a totalItemCount of 10 or 11
                // triggers it.
                // loading then stays true until resetLoading is called, so a burst of scroll
                // events asks the listener at most once.
                if(!loading&&(totalItemCount<=(lastVisibleItem+loadThreshold))){
                    // Without a listener nothing is fetched, yet loading still becomes true, so
                    // nothing more is asked for until resetLoading.
                    if(loadMoreListener!=null){
                        loadMoreListener.load();
                    }
                    loading=true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void revertLike(final int pos, final String userid) {
        // Undoes a like by dropping userid from the item's like list. revertUnlike does the opposite
        // and adds it back. A post with no like list is left unchanged.
        HomeData data = items.get(pos);
        if (data.getLikes() != null) {
            data.getLikes().remove(userid);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // Post rows are HomePostViewHolder; any other holder reaches the else branch and is
        // treated as a ProgressViewHolder.
        if (holder1 instanceof HomePostViewHolder) {
            final HomePostViewHolder holder = (HomePostViewHolder) holder1;
            try {
                // Only the row at position 0 requests a banner ad; other positions hide the ad
                // view, which matters when a recycled holder that once showed the ad is bound
                // elsewhere.
                switch (position) {
                    case 0:
                        AdRequest adRequest = new AdRequest.Builder().build();
                        holder.adView.loadAd(adRequest);
                        holder.adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Visibility changes only once an ad arrives, so a failed load
                                // leaves the view as it was.
                                holder.adView.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    default:
                        holder.adView.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception ignored) {
            }

            // Post holders are only created for non-null entries, so the item read here is a real
            // post.
            final HomeData data = items.get(position);
            // The thumbnail is center-cropped and cached on disk in both source and result forms;
            // the overriding onResourceReady only calls the parent.
            Glide.with(activity).load(data.getThumburl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(holder.thumbnailView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                }
            });
            Users owner = data.getOwner();
            // Without an owner the avatar and name are not set during this bind.
            if (owner != null) {
                String first_name = owner.getFirst_name();
                String last_name = owner.getLast_name();
                // The avatar URL is built from the owner id, so user id 42 gives baseUrl followed
                // by Users/42.png; disk and memory caches are both skipped, so the picture is
                // fetched again on each bind, and it is scaled to 60 by 60 pixels.
                Glide.with(activity).load(AppConfig.baseUrl + "Users/" + owner.getUserId() + ".png").asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(60, 60).centerCrop().into(new BitmapImageViewTarget(holder.profileImage) {
                    @Override
                    protected void setResource(Bitmap drawable) {
                        // Wraps the bitmap in a circular drawable so the avatar shows as a circle
                        // instead of the square image Glide delivered.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), drawable);
                        circularBitmapDrawable.setCircular(true);
                        holder.profileImage.setImageDrawable(circularBitmapDrawable);
                    }
                });
                holder.profileNameView.setText(first_name + " " + last_name);
            }

            holder.titleView.setText(data.getVideotitle());
            // A null status throws inside the try, and the catch hides the view just as an empty
            // status does.
            try {
                if (!data.getStatus().isEmpty()) {
                    holder.statusView.setText(data.getStatus());
                    holder.statusView.setVisibility(View.VISIBLE);
                } else {
                    holder.statusView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.statusView.setVisibility(View.GONE);
            }
            // Arrays.asList(position) boxes position into an Integer list, so removeAll drops
            // every copy of that value rather than the element at index position.
            likedPositions.removeAll(Arrays.asList(position));
            try {
                // A post without a like list shows 0 likes, not the count a recycled view showed.
                if(data.getLikes() != null) {
                    holder.likeCountView.setText(String.valueOf(data.getLikes().size()));
                    // The set copy only sets the loop count: an empty like list skips the check,
                    // while a non-empty one repeats the same contains test and stops at the first
                    // hit, so position is added at most once.
                    Set<String> alList = new HashSet<String>(items.get(position).getLikes());
                    for( int i = 0; i < alList.size(); i++) {
                        if (data.getLikes().contains(session.getUserId(activity))) {
                            likedPositions.add(position);
                            break;
                        }
                    }
                } else {
                    holder.likeCountView.setText("0");
                }
                // Likewise a post without a comment list shows 0 comments.
                if(data.getComments() != null) {
                    holder.commentCountView.setText(String.valueOf(data.getComments().size()));
                } else {
                    holder.commentCountView.setText("0");
                }
            } catch (Exception e) {
            }
            // The liked icon is chosen from likedPositions, which this bind has just set for this
            // position from the current likes.
            if (likedPositions.contains(position)) {
                holder.likeButton.setImageResource(R.drawable.like1);
            } else {
                holder.likeButton.setImageResource(R.drawable.like);
            }
            try {
                // The pattern gives day, full month name, year and a 12-hour clock with no AM/PM
                // marker; a null or unformattable value throws and leaves the time blank instead.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy hh:mm");
                holder.postTimeView.setText(sdf.format(data.getDateTime()));
            } catch (Exception e) {
                holder.postTimeView.setText("");
            }
            // Opens a report dialog for this row's post; sending needs a login and a non-empty
            // reason.
            holder.reportButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelable is false, so back presses and outside taps don't close it; only
                    // the two buttons do.
                    AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Dialog_Theme).create();
                    alertDialog.setTitle("Report Post");
                    alertDialog.setMessage("I want to report this video because this video is...");
                    alertDialog.setCancelable(false);
                    // A plain EditText is the dialog's only custom view; its text is only tested
                    // for being empty and is not put in the update request.
                    final EditText reportText = new EditText(activity);
                    reportText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    alertDialog.setView(reportText);
                    alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // Send Report sits on the neutral button and Cancel on the positive one.
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Send Report", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            // Logged-out users get a toast and nothing is sent.
                            if (session.getLoginStatus(activity)) {
                                // An empty reason shows a toast and sends nothing.
                                if(reportText.getText().toString().equals("")) {
                                    Toast.makeText(activity,"Please explain your issue with this post.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // DynamoDB update on the table named by
                                    // AppConfig.homeDataName, keyed by the post's homeId.
                                    UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                                    updateItemRequest.setTableName(AppConfig.homeDataName);

                                    Map<String, AttributeValue> hashKeyMap = new HashMap<>();
                                    hashKeyMap.put("homeId", new AttributeValue().withS(data.getHomeId()));
                                    updateItemRequest.setKey(hashKeyMap);

                                    // ADD on a string set merges the current user id into blockers
                                    // and creates the attribute if it is missing; a second report
                                    // by the same user leaves the set unchanged.
                                    updateItemRequest.setUpdateExpression("ADD blockers :id");
                                    Map<String, AttributeValue> attributeValues = new HashMap<>();
                                    attributeValues.put(":id", new AttributeValue().withSS(new HashSet<String>(Arrays.asList(session.getUserId(activity)))));
                                    updateItemRequest.setExpressionAttributeValues(attributeValues);
                                    // Runs asynchronously with empty callbacks, so success and
                                    // failure are not reported; the toast and the removal below
                                    // happen at once whatever the outcome.
                                    MyApp.clientManager.addb().updateItemAsync(updateItemRequest, new AsyncHandler<UpdateItemRequest, UpdateItemResult>() {
                                        @Override
                                        public void onError(Exception exception) {
                                        }

                                        @Override
                                        public void onSuccess(UpdateItemRequest request, UpdateItemResult result) {
                                        }
                                    });
                                    Toast.makeText(activity, "This post has been reported", Toast.LENGTH_SHORT).show();
                                    // position is the value captured at bind time;
                                    // notifyDataSetChanged then rebinds every visible row, so the
                                    // other listeners get positions that match the shortened list.
                                    items.remove(position);
                                    notifyDataSetChanged();
                                    // Dismissed last, after the list has been updated.
                                    dialog.dismiss();
                                }
                            } else {
                                Toast.makeText(activity,"Please Login First..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

            // Picks the target screen from the post type, compared ignoring case; any exception,
            // including one from a null type, is swallowed and the tap does nothing.
            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Read through the captured position, so it is whatever item sits there in
                        // the list at tap time.
                        selectedItem = items.get(position);

                        // YouTube posts open VideoDetailActivity with fixed values for
                        // publishedAt, playlistid and desc, and type Det.
                        if (selectedItem.getType().equalsIgnoreCase("Youtube")) {
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("videoid",selectedItem.getVideoid());
                            intent.putExtra("videotitle", selectedItem.getVideotitle());
                            intent.putExtra("url", selectedItem.getThumburl());
                            intent.putExtra("channelTitle",selectedItem.getChannelname());
                            intent.putExtra("channelId",selectedItem.getChannelid());
                            intent.putExtra("publishedAt", "");
                            intent.putExtra("playlistid", "sample");
                            intent.putExtra("duration", selectedItem.getVduration());
                            intent.putExtra("type", "Det");
                            intent.putExtra("desc", "");
                            activity.startActivity(intent);
                        } else if (selectedItem.getType().equalsIgnoreCase("Vimeo")) {
                            // For Vimeo the video id is sent as videolink and the channel id as
                            // uri.
                            Intent intent = new Intent(activity, Playvideo.class);
                            intent.putExtra("videolink", selectedItem.getVideoid());
                            intent.putExtra("title", selectedItem.getVideotitle());
                            intent.putExtra("img", selectedItem.getThumburl());
                            intent.putExtra("uname", selectedItem.getChannelname());
                            intent.putExtra("uri", selectedItem.getChannelid());
                            intent.putExtra("description", "demo");
                            intent.putExtra("type", "Det");
                            intent.putExtra("related", "");
                            activity.startActivity(intent);
                        } else if (selectedItem.getType().equalsIgnoreCase("User")) {
                            // User uploads pass only the id, title and thumbnail to
                            // VideoplayerActivity.
                            Intent intent = new Intent(activity,VideoplayerActivity.class);
                            intent.putExtra("videoid",selectedItem.getVideoid());
                            intent.putExtra("videotitle",selectedItem.getVideotitle());
                            intent.putExtra("videothumb",selectedItem.getThumburl());
                            activity.startActivity(intent);
                        } else {
                            // Any other type takes the daily detail path: the details are stored
                            // in static AppState fields with dailyDetailFlag set to 1, and only
                            // the id, owner and title go in the intent.
                            AppState.dailyDetailFlag="1";
                            AppState.dailyVideoTitle=selectedItem.getVideotitle();
                            AppState.dailyVideoId=selectedItem.getVideoid();
                            AppState.dailyThumb=selectedItem.getThumburl();
                            AppState.dailyOwner=selectedItem.getChannelid();
                            AppState.dailyChannelName=selectedItem.getChannelname();
                            AppState.dailyDuration=selectedItem.getVduration();

                            Intent intent = new Intent(activity, DailyVideoDetailActivity.class);
                            intent.putExtra("videoid", selectedItem.getVideoid());
                            intent.putExtra("Ownerid",selectedItem.getChannelid());
                            intent.putExtra("videotitle", selectedItem.getVideotitle());
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Only signed-in users can open the owner's profile; others get a snackbar whose OK
            // action starts sign-in.
            holder.profileNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.getLoginStatus(activity)) {
                        selectedItem = items.get(position);
                        Users owner = selectedItem.getOwner();
                        // A post without an owner has no profile to open.
                        if (owner == null) {
                            return;
                        }
                        // The image sent on is a file name built from the owner id, so id 42
                        // becomes 42.png, not the owner's image field.
                        final String image = owner.getUserId() + ".png";
                        final String first_name = owner.getFirst_name();
                        final String last_name = owner.getLast_name();
                        // Stores the post's user id, not the owner object's id, in AppState along
                        // with the display name and image.
                        AppState.userId = selectedItem.getUserId();
                        AppState.userName = first_name + " " + last_name;
                        String device_id = owner.getDevice_Id();
                        AppState.userImage = image;
                        Intent intent = new Intent(activity, UserActivity.class);
                        intent.putExtra("User_id", selectedItem.getUserId());
                        intent.putExtra("User_name", first_name + " " + last_name);
                        intent.putExtra("User_image", image);
                        intent.putExtra("User_email", owner.getUser_email());
                        intent.putExtra("Device_id", device_id);
                        intent.putExtra("status", " ");
                        intent.putExtra("notification", "false");
                        intent.putExtra("gender", owner.getGender());
                        activity.startActivity(intent);
                    } else {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // signInOrSignUp receives false, the activity, a handler wrapping
                                // the listener below, and the stored refreshedToken preference,
                                // which defaults to an empty string.
                                AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new SignInResultListener() {
                                    @Override
                                    public void onSuccess(final Activity activity, String username) {
                                        // Registration is a POST that carries its data in the
                                        // query string: user_id is the signed-in name and regId
                                        // the current Firebase token, and a null token is
                                        // concatenated as the text null.
                                        String url = AppConfig.registerUrl + "user_id=" + username;
                                        String finalurl=url+"&regId="+ FirebaseInstanceId.getInstance().getToken();
                                        StringRequest postRequest = new StringRequest(Request.Method.POST, finalurl,
                                                new com.android.volley.Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            // authManager is static and may never have been set.
                                                            // Any failure to refresh it is ignored so the
                                                            // activity still finishes.
                                                            authManager.refreshFeed();
                                                        } catch (Exception ignore) {
                                                        }
                                                        // Runs whether or not the feed refresh succeeded.
                                                        activity.finish();
                                                    }
                                                },
                                                new com.android.volley.Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        error.printStackTrace();
                                                        // Errors are only printed; the screen still closes.
                                                        activity.finish();
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Content-Type", "text/plain; charset=UTF-8");
                                                return headers;
                                            }
                                        };
                                        // A new request queue is created for each successful
                                        // sign-in instead of a shared one.
                                        RequestQueue queue = Volley.newRequestQueue(HomeAdapter.this.activity);
                                        queue.add(postRequest);
                                    }

                                    @Override
                                    public void onFailure(Activity activity, String s) {
                                        // A failed sign-in also closes the screen it was given.
                                        activity.finish();
                                    }
                                }), PrefsHelper.getString(activity, "refreshedToken",""));
                            }
                        }).setActionTextColor(activity.getResources().getColor(R.color.colorAccent)).show();
                    }
                }
            });
            // Same flow as the name tap, except that the image comes from owner.getImage(), which
            // falls back to an empty string if it throws, and AppState.userId is left unchanged.
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.getLoginStatus(activity)) {
                        selectedItem = items.get(position);
                        Users owner = selectedItem.getOwner();
                        if (owner == null) {
                            return;
                        }
                        String image = "";
                        try {
                            image = owner.getImage();
                        } catch (Exception e) {
                        }
                        final String first_name = owner.getFirst_name();
                        final String last_name = owner.getLast_name();
                        AppState.userName = first_name + " " + last_name;
                        String device_id = owner.getDevice_Id();
                        AppState.userImage = image;
                        Intent intent = new Intent(activity, UserActivity.class);
                        intent.putExtra("User_id", selectedItem.getUserId());
                        intent.putExtra("User_name", first_name + " " + last_name);
                        intent.putExtra("User_image", image);
                        intent.putExtra("Device_id", device_id);
                        intent.putExtra("User_email", owner.getUser_email());
                        intent.putExtra("status", " ");
                        intent.putExtra("notification", "false");
                        intent.putExtra("gender", owner.getGender());
                        activity.startActivity(intent);
                    } else {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First..", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sign-in and registration here match the profile-name handler
                                // step for step, including the shadowed activity parameter.
                                AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, activity, new SignInHandler(new SignInResultListener() {
                                    @Override
                                    public void onSuccess(final Activity activity, String username) {
                                        String url = AppConfig.registerUrl + "user_id=" + username;
                                        String finalurl=url+"&regId="+FirebaseInstanceId.getInstance().getToken();
                                        StringRequest postRequest = new StringRequest(Request.Method.POST, finalurl,
                                                new com.android.volley.Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            // As in the name handler, a missing or failing
                                                            // refresher is ignored so the screen still finishes.
                                                            authManager.refreshFeed();
                                                        } catch (Exception ignore) {
                                                        }
                                                        activity.finish();
                                                    }
                                                },
                                                new com.android.volley.Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        error.printStackTrace();
                                                        activity.finish();
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Content-Type", "text/plain; charset=UTF-8");
                                                return headers;
                                            }
                                        };
                                        RequestQueue queue = Volley.newRequestQueue(HomeAdapter.this.activity);
                                        queue.add(postRequest);
                                    }

                                    @Override
                                    public void onFailure(Activity activity, String s) {
                                        activity.finish();
                                    }
                                }), PrefsHelper.getString(activity, "refreshedToken",""));
                            }
                        }).setActionTextColor(activity.getResources().getColor(R.color.colorAccent)).show();
                    }
                }
            });
        } else {
            ((ProgressViewHolder) holder1).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Replaces any earlier listener; the scroll listener reads this field on each event.
     */
    public void setLoadMoreListener(Loadable loadMoreListener){
        this.loadMoreListener=loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a loading row (type 0) and any other entry a post row (type 1).
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates home_list_view into a HomePostViewHolder, which also receives the shared
        // list, the activity and this adapter as its LikeRevertListener; any other type inflates
        // progress_item.
        RecyclerView.ViewHolder vh = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.home_list_view, parent, false);
            vh = new HomePostViewHolder(view,items,activity,this);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new HomeAdapter.ProgressViewHolder(view);
        }
        return vh;
    }

    /**
     * Must be called after each load finishes, or the scroll listener never asks for more.
     */
    public void resetLoading() {
        loading = false;
    }

    @Override
    public void revertUnlike(final int position, String userid) {
        if (items != null) {
            HomeData data = items.get(position);
            data.addLike(userid);
        }
    }

    /**
     * Row that holds only the ProgressBar from progress_item; being an inner class, each instance
     * keeps a reference to its adapter.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar)v.findViewById(R.id.progressBar1);
        }
    }
}
