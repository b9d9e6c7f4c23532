/*
 * Groups four nested holders for followers, following, likes and a video count, each reached
 * through a plain getter and setter pair. No constructor fills them, so every field stays null
 * until its setter runs, and a caller must check for null before reading a total through them.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class Connections {
    private Followers followers;
    private Following following;

    private Likes likes;

    private CVideos videos;

    public Followers getFollowers ()
    {
        return followers;
    }

    public Following getFollowing ()
    {
        return following;
    }



    public Likes getLikes ()
    {
        return likes;
    }



    public CVideos getVideos ()
    {
        return videos;
    }



    public void setFollowers (Followers followers)
    {
        this.followers = followers;
    }

    public void setFollowing (Following following)
    {
        this.following = following;
    }



    public void setLikes (Likes likes)
    {
        this.likes = likes;
    }



    public void setVideos (CVideos videos)
    {
        this.videos = videos;
    }

}
