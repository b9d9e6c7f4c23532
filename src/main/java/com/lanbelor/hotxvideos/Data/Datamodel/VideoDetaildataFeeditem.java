/*
 * Holds a list of Items, exposed both as the public items field and through getItem and setItem,
 * so writes by either route share one reference. It also declares two package-private inner
 * classes, ContentDetailclass and StatisticClass, which keep content properties and counts as
 * plain strings. They are separate types from the public classes of the same names in
 * FeedItemTrading.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import com.lanbelor.hotxvideos.Data.DataClasses.Items;

import java.util.ArrayList;
import java.util.List;

public class VideoDetaildataFeeditem {
    /**
     * Starts as an empty ArrayList; because the field is public, outside code can also reassign
     * it, to null as well.
     */
    public  List<Items> items= new ArrayList<>();

    public  List<Items> getItem()
    {
        return items;
    }

    public  void setItem(List<Items> items)
    {
        this.items=items;
    }

/**
 * Non-static and package-private, so an instance needs an enclosing VideoDetaildataFeeditem and
 * can only be created from this package.
 */
class ContentDetailclass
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
     * Counts stay Strings. Here the favourite count lives in a field named FavouriteCount, while
     * FeedItemTrading.StatisticClass names it favoriteCount.
     */
    class StatisticClass
    {
        private String viewCount;
        private String likeCount;
        private String dislikeCount;
        private String FavouriteCount;
        private String commentCount;
        public  String getFavouriteCount()
        {
            return FavouriteCount;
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
        public  void setFavouriteCount(String FavouriteCount)
        {
            this.FavouriteCount=FavouriteCount;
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

}
