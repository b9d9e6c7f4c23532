/*
 * Keeps one row's user image, user name text and two containers, a LinearLayout (hamoj) and a
 * RelativeLayout (imgdata), all found once at construction. Each id must be that view type in the
 * layout, or the cast in the constructor throws ClassCastException.
 */
package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;

public class NotifyViewHolder extends RecyclerView.ViewHolder {
    public TextView userName;
    public ImageView userImage;

    public LinearLayout infoLayout;
    public RelativeLayout imageDataLayout;

    public NotifyViewHolder(View itemView) {
        super(itemView);
        userImage = (ImageView) itemView.findViewById(R.id.userimage);
        userName = (TextView) itemView.findViewById(R.id.txt_username);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.hamoj);
        imageDataLayout = (RelativeLayout) itemView.findViewById(R.id.imgdata);
    }
}
