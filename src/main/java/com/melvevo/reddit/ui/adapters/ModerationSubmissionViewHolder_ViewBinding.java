/*
 * Adds the reports view to the submission binding. The constructor binds the base fields through
 * super and then looks up the optional reports view. unbind clears that field and then calls the
 * parent unbind.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.ReportsView;

public class ModerationSubmissionViewHolder_ViewBinding extends SubmissionViewHolder_ViewBinding {
  private ModerationSubmissionViewHolder target7;



  public ModerationSubmissionViewHolder_ViewBinding(ModerationSubmissionViewHolder target7, View source) {
    super(target7, source);

    this.target7 = target7;

    target7.reportsView = Utils.findOptionalViewAsType(source, R.id.row_contribution_reports, "field 'reportsView'", ReportsView.class);
  }

  @Override
  public void unbind() {
    ModerationSubmissionViewHolder target7 = this.target7;
    // A repeated unbind throws here, before super.unbind can run a second time.
    if (target7 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target7 = null;

    target7.reportsView = null;



    super.unbind();
  }
}
