package com.lanbelor.hotxvideos.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;

/**
 * Shows a user's profile picture full size. UserActivity passes the file name under the Users/
 * path ("image_url") and the user's name for the title.
 */
public class ImageviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        setTitle(getIntent().getStringExtra("user_name"));

        ImageView image = (ImageView) findViewById(R.id.user_image);
        // The image is not cached on disk, so each opening loads it from the network. A new
        // picture under the same file name therefore shows up at once.
        Glide.with(this).load(AppConfig.baseUrl + "Users/" + getIntent().getStringExtra("image_url"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(image);
    }
}
