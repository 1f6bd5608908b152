/*
 * Copies the short-name, kind and description views of one rule row into the fields of a
 * RuleAdapter.MyViewHolder, and clears those fields again on unbind. The target reference is the
 * binding's only state: the constructor sets it, and unbind empties it.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.TableTextView;

public class RuleSelectorView$RuleAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RuleSelectorView.RuleAdapter.MyViewHolder target;

  public RuleSelectorView$RuleAdapter$MyViewHolder_ViewBinding(
      RuleSelectorView.RuleAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. A row layout missing one of these ids, or holding a view of another
    // type under it, fails here instead of leaving the field null.
    target.shortNameTv = Utils.findRequiredViewAsType(source, R.id.rule_short_name, "field 'shortNameTv'", TextView.class);
    target.kindTv = Utils.findRequiredViewAsType(source, R.id.rule_kind, "field 'kindTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.rule_description, "field 'descriptionTv'", TableTextView.class);
  }

  @Override
  public void unbind() {
    RuleSelectorView.RuleAdapter.MyViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shortNameTv = null;
    target.kindTv = null;
    target.descriptionTv = null;
  }
}
