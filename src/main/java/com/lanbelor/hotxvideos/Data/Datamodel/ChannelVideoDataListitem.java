/*
 * Flattens one channel video into eight String properties, all set at once by the constructor and
 * individually changeable through setters afterward. Nothing is checked or converted, so null or
 * empty values pass straight through. It carries the same fields as ChannelVideoPlayDataListitem
 * plus a playlist id.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class ChannelVideoDataListitem {
    private String videoId;
    private String description;
    private String publishedAt;
    private String channelId;
    private String title;
    private String channelTitle;
    /**
     * Holds the URL text as given; its format is never checked.
     */
    private String url;
    private String playlistid;


    /**
     * All eight parameters are Strings, so the compiler cannot catch a swapped argument. The order
     * is videoId, description, publishedAt, channelId, title, channelTitle, url, playlistid, and
     * callers must follow it exactly.
     */
    public ChannelVideoDataListitem(String videoId, String description, String publishedAt,
                                    String channelId, String title, String channelTitle, String url,String playlistid) {
        this.videoId = videoId;
        this.description = description;
        this.publishedAt = publishedAt;
        this.channelId = channelId;
        this.title = title;
        this.channelTitle = channelTitle;
        this.url = url;
        this.playlistid = playlistid;
    }

    public String getchannelId() {
        return channelId;
    }

    public String getchannelTitle() {
        return channelTitle;
    }

    public String getdescription() {
        return description;
    }

    public String getplaylistid() {
        return playlistid;
    }

    public String getpublishedAt() {
        return publishedAt;
    }

    public String gettitle() {
        return title;
    }

    public String geturl() {
        return url;
    }

    public String getvideoId() {
        return videoId;
    }

    public void setchannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setchannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public void setplaylistid(String playlistid) {
        this.playlistid = playlistid;
    }

    public void setpublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public void setvideoId(String videoId) {
        this.videoId = videoId;
    }
}
