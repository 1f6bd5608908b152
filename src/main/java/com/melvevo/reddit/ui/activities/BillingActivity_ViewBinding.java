/*
 * Connects BillingActivity's six view fields to required views in the inflated layout by id. It
 * wires the finish button to finishClicked through a debouncing listener that ignores repeat taps
 * in quick succession. unbind nulls the fields, detaches that listener and throws if called a
 * second time.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

import nl.dionsegijn.konfetti.KonfettiView;

public class BillingActivity_ViewBinding implements Unbinder {
  private BillingActivity target;

  /**
   * Kept so unbind can remove the click listener set here, since the activity has no field for
   * this button.
   */
  private View finishButton;

  @UiThread
  public BillingActivity_ViewBinding(final BillingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or the view has another type, so a layout
    // without any of these ids fails at bind time instead of later.
    target.thankYouView = Utils.findRequiredViewAsType(source, R.id.thank_you_container, "field 'thankYouView'", ViewGroup.class);
    target.viewKonfetti = Utils.findRequiredViewAsType(source, R.id.viewKonfetti, "field 'viewKonfetti'", KonfettiView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.link_text_view, "field 'linkTextView'", LinkTextView.class);
    target.skusView = Utils.findRequiredViewAsType(source, R.id.skus_container, "field 'skusView'", ViewGroup.class);
    target.chooseSkuTv = Utils.findRequiredViewAsType(source, R.id.remove_ads_choose, "field 'chooseSkuTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'finishClicked'");
    finishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thankYouView = null;
    target.viewKonfetti = null;
    target.linkTextView = null;
    target.skusView = null;
    target.chooseSkuTv = null;
    target.recyclerView = null;

    finishButton.setOnClickListener(null);
    finishButton = null;
  }
}
