/*
 * One string total with a getter and setter; it is null until set.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class Likes {
    String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
