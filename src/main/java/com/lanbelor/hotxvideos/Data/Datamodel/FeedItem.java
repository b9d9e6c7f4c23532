/*
 * Holds a single regionCode string behind a getter and setter.
 */
package com.lanbelor.hotxvideos.Data.Datamodel;

public class FeedItem {
    private String regionCode;
    public String getregionCode()
    {
       return regionCode;
    }
    public void setregionCode(String regionCode)
    {
        this.regionCode=regionCode;
    }
}
