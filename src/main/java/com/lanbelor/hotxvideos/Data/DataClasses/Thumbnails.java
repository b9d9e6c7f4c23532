/*
 * Holds one image holder in the field high, read and written through getdefualtimage and
 * setdefualtimage.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

public class Thumbnails {

    private DefultImageClass high;

    /**
     * Inner class, so it is created through an outer instance, as thumbnails.new
     * DefultImageClass().
     */
    public class DefultImageClass {

        private String url;

        public String getthumimage() {
            return url;
        }

        public void setthumimage(String url) {
            this.url = url;
        }

    }

    public DefultImageClass getdefualtimage() {
        return high;
    }

    public void setdefualtimage(DefultImageClass high) {
        this.high = high;
    }
}
