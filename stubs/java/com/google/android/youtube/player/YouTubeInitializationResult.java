// Stand-in for the unserved YouTube player API: why a player could not be initialized.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { SERVICE_MISSING }
