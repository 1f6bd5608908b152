/*
 * Generated binding for the thread message holder. It runs the parent message binding first, then
 * fills the author, time, subject and avatar views with optional lookups. On unbind it clears
 * those four fields before delegating the rest to the parent.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class MessageThreadViewHolder_ViewBinding extends MessageViewHolder_ViewBinding {
  /**
   * Kept apart from the parent's target so this level can detect its own repeated unbind.
   */
  private MessageThreadViewHolder target5;

  public MessageThreadViewHolder_ViewBinding(MessageThreadViewHolder target, View source) {
    // Parent fields such as the body view are bound before the thread-specific ones.
    super(target, source);

    this.target5 = target;

    target.authorTv = Utils.findOptionalViewAsType(source, R.id.row_message_author, "field 'authorTv'", TextView.class);
    target.timeTv = Utils.findOptionalViewAsType(source, R.id.row_message_time, "field 'timeTv'", TextView.class);
    target.subjectTv = Utils.findOptionalViewAsType(source, R.id.row_message_subject, "field 'subjectTv'", TextView.class);
    target.authorAvatarIv = Utils.findOptionalViewAsType(source, R.id.row_message_avatar, "field 'authorAvatarIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageThreadViewHolder target5 = this.target5;
    if (target5 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target5 = null;

    target5.authorTv = null;
    target5.timeTv = null;
    target5.subjectTv = null;
    target5.authorAvatarIv = null;

    // Called last, so the parent's double-unbind check still guards the inherited fields.
    super.unbind();
  }
}
