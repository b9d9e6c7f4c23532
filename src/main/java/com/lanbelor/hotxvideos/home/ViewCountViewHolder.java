package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

/**
 * View holder for a video row showing title, channel and view count.
 */
public class ViewCountViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    /**
     * Never assigned; it stays null.
     */
    public TextView unusedText;
    public TextView channelTitle;
    public TextView viewCount;
    public ImageView thumbnail;

    /**
     * @param view from this element reference to xml Video view objects obtained.
     */
    public ViewCountViewHolder(View view) {
        super(view);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        channelTitle = (TextView) view.findViewById(R.id.channtitle);
        // No duration field is looked up in this holder.
        viewCount = (TextView) view.findViewById(R.id.Viewcount);
    }
}
