/*
 * Connects a SkuViewHolder's icon, title, description and price fields to views in its item
 * layout, and sets them back to null on unbind. A second unbind throws IllegalStateException.
 */
package com.melvevo.reddit.ui.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SupportActivity$SkuAdapter$SkuViewHolder_ViewBinding implements Unbinder {
  private SupportActivity.SkuAdapter.SkuViewHolder target;

  public SupportActivity$SkuAdapter$SkuViewHolder_ViewBinding(SupportActivity.SkuAdapter.SkuViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another type, so the holder's null checks
    // only matter after unbind.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.sku_icon, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.sku_title, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.sku_description, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.sku_price, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SupportActivity.SkuAdapter.SkuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
    target.descTv = null;
    target.priceTv = null;
  }
}
