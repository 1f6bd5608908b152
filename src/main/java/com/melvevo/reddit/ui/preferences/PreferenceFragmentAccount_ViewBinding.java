/*
 * Fills PreferenceFragmentAccount's view fields from its inflated layout and clears them again on
 * unbind. The progress bar is looked up as optional, so it may be null. Each preference view is
 * required, and the two arrays list them in the same id order as the fragment's @BindViews
 * annotations.
 */
package com.melvevo.reddit.ui.preferences;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.DelayedProgress;

public class PreferenceFragmentAccount_ViewBinding implements Unbinder {
  private PreferenceFragmentAccount target;

  public PreferenceFragmentAccount_ViewBinding(PreferenceFragmentAccount target, View source) {
    this.target = target;

    // Optional lookup: a layout without this id leaves progressBar null instead of failing.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.toolbar_progress, "field 'progressBar'", DelayedProgress.class);
    // Required lookups fail at bind time if any id is missing or has the wrong type;
    // arrayFilteringNull then builds the array from the results.
    target.redditBooleanPreferences = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.over_18, "field 'redditBooleanPreferences'", RedditBooleanPreference.class),
        Utils.findRequiredViewAsType(source, R.id.search_include_over_18, "field 'redditBooleanPreferences'", RedditBooleanPreference.class),
        Utils.findRequiredViewAsType(source, R.id.hide_ups, "field 'redditBooleanPreferences'", RedditBooleanPreference.class),
        Utils.findRequiredViewAsType(source, R.id.hide_downs, "field 'redditBooleanPreferences'", RedditBooleanPreference.class),
        Utils.findRequiredViewAsType(source, R.id.show_flair, "field 'redditBooleanPreferences'", RedditBooleanPreference.class),
        Utils.findRequiredViewAsType(source, R.id.show_link_flair, "field 'redditBooleanPreferences'", RedditBooleanPreference.class));
    target.redditMultiPreferences = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.media, "field 'redditMultiPreferences'", RedditMultiPreference.class),
        Utils.findRequiredViewAsType(source, R.id.numsites, "field 'redditMultiPreferences'", RedditMultiPreference.class));
  }

  @Override
  public void unbind() {
    PreferenceFragmentAccount target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these is what the fragment's null checks detect after its view is destroyed.
    target.progressBar = null;
    target.redditBooleanPreferences = null;
    target.redditMultiPreferences = null;
  }
}
