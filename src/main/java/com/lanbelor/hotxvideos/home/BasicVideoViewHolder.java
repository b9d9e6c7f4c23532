package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

/**
 * View holder for a video row showing title and channel.
 */
public class BasicVideoViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    /**
     * These two text fields are never assigned and stay null.
     */
    public TextView unusedText1;
    public TextView unusedText2;
    public TextView channelTitle;
    public ImageView thumbnail;

    /**
     * @param view from this element reference to xml Video view objects obtained.
     */
    public BasicVideoViewHolder(View view) {
        super(view);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        // Only the thumbnail, title and channel ids are looked up.
        channelTitle = (TextView) view.findViewById(R.id.channtitle);
    }
}
