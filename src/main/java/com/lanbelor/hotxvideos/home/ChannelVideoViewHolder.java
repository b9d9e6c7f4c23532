package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoPlaylistDetailActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

/**
 * View holder for a channel video row; a click opens the video or playlist detail.
 *
 * @see {@link ChannelVideoDataListitem}
 */
public class ChannelVideoViewHolder extends RecyclerView.ViewHolder  {
    public TextView title;
    public TextView viewCount;
    /**
     * Never assigned in this holder, so it stays null.
     */
    protected TextView unusedText;
    public TextView channelTitle;
    public ImageView thumbnail;
    private final Context context;

    /**
     * @param view from this element reference to xml playlist video view objects obtained.
     */
    public ChannelVideoViewHolder(View view, Activity activity) {
        super(view);
        context = activity;
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        channelTitle = (TextView) view.findViewById(R.id.channtitle);
        viewCount = (TextView) view.findViewById(R.id.Viewcount);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is used to index AppState.channelVideos, so that list
                // must match the adapter's data in the same order.
                int itemposition = getAdapterPosition();
                // While the adapter is updating the row has no position, and the tap does nothing.
                if (itemposition == RecyclerView.NO_POSITION) {
                    return;
                }
                ChannelVideoDataListitem listitem = AppState.channelVideos.get(itemposition);
                // The shared AppState fields are filled before either activity starts, so the
                // screen that opens can read them as well as the extras.
                AppState.currentVideoId = listitem.getvideoId();
                AppState.videoTitle = listitem.gettitle();
                AppState.videoUrl = listitem.geturl();
                AppState.channelTitle = listitem.getchannelTitle();
                AppState.channelId = listitem.getchannelId();
                AppState.publishedAt = listitem.getpublishedAt();
                AppState.playlistId = listitem.getplaylistid();
                AppState.videoDescription = listitem.getdescription();
                // An id of "Sampletest" marks a playlist entry: it opens the playlist screen keyed
                // by playlist id, not the video detail screen.
                if (listitem.getvideoId().equalsIgnoreCase("Sampletest")) {
                    Intent in = new Intent(context, VideoPlaylistDetailActivity.class);
                    in.putExtra("videoid", listitem.getplaylistid());
                    in.putExtra("videotitle", listitem.gettitle());
                    context.startActivity(in);
                } else {
                    // detailToggle is set only on this path, not on the playlist path.
                    AppState.detailToggle = "1";
                    Intent in = new Intent(context, VideoDetailActivity.class);
                    in.putExtra("videoid", listitem.getvideoId());
                    in.putExtra("videotitle", listitem.gettitle());
                    in.putExtra("url", listitem.geturl());
                    in.putExtra("channelTitle", listitem.getchannelTitle());
                    in.putExtra("channelId", listitem.getchannelId());
                    in.putExtra("publishedAt", listitem.getpublishedAt());
                    in.putExtra("playlistid", listitem.getplaylistid());
                    in.putExtra("desc", listitem.getdescription());
                    in.putExtra("type", "Det");
                    context.startActivity(in);
                }

            }
        });
    }
}
