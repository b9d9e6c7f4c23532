/*
 * Lists a channel's videos in a RecyclerView, drawing each null list entry as a loading spinner
 * row. A scroll listener added in the constructor calls the registered Loadable when the last
 * visible row comes within five rows of the end. It then sets the loading flag, so no further call
 * is made until resetLoading. getItemViewType and onCreateViewHolder pick ChannelVideoViewHolder
 * or LoadingViewHolder2. onBindViewHolder fills each video row with its thumbnail, title, channel
 * title and the date part of its publish time.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.ChannelVideoViewHolder;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;

import java.util.List;

public class ChannelVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference from the caller, who appends pages and notifies the adapter; a null entry
     * marks a loading row.
     */
    private List<ChannelVideoDataListitem> items;
    private RecyclerView recyclerView;
    private Activity context;

    private final int VIEW_TYPE_VIDEO = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private int totalItemCount, lastVisibleItem;
    private int visibleThreshold = 5;
    /**
     * True from a page request until resetLoading, so only one page is requested at a time.
     */
    private boolean loading;
    private Loadable loadMoreListener;
    public ChannelVideoAdapter(Activity context, List<ChannelVideoDataListitem> items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager; it is read once here and used
        // on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: 12 items with the last visible row at index 7 gives 12 <= 7 + 5, so a
                // page is requested.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.load();
                    }
                    // Set even when no listener is registered, so nothing more is requested until
                    // resetLoading.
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
                    .inflate(R.layout.channelvideo_list_row, parent, false);

            vh = new ChannelVideoViewHolder(view,context);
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
        if (holder instanceof ChannelVideoViewHolder) {
            ChannelVideoViewHolder channelVideoViewHolder = ((ChannelVideoViewHolder) holder);

            final ChannelVideoDataListitem item =items.get(position);
            com.bumptech.glide.Glide.with(context).load(item.geturl()).centerCrop()
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(channelVideoViewHolder.thumbnail) {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap,
                                                               com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                            super.onResourceReady(bitmap, glideAnimation);

                        }
                    });

            channelVideoViewHolder.title.setText(item.gettitle());
            channelVideoViewHolder.channelTitle.setText(item.getchannelTitle());
            final String actualdate = item.getpublishedAt();
            // Keeps the text before the first "T", so a value shaped as a date, then "T", then a
            // time becomes just its date part; a value without "T" is kept whole.
            String[] partsdate = actualdate.split("T");
            final String date = partsdate[0];
            // An empty first part, as from a value starting with "T", leaves viewCount unchanged.
            if(!date.isEmpty()){
                // The viewCount view is used here to show the publish date with a "PublishedAt: "
                // prefix.
                channelVideoViewHolder.viewCount.setText("PublishedAt: "+date);
            }
            }else if (holder instanceof LoadingViewHolder2) {
            LoadingViewHolder2 loadingViewHolder = (LoadingViewHolder2) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }
    public void setOnLoadMoreListener(Loadable loadMore) {
        this.loadMoreListener = loadMore;
    }


    /**
     * Call after each requested page is handled, or scrolling never requests another page.
     */
    public void resetLoading() {
        loading = false;
    }
}
