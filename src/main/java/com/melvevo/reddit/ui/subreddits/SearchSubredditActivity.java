/*
 * Searches subreddits by name and shows the results in a paged list, then either returns the
 * tapped subreddit to a caller or opens it. Typed queries, the intent's starting text and the
 * empty-state button all go to SubredditSearchPresenter. The presenter answers through
 * showSearchResults, addSubreddits and the progress and message methods, and scrolling near the
 * end asks it for the next page. The activity and its inner adapter share the subreddits list, so
 * results must replace or append to that list before the adapter is told. The presenter is parked
 * in ComponentRegistry under uuid on save and fetched again on create; it is detached on destroy
 * and reattached on resume.
 */
package com.melvevo.reddit.ui.subreddits;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.adapters.SubredditViewHolder;
import com.melvevo.reddit.ui.customviews.DelayAutoCompleteTextView;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.async.SubredditListener;
import app.config.RemoteConfigManager;
import app.core.ComponentRegistry;
import app.menu.MenuOptionFactory;
import app.galnonia.GalnoniaDialogs;
import app.subreddits.SubredditSearchPresenter;
import app.subreddits.SubredditSearchView;
import app.util.EndlessScrollListener;
import app.util.RedditUtils;
import app.util.ShortcutPublisher;

import api.RedditSession;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.paginators.SubredditSearchPaginator;

public class SearchSubredditActivity extends BaseActivity implements SubredditSearchView, SubredditViewHolder.SubredditActionListener {
    /**
     * Both dialogs are kept in fields so their option callbacks can dismiss them; they are built
     * non-cancelable, so choosing an option is how they close here.
     */
    private MaterialDialog subredditMenu;
    private MaterialDialog subscribeMenu;

    // Recycler
    @BindView(R.id.empty_state_view)
    EmptyStateView mEmptyView;

    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;

    @BindView(R.id.toolbar_progress)
    ProgressBar progressBar;

    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    @BindView(R.id.toolbar_search)
    DelayAutoCompleteTextView searchEditText;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    // Data structure
    private ArrayList<SubredditModel> subreddits = new ArrayList<>();
    /**
     * Created in setupRecyclerView; its onLoadMore asks the presenter for the next page, and
     * showSearchResults resets it for each new result set.
     */
    EndlessScrollListener scrollListener;
    /**
     * Replaced by a fresh instance whenever a whole result list arrives, instead of being notified
     * of the swap.
     */
    private SubredditAdapter adapter;

    // Presenter
    private SubredditSearchPresenter presenter;

    // Search query
    String initialQuery;

    // Listener for callbacks
    SubredditListener listener = new SubredditListener() {};

