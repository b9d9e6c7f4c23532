/*
 * Shows a user summary built from values saved in preferences: a title line, a like count and a
 * video count. Several other keys are also read into fields. The title line shows the stored
 * description, or the stored video title when the description is empty.
 */
package com.lanbelor.hotxvideos.Vimeo.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;

public class UserHomeFragment extends Fragment {

    String videoTitle, userName, totalVideos, likes, userUri, videoLink, followers, following, plays, description;

    TextView titleView, totalVideosView, likesView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.userhome, container, false);


         titleView = (TextView) v.findViewById(R.id.usertitle);
         totalVideosView = (TextView) v.findViewById(R.id.usertottalvid);
         likesView = (TextView) v.findViewById(R.id.userlike);


        Context c = getActivity();

        followers = PrefsHelper.getString(c, "followers", "");
        description = PrefsHelper.getString(c, "description", "");
        following = PrefsHelper.getString(c, "following", "");
        plays = PrefsHelper.getString(c, "plays", "");

        videoTitle = PrefsHelper.getString(c, "ftitle", "");
        userName = PrefsHelper.getString(c, "funame", "");
        totalVideos = PrefsHelper.getString(c, "ftotlavideos", "");
        likes = PrefsHelper.getString(c, "flikes", "");
        userUri = PrefsHelper.getString(c, "fuseruri", "");
        videoLink = PrefsHelper.getString(c, "videolink", "");


        // equalsIgnoreCase(null) is false for any string and the single bar evaluates both sides,
        // so the branch turns on whether description is empty; for an empty description the video
        // title is shown.
        if (description.equalsIgnoreCase(null) | description.equalsIgnoreCase("")) {
            titleView.setText(videoTitle);
        } else {
            titleView.setText(description);
        }

        // A stored flikes of 12 shows as 12 Likes; the count is plain text and is not checked.
        likesView.setText(likes + " Likes");
        totalVideosView.setText(totalVideos + " Videos");

        return v;
    }

}
