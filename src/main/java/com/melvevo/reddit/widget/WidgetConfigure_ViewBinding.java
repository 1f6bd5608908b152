/*
 * Extends the base binding for the WidgetConfigure subclass. The base constructor binds the shared
 * fields first, then this class binds the subclass's own style, theme, checkbox and type views
 * from the same source. unbind clears the subclass fields and then delegates to the base to clear
 * the shared ones.
 */
package com.melvevo.reddit.widget;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class WidgetConfigure_ViewBinding extends WidgetConfigureBase_ViewBinding {
  /**
   * Separate from the base class's private target. Each level guards its own unbind with its own
   * reference.
   */
  private WidgetConfigure target;

  public WidgetConfigure_ViewBinding(WidgetConfigure target, View source) {
    // Must run first so the shared fields are bound before the subclass's own lookups.
    super(target, source);

    this.target = target;

    target.useSystemColors = Utils.findRequiredViewAsType(source, R.id.use_system_colors, "field 'useSystemColors'", CheckBox.class);
    target.styleContainer = Utils.findRequiredView(source, R.id.style_container, "field 'styleContainer'");
    target.themeTv = Utils.findRequiredView(source, R.id.theme, "field 'themeTv'");
    target.themeNameTv = Utils.findRequiredViewAsType(source, R.id.theme_base_summary, "field 'themeNameTv'", TextView.class);
    target.themeSquare = Utils.findRequiredView(source, R.id.theme_square, "field 'themeSquare'");
    target.textHeader = Utils.findRequiredView(source, R.id.text_header_view, "field 'textHeader'");
    target.textHeaderSquare = Utils.findRequiredView(source, R.id.text_header_square, "field 'textHeaderSquare'");
    target.primary = Utils.findRequiredView(source, R.id.theme_primary_view, "field 'primary'");
    target.primarySquare = Utils.findRequiredView(source, R.id.theme_primary_square, "field 'primarySquare'");
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.backgroundSquare = Utils.findRequiredView(source, R.id.background_square, "field 'backgroundSquare'");
    target.resetButton = Utils.findRequiredViewAsType(source, R.id.theme_reset_button, "field 'resetButton'", Button.class);
    target.showIconCheck = Utils.findRequiredViewAsType(source, R.id.show_icon, "field 'showIconCheck'", CheckBox.class);
    target.hideThumbnailsCheck = Utils.findRequiredViewAsType(source, R.id.hide_thumbnails, "field 'hideThumbnailsCheck'", CheckBox.class);
    target.typeView = Utils.findRequiredView(source, R.id.type_view, "field 'typeView'");
    target.typeSummary = Utils.findRequiredViewAsType(source, R.id.type_summary, "field 'typeSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    WidgetConfigure target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.useSystemColors = null;
    target.styleContainer = null;
    target.themeTv = null;
    target.themeNameTv = null;
    target.themeSquare = null;
    target.textHeader = null;
    target.textHeaderSquare = null;
    target.primary = null;
    target.primarySquare = null;
    target.background = null;
    target.backgroundSquare = null;
    target.resetButton = null;
    target.showIconCheck = null;
    target.hideThumbnailsCheck = null;
    target.typeView = null;
    target.typeSummary = null;

    // Runs last, after this level's fields are cleared, and clears the fields declared in
    // WidgetConfigureBase.
    super.unbind();
  }
}
