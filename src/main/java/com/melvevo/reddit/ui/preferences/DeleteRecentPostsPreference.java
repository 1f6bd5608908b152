/*
 * Confirmation preference that clears the recent-posts store through its singleton, and only when
 * the dialog closes with a positive result.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import app.util.RecentPostsStore;

public class DeleteRecentPostsPreference extends YesNoPreference {
  public DeleteRecentPostsPreference(Context context) {
    super(context);
  }

  public DeleteRecentPostsPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DeleteRecentPostsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DeleteRecentPostsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    // A cancelled or negative close skips the clear entirely, so stored posts survive until the
    // user confirms.
    if (positiveResult) {
      RecentPostsStore.getInstance().clear();
    }
  }
}
