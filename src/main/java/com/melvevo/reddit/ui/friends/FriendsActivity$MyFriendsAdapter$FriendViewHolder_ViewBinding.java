/*
 * Binds the three row views of a friend list item into the view holder's fields, and clears them
 * again on unbind. The constructor looks up each view by id in the inflated row and checks its
 * type. unbind sets the same fields back to null and can run only once.
 */
package com.melvevo.reddit.ui.friends;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class FriendsActivity$MyFriendsAdapter$FriendViewHolder_ViewBinding implements Unbinder {
  private FriendsActivity.MyFriendsAdapter.FriendViewHolder target;

  public FriendsActivity$MyFriendsAdapter$FriendViewHolder_ViewBinding(FriendsActivity.MyFriendsAdapter.FriendViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_friend_name, "field 'nameTv'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.item_friend_tag, "field 'tagTv'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.item_friend_delete_friend, "field 'deleteButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FriendsActivity.MyFriendsAdapter.FriendViewHolder target = this.target;
    // The target reference doubles as the bound flag: a second unbind finds it null and throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.tagTv = null;
    target.deleteButton = null;
  }
}
