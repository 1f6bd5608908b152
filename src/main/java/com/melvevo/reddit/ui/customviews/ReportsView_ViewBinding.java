/*
 * Connects ReportsView's four title and text views to their ids and clears them on unbind. Every
 * lookup is required, so a layout missing any of the ids fails during binding. That lets
 * ReportsView use the fields without null checks.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ReportsView_ViewBinding implements Unbinder {
  private ReportsView target;

  public ReportsView_ViewBinding(ReportsView target, View source) {
    this.target = target;

    target.userReportsTitleTv = Utils.findRequiredViewAsType(source, R.id.user_reports_title, "field 'userReportsTitleTv'", TextView.class);
    target.userReportsTv = Utils.findRequiredViewAsType(source, R.id.user_reports, "field 'userReportsTv'", TextView.class);
    target.modReportsTitleTv = Utils.findRequiredViewAsType(source, R.id.mod_reports_title, "field 'modReportsTitleTv'", TextView.class);
    target.modReportsTv = Utils.findRequiredViewAsType(source, R.id.mod_reports, "field 'modReportsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportsView target = this.target;
    // Guards against a second unbind. The target is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userReportsTitleTv = null;
    target.userReportsTv = null;
    target.modReportsTitleTv = null;
    target.modReportsTv = null;
  }
}
