/*
 * Confirmation preference that clears saved search history through the search history DAO when the
 * user confirms the dialog.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import history.SearchHistoryManager;

public class DeleteRecentSearchesPreference extends YesNoPreference {
  public DeleteRecentSearchesPreference(Context context) {
    super(context);
  }

  public DeleteRecentSearchesPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DeleteRecentSearchesPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DeleteRecentSearchesPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // The DAO is fetched on each close rather than held in a field, and only a positive result
      // reaches it.
      SearchHistoryManager.getDao().clear();
    }
  }
}
