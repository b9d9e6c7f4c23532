/*
 * Holds one video's detail fields as seven Strings set by the constructor, with a getter and a
 * setter for each and no checks or conversion. views_total and duration therefore stay text that
 * callers must parse.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class Daily_DetailVideoDataListitem {
    private String id;
    private String title;
    private String thumbnail_360_url;
    private String owner;
    private String duration;
    /**
     * Kept as text: Long.parseLong on "4200" gives 4200, while a null or non-numeric value makes
     * the parse throw NumberFormatException.
     */
    private String views_total;
    private String ownerusername;

    /**
     * The parameter order is duration, owner, thumbnail_360_url, ownerusername, views_total, id,
     * title, unlike the field order. Every argument is a String, so a misplaced value compiles
     * without warning.
     */
    public Daily_DetailVideoDataListitem(String duration, String owner, String thumbnail_360_url,
                                         String  ownerusername, String views_total,
                                         String id, String title) {
        this.duration=duration;
        this.owner=owner;
        this.thumbnail_360_url=thumbnail_360_url;
        this.ownerusername=ownerusername;
        this.views_total=views_total;
        this.id=id;
        this.title=title;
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

    public String getownerusername() {
        return ownerusername;
    }

    public String getthumbnail_360_url() {
        return thumbnail_360_url;
    }

    public String gettitle() {
        return title;
    }

    public String getviews_total() {
        return views_total;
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

    public void setownerusername(String ownerusername) {
        this.ownerusername = ownerusername;
    }

    public void setthumbnail_360_url(String thumbnail_360_url) {
        this.thumbnail_360_url = thumbnail_360_url;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public void setviews_total(String views_total) {
        this.views_total = views_total;
    }
}
