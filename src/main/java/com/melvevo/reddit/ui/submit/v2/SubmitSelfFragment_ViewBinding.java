/*
 * Attaches SubmitSelfFragment's text editor and formatting bar to the views with matching ids
 * inside the given root view, and detaches them on unbind. The base class's bindings are layered
 * underneath.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.FormattingBar;

public class SubmitSelfFragment_ViewBinding extends com.melvevo.reddit.ui.submit.v2.SubmitAbsctractFragment_ViewBinding {
  private SubmitSelfFragment target;

  public SubmitSelfFragment_ViewBinding(SubmitSelfFragment target, View source) {
    // The base binding runs first, so the inherited fields are set before this subclass binds its
    // own.
    super(target, source);

    this.target = target;

    target.textEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'textEditText'", EditText.class);
    target.formattingBar = Utils.findRequiredViewAsType(source, R.id.formatting_bar, "field 'formattingBar'", FormattingBar.class);
  }

  @Override
  public void unbind() {
    SubmitSelfFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textEditText = null;
    target.formattingBar = null;

    super.unbind();
  }
}
