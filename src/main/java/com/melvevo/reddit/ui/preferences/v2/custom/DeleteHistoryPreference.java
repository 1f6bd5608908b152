package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A yes/no row; clears the visited subreddits on yes, in DeleteHistoryPreferenceDialogFragmentCompat.
 */
public class DeleteHistoryPreference extends DialogPreference {

    public DeleteHistoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
