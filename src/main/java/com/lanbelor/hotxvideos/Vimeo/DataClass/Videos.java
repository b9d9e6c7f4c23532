package com.lanbelor.hotxvideos.Vimeo.DataClass;

/**
 * One video of a Vimeo API "data" list, as Gson maps it; duration and counts are kept as text.
 */
public class Videos {
    /**
     * Field names are the JSON keys. Renaming one leaves it null after parsing.
     */
    String name;

    String uri;

    /**
     * Gson reads a JSON number into a String field as its text, so 125 is kept as "125".
     */
    String duration;

    String description;

    String link;

    Pictures pictures;

    User user;

    Stats stats;

    Mmetadata metadata;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public Pictures getPictures() {
        return pictures;
    }

    public User getUser() {
        return user;
    }

    public Stats getStats() {
        return stats;
    }

    public Mmetadata getMetadata() {
        return metadata;
    }
}
