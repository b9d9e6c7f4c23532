/*
 * Models a page of related results: a next-page token and a list of ItemData, each pairing a
 * VideoIdClass id with a VideoDetail snippet. The id is an object holding both videoId and
 * playlistId, so a caller reads item.getid().getvideoId() and gets null where only the other was
 * set. Images come through the snippet, thumbnails, getdefualtimage and getthumimage. All types
 * here are non-static inner classes, distinct from the same-named ones in FeedItemTrading and
 * VideoPlaylistDetaildataFeeditem even where their fields match.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideolistitem {
    private String nextPageToken;
    /**
     * Starts empty, so getItem is not null unless setItem is given null; setItem keeps the passed
     * list itself.
     */
    List<ItemData> items= new ArrayList<>();

    public  List<ItemData> getItem()
    {
        return items;
    }
    /**
     * Returns null until setnextPageToken is called or the field is otherwise filled.
     */
    public String getnextPageToken() {
        return nextPageToken;
    }
    public  void setItem(List<ItemData> items)
    {
        this.items=items;
    }
    public void setnextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public class ItemData
    {
        private VideoIdClass id;
        private VideoDetail snippet;
        public VideoDetail getsnippet( )
        {
            return  snippet;
        }
        public  void setsnippet(VideoDetail snippet  )
        {
            this.snippet=snippet;
        }

        public  VideoIdClass getid( )
        {
            return  id;
        }
        public  void setid(VideoIdClass id  )
        {
            this.id=id;
        }

    }
    /**
     * Both ids are independent strings; nothing here requires exactly one of them to be set.
     */
    public class VideoIdClass
    {
        private String videoId;
        private String playlistId;
        public  String getplaylistId()
        {
            return playlistId;
        }
        public  String getvideoId()
        {
            return videoId;
        }
        public  void setplaylistId(String playlistId)
        {
            this.playlistId=playlistId;
        }
        public  void setvideoId(String videoId)
        {
            this.videoId=videoId;
        }
    }
    /**
     * Unlike FeedItemTrading.VideoDetail, it has no categoryId or liveBroadcastContent.
     */
    public class VideoDetail
    {
        private String publishedAt;
        private String channelId;
        private String title;
        private String description;
        private Thumbnailsclass thumbnails;
        private String channelTitle;
        public  String getchannelId()
        {
            return channelId;
        }
        public  String getchannelTitle()
        {
            return channelTitle;
        }
        public  String getdescription()
        {
            return description;
        }
        public  String getpublishedAt()
        {
            return publishedAt;
        }
        public  Thumbnailsclass getthumbnails()
        {
            return thumbnails;
        }
        public String  gettitle()
        {
            return title;
        }
        public  void setchannelId(String channelId)
        {
            this.channelId=channelId;
        }
        public  void setchannelTitle(String channelTitle)
        {
            this.channelTitle=channelTitle;
        }
        public  void setdescription(String description)
        {
            this.description=description;
        }
        public  void setpublishedAt(String publishedAt)
        {
            this.publishedAt=publishedAt;
        }
        public  void setthumbnails(Thumbnailsclass  thumbnails )
        {
            this.thumbnails=thumbnails;
        }
        public  void settitle(String title )
        {
            this.title=title;
        }

    }

    /**
     * Stores its one image in the field high, reached by getdefualtimage.
     */
    public class Thumbnailsclass
    {
        private  DefultImageClass high;
        public DefultImageClass getdefualtimage()
        {
            return high;
        }
        public  void setdefualtimage(DefultImageClass high)
        {
            this.high=high;
        }
    }
    public class DefultImageClass
    {
        private  String url;
        public String getthumimage()
        {
            return url;
        }
        public  void setthumimage(String url)
        {
            this.url=url;
        }

    }

}
