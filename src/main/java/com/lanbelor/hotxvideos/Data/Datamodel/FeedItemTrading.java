/*
 * Models one page of a listing as a tree of objects. The outer object keeps page tokens, a total
 * count string, a pageInfo block and a list of ItemData, and each ItemData points to a
 * VideoDetail, a StatisticClass, a ContentDetailclass and a string id. Every value is a String or
 * one of these inner objects, with no parsing or checks. A reader walks the tree with getters, for
 * example getItem().get(0).getsnippet().getthumbnails().getdefualtimage().getthumimage() for an
 * image URL, and any link is null if its setter was never called. Other files here declare their
 * own VideoDetail, Thumbnailsclass and DefultImageClass, which are distinct types from these.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class FeedItemTrading {
    /**
     * Starts as an empty ArrayList, so getItem returns an empty list rather than null until
     * setItem replaces it; setItem keeps the passed reference, null included.
     */
    List<ItemData> items= new ArrayList<>();
    private String nextPageToken;
    private String prevPageToken;
    /**
     * Kept apart from pageInfo's own totalResults; setting one does not change the other.
     */
    private String totalResults;



    /**
     * Null until setpageinfo supplies one, so callers of getpageinfo must check before reading it.
     */
    private PageInfoClass pageInfo;
    public  List<ItemData> getItem()
    {
        return items;
    }
    public String getnextPageToken() {
        return nextPageToken;
    }

public PageInfoClass getpageinfo()
{
    return pageInfo;
}    public String getprevPageToken() {
        return prevPageToken;
    }

    public String gettotalResults()
    {
        return  totalResults;
    }
    public void setItem(List<ItemData> items)
    {
        this.items=items;
    }
    public void setnextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
public  void setpageinfo(PageInfoClass pageInfo    )
{
    this.pageInfo=pageInfo;
}    public void setprevPageToken(String prevPageToken) {
        this.prevPageToken = prevPageToken;
    }

    public void settotalResults(String  totalResults)
    {
        this.totalResults=totalResults;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing FeedItemTrading, as
     * outer.new ItemData(). Its snippet, statistics and contentDetails are each null until set, so
     * a chain such as item.getsnippet().getthumbnails() needs a null check at each step.
     */
    public class ItemData
    {
        private VideoDetail snippet;
        private StatisticClass statistics;
        private ContentDetailclass contentDetails;
        private String id;
        public VideoDetail getsnippet( )
        {
            return  snippet;
        }
        public StatisticClass getstatistics()
        {
            return statistics;
        }

        /**
         * Named getContent and setContent, but the field it reads and writes is contentDetails.
         */
        public ContentDetailclass getContent()
        {
            return contentDetails;
        }
        public String getid( )
        {
            return  id;
        }
        public  void setsnippet(VideoDetail snippet  )
        {
            this.snippet=snippet;
        }
        public void setstatistics(StatisticClass statistics)
        {
            this.statistics=statistics;
        }
        public void setContent(ContentDetailclass contentDetails)
        {
            this.contentDetails=contentDetails;
        }
        public void setid(String id  )
        {
            this.id=id;
        }



    }
/**
 * Keeps per-video text, publishedAt included, as raw strings with no parsing, so ordering by date
 * needs the caller to parse it. The image URL is reached through thumbnails, then getdefualtimage,
 * then getthumimage.
 */
public class VideoDetail
{
    private String publishedAt;
    private String channelId;
    private String title;
    private String description;
    private Thumbnailsclass thumbnails;
    private String channelTitle;
    private String categoryId;
    private String liveBroadcastContent;
    public  String getcategoryId()
    {
        return categoryId;
    }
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
    public  String getliveBroadcastContent()
    {
        return liveBroadcastContent;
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
    public  void setcategoryId(String categoryId)
    {
        this.categoryId=categoryId;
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
    public  void setliveBroadcastContent(String liveBroadcastContent)
    {
        this.liveBroadcastContent=liveBroadcastContent;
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
     * Counts are Strings, so comparing them as text misorders them: "1000" sorts before "999"
     * because '1' comes before '9'. Parse them to numbers before sorting or summing.
     */
    public class StatisticClass
    {
        private String viewCount;
        private String likeCount;
        private String dislikeCount;
        private String favoriteCount;
        private String commentCount;
        /**
         * The accessors spell Favourite, but the field they use is favoriteCount.
         */
        public  String getFavouriteCount()
        {
            return favoriteCount;
        }
        public  String getcommentCount()
        {
            return commentCount;

        }
        public  String getdislikeCount()
        {
            return dislikeCount;

        }
        public  String getlikeCount()
        {
            return likeCount;

        }
        public  String getviewCount()
        {
            return viewCount;

        }
        public  void setFavouriteCount(String favoriteCount)
        {
            this.favoriteCount=favoriteCount;
        }
        public  void setcommentCount(String commentCount)
        {
            this.commentCount=commentCount;

        }
        public  void setdislikeCount(String dislikeCount)
        {
            this.dislikeCount=dislikeCount;

        }
        public  void setlikeCount(String likeCount)
        {
            this.likeCount=likeCount;

        }
        public  void setviewCount(String viewCount)
        {
            this.viewCount=viewCount;
        }
    }
    /**
     * Holds five content properties as raw strings; duration is returned exactly as stored, with
     * no conversion to seconds.
     */
    public class ContentDetailclass
    {
        private String duration;
        private String dimension;
        private String definition;
        private String caption;
        private String licensedContent;
        public  String getcaption()
        {
            return caption;
        }

        public  String getdefinition()
        {
            return definition;
        }

        public  String getdimension()
        {
            return dimension;
        }

        public  String getduration()
        {
            return duration;
        }

        public  String getlicensedContent()
        {
            return licensedContent;
        }

        public  void setcaption(String caption)
        {
            this.caption=caption;
        }

        public  void setdefinition(String definition)
        {
            this.definition=definition;
        }

        public  void setdimension(String dimension)
        {
            this.dimension=dimension;
        }


        public  void setduration(String duration)
        {
            this.duration=duration;
        }

        public  void setlicensedContent(String licensedContent)
        {
            this.licensedContent=licensedContent;
        }

    }
    /**
     * Keeps one image in the field named high; getdefualtimage and setdefualtimage read and write
     * that field.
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
    /**
     * Wraps a single url string, returned by getthumimage.
     */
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
     * Package-private while getpageinfo is public, so code outside this package cannot name this
     * type.
     */
    class PageInfoClass
    {
        private String totalResults;
        private String resultsPerPage;
        public String getotalResults()
        {
            return  totalResults;
        }
        public String getresultsPerPage()
        {
            return resultsPerPage;
        }
        public  void setresultsPerPage( String resultsPerPage)
        {
            this.resultsPerPage=resultsPerPage;
        }
        public  void settotalResults(String totalResults)
        {
            this.totalResults=totalResults;
        }

        /**
         * Shows only totalResults: a value of "42" prints as [value=42] and an unset one as
         * [value=null]. resultsPerPage never appears.
         */
        @Override
        public String toString()
        {
            return "[value=" + totalResults + "]";
        }


    }


}
