/*
 * Binds a list of videos into a RecyclerView with a thumbnail, title, owner name, formatted view
 * total and duration per row, and a spinner row for each null entry. The constructor attaches a
 * scroll listener that calls the Loadable set via setOnLoadMoreListener when the last visible row
 * nears the end, then stays quiet until resetLoading clears the pending flag. Rows are built with
 * DailyListVideoViewHolder, which receives the activity; this adapter sets no click listener
 * itself.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_ListVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.home.DailyListVideoViewHolder;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;

import java.text.DecimalFormat;
import java.util.List;

public class DailyListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<Daily_ListVideoDataListitem> items;
    /**
     * Number of rows before the end of the list at which a page is requested.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;
    /**
     * True between a page request and the next resetLoading call; while true the listener does not
     * request again.
     */
    private boolean isLoading;
    private int lastVisibleItem;
    private com.lanbelor.hotxvideos.callback.Loadable onLoadMoreListener;
    private Activity activity;

    /**
     * The RecyclerView is not stored; it is used only to read its layout manager and attach the
     * scroll listener.
     */
    public DailyListVideoAdapter(final Activity activity, final List<Daily_ListVideoDataListitem> items, final RecyclerView recyclerView)
    {
        this.items = items;
        this.activity = activity;
        // The layout manager must be a LinearLayoutManager, or a subclass of it, already set on
        // the RecyclerView; otherwise the cast fails here or layoutManager is null inside the
        // listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Requests more when totalItemCount is within five of lastVisibleItem and no load
                // is pending.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold)
                {
                    if (onLoadMoreListener != null)
                    {
                        onLoadMoreListener.load();
                    }
                    // Set even when no listener is registered, so no page is requested until
                    // resetLoading runs.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    /**
     * Produces unpadded hours:minutes:seconds with hours not capped: 86399 gives second 59,
     * totalMinutes 1439, minute 59 and hours 23, so "23:59:59", and 90000 gives "25:0:0".
     */
    public String formatDuration(long duration)
    {

        long second = duration % 60;
        long totalMinutes = (duration - second) / 60;
        long minute = totalMinutes % 60;
        return (totalMinutes - minute) / 60 + ":" + minute + ":" + second;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        if (holder instanceof DailyListVideoViewHolder)
        {

            DailyListVideoViewHolder videoViewHolder = (DailyListVideoViewHolder) holder;

            Daily_ListVideoDataListitem listVideoDataListitem = items.get(position);

            // Caches both the original download and the center-cropped result on disk; the target
            // override only forwards to the default handling.
            Glide.with(activity).load(listVideoDataListitem.getthumbnail_360_url())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(new GlideDrawableImageViewTarget((videoViewHolder.thumbnail))
                    {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> super_glide)
                        {
                            super.onResourceReady(resource, super_glide);
                        }
                    });
            videoViewHolder.title.setText(listVideoDataListitem.gettitle());

            videoViewHolder.channelTitle.setText(listVideoDataListitem.getownerusername());
            int count = Integer.valueOf(listVideoDataListitem.getviews_total());
            // Formats with digit groups of three in the default locale, for example 45000 as
            // "45,000".
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String yourFormattedString = decimalFormat.format(count);
            videoViewHolder.viewCount.setText(yourFormattedString + " Views");

            // A duration string that is null, empty or not a whole number makes Long.parseLong
            // throw NumberFormatException out of onBindViewHolder.
            videoViewHolder.duration.setText(formatDuration(Long.parseLong(listVideoDataListitem.getduration())));

        }
        else if (holder instanceof LoadingViewHolder2)
        {

            LoadingViewHolder2 loadingViewHolder = (LoadingViewHolder2) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);

        }
    }

    public void setOnLoadMoreListener(com.lanbelor.hotxvideos.callback.Loadable onLoadMoreListener)
    {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry is shown as the loading row; an index outside items makes get throw.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Left null only for a view type other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.daily_channelvideo_list_row, parent, false);
            viewHolder = new DailyListVideoViewHolder(view, activity);
        }
        else if (viewType == VIEW_TYPE_LOADING)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder2(view);
        }
        return viewHolder;
    }

    /**
     * Clears the pending flag so the next scroll near the end can request another page.
     */
    public void resetLoading()
    {
        isLoading = false;
    }
}
