/*
 * Holds a list of channel records, each pairing a channel id with a detail holder and a statistics
 * holder, all as plain mutable inner classes. Every nested type is non-static, so instances come
 * from an existing root, as root.new ItemData(). Nothing is validated or converted: counts stay
 * Strings and unset fields read as null. The nested StatisticClass here is a separate type from
 * the top-level one in the DataClasses package, and it carries subscriber and video counts instead
 * of like and dislike counts.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class ChannelFeedItemTrading {

    public class Thumbnailsclass {
        private DefultImageClass high;

        public DefultImageClass getdefualtimage() {
            return high;
        }

        public void setdefualtimage(DefultImageClass high) {
            this.high = high;
        }
    }


    public class DefultImageClass {
        private String url;

        public String getthumimage() {
            return url;
        }

        public void setthumimage(String url) {
            this.url = url;
        }

    }


    /**
     * The field is named id, while its accessors are getchannelId and setchannelId.
     */
    public class Channeldetail {
        private String id;
        private String publishedAt;
        private String description;
        private String title;
        private Thumbnailsclass thumbnails;


        public String getchannelId() {
            return id;
        }

        public String getdescription() {
            return description;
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

        public void setchannelId(String id) {
            this.id = id;
        }

        public void setdescription(String description) {
            this.description = description;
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


    /**
     * Within this file the name StatisticClass means this nested type. Using the DataClasses one
     * here would need its full package name.
     */
    public class StatisticClass {
        private String viewCount;
        private String commentCount;
        private String subscriberCount;
        private String videoCount;


        public String getcommentCount() {
            return commentCount;
        }

        public String getsubscriberCount() {
            return subscriberCount;
        }

        public String getvideoCount() {
            return videoCount;
        }

        public String getviewCount() {
            return viewCount;
        }

        public void setcommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public void setsubscriberCount(String subscriberCount) {
            this.subscriberCount = subscriberCount;
        }

        public void setvideoCount(String videoCount) {
            this.videoCount = videoCount;
        }

        public void setviewCount(String viewCount) {
            this.viewCount = viewCount;
        }
    }


    /**
     * The id here is a plain String, unlike the search items, whose id is its own holder.
     */
    public class ItemData {
        private String id;
        private Channeldetail snippet;
        private StatisticClass statistics;


        public String getid() {
            return id;
        }

        public Channeldetail getsnippet() {
            return snippet;
        }

        public StatisticClass getstatistics() {
            return statistics;
        }

        public void setid(String id) {
            this.id = id;
        }

        public void setsnippet(Channeldetail snippet) {
            this.snippet = snippet;
        }

        public void setstatistics(StatisticClass statistics) {
            this.statistics = statistics;
        }
    }


    /**
     * Starts empty and non-null. getItem hands out this same list, and setItem replaces the
     * reference, so setItem(null) makes getItem return null.
     */
    List<ItemData> items = new ArrayList<ItemData>();


    public List<ItemData> getItem() {
        return items;
    }

    public void setItem(List<ItemData> items) {
        this.items = items;
    }

}
