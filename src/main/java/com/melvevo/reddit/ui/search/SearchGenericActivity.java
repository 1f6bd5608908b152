/*
 * Builds and maintains the search screen's suggestion list, then turns a tapped row into a
 * submission search. Each row is a SubscriptionParams whose numeric type decides how it is shown
 * and handled. With no query text, the list holds saved searches, history, trending entries and
 * go-to shortcuts. With text, it holds suggestions derived from the query and from the inherited
 * subreddits list. The filter panel's SearchOptionsView holds the current sort, period and
 * subscription scope, and buildSearchIntent reads these at the moment of the click.
 */
package com.melvevo.reddit.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionListing;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.submissions.search.SearchSubmissionsActivity;

import app.data.AppProviders;
import app.data.SavedSearch;
import app.data.SearchViewModel;
import app.data.SearchViewModelFactory;

import app.util.RedditUtils;
import app.util.ThemeUtils;

import app.preferences.SettingsUtils;
import app.config.RemoteConfigManager;
import app.subscriptions.SubscriptionParams;

import history.SearchHistoryDao;
import history.SearchHistoryManager;

import logging.Logger;

import text.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import api.RedditSession;

public class SearchGenericActivity extends SearchAbstractActivity {

    @BindView(R.id.expandable_filters)
    ExpandableLayout expandableFilters;
    @BindView(R.id.search_options_view)
    SearchOptionsView searchOptionsView;

    /**
     * Current search scope, taken from saved state, the launching intent or the options view
     * listener. A non-null value with an empty name counts the same as none.
     */
    SubscriptionViewModel subscription;

    SearchHistoryDao searchHistory;
    /**
     * Read from settings in onCreate; when false, nothing is read from or written to
     * searchHistory.
     */
    boolean historyEnabled = true;

    /**
     * Its LiveData of saved searches feeds both refreshItems and the observer registered in
     * onCreate.
     */
    SearchViewModel savedSearchViewModel;

    @Override
    public void onItemClick(SubscriptionParams item) {
        // The super call runs first, so inherited click handling happens before this activity
        // opens a search or writes history.
        super.onItemClick(item);
        switch (item.getType()) {
            case 0:
                openSearch(item);
                break;
            case 1:
                openSearch(item);
                break;
            case 11:
                // Type 11 rows carry their sort in the group field and their period in the icon
                // field, and both are lowercased before being applied. buildSearchIntent then
                // reads these values back from the options view.
                searchOptionsView.setSort(item.getGroup().toLowerCase());
                searchOptionsView.setFrom(item.getIcon().toLowerCase());
                openSearch(item);
                break;
            case 18:
            case 20:
                openSearch(item);
                break;
        }

        // These item types are not stored in the history
        if (!(
                item.getType() == 11
                        || item.getType() == 14
                        || item.getType() == 15
                        || item.getType() == 18
                        || item.getType() == 20)) {
            // This runs after openSearch has already called finish(), which only schedules the
            // activity to close, so the history write still happens.
            saveToHistory(item);
        }
    }

    @Override
    protected void onQueryChanged(String queryText) {
        // The list is rebuilt from local data at once, and the text is then passed to the
        // inherited scheduleSearch.
        refreshItems();
        scheduleSearch(queryText);
    }

    private void addSuggestions(String queryText) {
        if (TextUtils.isEmpty(queryText)) return;

        if (queryText.startsWith("http")) {
            // Url
            items.add(new SubscriptionParams(16, queryText).withTag(queryText));
        }

        if (subscription != null && !TextUtils.isEmpty(subscription.getName())) {
            // Subscription
            items.add(new SubscriptionParams(1, queryText).withTag(queryText).withSubscription(subscription));
        }

        // Query
        items.add(new SubscriptionParams(0, queryText).withTag(queryText));

        // A colon marks text that is not a plain name, so the subreddit, communities and profile
        // rows are skipped.
        if (!queryText.contains(":")) {
            // Subreddit
            String redditName = RedditUtils.removeWhitespace(queryText);
            items.add(new SubscriptionParams(3, redditName));

            // Communities page
            items.add(new SubscriptionParams(17, getString(R.string.communities)).withTag(queryText));

            // Profile
            String profileName = RedditUtils.removeWhitespace(queryText);
            items.add(new SubscriptionParams(4, profileName).withTag(profileName).withSubscription(new SubscriptionViewModel(profileName)));
        }
    }

