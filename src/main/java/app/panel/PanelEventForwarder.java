/*
 * Forwards every panel event to the presenter by calling getCustomShape, and keeps the parent's
 * close and slide behaviour. The status bar colours come from the presenter's min and max length
 * values, so colour blending runs only when neither of them is -1.
 */
package app.panel;

import android.app.Activity;

import app.ui.style.StrokeStyle;

class PanelEventForwarder extends ColorPanelListener {

  private final StrokeStyle presenter;

  PanelEventForwarder(Activity activity, StrokeStyle presenter) {
    super(activity, -1, -1);
    this.presenter = presenter;
  }

  @Override public void onPanelStateChanged(int newState) {
    presenter.getCustomShape();
  }

  @Override public void onPanelClosed() {
    presenter.getCustomShape();
    // The presenter is notified before the parent finishes the activity.
    super.onPanelClosed();
  }

  @Override public void onPanelSlide(float slideOffset) {
    super.onPanelSlide(slideOffset);
    presenter.getCustomShape();
  }

  @Override public void onPanelOpened() {
    presenter.getCustomShape();
  }

  @Override protected int getStartColor() {
    return presenter.getMinLength();
  }

  @Override protected int getEndColor() {
    return presenter.getMaxLength();
  }
}
