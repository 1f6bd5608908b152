/*
 * Looks up the four optional views of one product row by id inside the row's root view and stores
 * them in the view holder's fields; unbind clears them again. An optional lookup leaves a field
 * null when the row layout lacks that id, which is why every setter in the holder checks its field
 * for null before using it.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class BillingActivity$SkuAdapter$SkuViewHolder_ViewBinding implements Unbinder {
  private BillingActivity.SkuAdapter.SkuViewHolder target;

  @UiThread
  public BillingActivity$SkuAdapter$SkuViewHolder_ViewBinding(BillingActivity.SkuAdapter.SkuViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findOptionalViewAsType(source, R.id.sku_icon, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.sku_title, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findOptionalViewAsType(source, R.id.sku_description, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findOptionalViewAsType(source, R.id.sku_price, "field 'priceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingActivity.SkuAdapter.SkuViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
    target.descTv = null;
    target.priceTv = null;
  }
}
