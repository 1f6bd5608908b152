/*
 * Assigns the ten @BindView fields of UserInfoFragment from the inflated view, and clears them
 * again. Each lookup uses Utils.findRequiredViewAsType, which throws when the id is missing or the
 * view has another type. The string names the field in that error.
 */
package com.melvevo.reddit.ui.userinfo;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.UserKarmaView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as released.
   */
  private UserInfoFragment target;

  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    target.userKarmaView = Utils.findRequiredViewAsType(source, R.id.user_info_karma, "field 'userKarmaView'", UserKarmaView.class);
    target.topKarmaHeader = Utils.findRequiredViewAsType(source, R.id.user_info_top_karma_header, "field 'topKarmaHeader'", TextView.class);
    target.topKarmaRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_info_top_karma_recyclerview, "field 'topKarmaRecyclerView'", RecyclerView.class);
    target.trophiesHeader = Utils.findRequiredViewAsType(source, R.id.user_info_trophies_header, "field 'trophiesHeader'", TextView.class);
    target.trophiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_info_trophies_recyclerview, "field 'trophiesRecyclerView'", RecyclerView.class);
    target.publicMultisHeader = Utils.findRequiredViewAsType(source, R.id.user_info_multis_header, "field 'publicMultisHeader'", TextView.class);
    target.publicMultisRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_info_multis_recyclerview, "field 'publicMultisRecyclerView'", RecyclerView.class);
    target.moderatedHeader = Utils.findRequiredViewAsType(source, R.id.user_info_moderated_header, "field 'moderatedHeader'", TextView.class);
    target.moderatedRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_info_moderated_recyclerview, "field 'moderatedRecyclerView'", RecyclerView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local variable lets the field be cleared first and the fields nulled
    // afterwards. A second call finds null and throws IllegalStateException.
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userKarmaView = null;
    target.topKarmaHeader = null;
    target.topKarmaRecyclerView = null;
    target.trophiesHeader = null;
    target.trophiesRecyclerView = null;
    target.publicMultisHeader = null;
    target.publicMultisRecyclerView = null;
    target.moderatedHeader = null;
    target.moderatedRecyclerView = null;
    target.progressView = null;
  }
}
