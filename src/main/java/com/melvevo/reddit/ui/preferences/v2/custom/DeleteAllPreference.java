package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A yes/no row; clears the recent posts, visited subreddits and recent searches on yes, in DeleteAllPreferenceDialogFragmentCompat.
 */
public class DeleteAllPreference extends DialogPreference {

    public DeleteAllPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
