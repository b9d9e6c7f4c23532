/*
 * Keeps in one flat object of twenty strings the same-named values that FeedItemTrading spreads
 * across its nested types: snippet text, content properties, counts, the video id and page tokens.
 * Everything is set through one positional constructor, and each field also has a getter and
 * setter. Several accessors use short names that differ from their fields: getchannid returns
 * channelId, getchantitle returns channelTitle, getdesc returns description, getpubat returns
 * publishedAt and getthumb returns the thumbnails string.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class YoutubeTrandListModule
{
    private String categoryId;
    private String duration;
    private String dimension;
    private String definition;
    private String caption;
    private String licensedContent;
    /**
     * Stored on each entry, and the constructor takes both tokens, so every instance made for a
     * page needs them passed in again.
     */
    private String nextPageToken;
    private String prevPageToken;
    private String vid;
    private String title;
    private String description;
    private String publishedAt;
    /**
     * A single string, unlike the Thumbnailsclass object in FeedItemTrading, so only one image
     * reference fits.
     */
    private String thumbnails;
    private String channelId;
    private String channelTitle;
    /**
     * Counts are strings; parse them before comparing, since "1000" is less than "999" as text.
     */
    private String viewCount;
    private String likeCount;
    private String dislikeCount;
    private String FavouriteCount;
    private String commentCount;
    // the seventh argument is accepted but not stored
    public YoutubeTrandListModule(
            String title, String description, String publishedAt, String thumbnails,
            String channelId, String channelTitle, String ignored, String nextPageToken, String prevPageToken,
            String vid,
            String categoryId, String duration, String dimension, String definition, String caption,
            String licensedContent, String viewCount,
            String likeCount, String dislikeCount, String fovCount, String commentCount)
    {
        // Parameters arrive in a different order from the field declarations and all are Strings,
        // so a call with two swapped arguments still compiles. Count positions carefully: title is
        // first, vid is tenth, categoryId is eleventh, and the twentieth argument, fovCount, lands
        // in FavouriteCount.
        this.title = title;
        this.description = description;
        this.publishedAt = publishedAt;
        this.thumbnails = thumbnails;
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.categoryId = categoryId;
        this.nextPageToken = nextPageToken;
        this.prevPageToken = prevPageToken;
        this.vid=vid;
        this.caption=caption;
        this.duration=duration;
        this.dimension=dimension;
        this.definition=definition;
        this.licensedContent=licensedContent;
        this.viewCount=viewCount;
        this.likeCount=likeCount;
        this.dislikeCount=dislikeCount;
        // fovCount is the only stored parameter whose name differs from the field it fills.
        this.FavouriteCount=fovCount;
        this.commentCount=commentCount;
    }

    public String getFavouriteCount() {
        return FavouriteCount;
    }

    public String getTitle() {
        return title;
    }

    public String getcaption() {
        return caption;
    }

    public String getcategoryId() {
        return categoryId;
    }

    public String getchannid() {
        return channelId;
    }

    public String getchantitle() {
        return channelTitle;
    }

    public String getcommentCount() {
        return commentCount;
    }

    public String getdefinition() {
        return definition;
    }

    public String getdesc() {
        return description;
    }

    public String getdimension() {
        return dimension;
    }

    public String getdislikeCount() {
        return dislikeCount;
    }

    public String getduration() {
        return duration;
    }

    public String getlicensedContent() {
        return licensedContent;
    }

    public String getlikeCount() {
        return likeCount;
    }

    public String getnextPageToken() {
        return nextPageToken;
    }

    public String getprevPageToken() {
        return prevPageToken;
    }

    public String getpubat() {
        return publishedAt;
    }

    public String getthumb() {
        return thumbnails;
    }

    public String getvid() {
        return vid;
    }

    public String getviewCount() {
        return viewCount;
    }

    /**
     * Setters let one field change after construction. Nothing ties the fields together, so
     * updating vid leaves the title and counts of the earlier video in place.
     */
    public void setFavouriteCount(String FavouriteCount) {
        this.FavouriteCount = FavouriteCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setcaption(String caption) {
        this.caption = caption;
    }

    public void setcategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setchannid(String channelId) {
        this.channelId = channelId;
    }

    public void setchantitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setcommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setdefinition(String definition) {
        this.definition = definition;
    }

    public void setdesc(String description) {
        this.description = description;
    }

    public void setdimension(String dimension) {
        this.dimension = dimension;
    }

    public void setdislikeCount(String dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setduration(String duration) {
        this.duration = duration;
    }

    public void setlicensedContent(String licensedContent) {
        this.licensedContent = licensedContent;
    }

    public void setlikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setnextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setprevPageToken(String prevPageToken) {
        this.prevPageToken = prevPageToken;
    }

    public void setpubat(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setthumb(String thumbnails) {
        this.thumbnails = thumbnails;
    }
    public void setvid(String vid) {
        this.vid = vid;
    }

    public void setviewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
