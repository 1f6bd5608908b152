/*
 * Connects BillingProActivity's seven view fields to required views in the inflated layout by id.
 * It wires the finish button to finishClicked through a debouncing listener that drops repeat taps
 * in quick succession. unbind nulls every field, detaches that listener and throws if called
 * twice. The deep-link button is only bound here, and its click listener is set in onCreate.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

import nl.dionsegijn.konfetti.KonfettiView;

public class BillingProActivity_ViewBinding implements Unbinder {
  private BillingProActivity target;

  /**
   * Held only so unbind can clear the listener on a button that the activity keeps no field for.
   */
  private View finishButton;

  @UiThread
  public BillingProActivity_ViewBinding(final BillingProActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws at bind time when the id is missing or the view has another type,
    // so each of these ids must exist in activity_billing_pro.
    target.thankYouView = Utils.findRequiredViewAsType(source, R.id.thank_you_container, "field 'thankYouView'", ViewGroup.class);
    target.viewKonfetti = Utils.findRequiredViewAsType(source, R.id.viewKonfetti, "field 'viewKonfetti'", KonfettiView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.link_text_view, "field 'linkTextView'", LinkTextView.class);
    target.skusView = Utils.findRequiredViewAsType(source, R.id.skus_container, "field 'skusView'", ViewGroup.class);
    target.productsView = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'productsView'", ViewGroup.class);
    target.deepLinkButton = Utils.findRequiredViewAsType(source, R.id.deep_link_button, "field 'deepLinkButton'", Button.class);
    target.featuresContainer = Utils.findRequiredViewAsType(source, R.id.features_container, "field 'featuresContainer'", ViewGroup.class);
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
    BillingProActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thankYouView = null;
    target.viewKonfetti = null;
    target.linkTextView = null;
    target.skusView = null;
    target.productsView = null;
    target.deepLinkButton = null;
    target.featuresContainer = null;

    finishButton.setOnClickListener(null);
    finishButton = null;
  }
}
