/*
 * Mutable String holder for a saved entry. It covers type, title, description, thumbnail, video id
 * and address, playlist id, publish time and channel id and title. There is no declared
 * constructor, so every field starts null and is filled by setters that copy values without
 * checks. Some fields have two accessor spellings that map to the same storage.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class FavList {

    /**
     * Eight fields share one declaration. publishedAt is text, so any date handling is up to the
     * caller.
     */
    private String type, title, desc, thumb, videoid, videoaddress, playlistid, publishedAt;
    private String channelId;
    private String channelTitledata;

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    /**
     * gettitle and getTitle both return the same title field, so either spelling sees the latest
     * value written by settitle or setTitle.
     */
    public String gettitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getvideoaddress() {
        return videoaddress;
    }

    public String getplaylistid() {
        return playlistid;
    }

    public String getchannelId() {
        return channelId;
    }

    public String getchannelTitledata() {
        return channelTitledata;
    }

    public String getpublishedAt() {
        return publishedAt;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * settitle and setTitle write the same field. Calling setTitle("A") and then settitle("B")
     * leaves "B", with the last call winning.
     */
    public void settitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setvideoaddress(String videoaddress) {
        this.videoaddress = videoaddress;
    }

    public void setplaylistid(String playlistid) {
        this.playlistid = playlistid;
    }

    public void setchannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setchannelTitledata(String channelTitledata) {
        this.channelTitledata = channelTitledata;
    }

    public void setpublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

}
