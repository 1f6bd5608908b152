/*
 * Confirmation dialog for a DeleteHistoryPreference, created through newInstance so the preference
 * key travels in the arguments; on close it clears SubredditHistoryStore only after a positive
 * answer.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import app.util.SubredditHistoryStore;

/**
 * Asks about a DeleteHistoryPreference; clears the visited subreddits on yes.
 */
public class DeleteHistoryPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static DeleteHistoryPreferenceDialogFragmentCompat newInstance(String key) {
        DeleteHistoryPreferenceDialogFragmentCompat fragment = new DeleteHistoryPreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A negative button, back press or outside tap arrives as false and leaves the history
        // intact.
        if (positiveResult) {
            SubredditHistoryStore.getInstance().clear();
        }
    }
}
