/*
 * Shows trending YouTube videos with thumbnail, title, channel, a shortened view count and a
 * duration badge, and asks for more rows as the user scrolls. A null list entry becomes a loading
 * spinner row through getItemViewType and onCreateViewHolder. The scroll listener fires
 * Loadable.load once the end is within five rows, then waits for finishLoading before it can fire
 * again. Raw view counts and durations such as PT4M13S are turned into short display text in
 * onBindViewHolder.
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
import com.lanbelor.hotxvideos.Data.Datamodel.YoutubeTrandListModule;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;
import com.lanbelor.hotxvideos.home.TrendingViewHolder;

import java.util.List;

public class TrendingVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<YoutubeTrandListModule> videos;

    /**
     * Blocks repeated load calls between a trigger and finishLoading.
     */
    private boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Activity activity;
    private Loadable listener;
    private int totalItemCount, lastVisibleItem;
    private int visibleThreshold = 5;

    public TrendingVideoAdapter(Activity activity, List<YoutubeTrandListModule> videos, RecyclerView recyclerView) {

        this.videos = videos;
        this.activity = activity;
        // Captured once at construction, so the RecyclerView must already have a
        // LinearLayoutManager, and a later replacement is not seen.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loading fires once the last visible position is within five rows of the end.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (listener != null) {
                        listener.load();
                    }

                    // Set even with no listener registered, which blocks later triggers until
                    // finishLoading.
                    isLoading = true;
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrendingViewHolder) {
            TrendingViewHolder trendingViewHolder = (TrendingViewHolder) holder;
            final YoutubeTrandListModule video = this.videos.get(position);

            Glide.with(activity).load(video.getthumb()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(trendingViewHolder.thumbnail) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                }
            });
            trendingViewHolder.title.setText(video.getTitle());
            trendingViewHolder.channelTitle.setText(video.getchantitle());
            // Integer.valueOf throws NumberFormatException if the count text is not a plain
            // decimal int; a count of 15342 shows as 15K Views.
            trendingViewHolder.viewCount.setText(formatViewCount(Integer.valueOf(video.getviewCount())) + " Views");
            String duration = video.getduration();
            // An empty duration hides the badge; visibility is set in both branches because
            // holders are recycled between rows.
            if (duration.equalsIgnoreCase("")) {
                trendingViewHolder.durationLayout.setVisibility(View.GONE);
            } else {
                trendingViewHolder.durationLayout.setVisibility(View.VISIBLE);
                // Worked cases: PT4M13S becomes 4:13; PT5M gains 00 and becomes 5:00; PT45S has no
                // M, so PT turns into 00: and the result is 00:45; PT1H2M3S becomes 1:2:3.
                String support = duration;
                if (support.indexOf("S") == -1)
                    support = support + "00";
                if (duration.indexOf("M") == -1) {
                    support = support.replace("PT", "00:");
                }
                duration = support.replace("S", "");
                duration = duration.replace("PT", "");
                duration = duration.replace("M", ":");
                duration = duration.replace("H", ":");
                trendingViewHolder.duration.setText(duration);
            }
        } else if (holder instanceof LoadingViewHolder2) {
            LoadingViewHolder2 loadingViewHolder2 = (LoadingViewHolder2) holder;
            loadingViewHolder2.progressBar.setIndeterminate(true);
        }


    }

    public void setOnLoadMoreListener(Loadable loadable) {
        listener = loadable;

    }

    @Override
    public int getItemViewType(int position) {
        // Null means the loading row, type 1, and any other entry is an item, type 0, which is the
        // reverse of the numbering in the home and playlist adapters.
        return this.videos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {

            viewHolder = new TrendingViewHolder(LayoutInflater.from(this.activity)
                    .inflate(R.layout.trading_list_row, parent, false), this.activity);
        } else if (viewType == VIEW_TYPE_LOADING) {
            viewHolder = new LoadingViewHolder2(LayoutInflater.from(this.activity)
                    .inflate(R.layout.layout_loading_item, parent, false));
        }


        // Stays null only if viewType matches neither constant, which getItemViewType never
        // returns.
        return viewHolder;
    }


    /**
     * Call after appending rows so that the next scroll near the end can trigger another load.
     */
    public void finishLoading() {
        isLoading = false;
    }

    /**
     * Truncates rather than rounds: 999 stays 999, 1500 gives 1K, 999999 gives 999K and 2500000
     * gives 2M. Negative values take the second branch and print as they are, and values of a
     * billion or more print in full.
     */
    public String formatViewCount(int viewcount) {
        if (viewcount == 0) {
            return String.valueOf(0);
        }

        if (viewcount <= 999) {
            return String.valueOf(viewcount);
        }

        if ((viewcount >= 1000) && (viewcount <= 999999)) {
            return String.valueOf(viewcount / 1000) + "K";
        }

        if ((viewcount >= 1000000) && (viewcount <= 999999999)) {
            return String.valueOf(viewcount / 1000000) + "M";
        }

        return String.valueOf(viewcount);

    }
}
