/*
 * Finds every view that ElderixActivity marks with @BindView inside the given source view and
 * stores it in the matching field; unbind sets them all back to null. Utils.findRequiredViewAsType
 * throws if an id is missing or the view has the wrong type, and the quoted field name appears in
 * that error message.
 */
package com.melvevo.reddit.ui.elderix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;

/**
 * ButterKnife.bind(this) in ElderixActivity.onCreate creates this binding for that activity's
 * content view.
 */
public class ElderixActivity_ViewBinding implements Unbinder {
  private ElderixActivity target;

  public ElderixActivity_ViewBinding(ElderixActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.elderix_username, "field 'usernameTv'", EditText.class);
    target.authTv = Utils.findRequiredViewAsType(source, R.id.elderix_auth, "field 'authTv'", EditText.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.elderix_save_button, "field 'saveButton'", Button.class);
    // The account button is looked up as a TextView, which matches the declared type of
    // accountButton.
    target.accountButton = Utils.findRequiredViewAsType(source, R.id.elderix_account_button, "field 'accountButton'", TextView.class);
    target.deviceButton = Utils.findRequiredViewAsType(source, R.id.elderix_device_button, "field 'deviceButton'", Button.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.elderix_remove_button, "field 'removeButton'", Button.class);
    target.explanationTv = Utils.findRequiredViewAsType(source, R.id.elderix_explanation, "field 'explanationTv'", LinkTextView.class);
  }

  @Override
  public void unbind() {
    ElderixActivity target = this.target;
    // unbind may be called only once; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.toolbar = null;
    target.usernameTv = null;
    target.authTv = null;
    target.saveButton = null;
    target.accountButton = null;
    target.deviceButton = null;
    target.removeButton = null;
    target.explanationTv = null;
  }
}
