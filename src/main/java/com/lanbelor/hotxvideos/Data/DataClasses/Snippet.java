/*
 * Stores one video's descriptive text fields and a Thumbnails holder as plain mutable properties,
 * with a getter and a setter for each and no validation or conversion. It mirrors the detail
 * holder nested in SearcVideoTrading, but as a top-level class whose thumbnails use the top-level
 * Thumbnails type, so instances can be made without an enclosing object.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class Snippet {
    private String publishedAt;
    private String channelId;
    private String title;
    private String description;
    /**
     * Null until setthumbnails runs. The image URL is read through
     * getthumbnails().getdefualtimage().getthumimage(), and each step may return null.
     */
    private Thumbnails thumbnails;
    private String channelTitle;
    private String categoryId;
    private String liveBroadcastContent;


    public String getcategoryId() {
        return categoryId;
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

    public String getliveBroadcastContent() {
        return liveBroadcastContent;
    }

    public String getpublishedAt() {
        return publishedAt;
    }

    public Thumbnails getthumbnails() {
        return thumbnails;
    }

    public String gettitle() {
        return title;
    }

    public void setcategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public void setliveBroadcastContent(String liveBroadcastContent) {
        this.liveBroadcastContent = liveBroadcastContent;
    }

    public void setpublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setthumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void settitle(String title) {
        this.title = title;
    }
}
