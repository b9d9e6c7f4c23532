/*
 * Row for one playlist video that keeps the row's views for the binder. On tap it copies the
 * clicked video's fields into AppState and opens VideoDetailActivity with the same fields as
 * extras. The item is read from AppState.youtubePlaylistVideos by adapter position, so that list
 * must hold the items in the order the adapter shows them. The tap also sets AppState.detailToggle
 * to "1", which RelatedVideoHolder reads to choose its next detail screen.
 */
package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayitemDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

public class PlaylistItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView thumbnail;
    public TextView channelTitle;
    public TextView viewCount;
    protected TextView duration;

    private final Activity activity;

    public PlaylistItemViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        title = (TextView) itemView.findViewById(R.id.title);
        channelTitle = (TextView) itemView.findViewById(R.id.channtitle);
        viewCount = (TextView) itemView.findViewById(R.id.Viewcount);





        // Store the clicked video in AppState and open its detail screen
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int myposition = getAdapterPosition();
                // While the adapter is updating the row has no position, and the tap does nothing.
                if (myposition == RecyclerView.NO_POSITION) {
                    return;
                }
                // There is no catch here, so an index outside AppState.youtubePlaylistVideos throws
                // from the click.
                ChannelVideoPlayitemDataListitem country = AppState.youtubePlaylistVideos.get(myposition);
                // These AppState fields are shared across screens, and each tap overwrites the
                // previous selection before the new screen starts.
                AppState.currentVideoId = country.getvideoId();
                AppState.selectedVideoTitle = country.gettitle();

                AppState.selectedVideoUrl = country.geturl();
                AppState.selectedChannelTitle = country.getchannelTitle();
                AppState.selectedChannelId = country.getchannelId();
                AppState.selectedPublishedAt = country.getpublishedAt();
                AppState.selectedDescription = country.getdescription();
                // Setting the flag here makes the next related-video tap open
                // VideoDetailActivityActivity, whatever the toggle held before.
                AppState.detailToggle = "1";

                Intent intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra("videoid", country.getvideoId());
                intent.putExtra("videotitle", country.gettitle());
                intent.putExtra("url",  country.geturl());
                intent.putExtra("channelTitle",  country.getchannelTitle());
                intent.putExtra("channelId",  country.getchannelId());
                intent.putExtra("publishedAt",  country.getpublishedAt());
                intent.putExtra("desc",  country.getdescription());
                // type is always "Det" from this row, and these extras repeat what was just
                // written to AppState.
                intent.putExtra("type",  "Det");


                activity.startActivity(intent);

            }
        });
    }


}
