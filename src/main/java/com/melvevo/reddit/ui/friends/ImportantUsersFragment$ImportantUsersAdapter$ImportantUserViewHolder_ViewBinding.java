/*
 * Fills a friend row holder's name, note, date, tag and overflow-button fields from the row view
 * by id, and sets them back to null on unbind. The target reference is cleared first, so a second
 * unbind throws instead of touching the holder again.
 */
package com.melvevo.reddit.ui.friends;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ImportantUsersFragment$ImportantUsersAdapter$ImportantUserViewHolder_ViewBinding implements Unbinder {
  private ImportantUsersFragment.ImportantUsersAdapter.ImportantUserViewHolder target;

  public ImportantUsersFragment$ImportantUsersAdapter$ImportantUserViewHolder_ViewBinding(ImportantUsersFragment.ImportantUsersAdapter.ImportantUserViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the row layout lacks that id or holds a
    // different view type there.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_friend_name, "field 'nameTv'", TextView.class);
    target.noteTv = Utils.findRequiredViewAsType(source, R.id.item_friend_note, "field 'noteTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.item_friend_date, "field 'dateTv'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.item_friend_tag, "field 'tagTv'", TextView.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.item_friend_overflow, "field 'menuBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ImportantUsersFragment.ImportantUsersAdapter.ImportantUserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.noteTv = null;
    target.dateTv = null;
    target.tagTv = null;
    target.menuBtn = null;
  }
}
