/*
 * Feeds a RecyclerView of home-screen video rows and asks for more data as the user scrolls near
 * the end. A null entry in the list is shown as a spinner row, and any other entry as a video row
 * with thumbnail, title and channel name. The scroll listener calls Loadable.load once and then
 * stays quiet until finishLoading is called, so the owner must append rows and then call
 * finishLoading. Tapping a video row opens a different screen depending on the entry's type text.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoplayerActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.HomeVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, replaced by the constructor argument; a null entry marks the loading row.
     */
    List<HomeData> items = new ArrayList<>();
    /**
     * True from the moment a load is triggered until finishLoading; while true, no further load
     * call is made.
     */
    boolean isLoading;
    Activity activity;
    Loadable listener;
    int totalItemCount, lastVisibleItem;
    /**
     * How close to the end the last visible position may be before a load fires.
     */
    int visibleThreshold = 1;
    RecyclerView recyclerView;


    public HomeVideoAdapter(final Activity activity, List<HomeData> items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
        this.activity = activity;


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The layout manager is fetched on every scroll, so the RecyclerView must use a
                // LinearLayoutManager by then or this cast throws.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) HomeVideoAdapter.this.recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With visibleThreshold 1, this fires when the last or next-to-last row shows.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (listener != null) {
                        listener.load();
                    }

                    // Set even when no listener is registered, so after the first trigger no later
                    // listener gets called until finishLoading.
                    isLoading = true;
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeVideoViewHolder) {
            HomeVideoViewHolder videoViewHolder = (HomeVideoViewHolder) holder;
            HomeData video = this.items.get(position);
            // The thumbnail is cropped to fill the view, and Glide's ALL strategy caches both the
            // original and the transformed image on disk.
            Glide.with(activity).load(video.getThumburl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(videoViewHolder.thumbnail) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                }
            });
            videoViewHolder.title.setText(video.getVideotitle());
            videoViewHolder.channelTitle.setText(video.getChannelname());


        } else {
            // A holder that is not a video holder was created for a null entry, so it is a
            // LoadingHolder.
            LoadingHolder loadingHolder = (LoadingHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
        }


    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnLoadMoreListener(Loadable loadable) {
        listener = loadable;

    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for a real item and 0 for a null placeholder; onCreateViewHolder relies on this
        // mapping.
        return this.items.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {

            final View v = LayoutInflater.from(this.activity)
                    .inflate(R.layout.channelvideo_list_row, parent, false);
            // One listener per inflated row view; the item is looked up at click time, so a
            // recycled view opens the row it currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getChildAdapterPosition maps the tapped view back to its current adapter
                    // position.
                    int itemPosition = recyclerView.getChildAdapterPosition(v);

                    final HomeData video = items.get(itemPosition);

                    // The type text is compared ignoring case: Youtube, Vimeo and User each pick
                    // their own screen, and anything else goes to the daily-video screen.
                    if (video.getType().equalsIgnoreCase("Youtube")) {
                        Intent intent = new Intent(activity, VideoDetailActivity.class);
                        intent.putExtra("videoid", video.getVideoid());
                        intent.putExtra("videotitle", video.getVideotitle());
                        intent.putExtra("url", video.getThumburl());
                        intent.putExtra("channelTitle", video.getChannelname());
                        intent.putExtra("channelId", video.getChannelid());
                        // Every YouTube row sends an empty publishedAt and desc, and fixed
                        // playlistid and type values.
                        intent.putExtra("publishedAt", "");
                        intent.putExtra("playlistid", "sample");
                        intent.putExtra("duration", video.getVduration());
                        intent.putExtra("type", "Det");
                        intent.putExtra("desc", "");
                        activity.startActivity(intent);

                    } else if (video.getType().equalsIgnoreCase("Vimeo")) {


                        Intent intent = new Intent(activity, Playvideo.class);
                        // The Vimeo screen receives the video id as videolink and the channel id
                        // as uri, with a fixed description and an empty related value.
                        intent.putExtra("videolink", video.getVideoid());
                        intent.putExtra("title", video.getVideotitle());
                        intent.putExtra("img", video.getThumburl());
                        intent.putExtra("uname", video.getChannelname());
                        intent.putExtra("uri", video.getChannelid());
                        intent.putExtra("description", "demo");
                        intent.putExtra("type", "Det");
                        intent.putExtra("related", "");
                        activity.startActivity(intent);
                    } else if (video.getType().equalsIgnoreCase("User")) {

                        Intent intent = new Intent(activity, VideoplayerActivity.class);
                        intent.putExtra("videoid", video.getVideoid());
                        intent.putExtra("videotitle", video.getVideotitle());
                        intent.putExtra("videothumb", video.getThumburl());
                        activity.startActivity(intent);

                    } else {
                        // The daily detail screen gets its data partly through these shared
                        // AppState fields and partly through the three extras below, so both are
                        // set before startActivity.
                        AppState.dailyDetailFlag = "1";
                        AppState.dailyVideoTitle = video.getVideotitle();
                        AppState.dailyVideoId = video.getVideoid();
                        AppState.dailyThumb = video.getThumburl();
                        AppState.dailyOwner = video.getChannelid();
                        AppState.dailyChannelName = video.getChannelname();
                        AppState.dailyDuration = video.getVduration();


                        Intent intent = new Intent(activity, DailyVideoDetailActivity.class);
                        intent.putExtra("videoid", video.getVideoid());
                        intent.putExtra("Ownerid", video.getChannelid());
                        intent.putExtra("videotitle", video.getVideotitle());
                        activity.startActivity(intent);


                    }


                }
            });
            viewHolder = new HomeVideoViewHolder(v);
        } else {
            // Loading rows inflate from the parent's context, while video rows use the activity.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolder = new LoadingHolder(view);
        }


        return viewHolder;
    }

    /**
     * Call this after the new rows are added; until then the scroll listener triggers no further
     * load.
     */
    public void finishLoading() {
        isLoading = false;
    }

    /**
     * Holder for the spinner row shown for a null entry.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
