/*
 * Binds related videos into a RecyclerView, showing thumbnail, title, owner name, formatted view
 * total and duration, with a spinner row for each null entry. The constructor's scroll listener
 * calls the Loadable registered through setOnLoadMoreListener near the end of the list and then
 * holds off until resetLoading. A tap looks the video up in AppState.dailyRelatedVideos, copies
 * its fields into the shared AppState detail fields, flips dailyDetailFlag between "1" and "0" and
 * starts DailyVideoDetailActivity with id, owner and title extras.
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
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyRelatedVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;

import java.text.DecimalFormat;
import java.util.List;

public class DailyRelatedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<DailyRelatedVideoDataListitem> items;
    /**
     * Number of rows before the end of the list at which a page is requested.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;
    /**
     * Blocks repeated page requests; the scroll listener sets it and only resetLoading clears it.
     */
    private boolean isLoading;
    private int lastVisibleItem;
    private com.lanbelor.hotxvideos.callback.Loadable onLoadMoreListener;
    /**
     * Kept so the click listener can map a tapped view back to its adapter position.
     */
    private RecyclerView recyclerView;
    private Activity activity;

    public DailyRelatedVideoAdapter(final Activity activity, final List<DailyRelatedVideoDataListitem> items, final RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        this.items = items;
        this.activity = activity;
        // Requires a LinearLayoutManager, or a subclass of it, on the RecyclerView before
        // construction; another type fails this cast, and none leaves layoutManager null in the
        // listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // onScrolled also runs with dx and dy of 0 after a layout that changes the visible range,
        // so a list shorter than the screen can request a page with no scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when totalItemCount is no more than five past lastVisibleItem. For example,
                // with lastVisibleItem 10 it fires when totalItemCount is 15 or less. isLoading
                // stops further calls until resetLoading runs.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold)
                {
                    if (onLoadMoreListener != null)
                    {
                        onLoadMoreListener.load();
                    }
                    // Set even without a listener, so requests stay blocked until resetLoading.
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
     * Builds unpadded hours:minutes:seconds: 125 gives second 5, totalMinutes 2, minute 2 and
     * hours 0, so "0:2:5"; a negative input keeps Java's negative remainder, so -5 gives "0:0:-5".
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

        if (holder instanceof com.lanbelor.hotxvideos.home.VideoStatsViewHolder)
        {

            com.lanbelor.hotxvideos.home.VideoStatsViewHolder videoViewHolder = (com.lanbelor.hotxvideos.home.VideoStatsViewHolder) holder;

            // Only non-null entries reach this branch, because getItemViewType maps null entries to
            // the loading type.
            DailyRelatedVideoDataListitem video = items.get(position);

            // DiskCacheStrategy.ALL stores both the downloaded image and the cropped result on
            // disk; the target override only forwards to the default handling.
            Glide.with(activity).load(video.getthumbnail_360_url())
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
            videoViewHolder.title.setText(video.gettitle());

            videoViewHolder.channelTitle.setText(video.getownerusername());
            int count = Integer.valueOf(video.getviews_total());
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            // Groups digits in threes with the default locale's separator, so 1000 becomes "1,000"
            // and 999 stays "999".
            String yourFormattedString = decimalFormat.format(count);
            videoViewHolder.viewCount.setText(yourFormattedString + " Views");

            // Long.parseLong throws NumberFormatException for a null, empty or non-integer
            // duration, which propagates out of onBindViewHolder.
            videoViewHolder.duration.setText(formatDuration(Long.parseLong(video.getduration())));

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
        // Null entries become the loading type; the position must be inside items, or get throws.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Remains null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM)
        {

            final View view = LayoutInflater.from(activity).inflate(R.layout.daily_video_list_row, parent, false);
            // Attached once per created view, so the position is read at click time and stays
            // correct after the view is rebound to another row.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    // The item is looked up in AppState.dailyRelatedVideos, not in items. Both lists
                    // must stay in the same order for the click to open the row that was tapped.
                    DailyRelatedVideoDataListitem selected_item = AppState.dailyRelatedVideos.get(recyclerView.getChildAdapterPosition(view));

                    // There is no try block here, so a position of -1 from
                    // getChildAdapterPosition, or one past the end of AppState.dailyRelatedVideos,
                    // throws out of onClick.
                    AppState.dailyVideoTitle = selected_item.gettitle();

                    AppState.dailyVideoId = selected_item.getid();
                    AppState.dailyThumb = selected_item.getthumbnail_360_url();
                    AppState.dailyOwner = selected_item.getowner();
                    AppState.dailyChannelName = selected_item.getownerusername();
                    AppState.dailyDuration = selected_item.getduration();
                    AppState.dailyViewsTotal = selected_item.getviews_total();

                    // the flag alternates on each open; one detail screen serves both branches
                    if(AppState.dailyDetailFlag.equalsIgnoreCase("1")) {

                        // The if condition calls equalsIgnoreCase on the flag, so
                        // AppState.dailyDetailFlag must be non-null before any tap.
                        AppState.dailyDetailFlag = "0";
                        Intent in = new Intent(activity, DailyVideoDetailActivity.class);
                        in.putExtra("videoid", selected_item.getid());
                        in.putExtra("Ownerid", selected_item.getowner());
                        in.putExtra("videotitle", selected_item.gettitle());
                        activity.startActivity(in);
                    } else {

                        // Reached for "0" or any other value that is not "1" ignoring case; both
                        // branches start the same activity with the same extras and differ only in
                        // the flag value they leave behind.
                        AppState.dailyDetailFlag = "1";
                        Intent in = new Intent(activity, DailyVideoDetailActivity.class);
                        in.putExtra("videoid", selected_item.getid());
                        in.putExtra("Ownerid", selected_item.getowner());
                        in.putExtra("videotitle", selected_item.gettitle());
                        activity.startActivity(in);
                    }

                }
            });

            viewHolder = new com.lanbelor.hotxvideos.home.VideoStatsViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_LOADING)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder2(view);
        }
        return viewHolder;
    }

    /**
     * Call after the requested page is added; until then the scroll listener makes no new request.
     */
    public void resetLoading()
    {
        isLoading = false;
    }
}
