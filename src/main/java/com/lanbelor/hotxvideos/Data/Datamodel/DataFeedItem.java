/*
 * Wraps one page of Videolistitem entries with a has_more flag; has_more has no setter and reads
 * false until something assigns it.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class DataFeedItem
{
    List<Videolistitem> list= new ArrayList<>();
    // false on the last page
    boolean has_more;

    public boolean getHasMore() {
        return has_more;
    }

    public  List<Videolistitem> getItem()
    {
        return list;
    }
    public void setItem(List<Videolistitem> list)
    {
        this.list=list;
    }
}
