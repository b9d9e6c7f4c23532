/*
 * Binds playlist items to rows showing thumbnail, title, channel and publish date, and requests
 * more items through Loadable when the user scrolls near the end. The scroll listener and
 * finishLoading share the isLoading flag, so each trigger makes one load call and the owner
 * re-arms it after adding rows.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayitemDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.PlaylistItemViewHolder;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;

import java.util.List;

/**
 * Playlist video adapter. A null entry is the loading row, type 1; other entries are video rows,
 * type 0. The layout manager is captured once, so it must be set before this adapter is built.
 */
public class YoutubePlaylistVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChannelVideoPlayitemDataListitem> videos;

    private boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Activity activity;
    private Loadable listener;
    private int totalItemCount, lastVisibleItem;
    private int visibleThreshold = 5;
    private RecyclerView recyclerView;

    public YoutubePlaylistVideoAdapter(Activity activity, List<ChannelVideoPlayitemDataListitem> videos, RecyclerView recyclerView) {

        this.videos = videos;
        this.recyclerView = recyclerView;
        this.activity = activity;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // The total includes any null loading row, since getItemCount counts every entry.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // This fires within five rows of the end. isLoading blocks repeats until
                // finishLoading.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (listener != null) {
                        listener.load();
                    }

                    isLoading = true;
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return this.videos == null ? 0 : this.videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaylistItemViewHolder) {
            PlaylistItemViewHolder viewHolder = (PlaylistItemViewHolder) holder;
            ChannelVideoPlayitemDataListitem video = this.videos.get(position);

            // The thumbnail comes from the item's url and is cropped and disk-cached in both
            // original and transformed form.
            Glide.with(activity).load(video.geturl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(viewHolder.thumbnail) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                }
            });
            viewHolder.title.setText(video.gettitle());
            viewHolder.channelTitle.setText(video.getchannelTitle());
            // Any exception, such as a null publishedAt, is swallowed, so binding carries on
            // without the date line.
            try {
                // Keeps the text before the first T, the date part of a timestamp; an empty date
                // part leaves viewCount unchanged.
                String[] datearray = video.getpublishedAt().split("T");
                if (!datearray[0].isEmpty()) {
                    viewHolder.viewCount.setText("PublishedAt: " + datearray[0]);
                }
            } catch (Exception e) {
            }


        } else if (holder instanceof LoadingViewHolder2) {
            LoadingViewHolder2 viewHolder = (LoadingViewHolder2) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }


    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnLoadMoreListener(Loadable loadable) {
        listener = loadable;

    }

    @Override
    public int getItemViewType(int position) {
        return this.videos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {

            final View v = LayoutInflater.from(this.activity)
                    .inflate(R.layout.channelvideo_list_row, parent, false);
            // Item rows reuse the channel video row layout.
            viewHolder = new PlaylistItemViewHolder(v, this.activity);
        } else if (viewType == VIEW_TYPE_LOADING) {
            viewHolder = new LoadingViewHolder2(LayoutInflater.from(this.activity)
                    .inflate(R.layout.layout_loading_item, parent, false));
        }


        // Null only if viewType matches neither constant.
        return viewHolder;
    }


    /**
     * Re-arms the scroll trigger; call it after the new items are in the list.
     */
    public void finishLoading() {
        isLoading = false;
    }
}
