package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.melvevo.reddit.R;

/**
 * androidx form of ui.preferences.FilterPreference: a list of filter strings under the
 * preference key, edited in FilterPreferenceDialogFragmentCompat.
 */
public class FilterPreference extends DialogPreference {

    public FilterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not persistent: the dialog saves the list through SettingsUtils.
        setPersistent(false);
        setDialogLayoutResource(R.layout.preference_filter);
    }
}
