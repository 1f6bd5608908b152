/*
 * Assigns the confetti view and the link text view to PremiumActivity's fields, and wires
 * finish_button to finishClicked through a DebouncingOnClickListener, which drops a second click
 * that arrives right after the first. unbind clears the fields and the click listener, and throws
 * if it is called twice.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

import nl.dionsegijn.konfetti.KonfettiView;

public class PremiumActivity_ViewBinding implements Unbinder {
  private PremiumActivity target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View finishButtonView;

  public PremiumActivity_ViewBinding(final PremiumActivity target, View source) {
    this.target = target;

    target.viewKonfetti = Utils.findRequiredViewAsType(source, R.id.viewKonfetti, "field 'viewKonfetti'", KonfettiView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.link_text_view, "field 'linkTextView'", LinkTextView.class);
    finishButtonView = Utils.findRequiredView(source, R.id.finish_button, "method 'finishClicked'");
    finishButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PremiumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewKonfetti = null;
    target.linkTextView = null;

    // Removing the listener drops the button's reference to the activity.
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
  }
}
