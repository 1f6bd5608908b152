/*
 * Rebuilds its whole list on every change. refreshItems combines the typed query, an optional
 * profile row and the last search results, and every pick, typed or tapped, ends in
 * openSubscription, which sets the result and closes the screen.
 */
package com.melvevo.reddit.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import api.RedditSession;
import app.subscriptions.SubscriptionParams;
import app.util.RedditUtils;
import text.StringUtils;

import java.util.ArrayList;

/**
 * Picks where to post: subreddits found for the typed name and, with "include_profile", the
 * user's own profile. The pick is returned as the "subscription" extra.
 */
public class PickSubredditActivity extends SearchAbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshItems();
    }

    @Override
    protected void onQueryChanged(String query) {
        // The list is rebuilt at once against the old results, then a search for the new text is
        // scheduled; showSubreddits rebuilds it again when the results arrive.
        refreshItems();
        scheduleSearch(query);
    }

    @Override
    protected void showSubreddits(ArrayList<SubredditModel> subreddits) {
        refreshItems();
    }

    private void refreshItems() {
        items.clear();
        String query = RedditUtils.removeWhitespace(getQuery());
        if (getIntent().getBooleanExtra("include_profile", false) && RedditSession.getInstance().isLoggedIn()) {
            String profile = "u_" + RedditSession.getInstance().getUserName();
            // substring(2) drops the "u_" prefix so the query is matched against the user name
            // itself: for user bob, typing "bo" keeps the row and "x" drops it.
            if (StringUtils.startsWithIgnoreCase(profile.substring(2), query)) {
                items.add(new SubscriptionParams(4, profile).withSubscription(new SubscriptionViewModel(profile)));
            }
        }
        // With an empty query no subreddits are listed, even if older results are still held.
        if (!TextUtils.isEmpty(query) && subreddits != null) {
            ArrayList<SubredditModel> matches = new ArrayList<>();
            for (SubredditModel s : subreddits) {
                if (StringUtils.startsWithIgnoreCase(s.getDisplayName(), query)) matches.add(s);
            }
            addSubreddits(query, matches);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void openSubscription(SubscriptionViewModel subscription) {
        setResult(RESULT_OK, new Intent().putExtra("subscription", subscription));
        finish();
    }

    @Override
    protected void openSubreddit(String subreddit) {
        openSubscription(new SubscriptionViewModel(subreddit));
    }

    @Override
    protected void onItemSelected(SubscriptionViewModel subscription) {
        openSubscription(subscription);
    }
}
