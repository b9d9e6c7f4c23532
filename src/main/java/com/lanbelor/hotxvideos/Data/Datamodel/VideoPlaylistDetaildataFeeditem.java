/*
 * Models a page of playlist entries: a next-page token, a PageinfoClass block and a list of
 * ItemData. Each ItemData holds only a snippet, and the entry's video id sits inside it, read as
 * getsnippet().getresourceId().getvideoId(). Images follow the snippet, thumbnails,
 * getdefualtimage and getthumimage. Every step of these chains returns null when its setter was
 * never called, so a reader checks each link. All nested types are inner classes of this file,
 * distinct from same-named ones elsewhere in the package.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class VideoPlaylistDetaildataFeeditem {
    /**
     * Starts as an empty ArrayList; getItem returns this live list, and setItem swaps in the given
     * reference.
     */
    List<ItemData> items= new ArrayList<>();
    private String nextPageToken;
    /**
     * Null until setpageInfo supplies one.
     */
    private PageinfoClass pageInfo;

    public  List<ItemData> getItem()
    {
        return items;
    }
    public String getnextPageToken() {
        return nextPageToken;
    }

    public PageinfoClass getpageInfo()
    {
        return pageInfo;
    }
    public void setItem(List<ItemData> items)
    {
        this.items=items;
    }
    public void setnextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public  void setpageInfo(PageinfoClass pageInfo    )
    {
        this.pageInfo=pageInfo;
    }
    /**
     * Carries no id of its own, unlike FeedItemTrading.ItemData; the video id is reached through
     * the snippet's resourceId.
     */
    public class ItemData
    {

        private VideoDetail snippet;

        public VideoDetail getsnippet( )
        {
            return  snippet;
        }
        public  void setsnippet(VideoDetail snippet  )
        {
            this.snippet=snippet;
        }


    }
    public class VideoDetail
    {
        private String publishedAt;
        private String channelId;
        private String title;
        private String description;
        private Thumbnailsclass thumbnails;
        private String channelTitle;
        /**
         * The only holder of the video id for a playlist entry; null here means the entry has no
         * readable id.
         */
        private ResourceClass resourceId;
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
        public  ResourceClass getresourceId()
        {
            return  resourceId;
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
        public  void setresourceId(ResourceClass resourceId )
        {
            this.resourceId=resourceId;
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
    public class Thumbnailsclass
    {
        private DefultImageClass high;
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
    /**
     * Holds just the videoId string; a new instance needs an enclosing
     * VideoPlaylistDetaildataFeeditem because the class is not static.
     */
    public class ResourceClass
    {
        private String videoId;
        public String getvideoId()
        {
            return videoId;
        }
        public void setvideoId( String  videoId)
        {
            this.videoId= videoId;
        }
    }
    /**
     * The field is totalResult, singular, with gettotalResult and settotalResult, unlike
     * totalResults in FeedItemTrading.PageInfoClass. Both values are strings, and nothing here
     * converts them to numbers.
     */
    public class PageinfoClass
    {
        private String totalResult;
        private String resultsPerPage;

        public String getresultsPerPage()
        {
            return  resultsPerPage;
        }
        public String  gettotalResult()
        {
            return  totalResult ;

        }
        public  void setresultsPerPage(String  resultsPerPage  )
        {
            this.resultsPerPage=resultsPerPage;
        }
        public  void settotalResult(String totalResult  )
        {
            this.totalResult= totalResult ;
        }


    }


}
