/*
 * Confirmation dialog for a DeleteReadPreference: newInstance builds it for a preference key, and
 * closing it with the positive button empties the shared read-mark store.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import app.util.ReadStore;

/**
 * Asks about a DeleteReadPreference; clears the read marks on yes.
 */
public class DeleteReadPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static DeleteReadPreferenceDialogFragmentCompat newInstance(String key) {
        DeleteReadPreferenceDialogFragmentCompat fragment = new DeleteReadPreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling or dismissing gives false, which leaves the read marks untouched.
        if (positiveResult) {
            ReadStore.getInstance().clear();
        }
    }
}
