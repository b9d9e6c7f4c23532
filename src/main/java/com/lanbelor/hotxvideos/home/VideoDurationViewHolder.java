package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

/**
 * View holder for a video row showing title, channel and duration.
 */
public class VideoDurationViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView duration;
    public TextView channelTitle;
    public ImageView thumbnail;

    /**
     * @param view from this element reference to xml Video view objects obtained.
     */
    public VideoDurationViewHolder(View view) {
        super(view);
        // Each id must exist in the inflated layout; otherwise the field is null and binding
        // fails.
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        channelTitle = (TextView) view.findViewById(R.id.channtitle);
        // The duration field reads the txtduration id, which this holder shares with the stats and
        // info holders.
        duration = (TextView) view.findViewById(R.id.txtduration);
    }
}
