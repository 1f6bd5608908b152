/*
 * ButterKnife binding that fills the six view fields of AccountSwitcherView from a source view and
 * clears them again. The constructor must run with a fully inflated layout, since every lookup is
 * a required one. unbind holds the only reference to the target, drops it, then nulls each field
 * so the view's children are no longer referenced through the target.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class AccountSwitcherView_ViewBinding implements Unbinder {
  private AccountSwitcherView target;

  public AccountSwitcherView_ViewBinding(AccountSwitcherView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.mAccountListContainer = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'mAccountListContainer'", LinearLayout.class);
    target.currentUserTextView = Utils.findRequiredViewAsType(source, R.id.profile_name_text, "field 'currentUserTextView'", TextView.class);
    target.linkKarmaTextView = Utils.findRequiredViewAsType(source, R.id.profile_link_karma, "field 'linkKarmaTextView'", TextView.class);
    target.commentKarmaTextView = Utils.findRequiredViewAsType(source, R.id.profile_comment_karma, "field 'commentKarmaTextView'", TextView.class);
    target.mExpandAccountBoxIndicator = Utils.findRequiredViewAsType(source, R.id.expand_account_box_indicator, "field 'mExpandAccountBoxIndicator'", ImageView.class);
    target.mThemeChanger = Utils.findRequiredViewAsType(source, R.id.theme_changer, "field 'mThemeChanger'", ImageView.class);
  }

  @Override
  public void unbind() {
    AccountSwitcherView target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountListContainer = null;
    target.currentUserTextView = null;
    target.linkKarmaTextView = null;
    target.commentKarmaTextView = null;
    target.mExpandAccountBoxIndicator = null;
    target.mThemeChanger = null;
  }
}
