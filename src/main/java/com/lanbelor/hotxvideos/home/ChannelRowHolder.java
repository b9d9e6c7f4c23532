/*
 * Holds the thumbnail, title and description views of one channel row. They are found once when
 * the row is created, so ChannelAdapter can fill them on every bind without searching again.
 */
package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

public class ChannelRowHolder extends RecyclerView.ViewHolder {
    protected ImageView thumbnail;
    protected TextView description;
    protected TextView title;

    public ChannelRowHolder(View itemView) {
        super(itemView);
        thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        title=(TextView)itemView.findViewById(R.id.title);
       description=(TextView)itemView.findViewById(R.id.desc);
    }
}
