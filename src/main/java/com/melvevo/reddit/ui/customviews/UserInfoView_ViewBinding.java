/*
 * Binds UserInfoView's ten child-view fields by id from the inflated source view and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, so a missing view or one of the wrong
 * type fails at bind time rather than later. unbind() clears the target reference before the
 * fields, so a second call throws IllegalStateException. After unbind, every field is null, and
 * this is what UserInfoView's setters check for.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class UserInfoView_ViewBinding implements Unbinder {
  private UserInfoView target;

  public UserInfoView_ViewBinding(UserInfoView target, View source) {
    this.target = target;

    // The fields are assigned directly on the target, so they must not be private in UserInfoView.
    // The label string names the field in the error raised when a lookup fails.
    target.imagesView = Utils.findRequiredViewAsType(source, R.id.user_info_images, "field 'imagesView'", ViewGroup.class);
    target.bannerIv = Utils.findRequiredViewAsType(source, R.id.user_info_banner, "field 'bannerIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_info_icon, "field 'iconIv'", ImageView.class);
    target.snooIv = Utils.findRequiredViewAsType(source, R.id.user_info_snoovatar, "field 'snooIv'", ImageView.class);
    target.premiumIv = Utils.findRequiredViewAsType(source, R.id.user_info_premium, "field 'premiumIv'", ImageView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.user_info_username, "field 'usernameTv'", TextView.class);
    target.displayNameTv = Utils.findRequiredViewAsType(source, R.id.user_info_display_name, "field 'displayNameTv'", TextView.class);
    target.statsTv = Utils.findRequiredViewAsType(source, R.id.user_info_stats, "field 'statsTv'", TextView.class);
    target.publicDescriptionTv = Utils.findRequiredViewAsType(source, R.id.user_info_public_description, "field 'publicDescriptionTv'", TextView.class);
    target.coinsTv = Utils.findRequiredViewAsType(source, R.id.user_info_coins, "field 'coinsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesView = null;
    target.bannerIv = null;
    target.iconIv = null;
    target.snooIv = null;
    target.premiumIv = null;
    target.usernameTv = null;
    target.displayNameTv = null;
    target.statsTv = null;
    target.publicDescriptionTv = null;
    target.coinsTv = null;
  }
}
