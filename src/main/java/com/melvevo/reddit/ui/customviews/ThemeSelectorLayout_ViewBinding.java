/*
 * Binds ThemeSelectorLayout's colour circle, title, summary and revert button to views found by id
 * in the source view, and nulls them on unbind. The colour circle is a plain View, so it uses
 * findRequiredView without a type check; the others are cast to TextView or ImageButton.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class ThemeSelectorLayout_ViewBinding implements Unbinder {
  private ThemeSelectorLayout target;

  @UiThread
  public ThemeSelectorLayout_ViewBinding(ThemeSelectorLayout target, View source) {
    this.target = target;

    target.themeColor = Utils.findRequiredView(source, R.id.theme_color, "field 'themeColor'");
    target.themeTitle = Utils.findRequiredViewAsType(source, R.id.theme_title, "field 'themeTitle'", TextView.class);
    target.themeSummary = Utils.findRequiredViewAsType(source, R.id.theme_summary, "field 'themeSummary'", TextView.class);
    target.themeRevert = Utils.findRequiredViewAsType(source, R.id.theme_revert, "field 'themeRevert'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeSelectorLayout target = this.target;
    // unbind works once: a second call throws because target is already null. The fields are
    // cleared afterwards, so the layout no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeColor = null;
    target.themeTitle = null;
    target.themeSummary = null;
    target.themeRevert = null;
  }
}
