/*
 * Describes one playlist with four strings: id, name, thumbnail URL and video total. The total is
 * text, so it must be parsed before any arithmetic. With no constructor declared, a new instance
 * has every field null and is filled through setters.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class VideoPlaylistitem {

    private String videos_total;
    private String thumbnail_360_url;
    private String name;
    private String id;
    public String getid()
    {
        return id;
    }

    public String getname()
    {
        return name;
    }
    public String getthumbnail_360_url()
    {
        return thumbnail_360_url;
    }
public  String getvideos_total()
{
    return  videos_total;
}
    public void setid(String id)
    {
        this.id=id;
    }

    public void setname(String name)
    {
        this.name=name;
    }
    public void setthumbnail_360_url(String thumbnail_360_url)
    {
        this.thumbnail_360_url=thumbnail_360_url;
    }
    public void setvideos_total(String videos_total)
    {
        this.videos_total=videos_total;
    }
}
