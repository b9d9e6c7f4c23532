package com.lanbelor.hotxvideos.Utils;

/**
 * What the screens share while the app runs: the lists each screen shows, paging tokens and the
 * video, channel or user that was picked last. Lists are created empty, never null.
 */
public class AppState {
    // Start
    public static String region;

    // YouTube

    // Dailymotion

    // Vimeo

    // Home feed, people, playlists, notifications, favourites, more apps
    // Home feed: the post whose owner's profile was opened last, and the flag set when a post
    // opens the Dailymotion detail screen.
    public static String userId, userName, userImage;
    public static String videoFlag;
}
