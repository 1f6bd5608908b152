/*
 * Fills the name text, avatar image and radio button fields of an anonymous-entry row from its
 * inflated layout, and later nulls them. The lookups are required ones, so a layout lacking any of
 * the three ids fails at construction instead of leaving a null field.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class UserSelectorView$UserAdapter$AnonymousViewHolder_ViewBinding implements Unbinder {
  private UserSelectorView.UserAdapter.AnonymousViewHolder target;

  public UserSelectorView$UserAdapter$AnonymousViewHolder_ViewBinding(
      UserSelectorView.UserAdapter.AnonymousViewHolder target, View source) {
    this.target = target;

    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'usernameTv'", TextView.class);
    target.userAvatarIv = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatarIv'", ImageView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radiobutton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    UserSelectorView.UserAdapter.AnonymousViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference first means any later unbind call hits the check above and
    // throws.
    this.target = null;

    target.usernameTv = null;
    target.userAvatarIv = null;
    target.radioButton = null;
  }
}
