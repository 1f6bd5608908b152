/*
 * Shows a scrollable list of subreddits in a sidebar, along with a search box and an expandable
 * panel of search options. A SubredditsPresenter loads the data and hands it back through
 * setSubreddits, which replaces the shared subreddits list and rebuilds the adapter that reads it.
 * The presenter is reused from ComponentRegistry under fragmentId when onSaveInstanceState stored
 * one; otherwise a new one is created. View fields are bound in onCreateView and nulled in
 * onDestroyView, so presenter callbacks check them for null.
 */
package com.melvevo.reddit.ui.sidebar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.adapters.SubredditViewHolder;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.core.ComponentRegistry;
import app.preferences.SettingsUtils;
import app.subreddit.SubredditsPresenter;
import app.subreddit.SubredditsView;

import androidx.recyclerview.widget.DividerItemDecoration;
import base.BaseFragment;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TrendingFragment extends BaseFragment implements SubredditsView, SubredditViewHolder.SubredditActionListener {

    @BindView(R.id.container)
    ViewGroup containerView;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress_smooth)
    ProgressView progressView;
    @BindView(R.id.sidebar_trending_swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.sidebar_search)
    EditText searchEditText;
    @BindView(R.id.sidebar_search_button)
    ImageButton searchButton;
    @BindView(R.id.sidebar_search_options_container)
    ExpandableLayout searchOptions;

    SearchOptionsView searchOptionsView;

    private Unbinder unbinder;

    private SubredditsPresenter presenter;

    private String subredditName;

    private ArrayList<SubredditModel> subreddits = new ArrayList<>();

    private SubredditAdapter adapter;

    /**
     * Both the keyboard search action and the search button pass trimmed text, so a query of only
     * spaces arrives empty and starts no search.
     */
    private void performSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        searchOptionsView.launchSearch(getContext(), query);
    }

    /**
     * A new adapter is installed after every list replacement so the RecyclerView redraws from the
     * current subreddits field.
     */
    private void initAdapter() {
        adapter = new SubredditAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);

        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Swipe refresh only reloads once a presenter is attached; setSubreddits later
                    // stops the spinner.
                    if (presenter != null) {
                        presenter.loadSubreddits();
                    }
                }
            }
        );
    }

    private void setupRecyclerView() {
        LinearLayoutManager linear = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(linear);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Here 1 is DividerItemDecoration.VERTICAL, which draws a divider between stacked rows.
        DividerItemDecoration ddRefresh = new DividerItemDecoration(mRecyclerView.getContext(), 1);
        mRecyclerView.addItemDecoration(ddRefresh);


        initAdapter();
    }

    /**
     * Returns true only when a presenter stored by onSaveInstanceState was found and reused. In
     * either case the presenter is attached to this view.
     */
    public boolean attachPresenter() {
        boolean restored = false;

        // Create the presenter if needed
        presenter = (SubredditsPresenter) ComponentRegistry.getInstance().get(fragmentId);

        if (presenter == null) {
            presenter = new SubredditsPresenter();
        } else {
            restored = true; // Presenter restored
        }

        presenter.attachView(this);
        return restored;
    }

    /**
     * The model is wrapped in a SubscriptionViewModel because that is the type the navigator
     * accepts.
     */
    public void openSubreddit(SubredditModel sub) {
        ActivityNavigator.openSubredditFromActivity(getActivity(), new SubscriptionViewModel(sub));
    }

    @Override
    public void onSubredditClicked(SubredditModel subreddit) {
        openSubreddit(subreddit);
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }


    @Override
    public void showMessage(String message) {
        // getContext is null once the fragment is detached, so late messages are dropped rather
        // than shown.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMoreOptionsRequested(SubredditModel subreddit) {

    }

    @Override
    public void onSubscriptionChanged(int position, SubredditModel subreddit, boolean subscribe) {

    }

    @Override
    public void onDeleteRequested(SubredditModel subreddit) {

    }

    @Override
    public void onCasualChanged(int position, SubredditModel subreddit, boolean change) {

    }

    @Override
    public void onSidebarRequested(SubredditModel subreddit) {
        ActivityNavigator.openSidebarWithAnimation(getActivity(), subreddit.getDisplayName());
    }


    // Fragment methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get params
        if (getArguments() != null) {
            // Stays null when the fragment was created without arguments.
            subredditName = getArguments().getString("subreddit_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sidebar_trending, container, false);
        // Binding must come before the setup calls below, because they dereference the bound
        // fields.
        unbinder = ButterKnife.bind(this, v);

        setupRecyclerView();
        setupSwipeRefresh();

        // This must run before loadSubreddits, since presenter is only assigned here.
        attachPresenter();

        if (savedInstanceState != null) {
            // If the key is absent this can be null, which getItemCount treats as an empty list.
            // No reload is made in this branch.
            subreddits = savedInstanceState.getParcelableArrayList("subreddits_list");
            initAdapter();
        } else {
            presenter.loadSubreddits();
        }

        // The options view is built for each new view and starts hidden. It becomes visible once
        // the search field gains focus.
        searchOptionsView = new SearchOptionsView(getContext(), R.layout.fragment_search_sidebar_filter);
        searchOptionsView.setFrom(SettingsUtils.getInstance().getDefaultSearchPeriodValue());
        searchOptionsView.setSort(SettingsUtils.getInstance().getDefaultSearchSortValue());

        searchOptionsView.setOnLimitChangedListener(new SearchOptionsView.OnLimitChangedListener() {
            @Override
            public void onSearchRequested() {
                // Moving focus to the search field fires the focus listener below, which expands
                // the options panel.
                searchEditText.requestFocus();
            }

            @Override
            public void onSubscriptionChanged(SubscriptionViewModel subscriptionViewModel) {

            }
        });

        searchOptions.addView(searchOptionsView);
        searchOptionsView.setVisibility(View.GONE);

        searchEditText.setHint(R.string.search_submissions);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed. Any other action returns
                // false, so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString().trim();
                    performSearch(text);
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchOptions.setExpanded(true, true);
                    searchOptionsView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchEditText.getText().toString().trim();
                performSearch(text);
            }
        });

        // An empty listener still makes the container clickable, so it absorbs taps instead of
        // passing them to views underneath.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detach the Presenter
        if (presenter != null) {
            presenter.detachView(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls every bound view field. Callbacks that arrive after this point see null,
        // which is why they check for it.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.attachView(this);
            // Reattaching first lets restoreSubreddits deliver its data back to this view.
            presenter.restoreSubreddits();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Detach and persist the Presenter
        if (presenter != null) {
            // Kept in the registry under fragmentId so attachPresenter can reuse it when the
            // view is recreated.
            presenter.detachView(true);
            // Storing the presenter here is what allows attachPresenter to return true when the
            // view is recreated.
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }

        // This is read back under the same key in onCreateView.
        outState.putParcelableArrayList("subreddits_list", subreddits);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setSubreddits(ArrayList<SubredditModel> subredditModels) {
        if (swipeRefreshLayout != null) {
            // The spinner is cleared on every delivery, whether or not a swipe started the load.
            swipeRefreshLayout.setRefreshing(false);
        }

        subreddits = subredditModels;
        // The list is kept even when the view is gone, so onSaveInstanceState can still save it.
        if (mRecyclerView != null) {
            initAdapter();
        }
    }

    /**
     * Adapters
     */

    public class SubredditAdapter extends RecyclerView.Adapter<SubredditViewHolder> {

        @Override
        public void onBindViewHolder(SubredditViewHolder holder, int position) {
            // Reads the fragment's current list directly, so positions must stay within its size.
            holder.bind(subreddits.get(position));
        }

        @Override
        public SubredditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subreddit, parent, false);
            // The fragment is passed as the action listener, so row actions reach
            // onSubredditClicked and the other callbacks.
            return new SubredditViewHolder(v, TrendingFragment.this);
        }

        @Override
        public int getItemCount() {
            if (subreddits == null) {
                return 0;
            }
            return subreddits.size();
        }


    }
}
