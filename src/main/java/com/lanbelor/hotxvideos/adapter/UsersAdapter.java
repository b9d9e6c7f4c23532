/*
 * Lists users in a RecyclerView, drawing a progress row for each null entry. It asks a Loadable
 * for more users when the last visible row is within the threshold of the end. For each user row
 * it reads the logged-in user from AppPrefs and sets the follow button from that user's follower
 * ids. It also loads the avatar from a URL built from the user id. Both a tap on the row and a tap
 * on its inner data layout start UserActivity with the same user extras. The loading flag blocks
 * repeat requests until resetLoading is called.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.UserViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * With a threshold of 1, more users are requested once the last visible row is at most one
     * row before the end of the list.
     */
    int visibleThreshold = 1;
    /**
     * True from the moment more users are requested until resetLoading runs; while it is true,
     * scrolling requests nothing.
     */
    boolean loading;
    Loadable loadMoreListener;
    int totalItemCount;
    int lastVisibleItem;
    /**
     * Read on every bind to get the login status and the logged-in user with their follower ids.
     */
    private AppPrefs userHelper = new AppPrefs();
    private List<Users> users;
    private Activity activity;
    private RecyclerView recyclerView;

    public UsersAdapter(Activity activity, List<Users> users, final RecyclerView recyclerView) {

        this.users = users;
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Requests the next page once while the list is scrolled near its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The layout manager is fetched on each scroll, and it must be a
                // LinearLayoutManager or the cast fails.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 10 items and last visible position 9, 10 <= 9 + 1 holds and a
                // request fires; at position 8, 10 <= 9 fails.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.load();
                    }


                    loading = true;
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof UserViewHolder) {
            UserViewHolder mHolder = ((UserViewHolder) holder);
            Users item = users.get(position);
            String rowUserId = item.getUserId();
            // Copying into a fresh list turns a null follower list into an empty one, so the
            // checks below never see null.
            Users mUser = userHelper.getLoggedInUser(activity);
            List<String> followers = new ArrayList<>();
            if (mUser.getFollowers() != null) {
                followers.addAll(mUser.getFollowers());
            }
            // Shows follow or following, and hides the button on the user's own row.
            if (userHelper.getLoginStatus(activity)) {


                if (!followers.isEmpty()) {
                    if ((followers.size()) > 0) {

                        // Each non-matching id sets the follow icon, and a match overwrites it
                        // with following and stops. Example: followers [a, b] and row b first set
                        // follow at a, then following at b. A row equal to the logged-in user's id
                        // hides the button at the first follower id that does not match.
                        for (int i = 0; i < followers.size(); i++) {

                            if (rowUserId.equalsIgnoreCase(followers.get(i))) {

                                mHolder.followButton.setVisibility(View.VISIBLE);
                                mHolder.followButton.setImageResource(R.drawable.following);

                                break;

                            } else if (mUser.getUserId().equalsIgnoreCase(rowUserId)) {
                                mHolder.followButton.setVisibility(View.GONE);
                                break;
                            } else {

                                mHolder.followButton.setVisibility(View.VISIBLE);
                                mHolder.followButton.setImageResource(R.drawable.follow);

                            }

                        }
                    } else {
                        if (mUser.getUserId().equalsIgnoreCase(rowUserId)) {
                            mHolder.followButton.setVisibility(View.GONE);

                        } else {
                            mHolder.followButton.setVisibility(View.VISIBLE);
                            mHolder.followButton.setImageResource(R.drawable.follow);

                        }
                    }
                } else {
                    if (mUser.getUserId().equalsIgnoreCase(rowUserId)) {
                        mHolder.followButton.setVisibility(View.GONE);
                    } else {
                        mHolder.followButton.setVisibility(View.VISIBLE);
                        mHolder.followButton.setImageResource(R.drawable.follow);
                    }
                }

            }
            // The avatar URL is AppConfig.baseUrl + "Users/" + id + ".png". It is resized to
            // 70x70, kept out of Glide's disk cache, and shown without a fade.
            Glide.with(activity).load(AppConfig.baseUrl + "Users/" + item.getUserId() + ".png")
                    .override(70, 70)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()

                    .into(mHolder.userImage);

            // The first and last names are joined with one space.
            mHolder.username.setText(item.getFirst_name() + " " + item.getLast_name());

            // This listener uses the position captured at bind time, unlike the row listener in
            // onCreateViewHolder, which looks up the position at click time. Both send the same
            // extras.
            mHolder.userDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Users user = users.get(position);


                    Intent in = new Intent(activity, UserActivity.class);
                    in.putExtra("User_id", user.getUserId());
                    in.putExtra("User_name", user.getFirst_name() + " " + user.getLast_name());
                    in.putExtra("User_image", user.getImage());
                    in.putExtra("User_email", user.getUser_email());
                    in.putExtra("Device_id", user.getDevice_Id());
                    // "status" and "notification" are always these fixed strings from this list.
                    in.putExtra("status", " ");
                    in.putExtra("gender", user.getGender());
                    in.putExtra("notification", "false");
                    activity.startActivity(in);
                }
            });
        } else {
            // Any holder that is not a UserViewHolder is treated as a ProgressHolder, which
            // onCreateViewHolder creates for view type 0.
            ProgressHolder progressHolder = (ProgressHolder) holder;
            progressHolder.progressBar.setIndeterminate(true);

        }


    }

    public void setOnLoadMoreListener(Loadable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Here 1 marks a real user and 0 marks a null entry, which becomes a progress row.
        return users.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {

            final View row = LayoutInflater.from(activity).inflate(R.layout.friend_list_row, viewGroup, false);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Users user = users.get(recyclerView.getChildAdapterPosition(row));

                    Intent in = new Intent(activity, UserActivity.class);
                    in.putExtra("User_id", user.getUserId());
                    in.putExtra("User_name", user.getFirst_name() + " " + user.getLast_name());
                    in.putExtra("User_image", user.getImage());
                    in.putExtra("User_email", user.getUser_email());
                    in.putExtra("Device_id", user.getDevice_Id());
                    in.putExtra("gender", user.getGender());
                    in.putExtra("status", " ");
                    in.putExtra("notification", "false");
                    activity.startActivity(in);


                }
            });


            // The holder also receives the user list.
            viewHolder = new UserViewHolder(activity, row, users);
        } else {
            // The progress row inflates from the parent's context instead of the activity.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
            viewHolder = new ProgressHolder(view);
        }

        return viewHolder;
    }

    /**
     * Call this once the requested users arrive; otherwise no further requests are made.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * Holds the spinner for a null entry's row; as an inner class, each instance keeps a reference
     * to its adapter.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);

            // The progress_item layout must contain progressBar1; otherwise this is null and
            // binding throws.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);

        }


    }


}
