package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

/**
 * View holder for a video row showing title, channel, view count and duration.
 */
public class VideoStatsViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView duration;
    public TextView channelTitle;
    public TextView viewCount;
    public ImageView thumbnail;

    /**
     * @param view from this element reference to xml Video view objects obtained.
     */
    public VideoStatsViewHolder(View view) {
        super(view);
        // The field set is the same as VideoInfoViewHolder's; both look up the same ids.
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        channelTitle = (TextView) view.findViewById(R.id.channtitle);
        // Viewcount uses a capital V, matching the id the channel holder looks up.
        viewCount = (TextView) view.findViewById(R.id.Viewcount);
        // Layouts used with this holder must contain all five ids.
        duration = (TextView) view.findViewById(R.id.txtduration);
    }
}
