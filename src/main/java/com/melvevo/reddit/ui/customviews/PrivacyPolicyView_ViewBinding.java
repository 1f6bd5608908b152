/*
 * ButterKnife binder for PrivacyPolicyView whose constructor looks up the required privacy policy
 * button only into a local variable, so it sets no field of the target.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class PrivacyPolicyView_ViewBinding implements Unbinder {
  public PrivacyPolicyView_ViewBinding(PrivacyPolicyView target, View source) {
    Button privacyPolicyButton;

    privacyPolicyButton = Utils.findRequiredViewAsType(source, R.id.privay_policy_button, "field 'privacyPolicyButton'", Button.class);
    throw new NullPointerException();
  }

  @Override
  public void unbind() {
    // No bound state is held, so unbind throws IllegalStateException on every call.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
