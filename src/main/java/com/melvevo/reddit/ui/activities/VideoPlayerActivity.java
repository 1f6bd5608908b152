package com.melvevo.reddit.ui.activities;

import android.content.Intent;

import app.util.XorBase64Codec;

/**
 * Base activity for the YouTube player; initializes the player provider again
 * when returning from request code 1.
 */
public abstract class VideoPlayerActivity extends com.google.android.youtube.player.a_2
    implements com.google.android.youtube.player.b_2.a_2 {

  public static final String apiKey = XorBase64Codec.decodeString("");

  @Override
  public void b(com.google.android.youtube.player.b_2.b_3 provider, t7.b_2 player) {
    initializePlayer(player);
  }

  protected abstract com.google.android.youtube.player.b_2.b_3 getPlayerProvider();

  protected abstract void initializePlayer(final t7.b_2 player);


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1) {
      getPlayerProvider().a(apiKey, this);
    }
  }
}
