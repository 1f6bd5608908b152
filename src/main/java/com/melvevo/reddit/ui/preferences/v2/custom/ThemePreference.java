/*
 * A dialog preference that keeps a theme as a string and saves it whenever it is set. The shorter
 * constructors chain down to the four-argument one, defaulting the style attribute to
 * preferenceStyle and reusing it as the style resource. The dialog layout is fixed to the theme
 * layout. The initial value is either the XML default or, when restoring, the night theme value
 * that SettingsUtils reports.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import app.preferences.SettingsUtils;

import com.melvevo.reddit.R;

public class ThemePreference extends DialogPreference {
    private String mTheme;
    private int mDialogLayoutResId = R.layout.preference_theme;

    public ThemePreference(Context context) {
        this(context, null);
    }

    public ThemePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }

    public ThemePreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, defStyle);
    }

    public ThemePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }

    public String getTheme() {
        return mTheme;
    }

    public void setTheme(String theme) {
        mTheme = theme;
        // Writes under this preference's key, so the field and the stored value change together.
        persistString(theme);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string to match the String cast in onSetInitialValue.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setTheme((String) defaultValue);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, this reads the night theme setting from SettingsUtils instead of this
        // preference's own stored value. Otherwise it casts the default to a String.
        setTheme(restoreValue ? SettingsUtils.getInstance().getThemeNight() : (String) defaultValue);
    }

}
