/*
 * Binds and releases the text, image and radio button fields of a signed-in account row, using the
 * same three ids as the other row bindings because every selector row inflates one shared item
 * layout.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class UserSelectorView$UserAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private UserSelectorView.UserAdapter.UserViewHolder target;

  public UserSelectorView$UserAdapter$UserViewHolder_ViewBinding(
      UserSelectorView.UserAdapter.UserViewHolder target, View source) {
    this.target = target;

    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'usernameTv'", TextView.class);
    target.userAvatarIv = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatarIv'", ImageView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radiobutton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    UserSelectorView.UserAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes unbind a one-time call: a second call throws.
    this.target = null;

    target.usernameTv = null;
    target.userAvatarIv = null;
    target.radioButton = null;
  }
}
