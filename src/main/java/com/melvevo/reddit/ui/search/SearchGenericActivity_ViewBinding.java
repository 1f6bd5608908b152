/*
 * Binds and clears the two filter views of SearchGenericActivity on top of the parent activity's
 * bindings.
 */
package com.melvevo.reddit.ui.search;

import android.view.View;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class SearchGenericActivity_ViewBinding extends SearchAbstractActivity_ViewBinding {
  private SearchGenericActivity target;

  public SearchGenericActivity_ViewBinding(SearchGenericActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both views are required, so a layout missing either id fails here instead of leaving the
    // field null.
    target.expandableFilters = Utils.findRequiredViewAsType(source, R.id.expandable_filters, "field 'expandableFilters'", ExpandableLayout.class);
    target.searchOptionsView = Utils.findRequiredViewAsType(source, R.id.search_options_view, "field 'searchOptionsView'", SearchOptionsView.class);
  }

  @Override
  public void unbind() {
    SearchGenericActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableFilters = null;
    target.searchOptionsView = null;

    super.unbind();
  }
}
