/*
 * Pairs a list of DailyItems with a has_more flag. The list starts as an empty ArrayList, so
 * getItem returns null only after setItem(null).
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

import java.util.ArrayList;
import java.util.List;

public class DailyFeedItem {

    List<DailyItems> list = new ArrayList<>();
    // false on the last page
    boolean has_more;

    /**
     * has_more has no setter and defaults to false. It changes only through direct access from
     * this package or through reflection.
     */
    public boolean getHasMore() {
        return has_more;
    }

    public DailyFeedItem(){
    }

    public List<DailyItems> getItem() {
        return list;
    }

    public void setItem(List<DailyItems> list) {
        this.list = list;
    }
}
