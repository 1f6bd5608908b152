package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A yes/no row; clears the recent posts on yes, in DeleteRecentPostsPreferenceDialogFragmentCompat.
 */
public class DeleteRecentPostsPreference extends DialogPreference {

    public DeleteRecentPostsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
