/*
 * Lists follower notifications, each row showing the follower's name and a circular avatar loaded
 * from the server. Rows are bound by bindNotify, which also wires two tap targets per row; either
 * one opens UserActivity for that follower with the same set of extras. There is a single row
 * type, so every holder is a NotifyViewHolder.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Notify;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.home.NotifyViewHolder;

import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed in by the caller; a null list counts as empty.
     */
    private List<Notify> notifications;
    private Activity activity;

    public NotifyAdapter(Activity activity, List<Notify> notifications, RecyclerView recyclerView) {

        this.notifications = notifications;
        this.activity = activity;

    }


    @Override
    public int getItemCount() {
        return this.notifications == null ? 0 : this.notifications.size();
    }

    /**
     * Inflates push_list_row using the parent for layout params but without attaching it, as
     * RecyclerView requires.
     */
    public NotifyViewHolder createNotifyViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(this.activity)
                .inflate(R.layout.push_list_row, parent, false);
        return new NotifyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates NotifyViewHolder.
        bindNotify((NotifyViewHolder) holder, position);


    }


    public void bindNotify(final NotifyViewHolder holder, final int position) {
        final Notify notify = this.notifications.get(position);
        final String follower_name = notify.getFollower_name();
        // The avatar file name is the follower id plus .png, so an id of 42 loads Users/42.png
        // under AppConfig.baseUrl.
        String image = notify.getFollowerId() + ".png";
        holder.userName.setText(follower_name);
        // With no disk cache, an avatar changed on the server shows on the next bind; the bitmap
        // is decoded at 90 by 90 and center-cropped.
        Glide.with(activity)
                .load(AppConfig.baseUrl + "Users/" + image)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(90, 90)
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.userImage) {
                    // shows the loaded bitmap as a circular drawable
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        roundedBitmapDrawable.setCircular(true);
                        holder.userImage.setImageDrawable(roundedBitmapDrawable);
                    }
                });

        holder.imageDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is read again at click time, at the position captured when the row was
                // bound.
                final Notify notify = notifications.get(position);
                String full_name = notify.getFollower_name();
                // Splits on single spaces: Ann Lee Smith gives first name Ann and last name Lee,
                // so any third word is dropped.
                String[] names = full_name.split(" ");

                String frname = names[0];
                String lname;
                // A one-word name has no second element, so the index throws and lname falls back
                // to empty, which gives the User_name value Ann followed by a trailing space.
                try {
                    lname = full_name.split(" ")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    lname = "";
                }
                String User_image = notify.getFollower_image();

                // The follower id is sent both as User_id and as Device_id.
                String Device_id = notifications.get(position).getFollowerId();

                Intent intent = new Intent(activity, UserActivity.class);

                intent.putExtra("User_id", notifications.get(position).getFollowerId());
                intent.putExtra("User_name", frname + " " + lname);
                intent.putExtra("User_image", User_image);
                intent.putExtra("Device_id", Device_id);
                // notification is passed as the string true, not as a boolean extra.
                intent.putExtra("notification", "true");
                intent.putExtra("User_email", notifications.get(position).getFollower_email());
                intent.putExtra("gender", "");
                activity.startActivity(intent);


            }
        });

        // The second tap target on the same row builds the same intent as the image tap.
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Notify notify = notifications.get(position);
                String full_name = notify.getFollower_name();
                String[] names = full_name.split(" ");
                String frname = names[0];

                String lname;
                try {
                    lname = full_name.split(" ")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    lname = "";
                }


                String User_image = notify.getFollower_image();


                String Device_id = notifications.get(position).getFollowerId();

                Intent intent = new Intent(activity, UserActivity.class);

                intent.putExtra("User_id", notifications.get(position).getFollowerId());
                intent.putExtra("User_name", frname + " " + lname);
                intent.putExtra("User_image", User_image);
                intent.putExtra("Device_id", Device_id);
                intent.putExtra("notification", "true");
                intent.putExtra("User_email", notifications.get(position).getFollower_email());
                intent.putExtra("gender", "");
                activity.startActivity(intent);

            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored; every row uses the same layout.
        return createNotifyViewHolder(parent, viewType);

    }


}
