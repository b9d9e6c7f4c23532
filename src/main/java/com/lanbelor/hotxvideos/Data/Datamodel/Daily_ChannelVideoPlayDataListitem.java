package com.lanbelor.hotxvideos.Data.Datamodel;

/**
 * One playlist row of a channel, built from a VideoPlaylistitem; videos_total is kept as a String.
 */
public class Daily_ChannelVideoPlayDataListitem {
    private String thumbnail_360_url;
    /**
     * Kept as text exactly as received. Parse it before doing any arithmetic.
     */
    private String videos_total;
    private String id;
    private String name;

    /**
     * The argument order is thumbnail, count, id, name. All four are Strings, so swapping two
     * still compiles.
     */
    public Daily_ChannelVideoPlayDataListitem(String thumbnail_360_url, String videos_total, String id, String name) {
        this.thumbnail_360_url=thumbnail_360_url;
        this.videos_total=videos_total;
        this.id=id;
        this.name=name;
    }

    public String getthumbnail_360_url() {
        return thumbnail_360_url;
    }

    public String getvideos_total() {
        return videos_total;
    }

    public String getid() {
        return id;
    }

    public String getname() {
        return name;
    }
}
