package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_ListVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

/**
 * Row for the daily video list. The click handler reads its item from
 * AppState.dailyPlaylistVideos, so that list must hold the same items in the same order as the
 * adapter that binds this row.
 */
public class DailyListVideoViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView thumbnail;
    public TextView channelTitle;
    public TextView viewCount;
    public TextView duration;

    private final Activity activity;

    public DailyListVideoViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        title = (TextView) itemView.findViewById(R.id.title);
        channelTitle = (TextView) itemView.findViewById(R.id.channtitle);
        viewCount = (TextView) itemView.findViewById(R.id.Viewcount);
        duration = (TextView) itemView.findViewById(R.id.txtduration);

        // Store the clicked video in AppState and open its detail screen
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int myposition = getAdapterPosition();
                // While the adapter is updating the row has no position, and the tap does nothing.
                if (myposition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The index from getAdapterPosition() goes straight into
                // AppState.dailyPlaylistVideos. This handler has no catch, so an index outside that
                // list throws from the click.
                Daily_ListVideoDataListitem country = AppState.dailyPlaylistVideos.get(myposition);
                // These AppState fields are written before the activity starts, so the detail
                // screen can read them as well as the three extras.
                AppState.dailyVideoTitle = country.gettitle();
                AppState.dailyVideoId = country.getid();

                AppState.dailyThumb = country.getthumbnail_360_url();
                AppState.dailyOwner = country.getowner();
                AppState.dailyChannelName = country.getownerusername();
                AppState.dailyDuration = country.getduration();
                AppState.dailyViewsTotal = country.getviews_total();
                // dailyDetailToggle must be non-null here. It flips between "1" and "0" on every
                // click, and both branches start the same activity with the same extras.
                if(AppState.dailyDetailToggle.equalsIgnoreCase("1")){
                    AppState.dailyDetailToggle = "0";
                    Intent intent = new Intent(activity, DailyVideoDetailActivity.class);
                    intent.putExtra("videoid", country.getid());
                    intent.putExtra("Ownerid", country.getowner());
                    intent.putExtra("videotitle", country.gettitle());
                    activity.startActivity(intent);
                } else {
                    AppState.dailyDetailToggle = "1";
                    Intent intent = new Intent(activity, DailyVideoDetailActivity.class);
                    intent.putExtra("videoid", country.getid());
                    intent.putExtra("Ownerid", country.getowner());
                    intent.putExtra("videotitle", country.gettitle());
                    activity.startActivity(intent);
                }

            }
        });
    }
}
