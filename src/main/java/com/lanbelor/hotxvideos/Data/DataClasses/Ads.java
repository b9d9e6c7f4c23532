package com.lanbelor.hotxvideos.Data.DataClasses;

/**
 * One entry of the ads list ({"Ads":[{name, desc, image, link}]}); link is the app's package name.
 */
public class Ads {
    /**
     * The field names match the JSON keys name, desc, image and link. Renaming a field breaks that
     * match.
     */
    private String name;
    private String desc;
    private String image;
    private String link;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
