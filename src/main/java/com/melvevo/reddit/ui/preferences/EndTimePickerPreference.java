/*
 * Time picker preference for the end of the night theme window. Its default hour and minute are
 * read from the night-end settings, chosen values are written back to those same settings through
 * the two persist hooks, and onTimeSelected reapplies the theme from settings, so the end time
 * lives in SettingsUtils rather than in this preference.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import app.core.ThemeManager;
import app.preferences.TimePreference2;
import app.preferences.SettingsUtils;

public class EndTimePickerPreference extends TimePreference2 {

  public EndTimePickerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EndTimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected int getDefaultHour() {
    return SettingsUtils.getInstance().getThemeNightEndHour();
  }

  @Override
  protected int getDefaultMinute() {
    return SettingsUtils.getInstance().getThemeNightEndMinute();
  }

  @Override
  protected void onTimeSelected() {
    ThemeManager.applyThemeFromSettings();
  }

  @Override
  protected void persistHour(int hour) {
    SettingsUtils.getInstance().setThemeNightEndHour(hour);
  }

  @Override
  protected void persistMinute(int minute) {
    SettingsUtils.getInstance().setThemeNightEndMinute(minute);
  }
}
