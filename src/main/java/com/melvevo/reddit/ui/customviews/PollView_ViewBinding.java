/*
 * ButterKnife binder for PollView that resolves the options container and the info text as
 * required views and nulls both on unbind; a second unbind throws IllegalStateException.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class PollView_ViewBinding implements Unbinder {
  private PollView target;

  public PollView_ViewBinding(PollView target, View source) {
    this.target = target;

    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.poll_options_container, "field 'optionContainer'", ViewGroup.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.poll_info, "field 'infoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PollView target = this.target;
    // target is null only after a completed unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionContainer = null;
    target.infoTv = null;
  }
}
