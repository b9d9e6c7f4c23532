/*
 * Holds a plays count as a string rather than a parsed number.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

public class Stats {
    String plays;

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }
}
