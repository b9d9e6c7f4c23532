/*
 * Holds one link string, read and written through a plain accessor pair.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class Sizes {
    String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
