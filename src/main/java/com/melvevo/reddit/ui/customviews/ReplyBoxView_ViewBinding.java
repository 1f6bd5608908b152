/*
 * Connects the reply box's two child views by id and clears them again on unbind. Each lookup is
 * required, so a missing id fails during binding, and ReplyBoxView later sees both fields set.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ReplyBoxView_ViewBinding implements Unbinder {
  private ReplyBoxView target;

  public ReplyBoxView_ViewBinding(ReplyBoxView target, View source) {
    this.target = target;

    target.replyBox = Utils.findRequiredViewAsType(source, R.id.reply_box, "field 'replyBox'", TextView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReplyBoxView target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view's references to its bound children.
    target.replyBox = null;
    target.avatarIv = null;
  }
}
