/*
 * Binds SubredditCustomView's views by id and nulls them in unbind. Only the name is a required
 * lookup; the icon, banner, NSFW, type and info views may be missing from a layout. Those missing
 * views stay null, which is why each setter in SubredditCustomView checks its view first.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SubredditCustomView_ViewBinding implements Unbinder {
  private SubredditCustomView target;

  @UiThread
  public SubredditCustomView_ViewBinding(SubredditCustomView target, View source) {
    this.target = target;

    // The one required lookup: any layout used with this view must contain item_subreddit_name, or
    // binding throws.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_subreddit_name, "field 'nameTv'", TextView.class);
    target.iconIv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_icon, "field 'iconIv'", ImageView.class);
    target.bannerIv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_banner, "field 'bannerIv'", ImageView.class);
    target.nsfwTv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_nsfw, "field 'nsfwTv'", TextView.class);
    target.typeTv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_type, "field 'typeTv'", TextView.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_subreddit_info, "field 'infoTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubredditCustomView target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.iconIv = null;
    target.bannerIv = null;
    target.nsfwTv = null;
    target.typeTv = null;
    target.infoTv = null;
  }
}
