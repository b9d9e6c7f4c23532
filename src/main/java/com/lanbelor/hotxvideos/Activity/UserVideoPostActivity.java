package com.lanbelor.hotxvideos.Activity;

import com.lanbelor.hotxvideos.callback.FeedRefresher;

/**
 * Holds the home feed's refresher for a user's own video post: the home feed registers itself
 * here, and UploadVideoService calls it once an uploaded post is saved.
 */
public class UserVideoPostActivity {
    /**
     * Null until the home feed registers. Callers must check for null before calling it.
     */
    public static FeedRefresher refreshListener;
}
