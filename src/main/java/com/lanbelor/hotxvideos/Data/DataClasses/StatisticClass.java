/*
 * Keeps five per-video counters as Strings, each null until its setter runs. Callers must parse
 * them: Long.parseLong("1500") gives 1500.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class StatisticClass {
    private String viewCount;
    private String likeCount;
    private String dislikeCount;
    /**
     * Capitalized, unlike its siblings. Its setter assigns it without this. because the parameter
     * is spelled favouriteCount.
     */
    private String FavouriteCount;
    private String commentCount;

    public String getFavouriteCount() {
        return FavouriteCount;
    }

    public String getcommentCount() {
        return commentCount;
    }

    public String getdislikeCount() {
        return dislikeCount;
    }

    public String getlikeCount() {
        return likeCount;
    }

    public String getviewCount() {
        return viewCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        FavouriteCount = favouriteCount;
    }

    public void setcommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setdislikeCount(String dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setlikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setviewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
