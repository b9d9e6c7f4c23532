package com.lanbelor.hotxvideos.Vimeo.DataClass;

/**
 * One size of a video's thumbnail: the plain image link and the one with a play button drawn on.
 */
public class LSizes {
    /**
     * Gson fills fields by name, so these must match the JSON keys.
     */
    String link;

    String link_with_play_button;

    public String getLink() {
        return link;
    }

    public String getLink_with_play_button() {
        return link_with_play_button;
    }
}
