/*
 * Mutable String holder for one feed entry, covering duration, channel, view count, title, id,
 * owner and two thumbnail URLs. Each field has a lowercase get or set accessor with no checks, so
 * unset fields read as null. The 360 thumbnail is reached through getthumb and setthumb, not
 * through accessors named after its field.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class DailyItems {

    private String duration;
    private String channelname;
    private String views_total;
    private String channelid;
    private String title;
    private String id;
    private String thumbnail_360_url;

    /**
     * These accessors appear before their field at 337. Java allows that order, and they touch
     * only thumbnail_240_url, never the 360 one.
     */
    public String getThumbnail_240_url() {
        return thumbnail_240_url;
    }

    public void setThumbnail_240_url(String thumbnail_240_url) {
        this.thumbnail_240_url = thumbnail_240_url;
    }

    private String thumbnail_240_url;

    private String owner;

    public String getchannelid() {
        return channelid;
    }

    public void setchannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getchannelname() {
        return channelname;
    }

    public void setchannelname(String channelname) {
        this.channelname = channelname;
    }


    public String getduration() {
        return duration;
    }

    public void setduration(String duration) {
        this.duration = duration;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getowner() {
        return owner;
    }

    public void setowner(String owner) {
        this.owner = owner;
    }

    /**
     * getthumb and setthumb read and write thumbnail_360_url, so setthumb("a") followed by
     * getThumbnail_240_url() still returns the 240 value, which is separate.
     */
    public String getthumb() {
        return thumbnail_360_url;
    }

    public void setthumb(String thumb) {
        this.thumbnail_360_url = thumb;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public String getviews_total() {
        return views_total;
    }

    public void setviews_total(String views_total) {
        this.views_total = views_total;
    }


}
