/*
 * Mutable String holder for one related video. It stores the video id, description, publish time,
 * channel id and title, the video title, a playlist id and a URL. The only constructor takes all
 * eight values, so there is no empty form. After that, each field can be read or replaced through
 * a lowercase getter and setter that copies the value unchanged.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class RelatedVideoDataListitem {

    private String videoId;
    private String description;
    private String publishedAt;
    private String channelId;
    private String title;
    private String channelTitle;
    private String playlistid;
    private String url;


    /**
     * The parameters run videoId, description, publishedAt, channelId, title, channelTitle, url,
     * playlistid, with url coming before playlistid even though the fields are declared the other
     * way round. All parameters are Strings, so swapping two still compiles. For example, passing
     * a playlist id in seventh place stores it as the url, and getplaylistid then returns the
     * eighth argument.
     */
    public RelatedVideoDataListitem(String videoId,String description,String publishedAt,String channelId,String title,String channelTitle,String url,String playlistid) {
        this.videoId = videoId;
        this.description = description;
        this.publishedAt = publishedAt;
        this.channelId = channelId;
        this.title = title;
        this.channelTitle = channelTitle;
        this.url = url;
        this.playlistid = playlistid;
    }



    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }


    public String getpublishedAt() {
        return publishedAt;
    }

    public void setpublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getvideoId() {
        return videoId;
    }

    public void setvideoId(String videoId) {
        this.videoId = videoId;
    }


    public String getplaylistid() {
        return playlistid;
    }

    public void setplaylistid(String playlistid) {
        this.playlistid = playlistid;
    }

    public String getchannelId() {
        return channelId;
    }

    public void setchannelId(String channelId) {
        this.channelId = channelId;
    }


    /**
     * geturl returns the seventh constructor argument, or the value from the latest seturl call.
     */
    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public String getchannelTitle() {
        return channelTitle;
    }

    public void setchannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

}
