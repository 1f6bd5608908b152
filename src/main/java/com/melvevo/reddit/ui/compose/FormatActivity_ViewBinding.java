package com.melvevo.reddit.ui.compose;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.FormattingBar;

public class FormatActivity_ViewBinding implements Unbinder {
  private FormatActivity target;

  public FormatActivity_ViewBinding(FormatActivity target, View source) {
    this.target = target;

    target.inputEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'inputEditText'", EditText.class);
    target.formattingBar = Utils.findRequiredViewAsType(source, R.id.formatting_bar, "field 'formattingBar'", FormattingBar.class);
    target.fromTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'fromTv'", TextView.class);
    target.fromContainer = Utils.findRequiredView(source, R.id.container, "field 'fromContainer'");
    target.sendFab = Utils.findRequiredViewAsType(source, R.id.fab_reply, "field 'sendFab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEditText = null;
    target.formattingBar = null;
    target.fromTv = null;
    target.fromContainer = null;
    target.sendFab = null;
  }
}
