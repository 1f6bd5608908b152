/*
 * Binds the views of WidgetConfigureBase with ButterKnife: the constructor looks up each view by
 * id in the given source view and assigns it to the matching field of the activity. unbind
 * releases those references. The binding holds the activity only between construction and the
 * first unbind. A second unbind throws instead of clearing fields twice.
 */
package com.melvevo.reddit.widget;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melvevo.reddit.R;

public class WidgetConfigureBase_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null by unbind. It doubles as the guard against
   * unbinding twice.
   */
  private WidgetConfigureBase target;

  /**
   * Every lookup is made under the target activity's field name, which the library uses in its
   * failure message when a lookup fails. All lookups search within source, so the layout must
   * already hold these ids.
   */
  public WidgetConfigureBase_ViewBinding(WidgetConfigureBase target, View source) {
    this.target = target;

    target.addButton = Utils.findRequiredViewAsType(source, R.id.theme_apply_button, "field 'addButton'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.subscription_radio_group, "field 'radioGroup'", RadioGroup.class);
    target.subredditWrapper = Utils.findRequiredViewAsType(source, R.id.subreddit_wrapper, "field 'subredditWrapper'", TextInputLayout.class);
    target.galnoniaWrapper = Utils.findRequiredViewAsType(source, R.id.galnonia_wrapper, "field 'galnoniaWrapper'", TextInputLayout.class);
    target.ownerWrapper = Utils.findRequiredViewAsType(source, R.id.galnonia_owner, "field 'ownerWrapper'", TextInputLayout.class);
    target.subredditEditText = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subredditEditText'", AutoCompleteTextView.class);
    target.galnoniaEditText = Utils.findRequiredViewAsType(source, R.id.galnonia, "field 'galnoniaEditText'", AutoCompleteTextView.class);
    target.ownerEditText = Utils.findRequiredViewAsType(source, R.id.owner, "field 'ownerEditText'", AutoCompleteTextView.class);
    target.allRadioButton = Utils.findRequiredViewAsType(source, R.id.widget_all, "field 'allRadioButton'", RadioButton.class);
    target.popularRadioButton = Utils.findRequiredViewAsType(source, R.id.widget_popular, "field 'popularRadioButton'", RadioButton.class);
    target.frontpageRadioButton = Utils.findRequiredViewAsType(source, R.id.widget_frontpage, "field 'frontpageRadioButton'", RadioButton.class);
    target.subredditRadioButton = Utils.findRequiredViewAsType(source, R.id.widget_subreddit, "field 'subredditRadioButton'", RadioButton.class);
    target.galnoniaRadioButton = Utils.findRequiredViewAsType(source, R.id.widget_galnonia, "field 'galnoniaRadioButton'", RadioButton.class);
    // sortingView and refreshView are declared as plain View, so they are looked up without a type
    // cast.
    target.sortingView = Utils.findRequiredView(source, R.id.sorting_view, "field 'sortingView'");
    target.sortingSummary = Utils.findRequiredViewAsType(source, R.id.sorting_summary, "field 'sortingSummary'", TextView.class);
    target.refreshView = Utils.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshSummary = Utils.findRequiredViewAsType(source, R.id.refresh_summary, "field 'refreshSummary'", TextView.class);
  }

  /**
   * Clears every bound field so the activity no longer points at the views.
   */
  @Override
  public void unbind() {
    WidgetConfigureBase target = this.target;
    // The reference is cleared before the fields, so any later unbind hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.toolbar = null;
    target.radioGroup = null;
    target.subredditWrapper = null;
    target.galnoniaWrapper = null;
    target.ownerWrapper = null;
    target.subredditEditText = null;
    target.galnoniaEditText = null;
    target.ownerEditText = null;
    target.allRadioButton = null;
    target.popularRadioButton = null;
    target.frontpageRadioButton = null;
    target.subredditRadioButton = null;
    target.galnoniaRadioButton = null;
    target.sortingView = null;
    target.sortingSummary = null;
    target.refreshView = null;
    target.refreshSummary = null;
  }
}
