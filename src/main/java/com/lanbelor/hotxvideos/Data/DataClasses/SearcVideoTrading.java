/*
 * Holds one page of video search results as a tree of plain mutable holders. The root keeps the
 * paging tokens, a total count, a page-info object and a list of items. Each item pairs an id
 * holder with a detail holder, and the detail reaches an image URL through a thumbnails holder.
 * Every nested class is an inner (non-static) class, so an instance can only be created through an
 * existing root object, as root.new ItemData(). No method validates or converts anything, so every
 * value, counts included, stays the String it was set to, and unset fields read as null.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

import java.util.ArrayList;
import java.util.List;

public class SearcVideoTrading {

    /**
     * Null until setpageinfo is called. Its counts are separate from the root's own totalResults
     * field, and neither updates the other.
     */
    private PageInfoClass pageInfo;

    /**
     * Counts are held as text, so a caller must parse them: Integer.parseInt("25") gives 25, and a
     * null or non-numeric value makes that parse throw.
     */
    class PageInfoClass {
        private String totalResults;
        private String resultsPerPage;

        public String getotalResults() {
            return totalResults;
        }

        public String getresultsPerPage() {
            return resultsPerPage;
        }

        public void setresultsPerPage(String resultsPerPage) {
            this.resultsPerPage = resultsPerPage;
        }

        public void settotalResults(String totalResults) {
            this.totalResults = totalResults;
        }

        /**
         * Reports only totalResults. An object with totalResults "120" and resultsPerPage "20"
         * prints as [value=120], and an unset count prints as [value=null].
         */
        public String toString() {
            return "[value=" + totalResults + "]";
        }

    }


    public class Videoiddata {
        private String videoId;

        public String getvideoId() {
            return videoId;
        }

        public void setvideoId(String videoId) {
            this.videoId = videoId;
        }
    }


    /**
     * The accessor names do not match the field: getthumimage and setthumimage read and write url.
     */
    public class DefultImageClass {
        private String url;

        public String getthumimage() {
            return url;
        }

        public void setthumimage(String url) {
            this.url = url;
        }
    }

    public class Thumbnailsclass {
        private DefultImageClass high;

        public DefultImageClass getdefualtimage() {
            return high;
        }

        public void setdefualtimage(DefultImageClass high) {
            this.high = high;
        }
    }


    public class VideoDetail {
        private String publishedAt;
        private String channelId;
        private String title;
        private String description;
        private Thumbnailsclass thumbnails;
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

        public Thumbnailsclass getthumbnails() {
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

        public void setthumbnails(Thumbnailsclass thumbnails) {
            this.thumbnails = thumbnails;
        }

        public void settitle(String title) {
            this.title = title;
        }
    }


    public class ItemData {
        private Videoiddata id;
        private VideoDetail snippet;

        public Videoiddata getid() {
            return id;
        }

        public VideoDetail getsnippet() {
            return snippet;
        }

        public void setid(Videoiddata id) {
            this.id = id;
        }

        public void setsnippet(VideoDetail snippet) {
            this.snippet = snippet;
        }
    }


    /**
     * Starts as an empty list, so getItem returns an empty, non-null list until setItem replaces
     * it. It is package-private, so classes in this package can also reach it directly.
     */
    List<ItemData> items = new ArrayList<ItemData>();
    private String nextPageToken;
    private String prevPageToken;
    private String totalResults;


    /**
     * Returns the live list rather than a copy, so adding to or clearing the returned list changes
     * this object.
     */
    public List<ItemData> getItem() {
        return items;
    }

    public String getnextPageToken() {
        return nextPageToken;
    }

    public PageInfoClass getpageinfo() {
        return pageInfo;
    }

    public String getprevPageToken() {
        return prevPageToken;
    }

    public String gettotalResults() {
        return totalResults;
    }

    /**
     * Replaces the list reference outright. Passing null makes later getItem calls return null
     * instead of an empty list.
     */
    public void setItem(List<ItemData> items) {
        this.items = items;
    }

    public void setnextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setpageinfo(PageInfoClass pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setprevPageToken(String prevPageToken) {
        this.prevPageToken = prevPageToken;
    }

    public void settotalResults(String totalResults) {
        this.totalResults = totalResults;
    }

}
