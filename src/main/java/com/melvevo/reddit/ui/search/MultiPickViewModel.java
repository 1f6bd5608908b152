/*
 * Holds the subreddits picked so far in a ViewModel, so the selection outlives configuration
 * changes.
 */
package com.melvevo.reddit.ui.search;

import androidx.lifecycle.ViewModel;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;

public class MultiPickViewModel extends ViewModel {
    public ArrayList<SubredditModel> selectedSubreddits =
            new ArrayList<>();
}
