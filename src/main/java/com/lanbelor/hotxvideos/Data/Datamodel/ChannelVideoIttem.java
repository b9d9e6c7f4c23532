/*
 * Holds one page of a channel's video listing: a list of items plus the token for the next page,
 * with no previous-page token, unlike the search result holder. Each item pairs a VideoIdClass,
 * which can carry both a video id and a playlist id, with a detail holder whose image URL sits
 * under thumbnails and then the image held in high. All nested classes are inner (non-static), so
 * they are created through a root instance. Every value is stored as the String given, with no
 * checks.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoIttem {

    /**
     * Both ids start null and each is set on its own, so either may be absent. Read the one that
     * is needed and check it for null.
     */
    public class VideoIdClass {
        private String videoId;
        private String playlistId;

        public String getplaylistId() {
            return playlistId;
        }

        public String getvideoId() {
            return videoId;
        }

        public void setplaylistId(String playlistId) {
            this.playlistId = playlistId;
        }

        public void setvideoId(String videoId) {
            this.videoId = videoId;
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

    public class Thumbnailsclass {
        private DefultImageClass high;

        public DefultImageClass getdefualtimage() {
            return high;
        }

        public void setdefualtimage(DefultImageClass high) {
            this.high = high;
        }
    }


    /**
     * Lacks the categoryId and liveBroadcastContent fields that the search detail holder has.
     */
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


    public class ItemData {
        private VideoIdClass id;
        private VideoDetail snippet;

        public VideoIdClass getid() {
            return id;
        }

        public VideoDetail getsnippet() {
            return snippet;
        }

        public void setid(VideoIdClass id) {
            this.id = id;
        }

        public void setsnippet(VideoDetail snippet) {
            this.snippet = snippet;
        }
    }

    /**
     * Empty and non-null at start. getItem returns this live list, and setItem swaps in whatever
     * reference it gets, null included.
     */
    List<ItemData> items = new ArrayList<ItemData>();
    /**
     * Null until setnextPageToken runs; the class does nothing with it beyond storing it.
     */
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
