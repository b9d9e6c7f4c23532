package com.lanbelor.hotxvideos.Utils;

/**
 * Keys, addresses and table names the app is configured with. The table names are the same
 * strings as the @DynamoDBTable names of the mapper classes.
 */
public class AppConfig {
    /**
     * Sent as the key parameter of YouTube requests, including regionLookupUrl below.
     */
    public static final String apiKey = "YOUR_YOUTUBE_API_KEY";
    /**
     * Appended as access_token to every Vimeo API request.
     */
    public static final String vimeoAccessToken = "YOUR_VIMEO_ACCESS_TOKEN";

    // YouTube Data API root; AppState.feedPath names the feed under it.
    public static final String youtubeApiUrl = "https://www.googleapis.com/youtube/v3/";
    // Any search answer carries the caller's regionCode at its top level.
    public static final String regionLookupUrl = youtubeApiUrl + "search?part=snippet&type=video&maxResults=1&key=" + apiKey;

    // The app's own backend: user images under Users/, the category and ads lists, and the
    // device registration and publish endpoints, to which "user_id=..." is appended.
    public static final String baseUrl = "https://hotxvideos.example.com/";
    /**
     * Ends in "?" so "user_id=..." can be appended directly. The same holds for publishUrl.
     */
    public static final String registerUrl = baseUrl + "register?";
    public static final String publishUrl = baseUrl + "publish?";

    /**
     * Holds uploaded videos and their thumbnails, and is also the host part of the public
     * thumbnail links.
     */
    public static final String bucketName = "hotxvideos-content";

    public static final String homeDataName = "HomeData";
    public static final String notifyName = "Notify";
    public static final String playListName = "PlayList";
    public static final String usersName = "Users";
}
