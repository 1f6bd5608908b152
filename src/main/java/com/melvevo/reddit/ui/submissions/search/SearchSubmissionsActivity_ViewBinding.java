/*
 * Extends the subreddit submissions binding with three toolbar text views for the search activity:
 * the parent binds its fields first, and unbind clears these three before handing off to the
 * parent's unbind.
 */
package com.melvevo.reddit.ui.submissions.search;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.submissions.subreddit.SubmissionsActivity_ViewBinding;

public class SearchSubmissionsActivity_ViewBinding extends SubmissionsActivity_ViewBinding {
  private SearchSubmissionsActivity activity;

  public SearchSubmissionsActivity_ViewBinding(SearchSubmissionsActivity activity, View view) {
    super(activity, view);
    this.activity = activity;

    // Required lookups fail if an id is absent, using the quoted field name in the error.
    activity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.action_bar_title, "field 'toolbarTitle'", TextView.class);
    activity.toolbarMulti = Utils.findRequiredViewAsType(view, R.id.action_bar_galnonia, "field 'toolbarMulti'", TextView.class);
    activity.toolbarSubtitle = Utils.findRequiredViewAsType(view, R.id.action_bar_subtitle, "field 'toolbarSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSubmissionsActivity activity = this.activity;
    // A second unbind throws here, before the parent's unbind is reached.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.toolbarTitle = null;
    activity.toolbarMulti = null;
    activity.toolbarSubtitle = null;

    super.unbind();
  }
}
