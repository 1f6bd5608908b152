/*
 * Binds the account fragment's fields to views found in the inflated layout, and clears them on
 * unbind. The constructor assigns the progress bar and two arrays of preference views. unbind
 * nulls those fields, so the fragment's null checks see them as gone.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.DelayedProgress;
import com.melvevo.reddit.ui.preferences.RedditBooleanPreference;
import com.melvevo.reddit.ui.preferences.RedditMultiPreference;

public class PreferenceFragmentAccountCompat_ViewBinding implements Unbinder {
  private PreferenceFragmentAccountCompat target;

  public PreferenceFragmentAccountCompat_ViewBinding(PreferenceFragmentAccountCompat target,
      View source) {
    this.target = target;

    // The progress view is optional, so a layout without it leaves the field null instead of
    // throwing.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.toolbar_progress, "field 'progressBar'", DelayedProgress.class);
    // Each preference view is required and throws if it is missing; the array order matches the
    // @BindViews order, which is also the key order used when loading.
    target.redditBooleanPreferences = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.over_18, "field 'redditBooleanPreferences'", RedditBooleanPreference.class), Utils.findRequiredViewAsType(source, R.id.search_include_over_18, "field 'redditBooleanPreferences'", RedditBooleanPreference.class), Utils.findRequiredViewAsType(source, R.id.hide_ups, "field 'redditBooleanPreferences'", RedditBooleanPreference.class), Utils.findRequiredViewAsType(source, R.id.hide_downs, "field 'redditBooleanPreferences'", RedditBooleanPreference.class), Utils.findRequiredViewAsType(source, R.id.show_flair, "field 'redditBooleanPreferences'", RedditBooleanPreference.class), Utils.findRequiredViewAsType(source, R.id.show_link_flair, "field 'redditBooleanPreferences'", RedditBooleanPreference.class), Utils.findRequiredViewAsType(source, R.id.top_karma_subreddits, "field 'redditBooleanPreferences'", RedditBooleanPreference.class), Utils.findRequiredViewAsType(source, R.id.show_presence, "field 'redditBooleanPreferences'", RedditBooleanPreference.class));
    target.redditMultiPreferences = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.media, "field 'redditMultiPreferences'", RedditMultiPreference.class), Utils.findRequiredViewAsType(source, R.id.numsites, "field 'redditMultiPreferences'", RedditMultiPreference.class));
  }

  @Override
  public void unbind() {
    PreferenceFragmentAccountCompat target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer points at the fragment
    // once unbinding starts.
    this.target = null;

    target.progressBar = null;
    target.redditBooleanPreferences = null;
    target.redditMultiPreferences = null;
  }
}
