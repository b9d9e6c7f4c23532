/*
 * Lists video entries in a RecyclerView and shows any null entry as a spinner row. It asks a
 * Loadable for the next page when the list is scrolled near its end. The constructor attaches the
 * scroll listener. The loading flag then blocks further requests until resetLoading is called.
 * Tapping a row or its channel title copies that entry's fields into static AppState fields and
 * starts a detail or channel activity. Both taps read AppState.dailyVideoList by position, not
 * this adapter's list.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.Daily_ChannelActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.DailyVideoListModule;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.LoadingViewHolder;
import com.lanbelor.hotxvideos.home.VideoDurationViewHolder;

import java.util.List;

public class DailyVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns viewTypeItem for non-null entries and viewTypeLoading for null ones,
     * and onCreateViewHolder inflates a different layout for each.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    /**
     * The number of rows before the end of the list within which the scroll listener asks for more
     * videos.
     */
    private int visibleThreshold = 5;
    /**
     * True from the moment a page is requested until resetLoading runs; while it is true,
     * scrolling requests nothing more.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    private List<DailyVideoListModule> videos;
    private Activity activity;
    private Loadable loadMoreListener;
    /**
     * totalItemCount and lastVisibleItem are scratch values, overwritten on every scroll event.
     */
    private int totalItemCount;
    private int lastVisibleItem;

    public DailyVideoAdapter(Activity activity, List<DailyVideoListModule> videos, RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        this.videos = videos;
        this.activity = activity;

        // The RecyclerView must already have a LinearLayoutManager when the adapter is built. Any
        // other manager type fails this cast, and having none leaves a null that onScrolled later
        // dereferences.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Requests the next page once while the list is scrolled near its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView r, int dx, int dy) {
                super.onScrolled(r, dx, dy);
                // Example: with 20 items and last visible position 15, 20 <= 15 + 5 holds, so a
                // page is requested; at position 14, 20 <= 19 fails.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // The request fires when totalItemCount is at most lastVisibleItem plus 5, and only
                // while no page is pending; loading is set even when no listener is registered.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.load();
                    }


                    loading = true;
                }
            }

        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return videos == null ? 0 : videos.size();
    }


    // Formats a length in seconds as hours:minutes:seconds.
    public String formatDuration(long seconds) {


        // Trace for 3725: sec = 5, seconds becomes 3720, min = 62 then 2, hours = 62, then 60,
        // then 1.
        long sec = (seconds % 60);
        seconds -= sec;
        long min = (seconds / 60);
        min %= 60;
        long hours = (seconds / 60);
        hours -= min;
        hours /= 60;


        // Parts are not zero-padded, so 3725 gives "1:2:5" and 59 gives "0:0:59".
        return String.valueOf(hours) + ":" + String.valueOf(min) + ":" + String.valueOf(sec);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VideoDurationViewHolder) {

            final VideoDurationViewHolder videoDurationViewHolder = (VideoDurationViewHolder) holder;

            // Only item holders reach this branch, so the entry at this position is non-null.
            final DailyVideoListModule video = videos.get(position);


            // Glide centre-crops the thumbnail, and DiskCacheStrategy.ALL keeps both the source
            // and the transformed image on disk.
            Glide.with(activity).load(video.getthumb())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(new GlideDrawableImageViewTarget(videoDurationViewHolder.thumbnail) {
                        @Override
                        public void onResourceReady(GlideDrawable bitmap, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            super.onResourceReady(bitmap, glideAnimation);
                        }
                    });
            videoDurationViewHolder.title.setText((video.getTitle()));
            videoDurationViewHolder.channelTitle.setText((video.getchannelname()));
            // getduration must hold whole seconds as decimal digits; otherwise parseLong throws
            // NumberFormatException, and nothing here catches it.
            videoDurationViewHolder.duration.setText(formatDuration(Long.parseLong(video.getduration())));

            videoDurationViewHolder.channelTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This reads AppState.dailyVideoList rather than this adapter's list, using the
                    // position captured at bind time, so both lists must stay in the same order.
                    DailyVideoListModule videoModel = AppState.dailyVideoList.get(position);
                    AppState.dailyVideoId = videoModel.getid();
                    AppState.dailyThumb = videoModel.getthumb();
                    AppState.dailyOwner = videoModel.getowner();
                    AppState.dailyChannelName = videoModel.getchannelname();
                    AppState.dailyDuration = videoModel.getduration();
                    AppState.dailyViewsTotal = videoModel.getViewsTotal();
                    AppState.channelVideoTitle = videoModel.gettitle();
                    // The owner id also serves as the channel id, and the intent carries the
                    // channel name under "channelTitle".
                    AppState.dailyChannelId = videoModel.getowner();


                    Intent in = new Intent(activity, Daily_ChannelActivity.class);
                    in.putExtra("channelTitle", videoModel.getchannelname());
                    activity.startActivity(in);

                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // A loading row only shows an indeterminate progress bar and has no click handling.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public void setOnLoadMoreListener(Loadable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any null entry in the list is drawn as the loading row instead of a video.
        return videos.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // This stays null for any other view type, but getItemViewType only returns these two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == viewTypeItem) {

            final View row = LayoutInflater.from(activity).inflate(R.layout.list_row, viewGroup, false);
            // The listener is attached once per created row, and it looks up the position at click
            // time. A recycled row therefore opens the entry it currently shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // If the row has no adapter position, getChildAdapterPosition returns -1
                        // and get throws. The empty catch ignores that, so nothing opens.
                        DailyVideoListModule videoModel = AppState.dailyVideoList.get(recyclerView.getChildAdapterPosition(row));
                        // All these AppState fields are filled before startActivity is called; the
                        // intent itself carries only the id, owner and title.
                        AppState.dailyDetailFlag = "1";
                        AppState.dailyVideoTitle = videoModel.gettitle();
                        AppState.dailyVideoId = videoModel.getid();
                        AppState.dailyThumb = videoModel.getthumb();
                        AppState.dailyOwner = videoModel.getowner();
                        AppState.dailyChannelName = videoModel.getchannelname();
                        AppState.dailyDuration = videoModel.getduration();
                        AppState.dailyViewsTotal = videoModel.getViewsTotal();


                        Intent in = new Intent(activity, DailyVideoDetailActivity.class);
                        in.putExtra("videoid", videoModel.getid());
                        in.putExtra("Ownerid", videoModel.getowner());
                        in.putExtra("videotitle", videoModel.getTitle());
                        activity.startActivity(in);
                    } catch (Exception e) {

                    }

                }
            });
            viewHolder = new VideoDurationViewHolder(row);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, viewGroup, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;

    }

    /**
     * Call this after each requested page arrives; otherwise loading stays true and no further
     * pages are ever requested.
     */
    public void resetLoading() {
        loading = false;
    }

}
