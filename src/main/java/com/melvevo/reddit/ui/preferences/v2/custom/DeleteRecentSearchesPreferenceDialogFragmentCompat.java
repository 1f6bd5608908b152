/*
 * Confirmation dialog for a DeleteRecentSearchesPreference: newInstance builds it for a preference
 * key, and closing it with the positive button clears the search history.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import history.SearchHistoryManager;

/**
 * Asks about a DeleteRecentSearchesPreference; clears the recent searches on yes.
 */
public class DeleteRecentSearchesPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static DeleteRecentSearchesPreferenceDialogFragmentCompat newInstance(String key) {
        DeleteRecentSearchesPreferenceDialogFragmentCompat fragment = new DeleteRecentSearchesPreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // On false nothing happens; on true SearchHistoryDao.clear removes the whole stored JSON
        // entry.
        if (positiveResult) {
            SearchHistoryManager.getDao().clear();
        }
    }
}
