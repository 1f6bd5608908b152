/*
 * Assigns offerPrice and offerPrice2 from the inflated layout and clears them in unbind; a missing
 * id or a wrong view type fails on construction, and a second unbind throws.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class OfferView_ViewBinding implements Unbinder {
  private OfferView target;

  public OfferView_ViewBinding(OfferView target, View source) {
    this.target = target;

    target.offerPrice = Utils.findRequiredViewAsType(source, R.id.offer_price, "field 'offerPrice'", TextView.class);
    target.offerPrice2 = Utils.findRequiredViewAsType(source, R.id.offer_price2, "field 'offerPrice2'", TextView.class);
  }

  @Override
  public void unbind() {
    OfferView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offerPrice = null;
    target.offerPrice2 = null;
  }
}
