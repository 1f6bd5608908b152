/*
 * Shows a preference row whose layout holds a color-pattern view, filled from the comment color
 * array in settings each time the row is bound. The bound view is kept so applyPattern can repaint
 * it with a new array without waiting for the next bind.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.ColorPatternView;

import app.preferences.SettingsUtils;

public class ColorPatternPreference extends Preference {

  ColorPatternView patternView;

  public ColorPatternPreference(Context context) {
    super(context);
  }

  public ColorPatternPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ColorPatternPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ColorPatternPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Has no effect until onBindView has run once, because patternView stays null before then.
   */
  public void applyPattern(int[] colorPattern) {
    if (patternView != null) {
      patternView.setPattern(colorPattern);
    }
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);

    patternView = (ColorPatternView) view.findViewById(R.id.color_pattern_view);
    int[] pattern = SettingsUtils.getInstance().getCommentsColorArray(getContext());
    patternView.setPattern(pattern);
    // A disabled preference shows the pattern at half opacity.
    patternView.setAlpha(isEnabled() ? 1f : 0.5f);
  }
}
