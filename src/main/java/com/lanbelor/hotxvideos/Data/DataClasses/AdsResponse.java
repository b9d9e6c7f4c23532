/*
 * Holds one list of Ads objects, which the getter and setter read and replace as a whole.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

import java.util.List;

public class AdsResponse {
    private List<Ads> Ads;
    public List<Ads> getAds() {
        return Ads;
    }

    public void setAds(List<Ads> Ads) {
        this.Ads = Ads;
    }
}
