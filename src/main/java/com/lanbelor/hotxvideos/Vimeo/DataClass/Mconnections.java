/*
 * Wraps a single Related holder, which carries a uri string; null until set.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class Mconnections {

    Related related;

    public Related getRelated() {
        return related;
    }

    public void setRelated(Related related) {
        this.related = related;
    }

}