    /**
     * The `added` flag ensures a single type 6 header even when both random options are on. The
     * NSFW entry needs both its own option and NSFW to be enabled.
     */
    private void addGoToItems() {
        boolean added = false;
        if (SettingsUtils.getInstance().isSearchShowRandom()) {
            // Show random subreddit
            items.add(new SubscriptionParams(6, getString(R.string.go_to)));
            SubscriptionViewModel subscription = new SubscriptionViewModel("random");
            subscription.setColor("#0dd3bb");
            items.add(new SubscriptionParams(15, "random").withSubscription(subscription));
            added = true;
        }
        if (SettingsUtils.getInstance().isSearchShowRandomNsfw() && SettingsUtils.getInstance().isNsfwEnabled()) {
            // Show random NSFW subreddit
            if (!added) {
                items.add(new SubscriptionParams(6, getString(R.string.go_to)));
            }
            SubscriptionViewModel subscription = new SubscriptionViewModel("randnsfw");
            subscription.setColor("#ff585b");
            items.add(new SubscriptionParams(15, "randnsfw").withSubscription(subscription));
        }
    }

    /**
     * Both branches clear items first, so this always replaces the whole list, and the callers'
     * later adds append after it. Null or empty input leaves an empty, refreshed list. Otherwise
     * the list becomes one type 12 header plus one row per saved search, in input order.
     */
    private void showSavedSearches(List<SavedSearch> results) {
        List<SubscriptionParams> searchHistoryItems = new ArrayList<>();
        if (results != null && !results.isEmpty()) {
            for (SavedSearch result : results) {
                searchHistoryItems.add(new SubscriptionParams(result));
            }

            // Always true at this point, since one row is created per result.
            if (!searchHistoryItems.isEmpty()) {
                items.clear();

                items.add(new SubscriptionParams(12, getString(R.string.search_generic_saved)));
                items.addAll(searchHistoryItems);

                adapter.notifyDataSetChanged();
            }
        } else {
            items.clear();

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The type 7 header is added only when history has rows, which leaves onHeaderClick with no
     * clear-history target when history is empty.
     */
    private void addHistoryItems() {
        if (!historyEnabled) return;

        // Query items from history
        List<SubscriptionParams> results = searchHistory.getAll();
        if (!results.isEmpty()) {
            items.add(new SubscriptionParams(7, getString(R.string.search_generic_history)));
            items.addAll(results);
        }
    }

    private void addSubredditSuggestions(String queryText) {
        if (subreddits == null) return;
        if (subreddits.isEmpty()) return;

        ArrayList<SubredditModel> filteredSubreddits = new ArrayList<>();

        // Matching is a case-insensitive prefix test. A leading "u_" is dropped before comparing,
        // so with the query "ali" both "alien" and "u_alice" match.
        for (SubredditModel subscriptionModel : subreddits) {
            String name = subscriptionModel.getDisplayName();
            if (name.startsWith("u_")) {
                name = name.substring(2);
            }
            if (StringUtils.startsWithIgnoreCase(name, queryText)) {
                filteredSubreddits.add(subscriptionModel);
            }
        }

        addSubreddits(queryText, filteredSubreddits);
    }

    /**
     * One type 6 header is followed by one type 14 row per session model. Type 14 rows are
     * excluded from history in onItemClick.
     */
    private void addTrendingSubreddits() {
        // Show only when enabled
        if (!SettingsUtils.getInstance().isSearchShowTrending()) return;

        // Query items from session
        ArrayList<SubredditModel> trendingSubreddits = RedditSession.getInstance().getSubredditModels();
        if (!trendingSubreddits.isEmpty()) {
            // Label
            items.add(new SubscriptionParams(6, getString(R.string.trending_subreddits_title)));
            // Items
            for (SubredditModel subredditModel : trendingSubreddits) {
                items.add(new SubscriptionParams(14, subredditModel.getDisplayName())
                        .withSubscription(new SubscriptionViewModel(subredditModel)).withSubreddit(subredditModel));
            }
        }
    }

    /**
     * Each listing contributes at most one row, built from its first child. Listings that are null
     * or have no children are skipped silently. The type 21 header is still added when every
     * listing is skipped.
     */
    private void addTrendingToday() {
        // Show only if enabled
        if (!SettingsUtils.getInstance().shouldShowTrendingSearch()) return;

        // Query items from session
        List<SubmissionListing> trendingListings = RedditSession.getInstance().getGalnoniaModels();
        if (!trendingListings.isEmpty()) {
            // Label
            items.add(new SubscriptionParams(21, getString(R.string.trending_today)));
            // Items
            for (int i = 0; i < trendingListings.size(); i++) {
                SubmissionListing listing = trendingListings.get(i);
                if (listing != null && listing.getChildren() != null && !listing.getChildren().isEmpty()) {
                    SubmissionModel model = listing.getChildren().get(0);
                    if (model == null) continue;

                    final String title = model.getTitle();
                    // The listing's after value becomes the row's tag, which buildSearchIntent
                    // later sends as the query.
                    final String id = listing.getAfter();

                    // Subreddit
                    SubredditModel subredditModel = new SubredditModel();
                    subredditModel.setTitle(model.getSubredditTitle());
                    subredditModel.setDescription(model.getSubredditDescription());
                    subredditModel.setDisplayName(model.getSubredditName());

                    int type = 18;
                    // Only index 0 of the session list can become type 20. If that first listing
                    // is skipped, no row in this pass is promoted.
                    if (i == 0 && RemoteConfigManager.isTrendingTodayTop()) {
                        // Check if everything correct to make an expandable view
                        if (!TextUtils.isEmpty(model.getDisplayText(true))) {
                            type = 20;
                        }
                    }

                    items.add(new SubscriptionParams(type, title)
                            .withTag(id).withSubreddit(subredditModel).withSubmission(model));
                }
            }

        }
    }

    /**
     * Only the first type 1 row is touched: it is removed when there is no named scope, or updated
     * in place when there is one. The method then returns, so removing at index i cannot skip a
     * later element. Fine-grained notify calls are used here instead of notifyDataSetChanged.
     */
    private void updateSubscriptionItem() {
        boolean added = false;
        if (subscription != null && !TextUtils.isEmpty(subscription.getName())) {
            added = true;
        }

        for (int i = 0; i < items.size(); i++) {
            SubscriptionParams params = items.get(i);
            if (params.getType() == 1) {
                if (!added) {
                    // Remove item
                    items.remove(i);
                    adapter.notifyItemRemoved(i);
                } else {
                    // Modify item
                    params.setSubscription(subscription);
                    items.set(i, params);
                    adapter.notifyItemChanged(i);
                }
                return;
            }
        }

        // This is reached only when no type 1 row exists. A scoped row is inserted at the top only
        // if the list and query are both non-empty, using the name of the current first row as its
        // query.
        if (added) {
            // Add item
            if (!items.isEmpty() && !TextUtils.isEmpty(getQuery())) {
                String query = items.get(0).getName();
                items.add(0, new SubscriptionParams(1, query).withTag(query).withSubscription(subscription));
                adapter.notifyItemInserted(0);
                // Scrolling to the top keeps the newly inserted row visible.
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    private void openSearch(SubscriptionParams item) {
        Intent intent = buildSearchIntent(new Intent(SearchGenericActivity.this, SearchSubmissionsActivity.class), item);
        // When the activity was started for a result, the search parameters are returned to the
        // caller instead of launching the results screen.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, buildSearchIntent(new Intent(), item));
        } else {
            startActivity(intent);
        }
        finish();
        // The custom transition is applied after finish() so that it replaces the default close
        // animation.
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    private void saveToHistory(SubscriptionParams item) {
        if (!historyEnabled) return;

        searchHistory.insert(item);
    }

    /**
     * Expects the item's tag to be non-null because it is trimmed. The sort and period come from
     * the options view at call time, not from the item.
     */
    private Intent buildSearchIntent(Intent intent, SubscriptionParams item) {
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra("query", item.getTag().trim());
        if (item.getSubscription() != null) {
            intent.putExtra("subscription", item.getSubscription());
        }
        intent.putExtra("sort", searchOptionsView.getSort());
        intent.putExtra("period", searchOptionsView.getPeriod());
        return intent;
    }

    private void refreshItems() {

        items.clear();

        // The stripped text is used only for the emptiness check and for subreddit matching.
        final String queryText = RedditUtils.removeWhitespace(getQuery());

        // On this path, showSavedSearches issues the only data-set notification, and the rows
        // added after it are not separately notified.
        if (TextUtils.isEmpty(queryText)) {
            showSavedSearches(savedSearchViewModel.getAllSearches().getValue());

            addHistoryItems();
            addTrendingToday();
            addTrendingSubreddits();
            addGoToItems();
        } else {
            // Add new items
            addSuggestions(getQuery());
            addSubredditSuggestions(queryText);

            removeSubscribedItem(queryText);
            // Profile rows are removed only when remote config enables it.
            if (RemoteConfigManager.isAutocompleteIncludeProfiles()) {
                removeUserItem(queryText);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showSubreddits(ArrayList<SubredditModel> subreddits) {
        // The argument is ignored, and the list is rebuilt from the inherited subreddits field.
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings
        historyEnabled = SettingsUtils.getInstance().isSearchHistorySave();

        // History
        searchHistory = SearchHistoryManager.getDao();

        // Display filters
        expandableFilters.setBackgroundColor(ThemeUtils.getToolbarColor(this));
        // The options view is used here without binding in this method, so the view binding must
        // already have filled these fields during super.onCreate.
        searchOptionsView.hideQuery();
        searchOptionsView.setOnLimitChangedListener(new SearchOptionsView.OnLimitChangedListener() {
            @Override
            public void onSearchRequested() {
                // Collapsing the panel and invalidating the menu lets onPrepareOptionsMenu swap
                // the filter and done icons back.
                expandableFilters.setExpanded(false, true);
                invalidateOptionsMenu();
            }

            @Override
            public void onSubscriptionChanged(SubscriptionViewModel subscription) {
                Logger.debug("Limit changed %s", subscription == null ? null : subscription.getName());
                SearchGenericActivity.this.subscription = subscription;
                // The scope change is reflected by editing just the type 1 row, not by rebuilding
                // the whole list.
                updateSubscriptionItem();
            }
        });
        // Apply default preferences
        applySortAndPeriod(
                SettingsUtils.getInstance().getDefaultSearchSort().name().toLowerCase(),
                SettingsUtils.getInstance().getDefaultSearchPeriod().name().toLowerCase()
        );

        // Data
        if (savedInstanceState != null) {
            subscription = savedInstanceState.getParcelable("subscription");
            // The settings defaults are applied first and then overridden. applySortAndPeriod
            // ignores null or empty values, so a missing extra keeps the default. Saved state wins
            // over the intent because of the else-if.
            applySortAndPeriod(savedInstanceState.getString("sort"), savedInstanceState.getString("period"));
        } else if (getIntent() != null) {
            subscription = getIntent().getParcelableExtra("subscription");

            String query = getIntent().getStringExtra("query");
            if (!TextUtils.isEmpty(query)) {
                searchEditText.setText(query);
                // The cursor is placed after the prefilled query.
                searchEditText.setSelection(searchEditText.getText().length());
            }
            applySortAndPeriod(getIntent().getStringExtra("sort"), getIntent().getStringExtra("period"));
        }
        if (subscription != null && !TextUtils.isEmpty(subscription.getName())) {
            searchOptionsView.setSubscription(subscription);
        }

        // Saved search
        SearchViewModelFactory modelFactory = AppProviders.provideSearchViewModelFactory(this);
        savedSearchViewModel = new ViewModelProvider(this, modelFactory).get(SearchViewModel.class);
        savedSearchViewModel.getAllSearches().observe(this, new Observer<List<SavedSearch>>() {
            @Override
            public void onChanged(List<SavedSearch> savedSearches) {
                // Saved-search updates are ignored while text is present, so typed suggestions are
                // not replaced. Otherwise the same empty-query list as in refreshItems is rebuilt,
                // without the final refresh.
                if (!TextUtils.isEmpty(searchEditText.getText())) return;

                showSavedSearches(savedSearches);
                addHistoryItems();
                addTrendingToday();
                addTrendingSubreddits();
                addGoToItems();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_generic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both checks run, and the item always falls through to super.
        if (id == R.id.action_filter) {
            expandableFilters.setExpanded(true, true);
            invalidateOptionsMenu();
        }
        if (id == R.id.action_filter_done) {
            expandableFilters.setExpanded(false, true);
            invalidateOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // At any time, exactly one of the two actions is visible, depending on whether the panel
        // is expanded.
        menu.findItem(R.id.action_filter).setVisible(!expandableFilters.isExpanded());
        menu.findItem(R.id.action_filter_done).setVisible(expandableFilters.isExpanded());

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreate.
        outState.putParcelable("subscription", subscription);
        outState.putString("sort", searchOptionsView.getSort());
        outState.putString("period", searchOptionsView.getPeriod());
        super.onSaveInstanceState(outState);
    }

    /**
     * Null or empty arguments leave the current value unchanged.
     */
    private void applySortAndPeriod(String sort, String period) {
        if (!TextUtils.isEmpty(sort)) {
            searchOptionsView.setSort(sort);
        }
        if (!TextUtils.isEmpty(period)) {
            searchOptionsView.setFrom(period);
        }
    }

    @Override
    public void onHeaderClick(SubscriptionParams item) {
        if (item.getType() == 7) {
            // History is cleared, and the empty-query list is then rebuilt without the history
            // section.
            searchHistory.clear();
            showSavedSearches(savedSearchViewModel.getAllSearches().getValue());
            addTrendingToday();
            addTrendingSubreddits();
            addGoToItems();
        } else if (item.getType() == 12) {
            // Go to saved searches management
            ActivityNavigator.openSavedSearches(this);
        } else if (item.getType() == 21) {
            ActivityNavigator.openTrendingToday(this);
        } else if (item.getType() == 17) {
            // Go to communities
            ActivityNavigator.openSubredditSearch(this, item.getTag());
        }
    }
}
