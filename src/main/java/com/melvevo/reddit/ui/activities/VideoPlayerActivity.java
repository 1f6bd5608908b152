/*
 * Abstract base for activities that host a YouTube player. Subclasses supply the player provider
 * and handle the initialization result. The activity registers itself as the provider's
 * initialization listener. When a result arrives for request code 1, it initializes the provider
 * again with the shared key, and the outcome reaches the subclass through the forwarding callback
 * into initializePlayer.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Intent;

import app.util.XorBase64Codec;

/**
 * Base activity for the YouTube player; initializes the player provider again
 * when returning from request code 1.
 */
public abstract class VideoPlayerActivity extends com.google.android.youtube.player.YouTubeBaseActivity
    implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {

  /**
   * Decoded once, when the class loads, and reused for every initialize call made by
   * onActivityResult.
   */
  public static final String apiKey = XorBase64Codec.decodeString("");

  @Override
  public void b(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult player) {
    initializePlayer(player);
  }

  protected abstract com.google.android.youtube.player.YouTubePlayer.Provider getPlayerProvider();

  protected abstract void initializePlayer(final com.google.android.youtube.player.YouTubeInitializationResult player);


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results for any other request code are ignored.
    if (requestCode == 1) {
      getPlayerProvider().initialize(apiKey, this);
    }
  }
}
