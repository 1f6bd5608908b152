/*
 * Drives a sliding panel's effects on its activity: while the panel moves, the status bar colour
 * is blended from a start colour to an end colour by the slide offset, and when the panel closes
 * the activity finishes with no transition animation. Subclasses supply both colours through the
 * getters, and -1 for either one turns the blending off.
 */
package app.panel;

import android.animation.ArgbEvaluator;
import android.app.Activity;

import slider.PanelLayout;

class ColorPanelListener implements PanelLayout.PanelSlideListener {

  private final Activity activity;
  private final int startColor;
  private final int endColor;

  private final ArgbEvaluator evaluator = new ArgbEvaluator();

  ColorPanelListener(Activity activity, int startColor, int endColor) {
    this.activity = activity;
    this.startColor = startColor;
    this.endColor = endColor;
  }

  @Override public void onPanelClosed() {
    activity.finish();
    // Passing 0 for both animations makes the finish take effect at once, with no exit animation.
    activity.overridePendingTransition(0, 0);
  }

  @Override public void onPanelSlide(float slideOffset) {
    if (hasColors()) {
      // Offset 0 gives the start colour, offset 1 gives the end colour, and offsets in between
      // give a blend of the two.
      int newColor = (Integer) evaluator.evaluate(slideOffset, getStartColor(), getEndColor());
      activity.getWindow().setStatusBarColor(newColor);
    }
  }

  protected boolean hasColors() {
    return (getStartColor() != -1 && getEndColor() != -1);
  }

  // Always overridden by subclasses.
  protected int getStartColor() {
    throw null;
  }

  // Always overridden by subclasses.
  protected int getEndColor() {
    throw null;
  }
}
