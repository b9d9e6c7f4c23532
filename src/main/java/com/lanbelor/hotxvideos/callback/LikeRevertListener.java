package com.lanbelor.hotxvideos.callback;

/**
 * Both callbacks receive the row position alongside the id of the user whose like is put back.
 */
public interface LikeRevertListener {
    /**
     * Called on the UI thread when saving an added like failed.
     */
    void revertLike(int position, String userId);
    void revertUnlike(int position, String userId);
}
