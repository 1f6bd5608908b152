/*
 * Base screen for a search field with a results list. Text typed in the toolbar field goes to the
 * subclass through onQueryChanged, which may call scheduleSearch. A debounced handler message then
 * runs a SubredditListTask, whose results are merged into the shared subreddits list, sorted and
 * handed back through showSubreddits. The subclass fills items, which the inner SearchAdapter
 * reads directly for its rows. Row clicks come back through onItemClick or onItemLongClick to open
 * a destination, usually finishing the activity. onCreate must bind views before any setup step
 * runs, because every setup step reads the bound fields.
 */
package com.melvevo.reddit.ui.search;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.adapters.SearchHeaderViewHolder;
import com.melvevo.reddit.ui.adapters.SearchOptionViewHolder;
import com.melvevo.reddit.ui.customviews.DelayedProgress;

import app.util.ThemeUtils;
import app.util.RedditUtils;

import app.async.SubredditListTask;
import app.config.RemoteConfigManager;
import app.subscriptions.SubscriptionParams;
import api.GlideUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Subclasses supply onQueryChanged and showSubreddits, and may override getLayoutId,
 * onItemSelected and onHeaderClick, which do nothing here.
 */
public abstract class SearchAbstractActivity extends BaseActivity implements SearchOptionViewHolder.OnSearchOptionListener, SearchHeaderViewHolder.OnHeaderClickListener {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_search)
    EditText searchEditText;

    @BindView(R.id.toolbar_search_clear_button)
    ImageButton clearButton;

    @BindView(R.id.toolbar_progress)
    DelayedProgress progressBar;

    protected SearchAdapter adapter;
    /**
     * Rows of the list in display order; the adapter reads this list by position and keeps no
     * copy, so it shows whatever this list holds when rows are bound.
     */
    protected ArrayList<SubscriptionParams> items = new ArrayList<>();

    /**
     * Carries the debounced search messages (see scheduleSearch); created with the activity, so it
     * uses the looper of the thread constructing it.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    /**
     * Last task started by runSearch, kept so that a newer query can cancel it.
     */
    SubredditListTask searchTask;

    /**
     * Accumulated results of every successful search, merged without duplicates and resorted each
     * time; this class never clears it.
     */
    protected ArrayList<SubredditModel> subreddits = new ArrayList<>();

    private void setupRecyclerTouch() {
        // Touching the list hides the soft keyboard; returning false leaves the event unconsumed
        // so scrolling and row clicks still work.
        mRecyclerView.setOnTouchListener((v, event) -> {
            // this method will hide keyboard
            RedditUtils.hideKeyboard(SearchAbstractActivity.this, v);
            return false;
        });
    }

    private void setupClearButton() {
        if (clearButton != null) {
            Drawable clearDrawable = ContextCompat.getDrawable(this, R.drawable.ic_clear_grey_24dp);
            if (clearDrawable != null) {
                // Wrapping and mutating before tinting makes the tint apply to this instance and
                // not to other users of the same drawable resource.
                Drawable wrappedDrawable = DrawableCompat.wrap(clearDrawable);
                clearDrawable.mutate();
                DrawableCompat.setTint(wrappedDrawable, ThemeUtils.getIconColor(this));
                clearButton.setImageDrawable(wrappedDrawable);
            }
            clearButton.setOnClickListener(v -> searchEditText.setText(""));

            // Starts hidden; the text watcher shows it once the field has text.
            clearButton.setVisibility(View.GONE);
        }
    }

    private void setupProgressBar() {
        if (progressBar.getIndeterminateDrawable() != null) {
            // MULTIPLY scales the spinner's existing colours by the grey instead of replacing
            // them.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setupRecyclerView() {
        final LinearLayoutManager manager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(null);

        setupAdapter();
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.show();
        } else {
            progressBar.hide(true);
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    /*
        SEARCHING
     */

    private void runSearch(final String query) {
        // Cancel a previous task
        if (searchTask != null) {
            // Cancelling first leaves only the latest query's task to run.
            searchTask.cancel(true);
        }

        // Whitespace is stripped before searching; if nothing remains, for example for "  ", no
        // task starts, the previous one stays cancelled and the progress bar is left as it was.
        String autocompleteQuery = RedditUtils.removeWhitespace(query);
        if (!TextUtils.isEmpty(autocompleteQuery)) {
            setProgressVisible(true);
            // Get subreddit list
            searchTask = new SubredditListTask(autocompleteQuery, RemoteConfigManager.isAutocompleteIncludeProfiles(), searchCallback);
            searchTask.execute();
        }
    }

    SubredditListTask.SubredditListCallback searchCallback = new SubredditListTask.SubredditListCallback() {
        @Override
        public void onError(Exception e) {
            setProgressVisible(false);
            showToastMessage(RedditUtils.errorMessage(e));
        }

        @Override
        public void onSuccess(ArrayList<SubredditModel> subreddits) {
            // A result arriving after the activity started finishing is dropped before any view is
            // touched.
            if (isFinishing()) {
                return;
            }

            setProgressVisible(false);

            // The field is protected, so a subclass may have set it to null; it is recreated
            // before merging.
            if (SearchAbstractActivity.this.subreddits == null) {
                SearchAbstractActivity.this.subreddits = new ArrayList<>();
            }

            // Merge both lists removing duplicates
            for (SubredditModel s : subreddits) {
                // contains relies on SubredditModel.equals, so duplicates are whatever that
                // equality says; each check is a linear scan of the merged list.
                if (!SearchAbstractActivity.this.subreddits.contains(s)) {
                    // Add subreddit to the full list
                    SearchAbstractActivity.this.subreddits.add(s);
                }
            }

            // Sort the merged list
            Collections.sort(SearchAbstractActivity.this.subreddits, SubredditModel.subscribersComparator());

            // The whole merged list, not just this response, goes to the subclass, so results from
            // earlier queries stay in it.
            showSubreddits(SearchAbstractActivity.this.subreddits);
        }
    };

    private void setupAdapter() {
        adapter = new SearchAdapter(GlideUtils.getRequestManagerForActivity(this));
        mRecyclerView.setAdapter(adapter);
    }

    protected void requestListFocus() {
        // The extra defaults to true, so the list takes focus only when a caller explicitly passes
        // false; onCreate calls this after setupSearchInput, so it overrides the field's focus
        // request.
        if (getIntent() != null && !getIntent().getBooleanExtra("keyboard_visible", true)) {
            // Hide the keyboard
            mRecyclerView.requestFocus();
        }
    }

    @Override
    public void onItemClick(SubscriptionParams params) {
        // Types not listed below are ignored. Each branch that leaves the screen finishes this
        // activity, either directly or through openSubreddit and openSubscription.
        int type = params.getType();
        switch (type) {
            case 2:
            case 10:
                openSubreddit(params.getName());
                break;

            case 3:
                ActivityNavigator.openUserActivity(this, params.getName());
                finish();
                break;

            case 4:
            case 5:
                openSubscription(params.getSubscription());
                break;

            case 14:
            case 15:
                openSubscription(params.getSubscription());
                break;

            case 8:
                // Putting the name into the field fires the text watcher, so onQueryChanged runs
                // with it as the new query.
                searchEditText.setText(params.getName());
                break;

            case 16:
                ActivityNavigator.openLink(this, params.getName());
                finish();
                break;
        }
    }

    protected void setupSearchInput() {
        // Autocomplete list
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reaches the subclass; any debouncing happens there through
                // scheduleSearch.
                onQueryChanged(s.toString());
                if (clearButton != null) {
                    // Visibility follows the text length: typing "a" shows the button, and
                    // deleting back to empty hides it.
                    clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key acts as a click on the first row, but only when there are rows
                // and the field has text; true is returned for the search action even when nothing
                // opens, so it is not handled further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!items.isEmpty() && !TextUtils.isEmpty(searchEditText.getText())) {
                        onItemClick(items.get(0));
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.requestFocus();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every exit path, including those in onItemClick, fades out
        // instead of using the default transition.
        this.overridePendingTransition(0, R.anim.search_fade_out);
    }

    protected void addSubreddits(String tag, ArrayList<SubredditModel> subreddits) {
        for (SubredditModel item : subreddits) {
            // Each model becomes a type 5 row carrying the tag, a SubscriptionViewModel wrapper
            // and the model itself, appended after the existing rows.
            items.add(new SubscriptionParams(5, item.getName()).withTag(tag).withSubscription(new SubscriptionViewModel(item)).withSubreddit(item));
        }
    }

    /**
     * Replaces the first type 4 row with the first later type 5 row whose regular subscription
     * name equals name ignoring case. Example: [H(4), A(5,"pics"), B(5,"news")] with "NEWS"
     * matches B at 2; removing it gives [H, A], then setting index 0 gives [B, A]. Nothing changes
     * if there is no type 4 row or no match.
     */
    protected void removeSubscribedItem(String name) {
        // Find the header item
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            SubscriptionParams item = items.get(i);
            if (item.getType() == 4) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return;
        }

        // The search starts just after the type 4 row.
        index++;

        // Find the item that has to be removed
        int indexToRemove = -1;
        for (int i = index; i < items.size(); i++) {
            SubscriptionParams item = items.get(i);
            SubscriptionViewModel subscription = item.getSubscription();
            if (item.getType() != 5) {
                continue;
            }
            if (subscription == null) {
                continue;
            }

            if (!subscription.isRegular()) {
                continue;
            }

            if (subscription.getName().equalsIgnoreCase(name)) {
                indexToRemove = i;
                break;
            }
        }

        if (indexToRemove >= 0) {
            index--;
            // Move the matching item into the header's position
            SubscriptionParams srItem = items.remove(indexToRemove);
            items.set(index, srItem);
        }
    }

    /**
     * Same steps as removeSubscribedItem, but anchored on the first type 3 row and matching
     * user-profile subscriptions named "u_" plus name, ignoring case; for example "bob" matches
     * "U_Bob".
     */
    protected void removeUserItem(String name) {
        // Find the user header item
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            SubscriptionParams item = items.get(i);
            if (item.getType() == 3) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return;
        }

        index++;

        // Find the item that has to be removed
        int indexToRemove = -1;
        for (int i = index; i < items.size(); i++) {
            SubscriptionParams item = items.get(i);
            SubscriptionViewModel subscription = item.getSubscription();
            if (item.getType() != 5) {
                continue;
            }
            if (subscription == null) {
                continue;
            }

            if (!subscription.isUserProfile()) {
                continue;
            }

            if (subscription.getName().equalsIgnoreCase("u_" + name)) {
                indexToRemove = i;
                break;
            }
        }

        if (indexToRemove >= 0) {
            index--;
            // Move the matching item into the header's position
            SubscriptionParams srItem = items.remove(indexToRemove);
            items.set(index, srItem);
        }
    }

    /**
     * A subclass layout must still contain all five bound views, because each binding is required.
     */
    protected int getLayoutId() {
        return R.layout.activity_search_generic;
    }

    @Override
    public void onHeaderClick(SubscriptionParams params) {

    }

    @Override
    public void onItemLongClick(SubscriptionParams params) {
        // For these row types the row's subscription goes to onItemSelected; long presses on other
        // types are ignored.
        int type = params.getType();
        switch (type) {
            case 4:
            case 5:
            case 14:
            case 15:
                SubscriptionViewModel subscription = params.getSubscription();
                onItemSelected(subscription);
                break;
        }
    }

    protected void onItemSelected(SubscriptionViewModel subscription) {

    }

    protected void openSubreddit(String subreddit) {
        ActivityNavigator.openSubredditSearch(this, subreddit);
        finish();
    }

    protected void openSubscription(SubscriptionViewModel subscription) {
        ActivityNavigator.openSubredditFromActivity(this, subscription);
        finish();
    }

    protected String getQuery() {
        return searchEditText.getText().toString();
    }

    protected abstract void onQueryChanged(String query);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The system-bar-background flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        // The layout must be set before binding, and binding must precede the setup calls below,
        // since each of them dereferences the bound views.
        setContentView(getLayoutId());

        ButterKnife.bind(this);

        setToolbar();
        setupRecyclerView();
        setupClearButton();
        setupProgressBar();
        setupSearchInput();
        requestListFocus();
        setupRecyclerTouch();
    }

    protected abstract void showSubreddits(ArrayList<SubredditModel> subreddits);

    /**
     * Debounces typing by keeping only one pending search: typing "pic" and then "pics" within 600
     * ms runs only "pics", 600 ms after the last call.
     */
    protected void scheduleSearch(String query) {
        // Remove every callback that has been queued
        handler.removeMessages(100);

        // Schedule the callback with the new query
        handler.sendMessageDelayed(handler.obtainMessage(100, query), 600);
    }

    /**
     * Static with a weak reference so a queued message does not keep the activity alive; if the
     * activity has been collected, the pending search is dropped.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<SearchAbstractActivity> activityRef;

        ActivityHandler(SearchAbstractActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchAbstractActivity activity = activityRef.get();
            if (activity != null) {
                // msg.obj is the query string that scheduleSearch stored in the message.
                String query = (String) msg.obj;
                activity.runSearch(query);
            }
        }
    }

    /**
     * An inner, non-static class, so it reads the activity's items list directly.
     */
    public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final RequestManager requestManager;

        public SearchAdapter(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public SubscriptionParams getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            // items is protected and a subclass could set it to null; that case shows an empty
            // list.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            SubscriptionParams item = getItem(position);

            // Maps row types to view types: these five use the header layout (1), 5, 4 and 15 use
            // the subreddit layout (3), and any unmatched type falls through to 0, the generic
            // option layout.
            if (item.getType() == 6 ||
                    item.getType() == 17 ||
                    item.getType() == 7 ||
                    item.getType() == 21 ||
                    item.getType() == 12) {
                return 1;
            }

            if (item.getType() == 5 || item.getType() == 4 || item.getType() == 15) {
                return 3;
            }

            if (item.getType() == 14) {
                return 5;
            }

            if (item.getType() == 18) {
                return 6;
            }

            if (item.getType() == 20) {
                return 9;
            }

            if (item.getType() == 19) {
                return 7;
            }

            if (item.getType() == 9) {
                return 4;
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the two listener-based holders receive data here; carousel and divider holders
            // are not bound.
            if (holder instanceof SearchOptionViewHolder) {
                ((SearchOptionViewHolder) holder).bind(items.get(position), requestManager);
            } else if (holder instanceof SearchHeaderViewHolder) {
                ((SearchHeaderViewHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder vh;
            View v;

            if (viewType == 1) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_header, parent, false);

                vh = new SearchHeaderViewHolder(v, SearchAbstractActivity.this);
            } else if (viewType == 3) {

                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_option_subreddit, parent, false);
                vh = new SearchOptionViewHolder(v, SearchAbstractActivity.this);

            } else if (viewType == 5) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_option_subreddit_trending, parent, false);
                vh = new SearchOptionViewHolder(v, SearchAbstractActivity.this);
            } else if (viewType == 6) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_option_trending, parent, false);
                vh = new SearchOptionViewHolder(v, SearchAbstractActivity.this);
            } else if (viewType == 9) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_option_trending_top, parent, false);
                vh = new SearchOptionViewHolder(v, SearchAbstractActivity.this);
            } else if (viewType == 7) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_option_trending_carousel, parent, false);

                vh = new SearchOptionTrendingCarouselViewHolder(v);
            } else if (viewType == 4) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_divider, parent, false);
                vh = new BasicViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_option, parent, false);

                vh = new SearchOptionViewHolder(v, SearchAbstractActivity.this);
            }

            return vh;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

            // Option holders are reset through hideInfo before being reused for another row.
            if (holder instanceof SearchOptionViewHolder) {
                ((SearchOptionViewHolder) holder).hideInfo();
            }

        }
    }
}
