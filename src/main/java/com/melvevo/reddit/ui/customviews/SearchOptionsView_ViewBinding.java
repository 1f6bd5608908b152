/*
 * Binds SearchOptionsView's annotated fields. The constructor looks up each view by id in source
 * and stores it in the target; unbind clears them all. Required lookups fail when their id is
 * absent, while optional lookups leave null, which matches the @Nullable fields that
 * SearchOptionsView null-checks.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SearchOptionsView_ViewBinding implements Unbinder {
  /**
   * Holds the view until unbind; null marks the binding as already cleared.
   */
  private SearchOptionsView target;

  @UiThread
  public SearchOptionsView_ViewBinding(SearchOptionsView target, View source) {
    this.target = target;

    // Optional lookups return null when the inflated layout lacks the id, which lets one class
    // serve layouts with or without these groups.
    target.sortGroup = Utils.findOptionalViewAsType(source, R.id.search_dialog_sort_group, "field 'sortGroup'", ViewGroup.class);
    target.periodGroup = Utils.findOptionalViewAsType(source, R.id.search_dialog_period_group, "field 'periodGroup'", ViewGroup.class);
    // Required lookups throw when the view is absent, so every layout used with SearchOptionsView
    // must contain both spinners, the limit group, checkbox and box.
    target.fromSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_from, "field 'fromSpinner'", Spinner.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_sort, "field 'sortSpinner'", Spinner.class);
    target.limitView = Utils.findRequiredViewAsType(source, R.id.limit_group, "field 'limitView'", ViewGroup.class);
    target.limit = Utils.findRequiredViewAsType(source, R.id.filter_limit, "field 'limit'", AppCompatCheckBox.class);
    target.limitToView = Utils.findRequiredViewAsType(source, R.id.limit_view, "field 'limitToView'", AutoCompleteTextView.class);
    target.searchName = Utils.findOptionalViewAsType(source, R.id.search_name, "field 'searchName'", EditText.class);
    target.queryEditText = Utils.findOptionalViewAsType(source, R.id.filter_query, "field 'queryEditText'", EditText.class);
    target.filterNsfwContainer = Utils.findOptionalViewAsType(source, R.id.include_nsfw_container, "field 'filterNsfwContainer'", ViewGroup.class);
    target.filterNsfw = Utils.findOptionalViewAsType(source, R.id.filter_nsfw, "field 'filterNsfw'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchOptionsView target = this.target;
    // A second unbind throws instead of clearing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference from the target after the binding itself lets go of it.
    target.sortGroup = null;
    target.periodGroup = null;
    target.fromSpinner = null;
    target.sortSpinner = null;
    target.limitView = null;
    target.limit = null;
    target.limitToView = null;
    target.searchName = null;
    target.queryEditText = null;
    target.filterNsfwContainer = null;
    target.filterNsfw = null;
  }
}
