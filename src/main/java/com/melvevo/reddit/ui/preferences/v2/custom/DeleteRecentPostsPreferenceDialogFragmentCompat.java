/*
 * Confirmation dialog for a DeleteRecentPostsPreference: newInstance builds it for a preference
 * key, and closing it with the positive button empties the shared recent-posts store.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import app.util.RecentPostsStore;

/**
 * Asks about a DeleteRecentPostsPreference; clears the recent posts on yes.
 */
public class DeleteRecentPostsPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static DeleteRecentPostsPreferenceDialogFragmentCompat newInstance(String key) {
        DeleteRecentPostsPreferenceDialogFragmentCompat fragment = new DeleteRecentPostsPreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling or dismissing gives false, so the recent posts stay as they were.
        if (positiveResult) {
            RecentPostsStore.getInstance().clear();
        }
    }
}
