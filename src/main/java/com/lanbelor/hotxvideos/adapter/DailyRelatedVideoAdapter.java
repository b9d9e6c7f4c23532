package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.f.a.c;
import com.bumptech.glide.f.b.e;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.c_2;
import com.bumptech.glide.load.resource.b.b;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailnewActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyRelatedVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for a paged list of related videos. A null entry in items marks the loading row at that
 * position. Scrolling asks the listener for more pages.
 */
public class DailyRelatedVideoAdapter extends RecyclerView.a_2<RecyclerView.v>
{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<DailyRelatedVideoDataListitem> items;
    private int visibleThreshold = 5;
    private int lastVisible;
    private boolean isLoading;
    private int firstVisible;
    private com.lanbelor.hotxvideos.callback.Loadable onLoadMoreListener;
    private RecyclerView recyclerView;
    private Activity activity;

    /**
     * The RecyclerView must already have a LinearLayoutManager set, because the constructor casts
     * it right away and registers the scroll listener here.
     */
    public DailyRelatedVideoAdapter(final Activity activity, final List<DailyRelatedVideoDataListitem> items, final RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        this.items = items;
        this.activity = activity;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.a(new RecyclerView.l()
        {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy)
            {
                super.a(recyclerView, dx, dy);

                // These positions are read fresh on every scroll callback, so the fields always
                // hold the values from the latest scroll.
                lastVisible = layoutManager.V();
                firstVisible = layoutManager.v();
                // Fires when lastVisible is no more than five past firstVisible. For example, with
                // firstVisible 10 it fires when lastVisible is 15 or less. isLoading stops further
                // calls until resetLoading runs.
                if (!isLoading && lastVisible <= firstVisible + visibleThreshold)
                {
                    if (onLoadMoreListener != null)
                    {
                        onLoadMoreListener.load();
                    }
                    // This is set even when no listener is attached. Loading then stays blocked
                    // until resetLoading is called.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int a()
    {
        // A null list counts as empty, so nothing is bound.
        return items == null ? 0 : items.size();
    }

    /**
     * Turns whole seconds into "h:m:s" with no zero padding. For example, 3725 gives "1:2:5" and
     * 59 gives "0:0:59".
     */
    public String formatDuration(long duration)
    {

        // Negative input gives negative parts, because Java's % keeps the sign of the dividend.
        long second = duration % 60;
        long totalMinutes = (duration - second) / 60;
        long minute = totalMinutes % 60;
        return (totalMinutes - minute) / 60 + ":" + minute + ":" + second;

    }

    @Override
    public void a(RecyclerView.v holder, int position)
    {

        if (holder instanceof com.lanbelor.hotxvideos.home.VideoStatsViewHolder)
        {

            com.lanbelor.hotxvideos.home.VideoStatsViewHolder hotVideoViewHolder = (com.lanbelor.hotxvideos.home.VideoStatsViewHolder) holder;

            // Only non-null entries reach this branch, because b maps null entries to the loading
            // type.
            DailyRelatedVideoDataListitem related_list = items.get(position);

            l.a(activity).a(related_list.getthumbnail_360_url())
                    .f()
                    .a(c_2.ALL)

                    .b(new e((hotVideoViewHolder.thumbnailImage))
                    {
                        @Override
                        public void a(b resource, c super_glide)
                        {
                            super.a(resource, super_glide);
                        }
                    });
            hotVideoViewHolder.titleText.setText(related_list.gettitle());

            hotVideoViewHolder.ownerText.setText(related_list.getownerusername());
            // Throws NumberFormatException if views_total is null or not a whole number that fits
            // in an int.
            int count = Integer.valueOf(related_list.getviews_total());
            // Groups digits in threes. For example, 1234567 shows as "1,234,567".
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            String yourFormattedString = decimalFormat.format(count);
            hotVideoViewHolder.viewsText.setText(yourFormattedString + " Views");

            // Long.parseLong throws if duration is null or not numeric.
            hotVideoViewHolder.durationText.setText(formatDuration(Long.parseLong(related_list.getduration())));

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
    public int b(int position)
    {
        // Null entries become the loading row and everything else is a video row. The position
        // must be inside items.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public RecyclerView.v b(ViewGroup parent, int viewType)
    {
        RecyclerView.v viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM)
        {

            final View view = LayoutInflater.from(activity).inflate(R.layout.daily_video_list_row, parent, false);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    // The item is looked up in AppState.relatedVideoList, not in items. Both lists
                    // must stay in the same order for the click to open the row that was tapped.
                    DailyRelatedVideoDataListitem selected_item = AppState.relatedVideoList.get(recyclerView.g(view));

                    AppState.selectedVideoTitle = selected_item.gettitle();

                    AppState.selectedVideoId = selected_item.getid();
                    AppState.selectedVideoThumbnail = selected_item.getthumbnail_360_url();
                    AppState.selectedVideoOwner = selected_item.getowner();
                    AppState.selectedVideoOwnerUsername = selected_item.getownerusername();
                    AppState.selectedVideoDuration = selected_item.getduration();
                    AppState.selectedVideoViews = selected_item.getviews_total();

                    // alternate between the two detail screens on each open
                    if(AppState.detailScreenFlag.equalsIgnoreCase("1")) {

                        AppState.detailScreenFlag = "0";
                        Intent in = new Intent(activity, DailyVideoDetailnewActivity.class);
                        in.putExtra("videoid", selected_item.getid());
                        in.putExtra("Ownerid", selected_item.getowner());
                        in.putExtra("videotitle", selected_item.gettitle());
                        activity.startActivity(in);
                    } else {

                        AppState.detailScreenFlag = "1";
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
     * Call this once a page has arrived, so the scroll listener can ask for the next one.
     */
    public void resetLoading()
    {
        isLoading = false;
    }
}
