/*
 * ButterKnife binding class for ReplyActivity that assigns its toolbar, parent preview and
 * dropdown icon fields from the inflated layout. The constructor first lets the FormatActivity
 * binding assign the inherited fields, then looks up this class's views. unbind clears them in the
 * reverse order and may be called only once.
 */
package com.melvevo.reddit.ui.compose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.TableTextView;

public class ReplyActivity_ViewBinding extends FormatActivity_ViewBinding {
  private ReplyActivity target;

  public ReplyActivity_ViewBinding(ReplyActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the layout or
    // has the wrong view type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.parentContainer = Utils.findRequiredView(source, R.id.parent_container, "field 'parentContainer'");
    target.parentBody = Utils.findRequiredViewAsType(source, R.id.parent_body, "field 'parentBody'", TableTextView.class);
    target.parentAuthor = Utils.findRequiredViewAsType(source, R.id.parent_author, "field 'parentAuthor'", TextView.class);
    target.dropDownIcon = Utils.findRequiredViewAsType(source, R.id.compose_from_dropdown_icon, "field 'dropDownIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReplyActivity target = this.target;
    // A second unbind call is rejected because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.parentContainer = null;
    target.parentBody = null;
    target.parentAuthor = null;
    target.dropDownIcon = null;

    // Inherited fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
