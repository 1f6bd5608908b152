/*
 * Assigns the message text view of the slider dialog layout to SliderPreference when constructed,
 * throwing if the id is missing or of the wrong type. unbind clears the field and the target, so a
 * second call throws IllegalStateException.
 */
package com.melvevo.reddit.ui.preferences;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SliderPreference_ViewBinding implements Unbinder {
  private SliderPreference target;

  public SliderPreference_ViewBinding(SliderPreference target, View source) {
    this.target = target;

    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SliderPreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
  }
}
