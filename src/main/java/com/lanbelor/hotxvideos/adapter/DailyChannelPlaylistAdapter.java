/*
 * Binds a list of channel playlists into a RecyclerView, showing each playlist's thumbnail, name
 * and formatted video total, with a spinner row for each null entry. The constructor attaches a
 * scroll listener that asks the Loadable set through setOnLoadMoreListener for more data once the
 * user nears the end, then makes no further requests until resetLoading is called. Tapping a row
 * looks the playlist up in AppState.dailyChannelPlaylists by adapter position, records its id in
 * AppState and opens the playlist detail activity.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.lanbelor.hotxvideos.Activity.Daily_VideoDetailPalylistActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_ChannelVideoPlayDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;

import java.text.DecimalFormat;
import java.util.List;

public class DailyChannelPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; a null list
     * entry selects the loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<Daily_ChannelVideoPlayDataListitem> items;
    /**
     * Number of rows before the end of the list at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;
    /**
     * True from the moment a page is requested until resetLoading clears it; while it is true the
     * scroll listener requests nothing.
     */
    private boolean isLoading;
    private int lastVisibleItem;
    private com.lanbelor.hotxvideos.callback.Loadable onLoadMoreListener;
    private RecyclerView recyclerView;
    private Activity activity;

    public DailyChannelPlaylistAdapter(final Activity activity, final List<Daily_ChannelVideoPlayDataListitem> items, final RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        this.items = items;
        this.activity = activity;
        // The RecyclerView must already have a LinearLayoutManager, or a subclass of it, when this
        // runs: any other manager type fails the cast, and a missing one leaves layoutManager null
        // for the listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // RecyclerView also calls onScrolled with dx and dy of 0 after a layout that changes the
        // visible range, so a list that fits on screen can request a page without any scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Triggers when totalItemCount is at most lastVisibleItem plus five. For example,
                // lastVisibleItem 0 with totalItemCount 4 triggers it.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold)
                {
                    if (onLoadMoreListener != null)
                    {
                        onLoadMoreListener.load();
                    }
                    // Set even when no listener is registered, so no later scroll requests a page
                    // until resetLoading runs.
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
     * Splits a count of seconds into hours, minutes and seconds joined by colons, without zero
     * padding: 3725 gives second 5, totalMinutes 62, minute 2 and hours 1, so "1:2:5".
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

        if (holder instanceof com.lanbelor.hotxvideos.home.BasicVideoViewHolder)
        {

            com.lanbelor.hotxvideos.home.BasicVideoViewHolder playlist_viewHolder = (com.lanbelor.hotxvideos.home.BasicVideoViewHolder) holder;

            Daily_ChannelVideoPlayDataListitem playlist = items.get(position);

            // Loads the 360 thumbnail URL into the row's image, cropped to fill it;
            // DiskCacheStrategy.ALL keeps both the downloaded image and the cropped result on
            // disk. The target override only forwards to the default handling, which puts the
            // drawable in the ImageView.
            Glide.with(activity).load(playlist.getthumbnail_360_url())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(new GlideDrawableImageViewTarget((playlist_viewHolder.thumbnail))
                    {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> super_glide)
                        {
                            super.onResourceReady(resource, super_glide);
                        }
                    });


            playlist_viewHolder.title.setText(playlist.getname());

            int videocount = Integer.valueOf(playlist.getvideos_total());

            // The pattern groups digits in threes, so 1234567 becomes "1,234,567" using the
            // default locale's separator, and values under 1000 get no separator.
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String yourFormattedString = decimalFormat.format(videocount);

            playlist_viewHolder.channelTitle.setText(yourFormattedString + " Videos");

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
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM)
        {

            final View view = LayoutInflater.from(activity).inflate(R.layout.channelvideo_playlist_row, parent, false);
            // The listener is attached once per created view, not on each bind, so it reads the
            // row's current adapter position at click time instead of capturing one.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {

                    // The lookup uses AppState.dailyChannelPlaylists, which must line up with items.
                    Daily_ChannelVideoPlayDataListitem selected_item = AppState.dailyChannelPlaylists.get(recyclerView.getChildAdapterPosition(view));
                    AppState.dailyDetailFlag = "1";

                    // The same playlist id goes into the "Playlistid" extra and into
                    // AppState.selectedPlaylistId.
                    Intent in = new Intent(activity, Daily_VideoDetailPalylistActivity.class);
                    in.putExtra("Playlistid", selected_item.getid());
                    AppState.selectedPlaylistId = selected_item.getid();
                    activity.startActivity(in);

                }
            });

            viewHolder = new com.lanbelor.hotxvideos.home.BasicVideoViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_LOADING)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder2(view);
        }
        return viewHolder;
    }

    /**
     * Must be called once a requested page has been added; until then the scroll listener stays
     * blocked and requests no further pages.
     */
    public void resetLoading()
    {
        isLoading = false;
    }
}
