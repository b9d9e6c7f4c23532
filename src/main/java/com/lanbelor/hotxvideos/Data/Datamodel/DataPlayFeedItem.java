/*
 * Wraps one page of VideoPlaylistitem entries with a has_more flag; getItem returns the live list,
 * and setItem stores the given reference without copying it.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

import java.util.ArrayList;
import java.util.List;

public class DataPlayFeedItem {
    List<VideoPlaylistitem> list= new ArrayList<>();
    // false on the last page
    boolean has_more;

    public boolean getHasMore() {
        return has_more;
    }

    public  List<VideoPlaylistitem> getItem()
    {
        return list;
    }
    public void setItem(List<VideoPlaylistitem> list)
    {
        this.list=list;
    }
}
