/*
 * Fills and clears the three view fields of ModerationLogViewHolder. The constructor finds each
 * view by id in the source view and assigns it to the holder, and unbind sets them back to null.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.LinkTextView;

public class ModerationLogViewHolder_ViewBinding implements Unbinder {
  private ModerationLogViewHolder target;

  /**
   * Each lookup is optional, so a layout without one of these ids leaves that field null instead
   * of failing. The class argument gives the type the found view is cast to.
   */
  public ModerationLogViewHolder_ViewBinding(ModerationLogViewHolder target, View source) {
    this.target = target;

    target.infoTop = Utils.findOptionalViewAsType(source, R.id.mod_log_info, "field 'infoTop'", BabushkaText.class);
    target.infoBottom = Utils.findOptionalViewAsType(source, R.id.mod_log_info_bottom, "field 'infoBottom'", BabushkaText.class);
    target.link = Utils.findOptionalViewAsType(source, R.id.mod_log_link, "field 'link'", LinkTextView.class);
  }

  @Override
  public void unbind() {
    ModerationLogViewHolder target = this.target;
    // unbind works only once: a second call finds target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoTop = null;
    target.infoBottom = null;
    target.link = null;
  }
}
