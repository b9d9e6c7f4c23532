/*
 * Builds the comment rows of an ArrayAdapter, showing each comment's user name, text and a
 * circular user picture loaded from the server's Users path. getView reuses a recycled row when
 * one is given and fills it from the Comments item at that position. It also attaches tap
 * listeners on the picture and on the name, and each opens UserActivity for the comment's author.
 * Both listeners look up the item again by position when tapped and pass the same user extras.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Comments;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;

import java.util.List;

public class CommentsAdapter extends ArrayAdapter<Comments> {
    /**
     * Used for inflation, as the scope of the Glide request, for the resources of the rounded
     * drawable and to start UserActivity.
     */
    private Activity context;

    public CommentsAdapter(Activity context, int resource, List<Comments> comment) {
        // getView inflates comment_list_row itself, so this resource id is not used by getView.
        super(context, resource, comment);
        this.context = context;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {


        // Inflates only when no recycled row is given; a recycled row keeps its old listeners
        // until they are replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.comment_list_row, null);
        }


        // this will be the object for which we need to create this view
        Comments pojo = getItem(position);

        // A null item returns the row without filling it.
        if (pojo != null) {
            try {
                TextView txt_username = (TextView) convertView.findViewById(R.id.txt_username);
                TextView txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
                final ImageView userimage = (ImageView) convertView.findViewById(R.id.userimage);

                // Each view is checked for null, so a layout lacking one id still binds the other
                // views.
                if (txt_username != null) {
                    txt_username.setText(pojo.getUser_name());
                }

                if (txt_comment != null) {
                    txt_comment.setText(pojo.getComment());

                }


                if (userimage != null) {

                    String userimg = pojo.getUser_image();

                    // The picture URL is AppConfig.baseUrl followed by "Users/" and the stored
                    // file name, decoded as a 55 by 55 bitmap with no disk cache, so each bind
                    // fetches it again unless Glide's memory cache holds it.
                    com.bumptech.glide.Glide.with(context)
                            .load(AppConfig.baseUrl + "Users/" + userimg).asBitmap()
                            .override(55, 55).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(userimage) {

                                @Override
                                protected void setResource(Bitmap resource) {


                                    // Wraps the cropped bitmap in a RoundedBitmapDrawable marked
                                    // circular, so the picture shows as a circle.
                                    android.support.v4.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                                            android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(),
                                                    resource);

                                    circularBitmapDrawable.setCircular(true);

                                    userimage.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }


                userimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reads the item when the user taps, so it reflects the list at that
                        // moment rather than at bind time.
                        Comments listrowitem = getItem(position);


                        Intent intent2 = new Intent(context, UserActivity.class);
                        intent2.putExtra("User_id", listrowitem.getUserId());
                        intent2.putExtra("User_name", listrowitem.getUser_name());
                        intent2.putExtra("User_image", listrowitem.getUser_image());
                        intent2.putExtra("User_email", listrowitem.getUser_email());
                        // Fields a comment does not carry are sent as fixed values: a single space
                        // for "Device_id" and "status", "false" for "notification" and an empty
                        // string for "gender".
                        intent2.putExtra("Device_id", " ");
                        intent2.putExtra("status", " ");
                        intent2.putExtra("notification", "false");
                        intent2.putExtra("gender", "");
                        context.startActivity(intent2);


                    }
                });






                // Tapping the name opens the same UserActivity screen with the same extras as
                // tapping the picture.
                txt_username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Comments listrowitem = getItem(position);


                        Intent intent2 = new Intent(context, UserActivity.class);
                        intent2.putExtra("User_id", listrowitem.getUserId());
                        intent2.putExtra("User_name", listrowitem.getUser_name());
                        intent2.putExtra("User_image", listrowitem.getUser_image());
                        intent2.putExtra("User_email", listrowitem.getUser_email());
                        intent2.putExtra("Device_id", " ");
                        intent2.putExtra("status", " ");
                        intent2.putExtra("notification", "false");
                        intent2.putExtra("gender", "");
                        context.startActivity(intent2);


                    }
                });


            } catch (Exception e) {

            }
        }
        return convertView;
    }


}
