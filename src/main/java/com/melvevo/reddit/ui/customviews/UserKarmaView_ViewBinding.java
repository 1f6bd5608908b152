/*
 * Binds UserKarmaView's seven text-view fields by id from the inflated source view and clears them
 * on unbind. Each lookup is required, so a missing view or one of the wrong type fails while
 * binding. unbind() clears the target before the fields, so a second call throws
 * IllegalStateException. After unbind, the setters that check their view for null skip their work.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class UserKarmaView_ViewBinding implements Unbinder {
  private UserKarmaView target;

  public UserKarmaView_ViewBinding(UserKarmaView target, View source) {
    this.target = target;

    // The fields are assigned directly on the target, so they must not be private in
    // UserKarmaView.
    target.karmaTv = Utils.findRequiredViewAsType(source, R.id.user_info_karma_total, "field 'karmaTv'", TextView.class);
    target.commentKarmaTv = Utils.findRequiredViewAsType(source, R.id.user_info_comment_karma, "field 'commentKarmaTv'", TextView.class);
    target.linkKarmaTv = Utils.findRequiredViewAsType(source, R.id.user_info_link_karma, "field 'linkKarmaTv'", TextView.class);
    target.awarderKarmaTv = Utils.findRequiredViewAsType(source, R.id.user_info_awarder_karma, "field 'awarderKarmaTv'", TextView.class);
    target.awardeeKarmaTv = Utils.findRequiredViewAsType(source, R.id.user_info_awardee_karma, "field 'awardeeKarmaTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.user_info_age, "field 'ageTv'", TextView.class);
    target.cakeDayTv = Utils.findRequiredViewAsType(source, R.id.user_info_cake_day, "field 'cakeDayTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UserKarmaView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.karmaTv = null;
    target.commentKarmaTv = null;
    target.linkKarmaTv = null;
    target.awarderKarmaTv = null;
    target.awardeeKarmaTv = null;
    target.ageTv = null;
    target.cakeDayTv = null;
  }
}
