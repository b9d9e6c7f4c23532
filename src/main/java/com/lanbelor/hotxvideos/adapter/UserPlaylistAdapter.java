/*
 * Lists the user's playlists with a thumbnail, the playlist name and a video count, and triggers
 * paging through Loadable when the user scrolls near the end. A null entry is rendered as a
 * spinner row. Tapping a playlist copies its videos into AppState.playlistVideos and opens
 * PlaylistVideoActivity, which receives only the playlist name as an extra. After each load the
 * owner must call finishLoading, or no further load is triggered.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanbelor.hotxvideos.Activity.PlaylistVideoActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.PlaylistViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PlayList> playlists;

    private RecyclerView recyclerView;
    /**
     * Set when a load is triggered and cleared only by finishLoading.
     */
    boolean isLoading;
    private Activity activity;
    Loadable listener;
    int totalItemCount, lastVisibleItem;
    int visibleThreshold = 1;

    public UserPlaylistAdapter(final Activity activity, List<PlayList> playlists, RecyclerView recyclerView) {

        this.playlists = playlists;
        this.recyclerView = recyclerView;
        this.activity = activity;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The layout manager is read on every scroll, so it must be a LinearLayoutManager
                // by then.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) UserPlaylistAdapter.this.recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The test fires when the last visible position is at most one before the end of
                // the list: with 10 rows, a last visible position of 8 or 9 passes.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (listener != null) {
                        listener.load();
                    }

                    // Set even with no listener registered, blocking later triggers until
                    // finishLoading.
                    isLoading = true;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.playlists == null ? 0 : this.playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PlaylistViewHolder) {

            final PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
            final PlayList playlist = this.playlists.get(position);
            Glide.with(activity).load(playlist.getThumburl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(playlistViewHolder.thumbnail) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                }
            });
            playlistViewHolder.title.setText(playlist.getPname());
            // Zero and one take the singular: 0 Video, 1 Video, 3 Videos.
            if (playlist.getPdata().size() == 1 || playlist.getPdata().size() == 0) {
                playlistViewHolder.channelTitle.setText(String.valueOf(playlist.getPdata().size()) + " " + "Video");
            } else {
                playlistViewHolder.channelTitle.setText(String.valueOf(playlist.getPdata().size()) + " " + "Videos");
            }
        } else {
            // Holders that are not playlist holders come only from null entries.
            LoadingHolder loadingHolder = (LoadingHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
        }


    }

    public void setOnLoadMoreListener(Loadable loadable) {
        listener = loadable;

    }

    @Override
    public int getItemViewType(int position) {
        // 1 for a playlist and 0 for the null loading placeholder, matching the viewType test in
        // onCreateViewHolder.
        return this.playlists.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {

            final View v = LayoutInflater.from(this.activity)
                    .inflate(R.layout.play_list_row, parent, false);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current adapter position of the tapped view, so the right playlist is
                    // used even after the view is recycled.
                    int itemPosition = recyclerView.getChildAdapterPosition(v);
                    PlayList playlist = UserPlaylistAdapter.this.playlists.get(itemPosition);

                    Intent intent = new Intent(activity, PlaylistVideoActivity.class);
                    // The videos travel through shared AppState rather than the intent; a new list
                    // is stored, so adding or removing videos in the playlist afterwards does not
                    // change it.
                    AppState.playlistVideos = new ArrayList<>(playlist.getPdata());
                    intent.putExtra("playlistname", playlist.getPname());
                    activity.startActivity(intent);
                }
            });
            viewHolder = new PlaylistViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolder = new LoadingHolder(view);
        }


        return viewHolder;
    }

    public void finishLoading() {
        isLoading = false;
    }

    /**
     * Spinner row holder used for null entries.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
