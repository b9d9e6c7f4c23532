/*
 * Holds one video entry as ten String properties, set in part by one of two constructors and
 * otherwise through setters, with no checks on any value. The constructors differ only in whether
 * thumbnail_240_url is filled. Neither touches thumbnail_360_url, which stays null until
 * setThumbnail_360_url runs.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class DailyVideoListModule {
    private String id;
    private String title;
    private  String ViewsTotal;
    private String thumb;
    private String duration;
    private String channelid;
    private String channelname;
    private String owner;
    private String thumbnail_240_url;
    private String thumbnail_360_url;

    /**
     * Takes eight Strings in the order channelid, channelname, thumb, owner, title, duration, id,
     * viewstotal, which differs from the field order. Both thumbnail URL fields stay null.
     */
    public DailyVideoListModule(String channelid, String channelname, String thumb, String owner,
                                String title, String duration, String id,String viewstotal){
        this.ViewsTotal=viewstotal;
        this.channelid=channelid;
        this.id=id;
        this.channelname=channelname;
        this.thumb=thumb;
        this.owner=owner;
        this.duration=duration;
        this.title=title;
    }

    /**
     * Same as the eight-argument form, plus thumbnail_240_url as the ninth argument.
     */
    public DailyVideoListModule(String channelid, String channelname, String thumb, String owner, String title, String duration, String id,String viewstotal, String thumbnail_240_url) {
        this.ViewsTotal=viewstotal;
        this.channelid=channelid;
        this.id=id;
        this.channelname=channelname;
        this.thumb=thumb;
        this.owner=owner;
        this.duration=duration;
        this.title=title;
        this.thumbnail_240_url = thumbnail_240_url;
    }


    public String getThumbnail_240_url() {
        return thumbnail_240_url;
    }

    public String getThumbnail_360_url() {
        return thumbnail_360_url;
    }

    /**
     * getTitle and gettitle both return the same title field, and setTitle and settitle both write
     * it, so either pair can be used.
     */
    public String getTitle() {
        return title;
    }

    public String getViewsTotal() {
        return ViewsTotal;
    }

    public String getchannelid() {
        return channelid;
    }

    public String getchannelname() {
        return channelname;
    }

    public String getduration() {
        return duration;
    }

    public String getid() {
        return id;
    }

    public String getowner() {
        return owner;
    }

    public String getthumb() {
        return thumb;
    }

    public String gettitle() {
        return title;
    }

    public void setThumbnail_240_url(String thumbnail_240_url) {
        this.thumbnail_240_url = thumbnail_240_url;
    }

    public void setThumbnail_360_url(String thumbnail_360_url) {
        this.thumbnail_360_url = thumbnail_360_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Assigns without this. because the parameter viewsTotal differs in case from the field
     * ViewsTotal.
     */
    public void setViewsTotal(String viewsTotal) {
        ViewsTotal = viewsTotal;
    }

    public void setchannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setchannelname(String channelname) {
        this.channelname = channelname;
    }

    public void setduration(String duration) {
        this.duration = duration;
    }

    public void setid(String id) {
        this.id = id;
    }

    public void setowner(String owner) {
        this.owner = owner;
    }

    public void setthumb(String thumb) {
        this.thumb = thumb;
    }

    public void settitle(String title) {
        this.title = title;
    }
}
