package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Plain stand-in for the YouTube Android Player API's player view (no registry serves that
 * library; playing is the device's part): it shows the id of the video the player was given.
 */
public class YouTubePlayerView extends TextView {
    public YouTubePlayerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }
}
