/*
 * Adapts a caller-owned list of Vimeo video entries to a RecyclerView, showing each non-null entry
 * as a video row and each null entry as a spinner row. A scroll listener added in the constructor
 * calls the registered Loadable once the last visible row comes within five of the end, then stays
 * quiet until the owner calls resetLoading. Binding fills the title, channel name, formatted
 * duration and thumbnail, and wires two taps: the channel name opens UserDetails and the thumbnail
 * opens Playvideo, each carrying the entry's fields as string extras.
 */
package com.lanbelor.hotxvideos.Vimeo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.Vimeo.Activity.UserDetails;
import com.lanbelor.hotxvideos.Vimeo.DataClass.Videos;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null entry in the list selects the loading row; any other entry is a video row.
     */
    private final int TYPE_VIDEO = 0;
    private final int TYPE_LOADING = 1;
    RecyclerView recyclerView;
    /**
     * The constructor stores the caller's list itself, not a copy, so the caller's adds and
     * removes appear here once it notifies the adapter.
     */
    private List<Videos> videos = new ArrayList<>();
    private Activity context;
    /**
     * Refreshed on every scroll callback and used only in the load-more test.
     */
    private int totalItemCount, lastVisibleItem;
    /**
     * Set once the load-more test fires and cleared only by resetLoading, so the listener is not
     * called again until the owner resets it.
     */
    private boolean isLoading;
    private int visibleThreshold = 5;
    private Loadable loadMoreListener;

    public VideoListAdapter(RecyclerView recyclerView, Activity context, List<Videos> videos) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.videos = videos;
        // The RecyclerView must already have a LinearLayoutManager when this adapter is built; it
        // is captured once here, and any other manager type fails this cast.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible row is within visibleThreshold of the end: with 20
                // items, a last visible position of 15 gives 20 <= 20 and loads, while 14 gives 20
                // <= 19 and does not.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.load();
                    }
                    // Set even when no listener is registered, so a listener added later is not
                    // called until resetLoading runs.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds without zero padding: 3725 gives 5
     * seconds, 62 total minutes, 2 minutes and 1 hour, shown as "1:2:5".
     */
    public String formatDuration(long duration) {
        long secs = duration % 60L;
        long totalMinutes = (duration - secs) / 60L;
        long min = totalMinutes % 60L;
        return (totalMinutes - min) / 60L + ":" + min + ":" + secs;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.titleText.setText(videos.get(position).getName());
            final String uri = videos.get(position).getUri();
            final String duration = videos.get(position).getDuration();
            // The duration arrives as a string and must hold a whole number, or Long.parseLong
            // throws during binding.
            viewHolder.durationText.setText(formatDuration(Long.parseLong(duration)));
            final String description = videos.get(position).getDescription();
            // Uses the third picture size, so the entry needs at least three sizes; imageUrl below
            // reads the same link.
            final String limg = videos.get(position).getPictures().getSizes().get(2).getLink();
            viewHolder.channelText.setText(videos.get(position).getUser().getName());
            // Glide loads the thumbnail center-cropped into the ImageView and caches it on disk;
            // the target's onResourceReady only passes through to the default behaviour.
            com.bumptech.glide.Glide.with(context)
                    .load(limg)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(viewHolder.thumbnail) {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                        }
                    });
            // Row fields are copied into finals here so the tap handlers below send the values
            // seen at bind time.
            final String followersTotal = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
            final String followingTotal = videos.get(position).getUser().getMetadata().getConnections().getFollowing().getTotal();
            final String imageUrl = videos.get(position).getPictures().getSizes().get(2).getLink();
            // "plays" here is the video's play count.
            final String plays = videos.get(position).getStats().getPlays();
            final String userUri = videos.get(position).getUser().getUri();
            final String link = videos.get(position).getLink();
            final String title = videos.get(position).getName();
            String temprelated = "";
            // Any failure along this chain, such as missing metadata or a missing related
            // connection, leaves related as the empty string instead of stopping the bind.
            try {
                temprelated = videos.get(position).getMetadata().getConnections().getRelated().getUri();
            } catch (Exception e) {
                // no related videos; keep the empty value
            }
            final String related = temprelated;
            final String userName = videos.get(position).getUser().getName();
            final String videosTotal = videos.get(position).getUser().getMetadata().getConnections().getVideos().getTotal();
            final String likesTotal = videos.get(position).getUser().getMetadata().getConnections().getLikes().getTotal();

            // Tapping the channel name opens UserDetails with the uploader's counts plus this
            // video's title, link, image, play count and duration.
            viewHolder.channelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserDetails.class);
                    intent.putExtra("uname", userName);
                    intent.putExtra("followers", followersTotal);
                    intent.putExtra("following", followingTotal);
                    intent.putExtra("plays", plays);
                    intent.putExtra("ttlvd", videosTotal);
                    intent.putExtra("mlike", likesTotal);
                    intent.putExtra("title", title);
                    intent.putExtra("useruri", userUri);
                    intent.putExtra("videolink", link);
                    intent.putExtra("limg", imageUrl);
                    intent.putExtra("duration", duration);
                    context.startActivity(intent);
                }
            });

            // Tapping the thumbnail opens Playvideo with the full set, including description and
            // related URI; "img" and "limg" here carry the same link.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Playvideo.class);
                    intent.putExtra("uri", uri);
                    intent.putExtra("title", title);
                    intent.putExtra("plays", plays);
                    intent.putExtra("img", imageUrl);
                    intent.putExtra("videolink", link);
                    intent.putExtra("related", related);
                    intent.putExtra("uname", userName);
                    intent.putExtra("totlavideos", videosTotal);
                    intent.putExtra("description", description);
                    intent.putExtra("likes", likesTotal);
                    intent.putExtra("useruri", userUri);
                    intent.putExtra("limg", limg);
                    intent.putExtra("followers", followersTotal);
                    intent.putExtra("following", followingTotal);
                    intent.putExtra("duration", duration);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public void setLoadMoreListener(Loadable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position) == null ? TYPE_LOADING : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the two that getItemViewType returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_VIDEO) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.list_row, parent, false);
            vh = new VideoViewHolder(v);
        } else if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    /**
     * Until this is called after a load finishes, successfully or not, the scroll listener never
     * calls the load callback again.
     */
    public void resetLoading() {
        isLoading = false;
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText, channelText, durationText;
        public LinearLayout container;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            channelText = (TextView) itemView.findViewById(R.id.channtitle);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            durationText = (TextView) itemView.findViewById(R.id.txtduration);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

}
