/*
 * Holds a name, a uri, a Pic value and a Metadata object, and nested totals are reached through
 * getMetadata().getConnections(). All four fields start null and are filled through the setters,
 * so any step of such a chain may be null.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class User {
    Metadata metadata;

    String name;

    Pic pictures;

    String uri;

    public Metadata getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public Pic getPictures() {
        return pictures;
    }

    public String getUri() {
        return uri;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictures(Pic pictures) {
        this.pictures = pictures;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
