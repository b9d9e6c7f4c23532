/*
 * Mutable holder for one channel entry, made entirely of String fields. Each field has a public
 * getter and setter that copy the value in or out with no checks or conversion. There is no
 * declared constructor, so an instance starts with every field null and is filled field by field
 * through the setters. Accessor names follow the field spelling exactly, including snake_case ones
 * such as getvideos_total, and there is no derived or combined value anywhere in the class.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class ChannelList {

    private String type;
    private String desc;
    /**
     * check is kept as text, not a boolean, so whatever flag value it carries is stored as a
     * string.
     */
    private String check;
    private String channelId;
    private String channelTitledata;
    private String thumb;
    private String userUri;


    /**
     * These six fields share one declaration. The totals are Strings, so a caller must parse
     * videos_total, followers_total or views_total before any arithmetic. A field that was never
     * set reads as null, so the parse must also handle that case.
     */
    private String description , videos_total, followers_total, views_total, screenname, avatar_120_url;

    public String getCheck() {
        return check;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getType() {
        return type;
    }

    public String getUserUri() {
        return userUri;
    }

    /**
     * The accessors for the snake_case fields use a lowercase get or set prefix glued to the exact
     * field name, for example getavatar_120_url for avatar_120_url.
     */
    public String getavatar_120_url() {
        return avatar_120_url;
    }

    public String getchannelId() {
        return channelId;
    }

    public String getchannelTitledata() {
        return channelTitledata;
    }

    public String getdescription() {
        return description;
    }

    public String getfollowers_total() {
        return followers_total;
    }

    public String getscreenname() {
        return screenname;
    }

    public String getvideos_total() {
        return videos_total;
    }

    public String getviews_total() {
        return views_total;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserUri(String userUri) {
        this.userUri = userUri;
    }

    public void setavatar_120_url(String avatar_120_url) {
        this.avatar_120_url = avatar_120_url;
    }

    public void setchannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setchannelTitledata(String channelTitledata) {
        this.channelTitledata = channelTitledata;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public void setfollowers_total(String followers_total) {
        this.followers_total = followers_total;
    }

    public void setscreenname(String screenname) {
        this.screenname = screenname;
    }

    public void setvideos_total(String videos_total) {
        this.videos_total = videos_total;
    }

    public void setviews_total(String views_total) {
        this.views_total = views_total;
    }

}
