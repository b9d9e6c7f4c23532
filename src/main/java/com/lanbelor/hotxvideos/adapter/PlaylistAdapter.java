/*
 * Lists playlist videos as rows with a thumbnail, title and channel name, and opens a player or
 * detail screen when a row is tapped. The tap handler attached when a row is created finds the
 * tapped entry through the RecyclerView and picks the screen from the entry's type string. For the
 * "Youtube" and "Dailymotion" types it also copies the video's fields into static AppState fields
 * before starting the screen.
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
import com.lanbelor.hotxvideos.Data.DataClasses.PlayListData;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.HomeVideoViewHolder;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {

    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    private Loadable loadMoreListener;
    private List<PlayListData> playlists;
    private Activity activity;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private int visibleThreshold = 5;
    /**
     * Used to turn a tapped row view back into its adapter position.
     */
    private RecyclerView recyclerView;

    public PlaylistAdapter(Activity activity, List<PlayListData> playlists, RecyclerView recyclerView) {

        this.playlists = playlists;
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return playlists == null ? 0 : playlists.size();
    }

    public HomeVideoViewHolder createPlaylistViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(activity).inflate(R.layout.channelvideo_list_row, viewGroup, false);

        // There is one listener per created view, and the entry is looked up at tap time, so a
        // recycled view opens the entry it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                // getChildAdapterPosition maps the tapped view to its current index in playlists.
                PlayListData playlist = playlists.get(recyclerView.getChildAdapterPosition(mView));

                // Types are compared without regard to case; a type that matches none of the three
                // names opens nothing.
                if (playlist.getType().equalsIgnoreCase("Youtube")) {

                    // detailToggle is set to "1", and the values sent as extras are also copied
                    // into AppState. The playlist id is always "sample" and the type extra is
                    // always "Det".
                    AppState.detailToggle = "1";
                    Intent i = new Intent(activity, VideoDetailActivity.class);
                    i.putExtra("videoid", playlist.getVideoid());
                    i.putExtra("videotitle", playlist.getVideotitle());
                    i.putExtra("url", playlist.getThumburl());
                    i.putExtra("channelTitle", playlist.getChannelname());
                    i.putExtra("channelId", playlist.getChannelid());
                    i.putExtra("publishedAt", playlist.getPublishedAt());
                    i.putExtra("playlistid", "sample");
                    i.putExtra("desc", playlist.getDesc());
                    i.putExtra("type", "Det");
                    AppState.currentVideoId = playlist.getVideoid();
                    AppState.videoTitle = playlist.getVideotitle();
                    AppState.thumbUrl = playlist.getThumburl();
                    AppState.channelTitle = playlist.getChannelname();
                    AppState.channelId = playlist.getChannelid();
                    AppState.publishedAt = playlist.getPublishedAt();
                    AppState.playlistId = "sample";
                    AppState.videoDescription = playlist.getDesc();
                    activity.startActivity(i);
                } else if (playlist.getType().equalsIgnoreCase("Vimeo")) {

                    // The same fields go out under other keys: the video id as videolink, the
                    // channel id as uri and the publish date as related. The type is "Fav", and
                    // AppState is not touched.
                    Intent i = new Intent(activity, Playvideo.class);
                    i.putExtra("videolink", playlist.getVideoid());
                    i.putExtra("title", playlist.getVideotitle());
                    i.putExtra("img", playlist.getThumburl());
                    i.putExtra("uname", playlist.getChannelname());
                    i.putExtra("uri", playlist.getChannelid());
                    i.putExtra("description", playlist.getDesc());
                    i.putExtra("type", "Fav");
                    i.putExtra("related",playlist.getPublishedAt());
                    activity.startActivity(i);

                } else if (playlist.getType().equalsIgnoreCase("Dailymotion")) {

                    // Owner, channel name and duration are set in AppState before the screen
                    // starts, while the intent carries only the video id, owner id and title.
                    AppState.dailyDetailFlag = "1";
                    AppState.dailyVideoId = playlist.getVideoid();
                    AppState.dailyThumb = playlist.getThumburl();
                    AppState.dailyOwner = playlist.getChannelid();
                    AppState.dailyChannelName = playlist.getChannelname();
                    AppState.dailyDuration = playlist.getVduration();
                    Intent i = new Intent(activity, DailyVideoDetailActivity.class);
                    i.putExtra("videoid", playlist.getVideoid());
                    i.putExtra("Ownerid", playlist.getChannelid());
                    i.putExtra("videotitle", playlist.getVideotitle());
                    activity.startActivity(i);
                }
            }
        });
        return new HomeVideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        // onCreateViewHolder always returns a HomeVideoViewHolder, so this cast holds.
        bindPlaylistViewHolder((HomeVideoViewHolder) v, i);
    }

    public void bindPlaylistViewHolder(final HomeVideoViewHolder playlistViewHolder, final int i) {
        final PlayListData playlist = playlists.get(i);

        // The thumbnail is center-cropped and cached on disk in every form. The target's
        // onResourceReady only passes on to the default display.
        Glide.with(activity).load(playlist.getThumburl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(playlistViewHolder.thumbnail) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });
        playlistViewHolder.title.setText(playlist.getVideotitle());
        playlistViewHolder.channelTitle.setText(playlist.getChannelname());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createPlaylistViewHolder(viewGroup, i);
    }

}
