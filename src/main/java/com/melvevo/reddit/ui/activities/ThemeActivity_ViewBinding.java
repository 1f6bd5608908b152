/*
 * Looks up every view the theme screen needs from the given root view and stores each in a field
 * of ThemeActivity, then on unbind nulls those same fields and drops the activity reference. The
 * constructor must run after the layout is inflated, because each lookup is required and fails on
 * a missing or mismatched view. The fields fall into groups: the toolbar and its spinner,
 * TextViews previewing highlighted, title, read, sticky, body and link text, the preset and reset
 * controls, two base selector views, and one selector layout per colour slot.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.ThemeSelectorLayout;
import com.melvevo.reddit.ui.customviews.dialogs.BaseThemePreviewSelectorView;

public class ThemeActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; null after unbinding marks the binding as spent.
   */
  private ThemeActivity target;

  public ThemeActivity_ViewBinding(ThemeActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the named class,
    // so a layout change shows up here at bind time rather than later as a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'spinner'", AppCompatSpinner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // These six TextViews pair by name with the highlight, title, read, sticky, body and link
    // selectors below.
    target.highlightedPreview = Utils.findRequiredViewAsType(source, R.id.theme_highlighted_preview, "field 'highlightedPreview'", TextView.class);
    target.titlePreview = Utils.findRequiredViewAsType(source, R.id.theme_title_preview, "field 'titlePreview'", TextView.class);
    target.readPreview = Utils.findRequiredViewAsType(source, R.id.theme_read_preview, "field 'readPreview'", TextView.class);
    target.stickyPreview = Utils.findRequiredViewAsType(source, R.id.theme_sticky_preview, "field 'stickyPreview'", TextView.class);
    target.bodyPreview = Utils.findRequiredViewAsType(source, R.id.theme_body_preview, "field 'bodyPreview'", TextView.class);
    target.linkPreview = Utils.findRequiredViewAsType(source, R.id.theme_link_preview, "field 'linkPreview'", TextView.class);
    target.themeFab = Utils.findRequiredViewAsType(source, R.id.theme_fab, "field 'themeFab'", FloatingActionButton.class);
    // Looked up without a type check, so any view with this id is accepted.
    target.themePresetSelector = Utils.findRequiredView(source, R.id.theme_preset_selector, "field 'themePresetSelector'");
    target.themePresetCount = Utils.findRequiredViewAsType(source, R.id.theme_preset_count, "field 'themePresetCount'", TextView.class);
    target.themeResetButton = Utils.findRequiredViewAsType(source, R.id.theme_reset_button, "field 'themeResetButton'", TextView.class);
    // Two instances of the same selector class, bound from separate ids.
    target.baseSelectorView = Utils.findRequiredViewAsType(source, R.id.theme_base_selector_view, "field 'baseSelectorView'", BaseThemePreviewSelectorView.class);
    target.baseSelectorViewClassic = Utils.findRequiredViewAsType(source, R.id.theme_base_selector_view_classic, "field 'baseSelectorViewClassic'", BaseThemePreviewSelectorView.class);
    // One ThemeSelectorLayout per colour slot; keep this list in step with the unbind list below.
    target.toolbarSelector = Utils.findRequiredViewAsType(source, R.id.theme_toolbar_selector, "field 'toolbarSelector'", ThemeSelectorLayout.class);
    target.primarySelector = Utils.findRequiredViewAsType(source, R.id.theme_primary_selector, "field 'primarySelector'", ThemeSelectorLayout.class);
    target.accentSelector = Utils.findRequiredViewAsType(source, R.id.theme_accent_selector, "field 'accentSelector'", ThemeSelectorLayout.class);
    target.highlightSelector = Utils.findRequiredViewAsType(source, R.id.theme_highlight_selector, "field 'highlightSelector'", ThemeSelectorLayout.class);
    target.titleSelector = Utils.findRequiredViewAsType(source, R.id.theme_title_selector, "field 'titleSelector'", ThemeSelectorLayout.class);
    target.readSelector = Utils.findRequiredViewAsType(source, R.id.theme_read_selector, "field 'readSelector'", ThemeSelectorLayout.class);
    target.stickySelector = Utils.findRequiredViewAsType(source, R.id.theme_sticky_selector, "field 'stickySelector'", ThemeSelectorLayout.class);
    target.bodySelector = Utils.findRequiredViewAsType(source, R.id.theme_body_selector, "field 'bodySelector'", ThemeSelectorLayout.class);
    target.linkSelector = Utils.findRequiredViewAsType(source, R.id.theme_link_selector, "field 'linkSelector'", ThemeSelectorLayout.class);
  }

  @Override
  public void unbind() {
    ThemeActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first; the local copy still reaches the activity for the nulling below.
    this.target = null;

    // Dropping the view references keeps the activity from holding the old views after unbinding.
    target.toolbar = null;
    target.spinner = null;
    target.scrollView = null;
    target.highlightedPreview = null;
    target.titlePreview = null;
    target.readPreview = null;
    target.stickyPreview = null;
    target.bodyPreview = null;
    target.linkPreview = null;
    target.themeFab = null;
    target.themePresetSelector = null;
    target.themePresetCount = null;
    target.themeResetButton = null;
    target.baseSelectorView = null;
    target.baseSelectorViewClassic = null;
    target.toolbarSelector = null;
    target.primarySelector = null;
    target.accentSelector = null;
    target.highlightSelector = null;
    target.titleSelector = null;
    target.readSelector = null;
    target.stickySelector = null;
    target.bodySelector = null;
    target.linkSelector = null;
  }
}
