/*
 * Row for one trending video with two tap targets: the channel area opens ChannelActivity for the
 * video's channel, and the rest of the row opens VideoDetailActivity for the video. Both handlers
 * read the item from AppState.videoList at the row's adapter position, so that list must match the
 * adapter's order. Each also stores the video id in AppState.currentVideoId. The row tap sets
 * detailToggle to "1", so the next RelatedVideoHolder tap opens VideoDetailActivityActivity.
 */
package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelor.hotxvideos.Activity.ChannelActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.YoutubeTrandListModule;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

public class TrendingViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView thumbnail;
    public TextView channelTitle;
    public TextView viewCount;
    public TextView duration;

    public LinearLayout durationLayout;

    public LinearLayout channelLayout;
    private final Activity activity;

    public TrendingViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        title = (TextView) itemView.findViewById(R.id.title);
        channelTitle = (TextView) itemView.findViewById(R.id.channtitle);
        viewCount = (TextView) itemView.findViewById(R.id.Viewcount);
        duration = (TextView) itemView.findViewById(R.id.txtduration);
        durationLayout = (LinearLayout) itemView.findViewById(R.id.txtdurationlay);

        // A tap on the channel area is consumed by its own listener, so it does not also fire the
        // row listener set below.
        channelLayout = (LinearLayout) itemView.findViewById(R.id.channel);

        // R.id.channel must exist in the row layout, or building the holder throws here. This
        // listener has no catch, so an index outside AppState.videoList throws from the
        // click.
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int myposition = getAdapterPosition();
                // While the adapter is updating the row has no position, and the tap does nothing.
                if (myposition == RecyclerView.NO_POSITION) {
                    return;
                }
                YoutubeTrandListModule country = AppState.videoList.get(myposition);
                // The channel tap changes currentVideoId as well, though the intent below carries
                // only channel fields.
                AppState.currentVideoId = country.getvid();
                Intent intent = new Intent(activity, ChannelActivity.class);

                intent.putExtra("channelID",country.getchannid());
                intent.putExtra("channelTitle", country.getchantitle());
                intent.putExtra("desc", country.getdesc());
                intent.putExtra("thumb",  country.getthumb());
                activity.startActivity(intent);
            }
        });

        // Open the detail screen for the clicked video
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This handler has no NO_POSITION check. A row with no position gives -1, get
                    // throws, and the empty catch ends the tap with no navigation.
                    int myposition = getAdapterPosition();
                    YoutubeTrandListModule country = AppState.videoList.get(myposition);
                    AppState.currentVideoId = country.getvid();
                    // The flag is set before startActivity, so it is "1" even when the start
                    // throws and the catch swallows the error.
                    AppState.detailToggle = "1";

                        Intent intent = new Intent(activity, VideoDetailActivity.class);
                        intent.putExtra("videoid", country.getvid());
                        intent.putExtra("videotitle", country.getTitle());
                        // The url extra gets the same value as the thumb, and playlistid is the
                        // fixed "sample".
                        intent.putExtra("url", country.getthumb());
                        intent.putExtra("channelTitle", country.getchantitle());
                        intent.putExtra("channelId", country.getchannid());
                        intent.putExtra("publishedAt", country.getpubat());
                        intent.putExtra("playlistid", "sample");
                        intent.putExtra("duration", country.getduration());
                        intent.putExtra("type", "Det");
                        intent.putExtra("desc", country.getdesc());
                        activity.startActivity(intent);


                } catch (Exception e){

                }
            }
        });
    }
}
