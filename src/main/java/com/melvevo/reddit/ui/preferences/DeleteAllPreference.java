/*
 * Confirmation preference that, when the user accepts the dialog, wipes three stores in one step:
 * recent posts, subreddit history and search history.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import app.util.RecentPostsStore;
import app.util.SubredditHistoryStore;

import history.SearchHistoryManager;

public class DeleteAllPreference extends YesNoPreference {
  public DeleteAllPreference(Context context) {
    super(context);
  }

  public DeleteAllPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DeleteAllPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DeleteAllPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    // A negative or cancelled close leaves all three stores untouched, since nothing runs unless
    // positiveResult is true.
    if (positiveResult) {
      RecentPostsStore.getInstance().clear();
      SubredditHistoryStore.getInstance().clear();
      SearchHistoryManager.getDao().clear();
    }
  }
}
