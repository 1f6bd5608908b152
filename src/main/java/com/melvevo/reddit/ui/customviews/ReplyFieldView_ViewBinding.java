/*
 * Binds the reply field's edit text and two buttons by id and releases them on unbind. Each lookup
 * is optional, so an id missing from the layout leaves its field null instead of failing. This is
 * why ReplyFieldView checks every child before use.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ReplyFieldView_ViewBinding implements Unbinder {
  private ReplyFieldView target;

  public ReplyFieldView_ViewBinding(ReplyFieldView target, View source) {
    this.target = target;

    target.editText = Utils.findOptionalViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.sendButton = Utils.findOptionalViewAsType(source, R.id.send_button, "field 'sendButton'", ImageButton.class);
    target.fullButton = Utils.findOptionalViewAsType(source, R.id.full_button, "field 'fullButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ReplyFieldView target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view's references to the bound children.
    target.editText = null;
    target.sendButton = null;
    target.fullButton = null;
  }
}
