/*
 * Holds one page of playlist entries: a list of items and a next-page token. Each item has a
 * String id and a detail holder that reaches an image URL through thumbnails and the image in
 * high. It has the same shape as ChannelVideoIttem, except that the item id is a single String
 * rather than a holder with video and playlist ids. Nested classes are inner (non-static), so they
 * are built through a root instance, as root.new ItemData(), and no value is checked or converted.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoPlaylistIttem {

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


    public class VideoDetail {
        private String publishedAt;
        private String channelId;
        private String title;
        private String description;
        private Thumbnailsclass thumbnails;
        private String channelTitle;

        public String getchannelId() {
            return channelId;
        }

        public String getchannelTitle() {
            return channelTitle;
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

        public void setchannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setchannelTitle(String channelTitle) {
            this.channelTitle = channelTitle;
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
     * The id is a plain String, so there is no separate video id here. Whatever was put in id is
     * what getid returns.
     */
    public class ItemData {
        private String id;
        private VideoDetail snippet;

        public String getid() {
            return id;
        }

        public VideoDetail getsnippet() {
            return snippet;
        }

        public void setid(String id) {
            this.id = id;
        }

        public void setsnippet(VideoDetail snippet) {
            this.snippet = snippet;
        }
    }

    /**
     * Begins as an empty list, so getItem stays non-null until setItem is given null. The same
     * list object is returned, not a copy.
     */
    List<ItemData> items = new ArrayList<ItemData>();
    private String nextPageToken;

    public List<ItemData> getItem() {
        return items;
    }

    public String getnextPageToken() {
        return nextPageToken;
    }

    public void setItem(List<ItemData> items) {
        this.items = items;
    }

    public void setnextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }


}
