package com.lanbelor.hotxvideos.Vimeo.DataClass;

import java.util.List;

/**
 * A user's picture sizes, as Pictures is for a video; each Sizes entry holds one link.
 */
public class Pic {
    /**
     * Gson leaves this null when the response has no "sizes" array.
     */
    List<Sizes> sizes;
}
