/*
 * ButterKnife binder that fills GalnoniaCustomView's view fields from the inflated layout and
 * clears them on unbind. Only the name view is a required lookup; the other three are optional and
 * may be left null.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class GalnoniaCustomView_ViewBinding implements Unbinder {
  private GalnoniaCustomView target;

  public GalnoniaCustomView_ViewBinding(GalnoniaCustomView target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_subreddit_name, "field 'nameTv'", TextView.class);
    // An optional lookup returns null when the id is missing instead of throwing, and the view's
    // setters null-check for that case.
    target.iconIv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_icon, "field 'iconIv'", ImageView.class);
    target.nsfwTv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_nsfw, "field 'nsfwTv'", TextView.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_info, "field 'infoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    GalnoniaCustomView target = this.target;
    // Because target is nulled right after this check, a second unbind fails here rather than
    // repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.iconIv = null;
    target.nsfwTv = null;
    target.infoTv = null;
  }
}
