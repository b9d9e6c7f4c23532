/*
 * Mutable String holder for one video's details. It holds title, description and views_total, plus
 * fields whose names begin with owner or channel and describe the uploader. Each field is declared
 * just above its own getter and setter, which copy the value with no validation. There is no
 * declared constructor, so every field is null until its setter runs.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class DailyDetailInfo {

    private String title;

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    private String description;

    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    /**
     * views_total is text, so a caller that needs a number must parse it and must also handle null
     * when it was never set.
     */
    private String views_total;

    public String getviews_total() {
        return views_total;
    }

    public void setviews_total(String views_total) {
        this.views_total = views_total;
    }

    private String owner;

    public String getowner() {
        return owner;
    }

    public void setowner(String owner) {
        this.owner = owner;
    }

    private String channelname;

    public String getchannelname() {
        return channelname;
    }

    public void setchannelname(String channelname) {
        this.channelname = channelname;
    }

    /**
     * Names such as owneravatar_120_url and ownervideos_total join the owner prefix to the
     * sub-field name with no separator. Their accessors repeat that exact spelling, so a rename
     * has to touch both the field and its get and set methods.
     */
    private String owneravatar_120_url;

    public String getowneravatar_120_url() {
        return owneravatar_120_url;
    }

    public void setowneravatar_120_url(String owneravatar_120_url) {
        this.owneravatar_120_url = owneravatar_120_url;
    }

    private String channelid;

    public String getchannelid() {
        return channelid;
    }

    public void setchannelid(String channelid) {
        this.channelid = channelid;
    }

    private String ownervideos_total;

    public String getownervideos_total() {
        return ownervideos_total;
    }

    public void setownervideos_total(String ownervideos_total) {
        this.ownervideos_total = ownervideos_total;
    }

    private String ownerusername;

    public String getownerusername() {
        return ownerusername;
    }

    public void setownerusername(String ownerusername) {
        this.ownerusername = ownerusername;
    }

}
