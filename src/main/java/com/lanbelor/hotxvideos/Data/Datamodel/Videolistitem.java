/*
 * Holds one video entry as seven strings filled through setters; with no constructor declared, a
 * fresh instance has every field null. DataFeedItem collects these in a list, and
 * Daily_ListVideoDataListitem carries the same seven fields but takes them in a constructor.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class Videolistitem {
private String duration;
private String owner;
private String thumbnail_360_url;
private String ownerusername;
/**
 * Kept as text, so "1000" sorts before "999" in string order.
 */
private String views_total;
private String id;
private String title;
public String getduration()
{
 return duration;
}
public String getid()
{
 return id;
}
public String getowner()
{
 return owner;
}
public String getownerusername()
{
 return ownerusername;
}
public String getthumbnail_360_url()
{
 return thumbnail_360_url;
}public String gettitle()
{
 return title;
}
public String getviews_total()
{
 return views_total;
}
public void setduration(String duration)
{
 this.duration=duration;
}
public void setid(String id)
{
 this.id=id;
}
public void setowner(String owner)
{
 this.owner=owner;
}
public void setownerusername(String ownerusername)
{
 this.ownerusername=ownerusername;
}
public void setthumbnail_360_url(String thumbnail_360_url)
{
 this.thumbnail_360_url=thumbnail_360_url;
}public void settitle(String title)
{
 this.title=title;
}
public void setviews_total(String views_total)
{
 this.views_total=views_total;
}
}
