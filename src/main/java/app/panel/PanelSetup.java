/*
 * Wraps an activity's current content in a sliding panel. The first child of the window's decor
 * view is detached and placed inside a new PanelLayout, and the panel then goes back into the
 * decor view at index 0. attach registers the forwarding listener and returns the panel's
 * controller.
 */
package app.panel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ui.style.PanelController;
import app.ui.style.StrokeStyle;

import slider.PanelLayout;

public final class PanelSetup {

  public static PanelController attach(Activity activity, StrokeStyle presenter) {

    PanelLayout panel = createPanel(activity, presenter);
    panel.setOnPanelSlideListener(new PanelEventForwarder(activity, presenter));
    return panel.getDefaultInterface();
  }

  private static PanelLayout createPanel(Activity activity, StrokeStyle presenter) {
    ViewGroup contentContainer = (ViewGroup) activity.getWindow().getDecorView();
    View content = contentContainer.getChildAt(0);
    // The content must leave its parent first, because Android rejects addView for a view that
    // already has a parent.
    contentContainer.removeViewAt(0);
    PanelLayout panel = new PanelLayout(activity, content, presenter);
    panel.setId(ViewIds.panelId);
    content.setId(ViewIds.contentId);
    panel.addView(content);
    contentContainer.addView(panel, 0);
    return panel;
  }
}
