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
    // (people and saved things)
    // The videos of the playlist opened last (PlaylistAdapter2 -> PlaylistVideoActivity).
    public static java.util.List<com.lanbelor.hotxvideos.Data.DataClasses.PlayListData> playlistVideos = new java.util.ArrayList<>();
    // The ads list, filled by the first successful fetch of MoreActivity or MoreAppsFragment.
    private static java.util.List<com.lanbelor.hotxvideos.Data.DataClasses.Ads> cachedAds = new java.util.ArrayList<>();

    public static java.util.List<com.lanbelor.hotxvideos.Data.DataClasses.Ads> getCachedAds() {
        return cachedAds;
    }

    public static void setCachedAds(java.util.List<com.lanbelor.hotxvideos.Data.DataClasses.Ads> ads) {
        cachedAds = ads;
    }
}
