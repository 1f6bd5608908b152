/*
 * Binds the three checkboxes of ImageWidgetConfigure to views found under the given root, after
 * the base binding has run, and clears them again in unbind.
 */
package com.melvevo.reddit.widget.image;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.widget.WidgetConfigureBase_ViewBinding;

public class ImageWidgetConfigure_ViewBinding extends WidgetConfigureBase_ViewBinding {
  private ImageWidgetConfigure target;

  public ImageWidgetConfigure_ViewBinding(ImageWidgetConfigure target, View source) {
    super(target, source);

    this.target = target;

    target.showTitleCheck = Utils.findRequiredViewAsType(source, R.id.show_title, "field 'showTitleCheck'", CheckBox.class);
    target.showSubredditCheck = Utils.findRequiredViewAsType(source, R.id.show_subreddit, "field 'showSubredditCheck'", CheckBox.class);
    target.showNsfwCheck = Utils.findRequiredViewAsType(source, R.id.show_nsfw, "field 'showNsfwCheck'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ImageWidgetConfigure target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showTitleCheck = null;
    target.showSubredditCheck = null;
    target.showNsfwCheck = null;

    // The base bindings are cleared last, after this subclass's own fields have been released.
    super.unbind();
  }
}
