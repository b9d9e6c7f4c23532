package com.lanbelor.hotxvideos.Utils;

/**
 * What the screens share while the app runs: the lists each screen shows, paging tokens and the
 * video, channel or user that was picked last. Lists are created empty, never null.
 */
public class AppState {
    // Start
    public static String region;

    // YouTube
    public static String feedPath;
    public static String feedNextPageToken, searchNextPageToken, nextPageToken, playlistPageToken, relatedPageToken;
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.YoutubeTrandListModule> videoList = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoDataListitem> channelVideos = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayDataListitem> youtubeChannelPlaylists = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayitemDataListitem> youtubePlaylistVideos = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.DataClasses.RelatedVideoDataListitem> youtubeRelatedVideos = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.DataClasses.HomeData> homeVideos = new java.util.ArrayList<>();
    public static String currentVideoId, channelId, videoDuration;
    // "1": the next related-video tap opens VideoDetailActivityActivity, "0": VideoDetailActivity.
    public static String detailToggle = "1";
    public static String videoTitle, videoUrl, channelTitle, publishedAt, playlistId, videoDescription;
    public static String selectedVideoTitle, selectedVideoUrl, selectedChannelTitle, selectedChannelId, selectedPublishedAt, selectedDescription;
    public static String selectedType, videoId, thumbUrl, channelName;

    // Dailymotion
    // lists: trending/search, a playlist's videos, related videos, a channel's videos and playlists
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.DailyVideoListModule> dailyVideoList = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.Daily_ListVideoDataListitem> dailyPlaylistVideos = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.DataClasses.DailyRelatedVideoDataListitem> dailyRelatedVideos = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.Daily_DetailVideoDataListitem> dailyChannelVideos = new java.util.ArrayList<>();
    public static java.util.List<com.lanbelor.hotxvideos.Data.Datamodel.Daily_ChannelVideoPlayDataListitem> dailyChannelPlaylists = new java.util.ArrayList<>();
    // the video picked last (read by the detail screen's favourite, playlist and post code)
    public static String dailyVideoId, dailyVideoTitle, dailyThumb, dailyOwner, dailyChannelName, dailyDuration,
            dailyViewsTotal, dailyPublishedAt;
    // "1" / "0": which detail screen a related or playlist tap opens next
    public static String dailyDetailFlag = "1", dailyDetailToggle = "1";
    // the channel picked last (channel screen, its tabs and the subscribe button)
    public static String dailyChannelId, dailyChannelDescription, dailyChannelAvatar, dailyChannelFollowers,
            channelVideoCount, channelVideoTitle, channelUser, pagingUser;
    // the playlist picked last
    public static String selectedPlaylistId;

    // Vimeo

    // Home feed, people, playlists, notifications, favourites, more apps
    // Home feed: the post whose owner's profile was opened last, and the flag set when a post
    // opens the Dailymotion detail screen.
    public static String userId, userName, userImage;
    public static String videoFlag;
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
