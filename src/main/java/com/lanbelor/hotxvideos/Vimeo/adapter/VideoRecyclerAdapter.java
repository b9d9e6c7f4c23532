/*
 * Adapts a caller-owned list of Vimeo video entries to a RecyclerView, with null entries shown as
 * spinner rows and a scroll listener that calls the registered Loadable near the end of the list
 * until resetLoading is called. Each video row shows name, channel, follower count, formatted
 * duration and a thumbnail, and a tap anywhere on the row opens Playvideo. Binding takes one of
 * two branches, chosen by whether the entry's metadata lists a related connection; they differ in
 * which picture size feeds the play-button image and in whether a related URI is sent.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.Vimeo.DataClass.Videos;
import com.lanbelor.hotxvideos.callback.Loadable;

import java.util.ArrayList;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null entry selects the loading row; any other entry is a video row.
     */
    private final int TYPE_VIDEO = 0;
    private final int TYPE_LOADING = 1;
    RecyclerView recyclerView;
    /**
     * Holds the caller's list object itself; the owner changes it and then notifies the adapter.
     */
    private ArrayList<Videos> videos = new ArrayList<>();
    /**
     * Used for inflating rows, loading thumbnails with Glide and starting Playvideo.
     */
    private Activity context;
    private Loadable loadMoreListener;
    private int totalItemCount, lastVisibleItem;
    private boolean isLoading;
    /**
     * Rows before the end at which the load callback fires: with 30 items it fires once the last
     * visible position reaches 25, since 30 <= 25 + 5.
     */
    private int visibleThreshold = 5;

    public VideoRecyclerAdapter(RecyclerView recyclerView, Activity context, ArrayList<Videos> videos) {
        this.context = context;
        this.videos = videos;
        this.recyclerView = recyclerView;
        // Requires a LinearLayoutManager already set on the RecyclerView; it is captured once for
        // the scroll checks below.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // isLoading is set after the first trigger, so later scrolls do nothing until
                // resetLoading is called, even when no listener is registered.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.load();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Turns seconds into unpadded hours:minutes:seconds, e.g. 125 gives 5 seconds, 2 total
     * minutes, 2 minutes and 0 hours, shown as "0:2:5".
     */
    public String formatDuration(long duration) {
        long secs = duration % 60L;
        long totalMinutes = (duration - secs) / 60L;
        long min = totalMinutes % 60L;
        return (totalMinutes - min) / 60L + ":" + min + ":" + secs;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // Metadata and its connections must be present; only a null related connection
            // switches to the second branch, which never sends a related extra.
            if (videos.get(position).getMetadata().getConnections().getRelated() != null) {
                viewHolder.nameText.setText(videos.get(position).getName());
                final String uri = videos.get(position).getUri();
                final String followerCount = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
                // The follower total is a string shown with a suffix, e.g. "120 Followers".
                viewHolder.followersText.setText(followerCount + " Followers");
                final String description = videos.get(position).getDescription();
                // Long.parseLong needs the duration string to be a whole number of seconds, or
                // binding throws.
                viewHolder.durationText.setText(formatDuration(Long.parseLong(videos.get(position).getDuration())));
                // The thumbnail comes from the second picture size, so at least two sizes must
                // exist.
                final String limg = videos.get(position).getPictures().getSizes().get(1).getLink();
                viewHolder.channelText.setText(videos.get(position).getUser().getName());
                // Glide loads the thumbnail center-cropped into the ImageView and caches it on
                // disk; the target's onResourceReady only passes through to the default behaviour.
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
                final String followers = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
                final String following = videos.get(position).getUser().getMetadata().getConnections().getFollowing().getTotal();
                // In this branch the play-button image also comes from the second size.
                final String img = videos.get(position).getPictures().getSizes().get(1).getLink_with_play_button();
                final String useuri = videos.get(position).getUser().getUri();
                final String videolink = videos.get(position).getLink();
                final String playCount = videos.get(position).getStats().getPlays();
                final String title = videos.get(position).getName();
                // Not null in this branch, as checked above; only its URI is sent.
                final String related = videos.get(position).getMetadata().getConnections().getRelated().getUri();
                final String uname = videos.get(position).getUser().getName();
                final String totlavideos = videos.get(position).getUser().getMetadata().getConnections().getVideos().getTotal();
                final String likes = videos.get(position).getUser().getMetadata().getConnections().getLikes().getTotal();
                // The whole row is the tap target, and the finals above fix most sent values to
                // those seen at bind time.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Playvideo.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("plays", playCount);
                        intent.putExtra("title", title);
                        intent.putExtra("img", img);
                        intent.putExtra("videolink", videolink);
                        intent.putExtra("related", related);
                        intent.putExtra("uname", uname);
                        intent.putExtra("totlavideos", totlavideos);
                        intent.putExtra("description", description);
                        intent.putExtra("likes", likes);
                        intent.putExtra("useruri", useuri);
                        intent.putExtra("limg", limg);
                        intent.putExtra("followers", followers);
                        intent.putExtra("following", following);
                        // Unlike the other extras, duration is read from the list when tapped,
                        // through the captured position, so it reflects whatever entry sits at
                        // that index then.
                        intent.putExtra("duration", videos.get(position).getDuration());
                        context.startActivity(intent);

                    }
                });
            } else {
                // Same fields as the branch above, except that the related connection is never
                // read.
                viewHolder.nameText.setText(videos.get(position).getName());
                final String followerCount = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
                viewHolder.followersText.setText(followerCount + " Followers");
                final String uri = videos.get(position).getUri();
                final String description = videos.get(position).getDescription();
                viewHolder.durationText.setText(formatDuration(Long.parseLong(videos.get(position).getDuration())));
                final String limg = videos.get(position).getPictures().getSizes().get(1).getLink();
                viewHolder.channelText.setText(videos.get(position).getUser().getName());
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
                final String followers = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
                final String following = videos.get(position).getUser().getMetadata().getConnections().getFollowing().getTotal();
                // Here the play-button image comes from the third picture size, so this branch
                // needs at least three sizes, while the thumbnail still uses the second.
                final String img = videos.get(position).getPictures().getSizes().get(2).getLink_with_play_button();
                final String useuri = videos.get(position).getUser().getUri();
                final String videolink = videos.get(position).getLink();
                final String playCount = videos.get(position).getStats().getPlays();
                final String title = videos.get(position).getName();
                final String uname = videos.get(position).getUser().getName();
                final String totlavideos = videos.get(position).getUser().getMetadata().getConnections().getVideos().getTotal();
                final String likes = videos.get(position).getUser().getMetadata().getConnections().getLikes().getTotal();
                // Opens Playvideo with the same keys as the branch above except "related".
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Playvideo.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("title", title);
                        intent.putExtra("img", img);
                        intent.putExtra("videolink", videolink);
                        intent.putExtra("plays", playCount);
                        intent.putExtra("uname", uname);
                        intent.putExtra("totlavideos", totlavideos);
                        intent.putExtra("description", description);
                        intent.putExtra("likes", likes);
                        intent.putExtra("useruri", useuri);
                        intent.putExtra("limg", limg);
                        intent.putExtra("followers", followers);
                        intent.putExtra("following", following);
                        intent.putExtra("duration", videos.get(position).getDuration());
                        context.startActivity(intent);

                    }
                });
            }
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
        // vh stays null only for a view type that getItemViewType never returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_VIDEO) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.fragvideoview, parent, false);
            vh = new VideoViewHolder(v);
        } else if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.fram2_loading_item, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    /**
     * Until this is called, the scroll listener does not call the load callback again.
     */
    public void resetLoading() {
        isLoading = false;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
        }
    }

    /**
     * Looks up the fragvideoview row views once per created holder, so binding only sets their
     * contents.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText, channelText, followersText, durationText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.frg1name);
            channelText = (TextView) itemView.findViewById(R.id.frag1title);
            thumbnail = (ImageView) itemView.findViewById(R.id.frg1img);
            followersText = (TextView) itemView.findViewById(R.id.plys);
            durationText = (TextView) itemView.findViewById(R.id.txtduration);
        }
    }

}