    /**
     * Builds the per-subreddit bottom sheet; a chosen option is handled by handleMenuOption first
     * and only then is this dialog dismissed.
     */
    private void showSubredditMenu(final SubredditModel subredditModel) {
        final MenuView bottomSheetView = new MenuView(this);
        bottomSheetView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuOption(option, subredditModel);
                if (subredditMenu != null) {
                    subredditMenu.dismiss();
                }
            }
        });
        List<MenuOption> options = new ArrayList<>();

        // Submit, message mods and add-to-galnonia are still listed when logged out but hidden.
        // The moderation entry is added only for subreddits the user moderates.
        final boolean userLoggedIn = RedditSession.getInstance().isLoggedIn();

        if (subredditModel.isUserModerator()) {
            options.add(new MenuOption().setType(R.id.action_mod).setTitleRes(R.string.title_activity_mod).setIconRes(R.drawable.ic_verified_user_24dp));
        }
        options.add(new MenuOption().setType(R.id.action_sidebar).setTitleRes(R.string.subreddit_info).setIconRes(R.drawable.ic_info_outline_24dp));
        options.add(new MenuOption().setType(R.id.action_submit).setTitleRes(R.string.submit_activity_title).setIconRes(R.drawable.ic_mode_edit_24dp).setVisible(userLoggedIn));
        options.add(new MenuOption().setType(R.id.action_message_mods).setTitleRes(R.string.sidebar_message_mods).setIconRes(R.drawable.ic_email_24dp).setVisible(userLoggedIn));
        options.add(new MenuOption().setType(R.id.action_view_wiki).setTitleRes(R.string.wiki_view).setIconRes(R.drawable.ic_public_24dp));
        options.add(new MenuOption().setType(R.id.action_share).setTitleRes(R.string.menu_share_subreddit).setIconRes(R.drawable.ic_share_24dp));
        options.add(new MenuOption().setType(R.id.action_add_to_multi).setTitleRes(R.string.galnonia_add).setIconRes(R.drawable.ic_playlist_add_black_24dp).setVisible(userLoggedIn));
        options.add(new MenuOption().setType(R.id.action_add_to_home).setTitleRes(R.string.shortcut_sub_add).setIconRes(R.drawable.ic_add_to_home_screen_24dp));
        bottomSheetView.setMenuOptions(options);

        // Assigned after the callback is set, but an option can only be chosen once the dialog is
        // showing, so the callback finds this field filled.
        subredditMenu = new MaterialDialog.Builder(this)
                .customView(bottomSheetView, false)
                .cancelable(false)
                .show();
    }

    /**
     * Only the IME search action is handled. It trims the text and searches when something
     * remains, and it returns true either way, so a blank search is consumed with no effect. Any
     * other action returns false and keeps its default handling.
     */
    private void setupSearchInput() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        search(text);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Second sheet for submitting, used when the remote config selects single submit mode. Its
     * options come from MenuOptionFactory, and the choice is handled there with the subreddit
     * wrapped in a SubscriptionViewModel.
     */
    private void showSubscribeMenu(final SubredditModel subredditModel) {
        final MenuView bottomSheetView = new MenuView(this);
        bottomSheetView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                MenuOptionFactory.handleSubmitOption(SearchSubredditActivity.this, option, new SubscriptionViewModel(subredditModel));
                if (subscribeMenu != null) {
                    subscribeMenu.dismiss();
                }
            }
        });
        bottomSheetView.setMenuOptions(MenuOptionFactory.createSubredditSubmitOptions(subredditModel));

        subscribeMenu = new MaterialDialog.Builder(this)
                .customView(bottomSheetView, false)
                .cancelable(false)
                .show();
    }

    /**
     * getCallingActivity is non-null only when this screen was started for a result. In that case
     * the picked model goes back under the "subreddit" extra and the activity closes; otherwise
     * this screen stays open beneath the opened subreddit.
     */
    private void finishWithSubreddit(SubredditModel subredditModel) {
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("subreddit", subredditModel);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Not started for a result: open the subreddit instead
            ActivityNavigator.openSubredditFromActivity(this, new SubscriptionViewModel(subredditModel));
        }
    }

    /**
     * Trimmed text currently in the search field; it may be empty.
     */
    private String getQuery() {
        return searchEditText.getText().toString().trim();
    }

    /**
     * Maps the option type to an action using the subreddit's name. The moderation entry opens the
     * general moderation screen without the name, and types not listed do nothing.
     */
    private void handleMenuOption(MenuOption menuOption, SubredditModel subredditModel) {
        String subredditName = subredditModel.getName();
        switch (menuOption.getType()) {
            case R.id.action_mod:
                ActivityNavigator.openModeration(this);
                break;
            case R.id.action_sidebar:
                ActivityNavigator.openSidebarWithAnimation(this, subredditName);
                break;
            case R.id.action_submit:
                // In single submit mode the submit entry opens a second sheet through
                // showSubscribeMenu instead of going straight to the submit page.
                if (RemoteConfigManager.isSubmitSingle()) {
                    showSubscribeMenu(subredditModel);
                } else {
                    ActivityNavigator.openSubmitPage(this, subredditName);
                }
                break;
            case R.id.action_message_mods:
                // The compose screen gets the subreddit as a recipient prefixed with "/r/", e.g.
                // "/r/android" for subreddit android.
                ActivityNavigator.openMessageCompose(this, "/r/" + subredditName);
                break;
            case R.id.action_share:
                RedditUtils.shareText(this, "", "https://www.reddit.com/r/" + subredditName);
                break;
            case R.id.action_view_wiki:
                ActivityNavigator.openWikiPageWithAnimation(this, subredditName, "");
                break;
            case R.id.action_add_to_multi:
                GalnoniaDialogs.showAddToGalnoniaDialogByName(this, subredditName);
                break;
            case R.id.action_add_to_home:
                addToHomeScreen(subredditModel);
                break;
        }
    }

    /**
     * Starts the search, then drops focus and hides the soft keyboard so the results are not
     * covered; getSystemService may return null, hence the check.
     */
    private void search(String query) {
        presenter.searchSubreddits(query);
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * The title is hidden because the search field sits in the toolbar; up navigation is enabled.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    private void addToHomeScreen(SubredditModel subredditModel) {
        new ShortcutPublisher(this).pinShortcut(new SubscriptionViewModel(subredditModel));
    }

    /**
     * Attaching a new adapter instance makes the RecyclerView rebind every row from the current
     * subreddits list.
     */
    private void setupAdapter() {
        adapter = new SubredditAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Any touch on the list hides the keyboard; returning false leaves the touch to normal
     * scrolling and clicks.
     */
    private void setupTouchListener() {
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RedditUtils.hideKeyboard(SearchSubredditActivity.this, v);
                return false;
            }
        });
    }

    /**
     * A vertical list with dividers. Endless paging goes through the presenter, and the
     * empty-state view is handed to the list, with its button wired to onRefresh.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(RedditUtils.getDividerDecoration(this));
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Paging state lives in the presenter; the page number given here is not passed
                // on.
                presenter.loadNextPage();
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        mEmptyView.setIconDrawable(R.drawable.ic_subreddit_24dp);
        mRecyclerView.setEmptyView(mEmptyView);
    }

    @Override
    public void showMessage(String m) {
        showToastMessage(m);
    }

    /**
     * Part of the view interface but only logs here; the stored subscription flag is updated in
     * notifySubscriptionChanged.
     */
    @Override
    public void notifySubscriptionUpdated(int position, boolean state) {
        Logger.debug("Not implemented");
    }

    @Override
    public void onSubredditClicked(SubredditModel s) {
        finishWithSubreddit(s);
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    @Override
    public void onMoreOptionsRequested(SubredditModel s) {
        showSubredditMenu(s);
    }

    @Override
    public void onDeleteRequested(SubredditModel s) {
        // Doesn't apply.
    }

    /**
     * Appends a further page: the adapter adds it to the shared list and notifies only the
     * inserted range.
     */
    @Override
    public void addSubreddits(ArrayList<SubredditModel> subreddits) {
        adapter.addItems(subreddits);
    }

    /**
     * Updates the stored subscriber flag at that position and broadcasts a subscriptions change;
     * the row itself is not re-notified. position must lie within the current list or get throws.
     */
    @Override
    public void notifySubscriptionChanged(int position, boolean state) {
        SubredditModel s = subreddits.get(position);
        s.setUserSubscriber(state);
        subreddits.set(position, s);
        RedditUtils.notifySubscriptionsChanged(this);
    }

    @Override
    public void onCasualChanged(int position, SubredditModel s, boolean casual) {
        presenter.updateSubscriptionState(position, s, casual);
    }

    @Override
    public void onSidebarRequested(SubredditModel s) {
        ActivityNavigator.openSidebarWithAnimation(this, s.getName());
    }

    /**
     * Called from the options menu with RELEVANCE or ACTIVITY; the sort is passed to the
     * presenter.
     */
    protected void searchBySort(SubredditSearchPaginator.SubredditSearchSort sort) {
        presenter.setSort(sort);
    }

    @Override
    public void onSubscriptionChanged(int position, SubredditModel s, boolean isSubscribed) {
        presenter.changeSubscription(position, s, isSubscribed);
    }

    /**
     * Handles a fresh result set. It resets the endless-scroll state so paging starts over, adopts
     * the given list as the shared list and attaches a new adapter that shows it from the top.
     */
    @Override
    public void showSearchResults(ArrayList<SubredditModel> results) {
        results.isEmpty();
        scrollListener.resetState(0, false);
        subreddits = results;
        setupAdapter();
    }

    /**
     * Looks up the presenter that onSaveInstanceState stored under uuid, or makes a new one when
     * none is there. Either way it is attached to this view, and the return value tells onCreate
     * whether stored results can be reused.
     */
    public boolean restorePresenter() {
        presenter = (SubredditSearchPresenter) ComponentRegistry.getInstance().get(uuid);
        boolean restored = true;
        if (presenter == null) {
            restored = false;
            presenter = new SubredditSearchPresenter();
        }
        presenter.attachView(this);
        return restored;
    }

    /**
     * Order matters: the views are bound before the toolbar and list are set up, and the presenter
     * exists before the search input or an initial search can call it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_subreddit);

        ButterKnife.bind(this);

        setToolbar();

        setupRecyclerView();
        setupTouchListener();

        boolean presenterRestored = restorePresenter();

        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.MULTIPLY);
        }

        setupSearchInput();

        // Restored results are used only when there is saved state and the presenter came back
        // from the registry; otherwise the intent's "subreddit" extra is taken as the starting
        // query.
        if (savedInstanceState != null && presenterRestored) {
            // Reuse the list kept by the restored presenter
            subreddits = presenter.getSubreddits();
            setupAdapter();
        } else if (getIntent() != null) {
            if (!TextUtils.isEmpty(initialQuery = getIntent().getStringExtra("subreddit"))) {
                // We have a non-empty query; search for it right away.
                searchEditText.setText(initialQuery);
                // Puts the cursor after the prefilled text, e.g. at index 3 for "cat".
                searchEditText.setSelection(initialQuery.length());
                search(initialQuery);
            } else {
                // The input query is empty; focus the edit text.
                searchEditText.requestFocus();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the sort entries sort_0 and sort_1 that onOptionsItemSelected
        // handles.
        getMenuInflater().inflate(R.menu.menu_search_subreddit, menu);
        return true;
    }

    /**
     * attachView(null) stops the presenter from calling into this activity, since the presenter
     * may be kept in the registry longer than the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            Logger.debug("Destroy, detach view");
            presenter.attachView(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // sort_0 maps to RELEVANCE and sort_1 to ACTIVITY; any other item goes to the base class.
        if (id == R.id.sort_0) {
            searchBySort(SubredditSearchPaginator.SubredditSearchSort.RELEVANCE);
            return true;
        }
        if (id == R.id.sort_1) {
            searchBySort(SubredditSearchPaginator.SubredditSearchSort.ACTIVITY);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound to the empty-state button. It hides the empty view and repeats the search with the
     * field's current trimmed text, even when that text is empty.
     */
    @OnClick(R.id.empty_state_button)
    public void onRefresh() {
        mEmptyView.setVisibility(View.GONE);
        presenter.searchSubreddits(getQuery());
    }

    /**
     * Reattaches on every resume; on first start this repeats the attach done in restorePresenter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            Logger.debug("Resume, attach view");
            presenter.attachView(this);
        }
    }

    /**
     * Hands the current list to the presenter, sets its refreshing flag and parks it in the
     * registry under uuid, so the recreated activity can fetch it in restorePresenter.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            presenter.setSubreddits(subreddits);
            presenter.setRefreshing(true);
            ComponentRegistry.getInstance().put(uuid, presenter);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the activity's subreddits field directly, so replacing that field must be followed by
     * a new adapter or a notify call.
     */
    public class SubredditAdapter extends RecyclerView.Adapter<SubredditViewHolder> {
        @Override
        public void onBindViewHolder(SubredditViewHolder viewHolder, int i) {
            viewHolder.bind(subreddits.get(i));
        }

        /**
         * The row layout is picked by login state when a holder is created, so the subscribe
         * variant appears only for logged-in users; each holder reports its actions back to the
         * activity.
         */
        @Override
        public SubredditViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            int layout = R.layout.item_subreddit;
            if (RedditSession.getInstance().isLoggedIn()) {
                layout = R.layout.item_subreddit_subscribe;
            }
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layout, viewGroup, false);
            return new SubredditViewHolder(view, SearchSubredditActivity.this);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return subreddits == null ? 0 : subreddits.size();
        }

        /**
         * The parameter shadows the field, so the shared list is reached through
         * SearchSubredditActivity.this. The insert range starts at the old size: with 10 rows and
         * 5 new ones the list grows to 15, and rows 10 to 14 are announced.
         */
        public void addItems(ArrayList<SubredditModel> subreddits) {
            SearchSubredditActivity.this.subreddits.addAll(subreddits);
            notifyItemRangeInserted(SearchSubredditActivity.this.subreddits.size() - subreddits.size(), subreddits.size());
        }
    }
}
