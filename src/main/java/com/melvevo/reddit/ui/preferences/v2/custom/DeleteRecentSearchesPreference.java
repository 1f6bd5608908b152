package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A yes/no row; clears the recent searches on yes, in DeleteRecentSearchesPreferenceDialogFragmentCompat.
 */
public class DeleteRecentSearchesPreference extends DialogPreference {

    public DeleteRecentSearchesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
