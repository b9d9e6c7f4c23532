/*
 * Shows a channel's playlist entries in a RecyclerView, drawing each null list entry as a loading
 * spinner row. The constructor attaches a scroll listener that calls the registered Loadable once
 * the last visible row comes within five rows of the end. After that call it keeps the loading
 * flag set until resetLoading. getItemViewType chooses between PlaylistVideoViewHolder and
 * LoadingViewHolder2, and onBindViewHolder fills each playlist row with its thumbnail, title and
 * channel title.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;
import com.lanbelor.hotxvideos.home.PlaylistVideoViewHolder;

import java.util.List;

public class ChannelPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference from the caller, who appends pages and notifies the adapter; a null entry
     * marks a loading row.
     */
    private List<ChannelVideoPlayDataListitem> items;
    private RecyclerView recyclerView;
    private Activity context;

    private final int VIEW_TYPE_VIDEO = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private int totalItemCount, lastVisibleItem;
    private int visibleThreshold = 5;
    /**
     * True between a page request and resetLoading, so repeated scroll events in that span request
     * nothing.
     */
    private boolean loading;
    private Loadable loadMoreListener;
    public ChannelPlaylistAdapter(Activity context, List<ChannelVideoPlayDataListitem> items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
        this.context = context;

        // The RecyclerView must have a LinearLayoutManager before construction; it is read once
        // and reused on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 30 items, a last visible index of 25 or more gives 30 <= 30, so
                // the next page is requested.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.load();
                    }
                    // Set even without a listener, so loading resumes only after resetLoading.
                    loading = true;
                }

            }
        });

    }
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_TYPE_VIDEO) {

            View view = LayoutInflater.from(context)
                    .inflate(R.layout.channelvideo_playlist_row, parent, false);

            vh = new PlaylistVideoViewHolder(view,context);
        } else if (viewType == VIEW_TYPE_LOADING) {

            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_loading_item, parent, false);

            vh = new LoadingViewHolder2(view);
        }

        return vh;
    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, fixed by the view type, picks the branch.
        if (holder instanceof PlaylistVideoViewHolder) {
            PlaylistVideoViewHolder playlistVideoViewHolder = ((PlaylistVideoViewHolder) holder);

            final ChannelVideoPlayDataListitem item =items.get(position);
            // No disk-cache strategy is set here, so Glide's default caching applies to the
            // thumbnail.
            com.bumptech.glide.Glide.with(context).load(item.geturl()).centerCrop()
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(playlistVideoViewHolder.thumbnail) {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap,
                                                               com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                            super.onResourceReady(bitmap, glideAnimation);

                        }
                    });

            playlistVideoViewHolder.title.setText(item.gettitle());
            playlistVideoViewHolder.channelTitle.setText(item.getchannelTitle());


        }else if (holder instanceof LoadingViewHolder2) {
            LoadingViewHolder2 loadingViewHolder = (LoadingViewHolder2) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }
    public void setOnLoadMoreListener(Loadable loadMore) {
        this.loadMoreListener = loadMore;
    }


    /**
     * Call after each requested page is handled, or no further page is requested.
     */
    public void resetLoading() {
        loading = false;
    }
}
