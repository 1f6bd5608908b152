/*
 * Extends the shared submit-form binding with the crosspost fragment's three preview views. The
 * super constructor binds the common fields first. unbind clears these three fields and then
 * defers to the shared unbind. Each level keeps its own target reference for its own
 * already-cleared check.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CrosspostSubmissionView;

public class SubmitCrosspostFragment_ViewBinding extends SubmitAbsctractFragment_ViewBinding {
  private SubmitCrosspostFragment target;

  public SubmitCrosspostFragment_ViewBinding(SubmitCrosspostFragment target, View source) {
    super(target, source);

    this.target = target;

    target.disableClickView = Utils.findRequiredView(source, R.id.disable_click, "field 'disableClickView'");
    target.submissionView = Utils.findRequiredView(source, R.id.submission_layout, "field 'submissionView'");
    target.crosspostSubmissionView = Utils.findRequiredViewAsType(source, R.id.crosspost_parent, "field 'crosspostSubmissionView'", CrosspostSubmissionView.class);
  }

  @Override
  public void unbind() {
    SubmitCrosspostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disableClickView = null;
    target.submissionView = null;
    target.crosspostSubmissionView = null;

    // Called last so the shared fields and the rules listener are released after this class's own
    // fields.
    super.unbind();
  }
}
