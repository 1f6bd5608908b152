/*
 * Ties each view field of SubmitLinkFragment to its view in the inflated layout, and clears those
 * fields again on unbind. The base binding runs first. After that, four lookups are required and
 * the divider line is optional. unbind may run only once and clears these fields before the base
 * ones.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;

public class SubmitLinkFragment_ViewBinding extends SubmitAbsctractFragment_ViewBinding {
  private SubmitLinkFragment target;

  public SubmitLinkFragment_ViewBinding(SubmitLinkFragment target, View source) {
    super(target, source);

    this.target = target;

    target.urlEditText = Utils.findRequiredViewAsType(source, R.id.submit_url, "field 'urlEditText'", EditText.class);
    target.urlWrapper = Utils.findRequiredViewAsType(source, R.id.submit_url_wrapper, "field 'urlWrapper'", TextInputLayout.class);
    // Unlike the other lookups, this one is optional. Layouts without submit_url_line leave
    // urlLine null rather than failing the bind.
    target.urlLine = source.findViewById(R.id.submit_url_line);
    target.suggestButton = Utils.findRequiredViewAsType(source, R.id.submit_suggest_button, "field 'suggestButton'", Button.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    SubmitLinkFragment target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.urlEditText = null;
    target.urlWrapper = null;
    target.urlLine = null;
    target.suggestButton = null;
    target.progressWheel = null;

    super.unbind();
  }
}
