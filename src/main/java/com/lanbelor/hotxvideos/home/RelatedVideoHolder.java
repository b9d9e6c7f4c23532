/*
 * Row for one related video. On tap it reads the item from AppState.youtubeRelatedVideos at the
 * row's adapter position and opens a detail screen with the video's fields as extras. Which of the
 * two detail activities opens depends on the shared AppState.detailToggle flag, which the tap
 * flips, so the order of taps across this holder and others decides the target. The Activity
 * passed in is kept as a Context only to build and start the intents.
 */
package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivityActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.RelatedVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

public class RelatedVideoHolder extends RecyclerView.ViewHolder {
    public  TextView title;
    public  ImageView thumbnail;
    public  TextView channelTitle;

    /**
     * Holds the activity for as long as this row exists.
     */
    private final Context context;

    public TextView duration;
    public  TextView viewCount;
    public RelatedVideoHolder(View itemView, Activity activity) {
        super(itemView);
        context = activity;
        thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        title=(TextView)itemView.findViewById(R.id.title);
        channelTitle = (TextView)itemView.findViewById(R.id.channtitle);
        viewCount = (TextView)itemView.findViewById(R.id.Viewcount);

        // Open the clicked video, alternating between the two detail activities
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception here ends the click without navigation, for example an index
                // outside AppState.youtubeRelatedVideos.
                try {
                    // There is no NO_POSITION check here. A row without a position gives -1, get
                    // throws, and the catch ends the tap.
                    int myposition = getAdapterPosition();
                    RelatedVideoDataListitem country = AppState.youtubeRelatedVideos.get(myposition);

                    // Each click flips detailToggle, so successive clicks alternate between
                    // VideoDetailActivityActivity and VideoDetailActivity. PlaylistItemViewHolder
                    // and TrendingViewHolder set the flag to "1", so the next related click after
                    // them opens VideoDetailActivityActivity.
                    if (AppState.detailToggle.equalsIgnoreCase("1")) {
                        // The flag changes before startActivity, so it has flipped even when the
                        // start throws and the catch swallows the error.
                        AppState.detailToggle = "0";
                        Intent intent = new Intent(context, VideoDetailActivityActivity.class);
                        intent.putExtra("videoid", country.getvideoId());
                        intent.putExtra("videotitle", country.gettitle());
                        intent.putExtra("url",  country.geturl());
                        intent.putExtra("channelTitle",  country.getchannelTitle());
                        intent.putExtra("channelId",  country.getchannelId());
                        intent.putExtra("publishedAt",  country.getpublishedAt());
                        // In both branches playlistid is always "sample" and duration always
                        // empty. The two intents carry the same extras in a different order.
                        intent.putExtra("playlistid",  "sample");
                        intent.putExtra("desc",  country.getdescription());
                        intent.putExtra("type",  "Det");
                        intent.putExtra("duration",  "");
                        context.startActivity(intent);
                    } else {
                        AppState.detailToggle = "1";
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("videoid", country.getvideoId());
                        intent.putExtra("videotitle", country.gettitle());
                        intent.putExtra("url",  country.geturl());
                        intent.putExtra("channelTitle",  country.getchannelTitle());
                        intent.putExtra("channelId",  country.getchannelId());
                        intent.putExtra("publishedAt",  country.getpublishedAt());
                        intent.putExtra("playlistid",  "sample");
                        intent.putExtra("duration",  "");
                        intent.putExtra("desc",  country.getdescription());
                        intent.putExtra("type",  "Det");
                        context.startActivity(intent);
                    }
                } catch (Exception e){

                }
            }
        });
    }


}
