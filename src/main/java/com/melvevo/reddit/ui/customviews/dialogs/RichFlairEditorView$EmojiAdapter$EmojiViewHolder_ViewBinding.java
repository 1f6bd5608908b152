/*
 * Fills an emoji row holder's image and name views from the emoji_item row, and nulls them on
 * unbind. EmojiViewHolder's constructor reaches this through ButterKnife.bind, and
 * onBindViewHolder then writes the emoji's name and loads its image into these fields. Binding
 * throws if either id is absent or holds another view type.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class RichFlairEditorView$EmojiAdapter$EmojiViewHolder_ViewBinding implements Unbinder {
  private RichFlairEditorView.EmojiAdapter.EmojiViewHolder target;

  public RichFlairEditorView$EmojiAdapter$EmojiViewHolder_ViewBinding(
      RichFlairEditorView.EmojiAdapter.EmojiViewHolder target, View source) {
    this.target = target;

    target.emojiImageView = Utils.findRequiredViewAsType(source, R.id.emoji_image, "field 'emojiImageView'", ImageView.class);
    target.emojiNameView = Utils.findRequiredViewAsType(source, R.id.emoji_name, "field 'emojiNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    RichFlairEditorView.EmojiAdapter.EmojiViewHolder target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiImageView = null;
    target.emojiNameView = null;
  }
}
