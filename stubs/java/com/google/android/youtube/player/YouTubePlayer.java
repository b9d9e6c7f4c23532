package com.google.android.youtube.player;

/**
 * Plain stand-in for the YouTube Android Player API's player (no registry serves that library;
 * a player is a device-side part). Only the members the app calls.
 */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
