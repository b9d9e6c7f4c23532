/*
 * Keeps a list of LSizes entries; the setter stores the given list reference, and it is null until
 * set.
 */
package com.lanbelor.hotxvideos.Vimeo.DataClass;

import java.util.List;

public class Pictures {
    List<LSizes> sizes;

    public List<LSizes> getSizes() {
        return sizes;
    }

    public void setSizes(List<LSizes> sizes) {
        this.sizes = sizes;
    }
}
