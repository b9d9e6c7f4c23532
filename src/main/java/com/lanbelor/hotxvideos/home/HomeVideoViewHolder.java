/*
 * Caches the thumbnail, title, channel title and view count views of one video row, looked up once
 * per inflated row. An id missing from the layout leaves that field null, and the failure shows
 * only when a binder uses it.
 */
package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

public class HomeVideoViewHolder extends RecyclerView.ViewHolder {
     public  TextView title;
    public  ImageView thumbnail;
    public  TextView channelTitle;
    public  TextView viewCount;

    public HomeVideoViewHolder(View itemView) {
        super(itemView);
        thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        title=(TextView)itemView.findViewById(R.id.title);
        channelTitle = (TextView)itemView.findViewById(R.id.channtitle);
        viewCount = (TextView)itemView.findViewById(R.id.Viewcount);
    }
}
