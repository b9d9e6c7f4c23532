/*
 * Runs on the IntentService worker thread, one intent at a time, and reads the "realpath" and
 * "title" extras. Three steps share one key and run in order: the video upload, an optional
 * thumbnail upload, then the DynamoDB save. An exception at any step skips the rest, so a failed
 * upload leaves no post behind. Only the final feed refresh is handed to the main thread.
 */
package com.lanbelor.hotxvideos.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.lanbelor.hotxvideos.Activity.UserVideoPostActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.MyApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Uploads a video picked on the home feed: the file goes to S3 in AppConfig.bucketName under
 * "Videos/<user id>-<time>.mp4" with a frame of it beside it as ".jpg", then a HomeData post of
 * type "User" (videoid = that key) is saved for the logged-in user and the home feed is refreshed.
 */
public class UploadVideoService extends IntentService {

    public UploadVideoService() {
        super("UploadVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String realpath = intent.getStringExtra("realpath");
        String title = intent.getStringExtra("title");
        AppPrefs session = new AppPrefs();
        try {
            // The millisecond time keeps one user's keys apart; user "u1" at time t gives
            // "Videos/u1-t", stored as "Videos/u1-t.mp4" and "Videos/u1-t.jpg".
            String key = "Videos/" + session.getUserId(this) + "-" + System.currentTimeMillis();
            AmazonS3 s3Client = MyApp.clientManager.s3Client();
            s3Client.putObject(new PutObjectRequest(AppConfig.bucketName, key + ".mp4", new File(realpath)));

            HomeData data = new HomeData();
            // createVideoThumbnail gives null when it cannot read a frame; the post is then saved
            // with no thumburl and no image is uploaded.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(realpath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType("image/jpeg");
                // The bytes are sent as a stream, so the length is set here for the client to know
                // the size in advance.
                metadata.setContentLength(bytes.size());
                s3Client.putObject(new PutObjectRequest(AppConfig.bucketName, key + ".jpg", new ByteArrayInputStream(bytes.toByteArray()), metadata));
                data.setThumburl("https://" + AppConfig.bucketName + ".s3.amazonaws.com/" + key + ".jpg");
            }

            data.setType("User");
            data.setVideoid(key + ".mp4");
            data.setVideotitle(title);
            data.setDateTime(Calendar.getInstance().getTime());
            data.setUserId(session.getUserId(this));
            data.setOwner(session.getLoggedInUser(this));
            // Comments start as an empty list so that list_append in HomePostViewHolder.addComment
            // has a list to extend. Likes and blockers start null because DynamoDB holds no empty
            // set, and like() later creates the likes set with ADD.
            data.setComments(new ArrayList<>());
            data.setLikes(null);
            data.setBlockers(null);
            new DynamoDBMapper(MyApp.clientManager.ddb()).save(data);

            // The refresh touches the UI, so it is posted to the main looper; if no listener is
            // set, the exception is swallowed and the saved post still stands.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserVideoPostActivity.refreshListener.refreshFeed();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
