/*
 * Shows a paged list of video rows in a RecyclerView, with each null entry in the backing list
 * drawn as a progress-spinner row. The constructor attaches a scroll listener to the given
 * RecyclerView. That listener calls the registered Loadable when the user nears the end, then
 * blocks further calls through the loading flag until resetLoading is called. getItemViewType
 * picks a view type from each entry, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills video rows from the nested Videos model. Each video row gets a tap that
 * opens Playvideo with the row's fields as intent extras. The caller owns the list and must add
 * entries, notify the adapter and call resetLoading after each page.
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
import java.util.List;

public class VimeoVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate row layouts, as the scope of each Glide request and to start Playvideo.
     */
    private Activity context;
    /**
     * The constructor replaces this empty list with the caller's list itself, so entries the
     * caller adds or removes later appear here once the adapter is notified.
     */
    private List<Videos> videos = new ArrayList<>();

    /**
     * Kept so the constructor can attach the scroll listener and read its layout manager.
     */
    RecyclerView recyclerView;

    /**
     * View type for a non-null entry; VIEW_TYPE_LOADING is for a null entry, and getItemViewType
     * chooses between the two.
     */
    private final int VIEW_TYPE_VIDEO = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Refreshed on every scroll event and read only inside the scroll listener.
     */
    private int totalItemCount, lastVisibleItem;
    /**
     * How many rows before the end of the list the last visible row may be when another page is
     * requested.
     */
    private int visibleThreshold = 5;
    /**
     * True from the moment a page is requested until resetLoading; while true, scrolling never
     * calls the listener again, so only one page is requested at a time.
     */
    private boolean loading;
    /**
     * May be null; the scroll listener then only sets loading, and no page is requested until
     * resetLoading clears it.
     */
    private Loadable loadMoreListener;


    public VimeoVideoAdapter(RecyclerView recyclerView, Activity context, ArrayList<Videos> videos) {
        this.context = context;
        this.videos = videos;
        this.recyclerView = recyclerView;

        // The RecyclerView must already have a LinearLayoutManager before this adapter is built;
        // it is read once here and reused by the listener, so a layout manager swapped in later is
        // not seen.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                // Example: 20 items with the last visible row at index 15 gives 20 <= 15 + 5, so a
                // page is requested; at index 14 the test is 20 <= 19 and nothing happens.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible row is within visibleThreshold rows of the end.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.load();
                    }
                    // Set after the call even when no listener is registered, so no other page is
                    // asked for until resetLoading clears the flag.
                    loading = true;
                }

            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the loading layout and every other entry gets the video layout.
        return videos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        // Inflates with attachToRoot false so RecyclerView attaches the view itself, while parent
        // still lets the layout's size attributes resolve.
        if (viewType == VIEW_TYPE_VIDEO) {

            View v = LayoutInflater.from(context)
                    .inflate(R.layout.uservideolistview, parent, false);

            vh = new VideoViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater.from(context)
                    .inflate(R.layout.fram2_loading_item, parent, false);

            vh = new LoadingViewHolder(v);
        }

        return vh;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /**
     * Splits a count of seconds into hours, minutes and seconds without zero padding: 3725 gives S
     * = 5, M = 62, M1 = 2 and H = 1, so the result is "1:2:5".
     */
    public String formatDuration(long seconds) {
        long S = seconds % 60;
        long M = (seconds - S) / 60;

        long M1 = M % 60;
        long H = (M - M1) / 60;

        return H + ":" + M1 + ":" + S;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class, fixed by the view type chosen in onCreateViewHolder, decides which
        // branch runs.
        if (holder instanceof VideoViewHolder) {

            // Only this branch reads the related connection's URI and sends it as the "related"
            // extra; the else branch binds the same row fields and extras without it.
            if (videos.get(position).getMetadata().getConnections().getRelated() != null) {
                final VideoViewHolder videoViewHolder = ((VideoViewHolder) holder);


                // Takes the second entry of the picture sizes, so each video needs at least two
                // sizes.
                final String uthumbn = videos.get(position).getPictures().getSizes().get(1).getLink();
                final String useduri = videos.get(position).getUser().getUri();
                final String uvtitle = videos.get(position).getName();
                final String duration = videos.get(position).getDuration();
                final String ufollow = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();

                videoViewHolder.followersText.setText(ufollow + "Followers");
                // duration must be a decimal count of seconds, since Long.parseLong throws
                // NumberFormatException on anything else.
                videoViewHolder.durationText.setText(formatDuration(Long.parseLong(duration)));
                final String urelated = videos.get(position).getMetadata().getConnections().getRelated().getUri();
                final String ufollowers = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
                final String ufollowing = videos.get(position).getUser().getMetadata().getConnections().getFollowing().getTotal();
                final String uuname = videos.get(position).getUser().getName();
                final String totlavideos = videos.get(position).getUser().getMetadata().getConnections().getVideos().getTotal();
                final String udescription = videos.get(position).getDescription();
                final String ulikes = videos.get(position).getUser().getMetadata().getConnections().getLikes().getTotal();
                final String uuri = videos.get(position).getUri();
                final String uvideolink = videos.get(position).getLink();
                final String uplays = videos.get(position).getStats().getPlays();

                videoViewHolder.userName.setText(uuname);
                videoViewHolder.videoTitle.setText(uvtitle);
                // DiskCacheStrategy.ALL keeps both the downloaded image and the center-cropped
                // result on disk, so rebinding a recycled row can reuse the cached thumbnail.
                com.bumptech.glide.Glide.with(context).load(uthumbn).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(videoViewHolder.thumbnail) {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                super.onResourceReady(bitmap, glideAnimation);
                            }
                        });

                // The listener captures the final locals, so a tap sends the values read at bind
                // time; rebinding the holder replaces it.
                videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every extra is a String, and "duration" is sent as the raw seconds
                        // string rather than the formatted text.
                        Intent intent = new Intent(context, Playvideo.class);
                        intent.putExtra("uri", uuri);
                        intent.putExtra("title", uvtitle);
                        intent.putExtra("plays", uplays);
                        intent.putExtra("img", uthumbn);
                        intent.putExtra("videolink", uvideolink);
                        intent.putExtra("related", urelated);
                        intent.putExtra("uname", uuname);
                        intent.putExtra("duration", duration);
                        intent.putExtra("totlavideos", totlavideos);
                        intent.putExtra("description", udescription);
                        intent.putExtra("likes", ulikes);
                        intent.putExtra("useruri", useduri);
                        intent.putExtra("followers", ufollowers);
                        intent.putExtra("following", ufollowing);
                        context.startActivity(intent);

                    }
                });
            } else {

                // Same binding as the branch above, minus the related URI, so this intent carries
                // no "related" extra.
                final VideoViewHolder videoViewHolder = ((VideoViewHolder) holder);
                final String uthumbn = videos.get(position).getPictures().getSizes().get(1).getLink();
                final String useduri = videos.get(position).getUser().getUri();
                final String uvtitle = videos.get(position).getName();
                final String duration = videos.get(position).getDuration();
                final String ufollow = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
                videoViewHolder.followersText.setText(ufollow + "Followers");
                final String uuname = videos.get(position).getUser().getName();
                final String totlavideos = videos.get(position).getUser().getMetadata().getConnections().getVideos().getTotal();
                final String udescription = videos.get(position).getDescription();
                final String ulikes = videos.get(position).getUser().getMetadata().getConnections().getLikes().getTotal();
                final String uuri = videos.get(position).getUri();
                final String uvideolink = videos.get(position).getLink();
                final String uplays = videos.get(position).getStats().getPlays();

                videoViewHolder.userName.setText(uuname);
                videoViewHolder.videoTitle.setText(uvtitle);
                final String ufollowers = videos.get(position).getUser().getMetadata().getConnections().getFollowers().getTotal();
                final String ufollowing = videos.get(position).getUser().getMetadata().getConnections().getFollowing().getTotal();
                com.bumptech.glide.Glide.with(context).load(uthumbn).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(videoViewHolder.thumbnail) {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                super.onResourceReady(bitmap, glideAnimation);
                            }
                        });
                videoViewHolder.durationText.setText(formatDuration(Long.parseLong(duration)));
                videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Playvideo.class);
                        intent.putExtra("uri", uuri);
                        intent.putExtra("title", uvtitle);
                        intent.putExtra("img", uthumbn);
                        intent.putExtra("videolink", uvideolink);
                        intent.putExtra("plays", uplays);
                        intent.putExtra("uname", uuname);
                        intent.putExtra("duration", duration);
                        intent.putExtra("totlavideos", totlavideos);
                        intent.putExtra("description", udescription);
                        intent.putExtra("likes", ulikes);
                        intent.putExtra("useruri", useduri);
                        intent.putExtra("followers", ufollowers);
                        intent.putExtra("following", ufollowing);
                        context.startActivity(intent);

                    }
                });

            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Runs the spinner without a progress value while the next page loads.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }


    }

    /**
     * The scroll listener reads this field on each scroll, so it can be set at any time after
     * construction.
     */
    public void setOnLoadMoreListener(Loadable loadMore) {
        this.loadMoreListener = loadMore;
    }


    /**
     * Looks up a video row's child views once per inflated layout so that binding does not repeat
     * the findViewById calls.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public TextView videoTitle;
        public TextView followersText;
        public ImageView thumbnail;
        public TextView durationText;

        public VideoViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.uservname);
            videoTitle = (TextView) view.findViewById(R.id.uservtitle);
            thumbnail = (ImageView) view.findViewById(R.id.uservimg);
            followersText = (TextView) view.findViewById(R.id.usrplys);
            durationText = (TextView) view.findViewById(R.id.txtduration);

        }
    }


    /**
     * Holds the spinner of a loading row, looked up by progressBar2.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        }
    }


    /**
     * Must be called after each requested page is handled, whether or not it succeeded, or
     * scrolling never requests another page.
     */
    public void resetLoading() {
        loading = false;
    }

}
