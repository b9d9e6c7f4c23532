/*
 * Flattens one video into seven String properties, set together by the constructor and changeable
 * later through setters, with no checks on any value. It matches ChannelVideoPlayitemDataListitem
 * field for field, and it matches ChannelVideoDataListitem less its playlist id.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class ChannelVideoPlayDataListitem {
    private String videoId;
    private String description;
    private String publishedAt;
    private String channelId;
    private String title;
    private String channelTitle;
    /**
     * Stored as given, so an empty or null URL is returned unchanged by geturl.
     */
    private String url;

    /**
     * The seven String parameters go in the order videoId, description, publishedAt, channelId,
     * title, channelTitle, url. A swap compiles silently and puts a value in the wrong field.
     */
    public ChannelVideoPlayDataListitem(String videoId, String description, String publishedAt,
                                        String channelId, String title, String channelTitle, String url) {
        this.videoId = videoId;
        this.description = description;
        this.publishedAt = publishedAt;
        this.channelId = channelId;
        this.title = title;
        this.channelTitle = channelTitle;
        this.url = url;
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
