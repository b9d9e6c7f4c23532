/*
 * Binds channel videos into a RecyclerView, showing thumbnail, title, owner name, formatted view
 * total and duration, with a spinner row wherever the list holds null. A scroll listener installed
 * by the constructor calls the Loadable from setOnLoadMoreListener near the end of the list and
 * then waits for resetLoading before asking again. A tap on a row copies that video's fields from
 * AppState.dailyChannelVideos into the shared AppState detail fields, sets dailyDetailFlag to "1"
 * and opens DailyVideoDetailActivity with the id, owner and title as extras.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_DetailVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;

import java.text.DecimalFormat;
import java.util.List;

public class DailyDetailVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<Daily_DetailVideoDataListitem> items;
    /**
     * Number of rows before the end of the list at which a new page is requested.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;
    /**
     * Keeps the listener from requesting a page repeatedly; the scroll listener sets it and only
     * resetLoading clears it.
     */
    private boolean isLoading;
    private int lastVisibleItem;
    private com.lanbelor.hotxvideos.callback.Loadable onLoadMoreListener;
    private RecyclerView recyclerView;
    private Activity activity;

    public DailyDetailVideoAdapter(final Activity activity, final List<Daily_DetailVideoDataListitem> items, final RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        this.items = items;
        this.activity = activity;
        // Requires a LinearLayoutManager, or a subclass of it, to be set on the RecyclerView
        // before construction; another type fails the cast, and none leaves layoutManager null
        // inside the listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // onScrolled also runs with dx and dy of 0 after a layout that changes the visible range,
        // so a short first page can trigger a request without the user scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Requests the next page when totalItemCount is at most five past lastVisibleItem,
                // and only while no load is pending.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold)
                {
                    if (onLoadMoreListener != null)
                    {
                        onLoadMoreListener.load();
                    }
                    // Set whether or not a listener exists, so with no listener no page is
                    // requested until resetLoading runs.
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
     * Turns seconds into unpadded hours:minutes:seconds: 59 gives "0:0:59" and 600 gives second 0,
     * totalMinutes 10, minute 10, hours 0, so "0:10:0".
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

        if (holder instanceof com.lanbelor.hotxvideos.home.VideoInfoViewHolder)
        {

            com.lanbelor.hotxvideos.home.VideoInfoViewHolder videoViewHolder = (com.lanbelor.hotxvideos.home.VideoInfoViewHolder) holder;

            Daily_DetailVideoDataListitem video = items.get(position);

            // No disk cache strategy is set here, so Glide's default applies, while the other list
            // adapters in this package request ALL; the target override only forwards to the
            // default handling.
            Glide.with(activity).load(video.getthumbnail_360_url())
                    .centerCrop()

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
            // Groups digits in threes with the default locale's separator, so 2500000 is shown as
            // "2,500,000 Views".
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String yourFormattedString = decimalFormat.format(count);
            videoViewHolder.viewCount.setText(yourFormattedString + " Views");

            // Long.parseLong throws NumberFormatException for a duration that is null, empty or
            // not a whole number, and that exception leaves onBindViewHolder.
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
        // A null entry marks the loading row; the position must lie within items, or get throws.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Remains null only for a view type other than the two constants, which getItemViewType
        // never produces.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM)
        {

            final View view = LayoutInflater.from(activity).inflate(R.layout.daily_channelvideo_list_row, parent, false);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {

                    // Any exception here, such as a position missing from
                    // AppState.dailyChannelVideos, is swallowed and the tap does nothing.
                    try
                    {

                        // Reads from AppState.dailyChannelVideos, so that list must match items
                        // position for position.
                        Daily_DetailVideoDataListitem selected_item = AppState.dailyChannelVideos.get(recyclerView.getChildAdapterPosition(view));

                        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                        // row has no bound position; the lookup above then throws and the catch
                        // drops the tap.
                        AppState.dailyVideoTitle = selected_item.gettitle();

                        // These AppState fields are overwritten on every tap, so the row tapped
                        // last decides their values.
                        AppState.dailyVideoId = selected_item.getid();
                        AppState.dailyThumb = selected_item.getthumbnail_360_url();
                        AppState.dailyOwner = selected_item.getowner();
                        AppState.dailyChannelName = selected_item.getownerusername();
                        AppState.dailyDuration = selected_item.getduration();
                        AppState.dailyViewsTotal = selected_item.getviews_total();

                        // Setting the flag to "1" restarts the related list's alternation.
                        AppState.dailyDetailFlag = "1";
                        // The extras repeat the id, owner and title already placed in AppState.
                        Intent in = new Intent(activity, DailyVideoDetailActivity.class);
                        in.putExtra("videoid", selected_item.getid());
                        in.putExtra("Ownerid", selected_item.getowner());
                        in.putExtra("videotitle", selected_item.gettitle());
                        activity.startActivity(in);

                    }
                    catch (Exception e)
                    {

                    }

                }
            });

            viewHolder = new com.lanbelor.hotxvideos.home.VideoInfoViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_LOADING)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder2(view);
        }
        return viewHolder;
    }

    /**
     * Call after the requested page has been added; until then the scroll listener makes no new
     * request.
     */
    public void resetLoading()
    {
        isLoading = false;
    }
}
