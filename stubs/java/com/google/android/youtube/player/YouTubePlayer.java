// Stand-in for the unserved YouTube player API: the player type; the stand-in never creates one (see YouTubePlayerFragment).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId, int timeMillis);

    void play();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        /** Initialization succeeded. */
        void a(Provider provider, YouTubePlayer player, boolean wasRestored);

        /** Initialization failed. */
        void b(Provider provider, YouTubeInitializationResult result);
    }
}
