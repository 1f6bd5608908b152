/*
 * Confirmation preference whose positive close clears the read store through its singleton; a
 * negative or cancelled close leaves it as it is.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import app.util.ReadStore;

public class DeleteReadPreference extends YesNoPreference {
  public DeleteReadPreference(Context context) {
    super(context);
  }

  public DeleteReadPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DeleteReadPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DeleteReadPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      // Nothing else is cleared, and the preference's summary is not changed afterwards.
      ReadStore.getInstance().clear();
    }
  }
}
