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

    // Vimeo

    // Home feed, people, playlists, notifications, favourites, more apps
}
