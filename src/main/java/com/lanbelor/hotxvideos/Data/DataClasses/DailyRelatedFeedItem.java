/*
 * Pairs a list of RelatedDAtalistitem entries with a has_more flag. The list starts as an empty
 * ArrayList, so getItem is null only after setItem(null).
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

import java.util.ArrayList;
import java.util.List;

public class DailyRelatedFeedItem {

    List<RelatedDAtalistitem> list = new ArrayList<>();
    // false on the last page
    boolean has_more;

    /**
     * has_more has no setter and defaults to false. Only direct access from this package or
     * reflection can set it.
     */
    public boolean getHasMore() {
        return has_more;
    }

    public DailyRelatedFeedItem(){
    }

    public List<RelatedDAtalistitem> getItem() {
        return list;
    }

    public void setItem(List<RelatedDAtalistitem> list) {
        this.list = list;
    }
}
