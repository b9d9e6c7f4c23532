package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

/**
 * This holder only looks up views. The row layout must contain thumbnail, title and channtitle, or
 * those fields stay null.
 */
public class PlaylistViewHolder extends RecyclerView.ViewHolder {
     public  TextView title;
    public  ImageView thumbnail;
    public  TextView channelTitle;

    public PlaylistViewHolder(View itemView) {
        super(itemView);
        thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        title=(TextView)itemView.findViewById(R.id.title);
        channelTitle = (TextView)itemView.findViewById(R.id.channtitle);
    }
}
