/*
 * Confirmation preference that clears the app cache when the user accepts the dialog and then
 * refreshes its own summary with the cache size text.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import cache.CacheUtils;

public class DeleteCachePreference extends YesNoPreference {
  public DeleteCachePreference(Context context) {
    super(context);
  }

  public DeleteCachePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DeleteCachePreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DeleteCachePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      CacheUtils.clearCache(getContext());
      // The size is read after clearing, so the summary shows what remains rather than the size
      // before deletion.
      setSummary(CacheUtils.getCacheSizeText(getContext()));
    }
  }
}
