/*
 * Shows details of one video and its uploader from values saved in preferences: title, uploader
 * name, description, counts and a thumbnail loaded with Glide. Tapping the uploader block opens
 * UserDetails and passes the same values as intent extras. All values are read once in
 * onCreateView, so a later change in preferences shows only when the view is created again.
 */
package com.lanbelor.hotxvideos.Vimeo.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.Vimeo.Activity.UserDetails;

public class VideoInfoFragment extends Fragment {


    /**
     * Copies of preference values taken in onCreateView; the click listener reads them later, when
     * the tap happens.
     */
    private String title, userName, totalVideos, likes, imageUrl, description, userUri,
            videoLink, followers, following, plays;

    TextView nameView, descriptionView, playsView, likesView, titleView, totalVideosView, followersView;
    ImageView thumbnailView;
    LinearLayout userDetailLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_one, container, false);


         titleView = (TextView) v.findViewById(R.id.title);
        nameView = (TextView) v.findViewById(R.id.name);
        playsView = (TextView) v.findViewById(R.id.fview);
        likesView = (TextView) v.findViewById(R.id.likes);
        totalVideosView = (TextView) v.findViewById(R.id.ttlvideo);
        descriptionView = (TextView) v.findViewById(R.id.descr);
        thumbnailView = (ImageView) v.findViewById(R.id.frg0img);
        userDetailLayout = (LinearLayout) v.findViewById(R.id.userdetail);
        followersView = (TextView) v.findViewById(R.id.folowers);

        // The keys here are uname, totlavideos and likes, while UserHomeFragment reads funame,
        // ftotlavideos and flikes, so the two screens can show different values.
        final Context context = getActivity();
        plays = PrefsHelper.getString(context, "plays", "");
        title = PrefsHelper.getString(context, "title", "");
        userName = PrefsHelper.getString(context, "uname", "");
        totalVideos = PrefsHelper.getString(context, "totlavideos", "");
        description = PrefsHelper.getString(context, "description", "");
        likes = PrefsHelper.getString(context, "likes", "");
        imageUrl = PrefsHelper.getString(context, "img", "");
        userUri = PrefsHelper.getString(context, "useruri", "");
        videoLink = PrefsHelper.getString(context, "videolink", "");
        followers = PrefsHelper.getString(context, "followers", "");
        following = PrefsHelper.getString(context, "following", "");

        // Extras go out under their own keys, some renamed: totalVideos as ttlvd, likes as mlike
        // and imageUrl as limg, so UserDetails must read those names.
        userDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserDetails.class);
                intent.putExtra("uname", userName);
                intent.putExtra("ttlvd", totalVideos);
                intent.putExtra("mlike", likes);
                intent.putExtra("title", title);
                intent.putExtra("useruri", userUri);
                intent.putExtra("videolink", videoLink);
                intent.putExtra("limg", imageUrl);
                intent.putExtra("description", description);
                intent.putExtra("followers", followers);
                intent.putExtra("following", following);
                intent.putExtra("plays", plays);
                startActivity(intent);
            }
        });

        likesView.setText(likes + " Likes");

        titleView.setText(title);
        nameView.setText(userName);
        // The same fallback as in UserHomeFragment: an empty description is replaced by the title,
        // since the null comparison is false for any string.
        if (description.equalsIgnoreCase(null) | description.equalsIgnoreCase("")) {
            descriptionView.setText(title);
        } else {
            descriptionView.setText(description);
        }
        // Each count is raw text with a word appended, so 340 becomes 340 Followers.
        followersView.setText(followers + " Followers");
        playsView.setText(plays + " Plays");
        totalVideosView.setText(totalVideos + " Videos");

        // DiskCacheStrategy.ALL keeps both the downloaded image and the center-cropped result on
        // disk; the overriding target only calls super, so it behaves like a plain
        // GlideDrawableImageViewTarget.
        Glide.with(getActivity()).load(imageUrl).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(thumbnailView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        super.onResourceReady(resource, transition);
                    }
                });

        return v;
    }

}
