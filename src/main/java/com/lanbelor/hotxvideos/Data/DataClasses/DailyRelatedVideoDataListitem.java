/*
 * Mutable String holder for one related-video entry. Its only constructor takes all seven values,
 * so an instance cannot be created empty. Afterwards each field can still be read or replaced
 * through a lowercase getter and setter with no checks.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class DailyRelatedVideoDataListitem {

    private String duration;
    private String owner;
    private String views_total;
    private String id;
    private String title;
    private String thumbnail_360_url;
    private String ownerusername;


    /**
     * The parameter order differs from the field order: duration, owner, thumbnail_360_url,
     * ownerusername, views_total, id, title. Every parameter is a String, so a swapped argument
     * still compiles. For example, ("5:00", "u1", "img", "name", "10", "x9", "T") stores "img" as
     * the thumbnail and "x9" as the id. A caller must follow this exact sequence.
     */
    public DailyRelatedVideoDataListitem(String duration, String owner, String thumbnail_360_url, String ownerusername, String views_total, String id, String title) {
        this.duration = duration;
        this.owner = owner;
        this.title = title;
        this.id = id;
        this.ownerusername = ownerusername;
        this.thumbnail_360_url = thumbnail_360_url;
        this.views_total = views_total;
    }


    public String getduration() {
        return duration;
    }

    public void setduration(String duration) {
        this.duration = duration;
    }

    public String getowner() {
        return owner;
    }

    public void setowner(String owner) {
        this.owner = owner;
    }

    public String getviews_total() {
        return views_total;
    }

    public void setviews_total(String views_total) {
        this.views_total = views_total;
    }

    public String getthumbnail_360_url() {
        return thumbnail_360_url;
    }

    public void setthumbnail_360_url(String thumbnail_360_url) {
        this.thumbnail_360_url = thumbnail_360_url;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }
    /**
     * getownerusername and setownerusername cover the seventh field. It is set by the constructor
     * like the others, so it is null only if null was passed.
     */
    public String getownerusername() {
        return ownerusername;
    }

    public void setownerusername(String ownerusername) {
        this.ownerusername = ownerusername;
    }

}
