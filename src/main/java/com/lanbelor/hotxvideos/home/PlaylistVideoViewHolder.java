package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.Activity.VideoPlaylistDetailActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

/**
 * View holder for a channel playlist row; a click opens the playlist detail.
 *
 * @see {@link ChannelVideoPlayDataListitem}
 */
public class PlaylistVideoViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    /**
     * The unused text fields are never assigned and stay null.
     */
    public TextView unusedText1;
    public TextView unusedText2;
    public TextView channelTitle;
    public ImageView thumbnail;
    private final Context context;

    /**
     * @param view from this element reference to xml playlist video view objects obtained.
     */
    public PlaylistVideoViewHolder(View view, Activity activity) {
        super(view);
        context = activity;
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        channelTitle = (TextView) view.findViewById(R.id.channtitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position indexes AppState.youtubeChannelPlaylists, so that list must stay in
                // step with the adapter's data.
                int itemposition = getAdapterPosition();
                // While the adapter is updating the row has no position, and the tap does nothing.
                if (itemposition == RecyclerView.NO_POSITION) {
                    return;
                }
                ChannelVideoPlayDataListitem listitem = AppState.youtubeChannelPlaylists.get(itemposition);
                Intent in = new Intent(context, VideoPlaylistDetailActivity.class);
                // The "videoid" extra carries getvideoId of the playlist item, under the same key
                // the channel holder uses for a playlist id.
                in.putExtra("videoid", listitem.getvideoId());
                in.putExtra("videotitle", listitem.gettitle());
                context.startActivity(in);

            }
        });
    }
}
