/*
 * Shows a theme picker for a ThemePreference, preselects the stored theme, and saves the selection
 * when the dialog goes away. Choosing a theme dismisses the dialog. This class's onDismiss always
 * runs onDialogClosed(true), so any dismissal passes the picker's current theme to the change
 * listener. If the listener accepts it, the theme is stored as the decimal string of its int.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.dialogs.BaseThemePreviewSelectorView;

import logging.Logger;

public class ThemePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static ThemePreferenceDialogFragmentCompat newInstance(
            String key) {
        final ThemePreferenceDialogFragmentCompat fragment =
                new ThemePreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    private BaseThemePreviewSelectorView mThemePicker;

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        mThemePicker = (BaseThemePreviewSelectorView) view.findViewById(R.id.theme_base_selector_view);
        mThemePicker.setCallback(new BaseThemePreviewSelectorView.OnThemeSelectedListener() {
            @Override
            public void onThemeSelected(int theme) {
                // The int passed here is not saved directly. Dismissal leads to onDismiss, which
                // reads the picker's selection.
                ThemePreferenceDialogFragmentCompat.this.dismiss();
            }
        });

        if (mThemePicker == null) {
            throw new IllegalStateException("Dialog view must contain a TimePicker with id 'edit'");
        }

        final DialogPreference preference = getPreference();
        // Stays null if the preference is another type or holds no theme, and then the picker
        // keeps its own initial selection.
        String mTheme = null;
        if (preference instanceof ThemePreference) {
            mTheme = ((ThemePreference) preference).getTheme();
        }


        if (mTheme != null) {
            // The stored string must be a decimal int, such as the one onDialogClosed writes. For
            // example, "2" selects theme 2.
            mThemePicker.setSelectedTheme(Integer.parseInt(mTheme));
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            int selectedTheme = mThemePicker.getSelectedTheme();
            Logger.log("THM Close dialog with %d", selectedTheme);
            final DialogPreference preference = getPreference();

            if (preference instanceof ThemePreference) {
                final ThemePreference colorPreference = ((ThemePreference) preference);
                // The listener receives the int, while setTheme stores its string form. A false
                // return keeps the previous theme.
                if (colorPreference.callChangeListener(selectedTheme)) {
                    colorPreference.setTheme(String.valueOf(selectedTheme));
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs the positive path on every dismissal, whichever way the dialog was closed.
        onDialogClosed(true);
    }
}
