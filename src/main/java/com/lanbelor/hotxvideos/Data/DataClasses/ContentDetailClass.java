/*
 * Plain mutable record of five String fields: duration, dimension, definition, caption and
 * licensedContent. Each has a getter and setter named with a lowercase prefix and the exact field
 * name, such as getduration. Values are stored exactly as given, so a duration stays in whatever
 * text form it was set, and a field never set reads as null.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class ContentDetailClass {
    private String duration;

    public String getduration() {
        return duration;
    }

    public void setduration(String duration) {
        this.duration = duration;
    }

    private String dimension;

    public String getdimension() {
        return dimension;
    }

    public void setdimension(String dimension) {
        this.dimension = dimension;
    }

    private String definition;

    public String getdefinition() {
        return definition;
    }

    public void setdefinition(String definition) {
        this.definition = definition;
    }

    private String caption;

    public String getcaption() {
        return caption;
    }

    public void setcaption(String caption) {
        this.caption = caption;
    }

    private String licensedContent;

    public String getlicensedContent() {
        return licensedContent;
    }

    public void setlicensedContent(String licensedContent) {
        this.licensedContent = licensedContent;
    }


}
