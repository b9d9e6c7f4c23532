/*
 * Mutable String holder for one related-video entry, with the same seven fields as
 * DailyRelatedVideoDataListitem. Only an empty constructor is declared, so an instance is filled
 * through its lowercase getters and setters, and every field reads null until set.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class RelatedDAtalistitem {
    private String duration;
    private String owner;
    private String views_total;
    private String id;
    private String title;
    private String thumbnail_360_url;
    private String ownerusername;


    /**
     * The empty constructor is the only way to create an instance, so code that builds one must
     * call each setter it needs afterwards.
     */
    public RelatedDAtalistitem() {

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
    public String getownerusername() {
        return ownerusername;
    }

    public void setownerusername(String ownerusername) {
        this.ownerusername = ownerusername;
    }

}
