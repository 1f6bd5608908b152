package com.melvevo.reddit.ui.preferences.v2.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A yes/no row; clears the read marks on yes, in DeleteReadPreferenceDialogFragmentCompat.
 */
public class DeleteReadPreference extends DialogPreference {

    public DeleteReadPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
