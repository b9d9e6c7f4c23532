/*
 * Mutable holder for one total count, kept as a string.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class CVideos {

   String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
