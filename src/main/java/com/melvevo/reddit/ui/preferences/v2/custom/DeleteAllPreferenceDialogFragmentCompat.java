/*
 * Builds the confirmation dialog for a DeleteAllPreference and, when it closes, empties three
 * stores only if the positive button was pressed.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import app.util.RecentPostsStore;
import app.util.SubredditHistoryStore;
import history.SearchHistoryManager;

/**
 * Asks about a DeleteAllPreference; clears the recent posts, visited subreddits and recent searches on yes.
 */
public class DeleteAllPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    /**
     * The key is stored under ARG_KEY, which is where PreferenceDialogFragmentCompat looks up the
     * preference the dialog belongs to.
     */
    public static DeleteAllPreferenceDialogFragmentCompat newInstance(String key) {
        DeleteAllPreferenceDialogFragmentCompat fragment = new DeleteAllPreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // A cancel or dismiss arrives as false and changes nothing.
            RecentPostsStore.getInstance().clear();
            SubredditHistoryStore.getInstance().clear();
            SearchHistoryManager.getDao().clear();
        }
    }
}
