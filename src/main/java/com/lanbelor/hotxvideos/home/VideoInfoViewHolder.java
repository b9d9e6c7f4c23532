package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

/**
 * View holder for a video row showing title, channel, view count and duration.
 */
public class VideoInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView duration;
    public TextView channelTitle;
    public TextView viewCount;
    public ImageView thumbnail;

    /**
     * @param view from this element reference to xml Video view objects obtained.
     */
    public VideoInfoViewHolder(View view) {
        super(view);
        // The lookups are the same as in VideoStatsViewHolder, so a layout that suits one also
        // suits the other.
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        channelTitle = (TextView) view.findViewById(R.id.channtitle);
        viewCount = (TextView) view.findViewById(R.id.Viewcount);
        duration = (TextView) view.findViewById(R.id.txtduration);
    }
}
