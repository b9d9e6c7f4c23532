/*
 * Groups a ContentDetailClass, a StatisticClass, a Snippet and a String id into one entry, each
 * with a getter and setter. The empty constructor leaves all four fields null until they are set.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class Items {

    private ContentDetailClass contentDetails;
    private String id;
    private StatisticClass statistics;
    private Snippet snippet;

    public Items(){


    }

    /**
     * getContent and setContent work on the contentDetails field. The accessor name differs from
     * the field name, but both refer to the same value.
     */
    public ContentDetailClass getContent() {
        return contentDetails;
    }

    public void setContent(ContentDetailClass contentDetails) {
        this.contentDetails = contentDetails;
    }


    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public StatisticClass getstatistics() {
        return statistics;
    }

    public void setstatistics(StatisticClass statistics) {
        this.statistics = statistics;
    }

    public Snippet getsnippet() {
        return snippet;
    }

    public void setsnippet(Snippet snippet) {
        this.snippet = snippet;
    }
}
