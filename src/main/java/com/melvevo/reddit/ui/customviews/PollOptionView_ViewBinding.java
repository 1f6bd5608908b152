/*
 * ButterKnife binder for PollOptionView that resolves all five view fields as required lookups, so
 * bindOption can use them without null checks once binding has succeeded. unbind nulls the fields
 * and throws if it is called a second time.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class PollOptionView_ViewBinding implements Unbinder {
  private PollOptionView target;

  public PollOptionView_ViewBinding(PollOptionView target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view has the wrong type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.poll_option_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.optionText = Utils.findRequiredViewAsType(source, R.id.poll_option_text, "field 'optionText'", TextView.class);
    target.optionTextResult = Utils.findRequiredViewAsType(source, R.id.poll_option_text_result, "field 'optionTextResult'", TextView.class);
    target.percentageTv = Utils.findRequiredViewAsType(source, R.id.poll_option_percentage, "field 'percentageTv'", TextView.class);
    target.votesTv = Utils.findRequiredViewAsType(source, R.id.poll_option_vote_count, "field 'votesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PollOptionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw the exception above.
    this.target = null;

    target.progressBar = null;
    target.optionText = null;
    target.optionTextResult = null;
    target.percentageTv = null;
    target.votesTv = null;
  }
}
