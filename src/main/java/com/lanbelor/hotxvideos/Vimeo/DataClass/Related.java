package com.lanbelor.hotxvideos.Vimeo.DataClass;

/**
 * Holds a path that RelatedVideosFragment appends to the API host.
 */
public class Related {
    String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
