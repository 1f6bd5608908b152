/*
 * ButterKnife binder for NavigateCommentView that looks up all six view fields as required views.
 * A layout missing any of these ids fails at bind time instead of leaving a field null. unbind
 * nulls each field and may run only once.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class NavigateCommentView_ViewBinding implements Unbinder {
  private NavigateCommentView target;

  public NavigateCommentView_ViewBinding(NavigateCommentView target, View source) {
    this.target = target;

    // A required lookup throws IllegalStateException naming the field when the id is absent or the
    // view has another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.commentHolder = Utils.findRequiredViewAsType(source, R.id.comment_holder, "field 'commentHolder'", ViewGroup.class);
    target.upButton = Utils.findRequiredViewAsType(source, R.id.up_button, "field 'upButton'", ImageButton.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageButton.class);
    target.downButton = Utils.findRequiredViewAsType(source, R.id.down_button, "field 'downButton'", ImageButton.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NavigateCommentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the fields, a repeated unbind hits the check above.
    this.target = null;

    target.scrollView = null;
    target.commentHolder = null;
    target.upButton = null;
    target.closeButton = null;
    target.downButton = null;
    target.buttons = null;
  }
}
