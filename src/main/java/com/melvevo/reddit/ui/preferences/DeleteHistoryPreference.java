/*
 * Confirmation preference that empties the subreddit history store, but only when the dialog
 * closes with a positive result; any other close does nothing.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import app.util.SubredditHistoryStore;

public class DeleteHistoryPreference extends YesNoPreference {
  public DeleteHistoryPreference(Context context) {
    super(context);
  }

  public DeleteHistoryPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DeleteHistoryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DeleteHistoryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // Only subreddit history is cleared here; recent posts and searches are left alone, unlike
      // the delete-all preference.
      SubredditHistoryStore.getInstance().clear();
    }
  }
}
