/*
 * Shows a list of saved favourites in a RecyclerView using a single row layout. Each row shows a
 * thumbnail, title, channel, and either a publish date or a view count. Tapping a row checks the
 * entry's type string and starts one of three screens. The entry's fields are passed as intent
 * extras and, for two of the types, also copied into static AppState fields; the current activity
 * is then finished. refresh reloads the same list object from AppPrefs and redraws.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.FavList;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.ViewCountViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class FavAdapter extends RecyclerView.Adapter {



    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    private int visibleThreshold = 5;
    private boolean loading;
    private RecyclerView recyclerView;
    private List<FavList> favorites;
    private Activity activity;
    private Loadable loadMoreListener;
    private int totalItemCount;
    private int lastVisibleItem;



    /**
     * The constructor only stores references and attaches no scroll listener, so this list is
     * never paged.
     */
    public FavAdapter(Activity activity, List<FavList> favorites, RecyclerView recyclerView) {

        this.favorites = favorites;
        this.recyclerView = recyclerView;
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return favorites == null ? 0 : favorites.size();
    }

    /**
     * viewType is ignored, so every row uses the same layout and holder.
     */
    public ViewCountViewHolder createFavHolder(ViewGroup viewGroup, int viewType) {
        final View rows = LayoutInflater.from(activity).inflate(R.layout.channelvideo_list_row, viewGroup, false);

        // Opens the player that matches the favourite's source.
        rows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is looked up at click time, so a recycled row opens the favourite
                // it currently shows.
                FavList fav = favorites.get(recyclerView.getChildAdapterPosition(rows));

                // Types are matched case-insensitively; a type other than these three does nothing
                // on click.
                if (fav.getType().equalsIgnoreCase("Youtube")) {
                    AppState.detailToggle = "1";
                    Intent in = new Intent(activity, VideoDetailActivity.class);
                    in.putExtra("videoid", fav.getvideoaddress());
                    in.putExtra("videotitle", fav.gettitle());
                    in.putExtra("url", fav.getThumb());
                    in.putExtra("channelTitle", fav.getchannelTitledata());
                    in.putExtra("channelId", fav.getchannelId());
                    in.putExtra("publishedAt", fav.getpublishedAt());
                    in.putExtra("playlistid", fav.getplaylistid());
                    in.putExtra("desc", fav.getDesc());
                    in.putExtra("type", "Fav");

                    // AppState.currentVideoId takes getVideoid, while the "videoid" extra above
                    // takes getvideoaddress.
                    AppState.currentVideoId = fav.getVideoid();
                    AppState.videoTitle = fav.gettitle();
                    AppState.thumbUrl = fav.getThumb();
                    AppState.channelTitle = fav.getchannelTitledata();
                    AppState.channelId = fav.getchannelId();
                    AppState.publishedAt = fav.getpublishedAt();
                    AppState.playlistId = fav.getplaylistid();
                    AppState.videoDescription = fav.getDesc();

                    activity.startActivity(in);
                    // finish removes the favourites screen from the back stack after the player
                    // starts; each branch does the same.
                    activity.finish();

                } else if (fav.getType().equalsIgnoreCase("Vimeo")) {

                    Intent intent = new Intent(activity, Playvideo.class);
                    intent.putExtra("videolink", fav.getvideoaddress());
                    intent.putExtra("title", fav.gettitle());
                    intent.putExtra("img", fav.getThumb());
                    intent.putExtra("uname", fav.getchannelTitledata());
                    intent.putExtra("uri", fav.getchannelId());
                    intent.putExtra("description", fav.getDesc());
                    intent.putExtra("type", "Fav");
                    // "related" receives the publishedAt value, which bindFavHolder reads as a
                    // view count for non-Youtube entries.
                    intent.putExtra("related", fav.getpublishedAt());

                    activity.startActivity(intent);
                    activity.finish();



                }
                else if (fav.getType().equalsIgnoreCase("Dailymotion") ) {

                    // Only these AppState fields are set for Dailymotion (the screen sets the
                    // title), so the view count and duration keep whatever values they already had.
                    AppState.dailyDetailFlag = "1";
                    AppState.dailyVideoId = fav.getVideoid();
                    AppState.dailyThumb = fav.getThumb();
                    AppState.dailyOwner = fav.getchannelId();
                    AppState.dailyChannelName = fav.getchannelTitledata();


                    Intent in = new Intent(activity, DailyVideoDetailActivity.class);
                    // The "videoid" extra takes getvideoaddress, while AppState.dailyVideoId above
                    // takes getVideoid.
                    in.putExtra("videoid", fav.getvideoaddress());
                    in.putExtra("Ownerid", fav.getchannelId());
                    in.putExtra("videotitle", fav.gettitle());
                    activity.startActivity(in);
                    activity.finish();

                }


            }
        });
        return new ViewCountViewHolder(rows);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This cast holds because onCreateViewHolder only ever returns a ViewCountViewHolder.
        bindFavHolder((ViewCountViewHolder)holder,position);

    }


    public void bindFavHolder(final ViewCountViewHolder channelHolder, int position) {
        AppPrefs prefs = new AppPrefs();

        FavList fav = favorites.get(position);
        // Glide centre-crops the thumbnail and caches every form of it on disk.
        Glide.with(activity).load(fav.getThumb())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .into(new GlideDrawableImageViewTarget(channelHolder.thumbnail) {
                    @Override
                    public void onResourceReady(GlideDrawable bitmap, GlideAnimation glideAnimation) {
                        super.onResourceReady(bitmap, glideAnimation);
                    }
                });
        channelHolder.title.setText(fav.gettitle());
        channelHolder.channelTitle.setText(fav.getchannelTitledata());
        try {

            // Youtube entries keep a publish date here, the others a view count.
            String publishedAt = fav.getpublishedAt();
            // Example: "abcTdef" splits into "abc" and "def", and only "abc" is shown; a value
            // with no T is shown whole.
            String[] Date = publishedAt.split("T");

            if (fav.getType().equalsIgnoreCase("Youtube")) {
                // If the part before T is empty, the text is left as it was, which on a recycled
                // row is the previous entry's text.
                if (!Date[0].isEmpty()) {
                    channelHolder.viewCount.setText("PublishedAt : " + Date[0]);
                }
            } else {

                // Example: "1234567" is formatted as "1,234,567 Views". Non-digits, a value beyond
                // int range, or a null publishedAt throws, and the empty catch leaves the view
                // count text unchanged.
                int viewCount = Integer.valueOf(publishedAt);
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                String yourFormattedString = formatter.format(viewCount);
                channelHolder.viewCount.setText(yourFormattedString + " Views");

            }
        } catch (Exception e) {

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Every view type goes through createFavHolder.
        return createFavHolder(viewGroup, viewType);
    }

    /**
     * Reloads the favourites from prefs after one was removed.
     */
    public void refresh() {
        // The list passed to the constructor is emptied and refilled in place, so any other holder
        // of that list sees the new contents.
        favorites.clear();
        favorites.addAll(new AppPrefs().getFavourites(activity));
        // The whole list is redrawn, since positions after the removed entry all shift.
        notifyDataSetChanged();
    }

}
