/*
 * Builds the object's S3 URL from the bucket name and key, then streams it in a VideoView with a
 * MediaController and starts playback at once.
 */
package com.lanbelor.hotxvideos.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;

/**
 * Plays a video a user uploaded: extra "videoid" is its S3 key in AppConfig.bucketName (see
 * UploadVideoService), "videotitle" its title.
 */
public class VideoplayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        setTitle(getIntent().getStringExtra("videotitle"));

        String url = "https://" + AppConfig.bucketName + ".s3.amazonaws.com/" + getIntent().getStringExtra("videoid");
        VideoView videoView = (VideoView) findViewById(R.id.videoview);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the play, pause and seek controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
