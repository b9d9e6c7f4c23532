package com.lanbelor.hotxvideos.Utils;

import com.lanbelor.hotxvideos.Data.DataClasses.Ads;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyRelatedVideoDataListitem;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayListData;
import com.lanbelor.hotxvideos.Data.DataClasses.RelatedVideoDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayitemDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.DailyVideoListModule;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_ChannelVideoPlayDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_DetailVideoDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.Daily_ListVideoDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.YoutubeTrandListModule;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens share while the app runs: the lists each screen shows, paging tokens and the
 * video, channel or user that was picked last. Lists are created empty, never null.
 */
public class AppState {
    // Start
    public static String region;

    // YouTube
    public static String feedPath;
    /**
     * Paging tokens, one per YouTube list. As static Strings they stay null until a response sets
     * them.
     */
    public static String feedNextPageToken, searchNextPageToken, nextPageToken, playlistPageToken, relatedPageToken;
    /**
     * These lists are static, so entries outlive the screen that filled them until a screen clears
     * or replaces them.
     */
    public static List<YoutubeTrandListModule> videoList = new ArrayList<>();
    public static List<ChannelVideoDataListitem> channelVideos = new ArrayList<>();
    public static List<ChannelVideoPlayDataListitem> youtubeChannelPlaylists = new ArrayList<>();
    public static List<ChannelVideoPlayitemDataListitem> youtubePlaylistVideos = new ArrayList<>();
    public static List<RelatedVideoDataListitem> youtubeRelatedVideos = new ArrayList<>();
    public static List<HomeData> homeVideos = new ArrayList<>();
    /**
     * The YouTube video and channel opened last. They are null until first set.
     */
    public static String currentVideoId, channelId, videoDuration;
    // "1": the next related-video tap opens VideoDetailActivityActivity, "0": VideoDetailActivity.
    public static String detailToggle = "1";
    public static String videoTitle, videoUrl, channelTitle, publishedAt, playlistId, videoDescription;
    /**
     * The selected* values are kept apart from videoTitle and the others above, so setting one
     * group leaves the other unchanged.
     */
    public static String selectedVideoTitle, selectedVideoUrl, selectedChannelTitle, selectedChannelId, selectedPublishedAt, selectedDescription;
    public static String thumbUrl;

    // Dailymotion
    // lists: trending/search, a playlist's videos, related videos, a channel's videos and playlists
    public static List<DailyVideoListModule> dailyVideoList = new ArrayList<>();
    public static List<Daily_ListVideoDataListitem> dailyPlaylistVideos = new ArrayList<>();
    public static List<DailyRelatedVideoDataListitem> dailyRelatedVideos = new ArrayList<>();
    public static List<Daily_DetailVideoDataListitem> dailyChannelVideos = new ArrayList<>();
    public static List<Daily_ChannelVideoPlayDataListitem> dailyChannelPlaylists = new ArrayList<>();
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

    // Home feed, people, playlists, notifications, favourites, more apps
    // Home feed: the post whose owner's profile was opened last.
    public static String userId, userName, userImage;
    // The videos of the playlist opened last (UserPlaylistAdapter -> PlaylistVideoActivity).
    public static List<PlayListData> playlistVideos = new ArrayList<>();
    // The ads list, filled by the first successful fetch of MoreActivity or MoreAppsFragment.
    private static List<Ads> cachedAds = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * caller.
     */
    public static List<Ads> getCachedAds() {
        return cachedAds;
    }

    /**
     * Stores the reference as given. A null here would make getCachedAds return null, against the
     * never-null rule above, so pass an empty list instead.
     */
    public static void setCachedAds(List<Ads> ads) {
        cachedAds = ads;
    }
}
