/*
 * Finds every view that ElderixCreateActivity marks with @BindView inside the given source view
 * and assigns it to the matching field; unbind sets them back to null. A missing id or a wrong
 * view type makes Utils.findRequiredViewAsType throw, naming the field in its message.
 */
package com.melvevo.reddit.ui.elderix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ElderixCreateActivity_ViewBinding implements Unbinder {
  private ElderixCreateActivity target;

  /**
   * ButterKnife.bind(this) in ElderixCreateActivity.onCreate creates this binding, so all seven
   * fields are set before setToolbar and the visibility changes run.
   */
  public ElderixCreateActivity_ViewBinding(ElderixCreateActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.elderix_username, "field 'usernameTv'", EditText.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.elderix_password, "field 'passwordTv'", EditText.class);
    target.deviceTv = Utils.findRequiredViewAsType(source, R.id.elderix_device_name, "field 'deviceTv'", EditText.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.elderix_email, "field 'emailTv'", EditText.class);
    target.addDeviceButton = Utils.findRequiredViewAsType(source, R.id.elderix_device_button, "field 'addDeviceButton'", Button.class);
    target.addAccountButton = Utils.findRequiredViewAsType(source, R.id.elderix_account_button, "field 'addAccountButton'", Button.class);
  }

  @Override
  public void unbind() {
    ElderixCreateActivity target = this.target;
    // Only one unbind is allowed; target is nulled next, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.usernameTv = null;
    target.passwordTv = null;
    target.deviceTv = null;
    target.emailTv = null;
    target.addDeviceButton = null;
    target.addAccountButton = null;
  }
}
