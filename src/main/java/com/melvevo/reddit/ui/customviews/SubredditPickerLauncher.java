/*
 * Static helpers that start the subreddit picker and search activities for a result, which returns
 * through onActivityResult carrying the request code passed here. The activity variants add a fade
 * transition, while the fragment variant skips it and asks the picker to include the profile.
 */
package com.melvevo.reddit.ui.customviews;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.search.MultiPickSubredditActivity;
import com.melvevo.reddit.ui.search.PickSubredditActivity;
import com.melvevo.reddit.ui.subreddits.SearchSubredditActivity;

public class SubredditPickerLauncher {

    public static void openMultiPicker(Activity activity){
        Intent intent = new Intent(activity, MultiPickSubredditActivity.class);
        // Callers must check for this same request code in onActivityResult.
        activity.startActivityForResult(intent, 145);
        activity.overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    public static void openPicker(Activity activity){
        Intent intent = new Intent(activity, PickSubredditActivity.class);
        activity.startActivityForResult(intent, 143);
        activity.overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    public static void openPickerForFragment(Fragment fragment){
        // Starting through the fragment delivers the result to the fragment's own
        // onActivityResult.
        Intent intent = new Intent(fragment.getContext(), PickSubredditActivity.class);
        intent.putExtra("include_profile", true);
        fragment.startActivityForResult(intent, 143);
    }

    public static void openSearch(Activity activity, String subredditName) {
        Intent intent = new Intent(activity, SearchSubredditActivity.class);
        // A null or empty name adds no extra, so the search opens without a preset subreddit.
        if (!TextUtils.isEmpty(subredditName)) {
            intent.putExtra("subreddit", subredditName);
        }

        activity.startActivityForResult(intent, 142);
        activity.overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

}
