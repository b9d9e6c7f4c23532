/*
 * Shows a list of ChannelList entries as rows of R.layout.list_row_sub and opens a channel screen
 * when a row is tapped. onCreateViewHolder inflates each row into a ChannelRowHolder and
 * onBindViewHolder fills it. Entries of type "Youtube", in any letter case, show the thumb,
 * channel title and description; every other type shows the 120 avatar, screen name and a
 * formatted view total. A tap looks up its item through the RecyclerView given to the constructor,
 * so that must be the view this adapter is attached to.
 */
package com.lanbelor.hotxvideos.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanbelor.hotxvideos.Activity.ChannelActivity;
import com.lanbelor.hotxvideos.Activity.Daily_ChannelActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.ChannelList;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Vimeo.Activity.UserDetails;

import java.text.DecimalFormat;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so the rows change only after the caller notifies the adapter of changes
     * to this list.
     */
    private List<ChannelList> items;
    private Activity activity;
    /**
     * Used only to turn a tapped row view back into its adapter position.
     */
    private RecyclerView recyclerView;

    public ChannelAdapter(Activity activity, List<ChannelList> items, RecyclerView recyclerView) {
        this.items =items;
        this.activity=activity;
        this.recyclerView=recyclerView;

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * viewType is ignored because every row uses the same layout and holder. The listener is
     * attached once per inflated view, not on each bind, so a recycled row finds its current item
     * when the tap happens.
     */
    public ChannelRowHolder createChannelHolder(ViewGroup parent, int viewType) {
        final View viewItem = LayoutInflater.from(activity).inflate(R.layout.list_row_sub, parent, false);
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChannelRowHolderItemClick(viewItem);
            }
        });

        return new ChannelRowHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelHolder((ChannelRowHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    public void bindChannelHolder(final ChannelRowHolder holder, final int pos) {
        final ChannelList channel = items.get(pos);
        // Only "Youtube" is tested here, so Vimeo and every other type share the else branch.
        if(channel.getType().equalsIgnoreCase("Youtube")) {
            // centerCrop fills the thumbnail and crops the overflow, and DiskCacheStrategy.ALL
            // keeps both the downloaded image and the cropped result on disk.
            Glide.with(activity)
                .load(channel.getThumb())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .into(new GlideDrawableImageViewTarget(holder.thumbnail) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                    }
                });
            holder.title.setText(channel.getchannelTitledata());
            holder.description.setText(channel.getDesc());
        } else {
            Glide.with(activity)
                .load(channel.getavatar_120_url())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .into(new GlideDrawableImageViewTarget(holder.thumbnail) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                    }
                });
            holder.title.setText(channel.getscreenname());
            try {
                // Integer.valueOf throws on null, empty or non-numeric text and on values beyond
                // int range. The empty catch then leaves the description as it was, which on a
                // recycled row is an earlier item's text. Example: "1234567" becomes "1,234,567
                // Views" in a locale that groups with commas.
                int viewcont = Integer.valueOf(channel.getviews_total());
                DecimalFormat numFormat2 = new DecimalFormat("#,###,###");
                holder.description.setText(numFormat2.format(viewcont) + " Views");
            } catch (Exception e){

            }

        }
    }

   // MARK: - PRIVATE

    private void onChannelRowHolderItemClick(View view) {
        // The position is read at tap time, so it follows inserts and removals. A view with no
        // adapter position gives RecyclerView.NO_POSITION (-1), and items.get throws.
        ChannelList channel =items.get(recyclerView.getChildAdapterPosition(view));

        // The Youtube and Vimeo branches send everything as extras. The Dailymotion branch sends
        // only the title as an extra and sets the rest in AppState before startActivity.
        if(channel.getType().equalsIgnoreCase("Youtube")){
            Intent intent = new Intent(activity, ChannelActivity.class);
            intent.putExtra("channelID",channel.getchannelId());
            intent.putExtra("channelTitle", channel.getchannelTitledata());
            intent.putExtra("desc",channel.getDesc());
            intent.putExtra("thumb",channel.getThumb());
            activity.startActivity(intent);
        } else if (channel.getType().equalsIgnoreCase("Vimeo")) {
            Intent intent = new Intent(activity, UserDetails.class);
            intent.putExtra("uname", channel.getchannelId());
            intent.putExtra("title", channel.getscreenname());
            intent.putExtra("ttlvd", channel.getvideos_total());
            intent.putExtra("mlike", channel.getviews_total());
            intent.putExtra("limg", channel.getavatar_120_url());
            intent.putExtra("description", channel.getdescription());
            intent.putExtra("followers", channel.getfollowers_total());
            intent.putExtra("useruri", channel.getUserUri());
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, Daily_ChannelActivity.class);
            // These shared AppState fields keep only the latest tap, because each tap overwrites
            // the values from the one before.
            AppState.dailyChannelId = channel.getchannelId();
            AppState.dailyChannelDescription = channel.getdescription();
            AppState.dailyVideoTitle = channel.getvideos_total();
            AppState.dailyViewsTotal = channel.getviews_total();
            intent.putExtra("channelTitle",channel.getscreenname());
            activity.startActivity(intent);
        }

    }
}
