/*
 * Wires the three views of an add-account row into the holder's fields and clears them again. The
 * constructor looks up each view by id in the given source view and fails if any is missing or has
 * the wrong type. Unbind must come after construction and may run only once.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class UserSelectorView$UserAdapter$AddAccountViewHolder_ViewBinding implements Unbinder {
  private UserSelectorView.UserAdapter.AddAccountViewHolder target;

  public UserSelectorView$UserAdapter$AddAccountViewHolder_ViewBinding(
      UserSelectorView.UserAdapter.AddAccountViewHolder target, View source) {
    this.target = target;

    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'usernameTv'", TextView.class);
    target.userAvatarIv = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatarIv'", ImageView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radiobutton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    UserSelectorView.UserAdapter.AddAccountViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameTv = null;
    target.userAvatarIv = null;
    target.radioButton = null;
  }
}
