package com.melvevo.reddit.ui.search;

/**
 * The picker SubredditPickerLauncher.openMultiPicker opens (request 145). Nothing reads that
 * result, so it picks as PickSubredditActivity does.
 */
public class MultiPickSubredditActivity extends PickSubredditActivity {
}
