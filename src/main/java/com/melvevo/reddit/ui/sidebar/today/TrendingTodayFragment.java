/*
 * A sidebar screen listing trending listings beside a submission search box. onCreateView binds
 * the views, builds the list and the search options panel, and wires three search triggers: the
 * keyboard search action, the search button and a row tap. All three go through performSearch,
 * which drops empty queries. onViewCreated observes the view model's subscriptions, showing
 * progress while loading, a toast on error and the rows on success. On first creation only, it
 * starts the load after an 8 second delay.
 */
package com.melvevo.reddit.ui.sidebar.today;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;


import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionListing;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import api.GlideUtils;

import app.data2.Resource;

import app.preferences.SettingsUtils;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import subscriptions.SubscriptionListener;
import subscriptions.SubscriptionsViewModel;
import androidx.recyclerview.widget.DividerItemDecoration;

public class TrendingTodayFragment extends Fragment {
    /**
     * Created in setupRecyclerView during onCreateView, which runs before onViewCreated registers
     * the observer that uses it.
     */
    private TrendingTodayAdapter adapter;

    private SubscriptionsViewModel viewModel;

    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.container)
    ViewGroup containerView;

    @BindView(R.id.sidebar_search)
    EditText searchEditText;

    @BindView(R.id.sidebar_search_options_container)
    ExpandableLayout searchOptions;

    @BindView(R.id.sidebar_search_button)
    ImageButton searchButton;

    /**
     * Built in code rather than bound, and added into the searchOptions container.
     */
    private SearchOptionsView searchOptionsView;

    private Unbinder unbinder;


    /**
     * A row tap searches for the listing's after string, the text shown as that row's title.
     */
    final SubscriptionListener itemClickListener = new SubscriptionListener() {
        @Override
        public void onItem(SubmissionListing item) {
            performSearch(item.getAfter());
        }
    };


    /**
     * Methods
     */
    private void performSearch(String query) {
        // Null or empty queries are ignored. Callers trim the text first, so whitespace-only input
        // is ignored too.
        if (TextUtils.isEmpty(query)) return;

        // Perform a search
        searchOptionsView.launchSearch(getContext(), query);
    }


    private void setupRecyclerView() {
        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 is DividerItemDecoration.VERTICAL, matching the vertical LinearLayoutManager, so a
        // divider is drawn between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
            1
        );
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // itemClickListener links row taps to performSearch.
        adapter = new TrendingTodayAdapter(GlideUtils.getRequestManagerForFragment(this), itemClickListener);
        mRecyclerView.setAdapter(adapter);
    }


    public void showMessage(String message) {
        // getContext is null once the fragment is detached, and the toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void hideProgress() {
        // progressView is an optional binding and is also nulled by unbind, hence the guard in
        // both progress methods.
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    public void showProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }


    /**
     * Overrides
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View rootView = inflater.inflate(R.layout.fragment_sidebar_trending, container, false);

        // Must run before setupRecyclerView and the listener setup, which all read bound fields.
        unbinder = ButterKnife.bind(this, rootView);

        setupRecyclerView();

        // Search options
        searchOptionsView = new SearchOptionsView(getContext(), R.layout.fragment_search_sidebar_filter);
        // Filters
        searchOptionsView.setFrom(SettingsUtils.getInstance().getDefaultSearchPeriodValue());
        searchOptionsView.setSort(SettingsUtils.getInstance().getDefaultSearchSortValue());

        searchOptionsView.setOnLimitChangedListener(new SearchOptionsView.OnLimitChangedListener() {
            @Override
            public void onSubscriptionChanged(SubscriptionViewModel selected) {
                // Method required but not used
            }

            @Override
            public void onSearchRequested() {
                // Moving focus to the search field fires its focus listener, which expands the
                // options panel.
                searchEditText.requestFocus();
            }
        });

        searchOptions.addView(searchOptionsView);
        // The options stay hidden until the search field first gains focus.
        searchOptionsView.setVisibility(View.GONE);

        // Submission search
        searchEditText.setHint(R.string.search_submissions);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(textView.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus does not collapse the panel, so it stays open after the first
                // focus.
                if (hasFocus) {
                    searchOptions.setExpanded(true, true);
                    searchOptionsView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch(searchEditText.getText().toString().trim());
            }
        });

        // Intercept clicks on this view
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nop
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field, so bound views must not be used after this. Calling it twice
        // would throw.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Scoped to the fragment, so the view model and its LiveData outlive a configuration
        // change. The re-created view then gets the last value without a new load.
        viewModel = new ViewModelProvider(this).get(SubscriptionsViewModel.class);
        viewModel.getSubscriptions().observe(getViewLifecycleOwner(), new Observer<Resource<List<SubmissionListing>>>() {
            @Override
            public void onChanged(Resource<List<SubmissionListing>> listResource) {
                // Each status maps to one UI state. Progress is stopped on both error and success.
                switch (listResource.status) {
                    case LOADING:
                        showProgress();
                        break;
                    case ERROR:
                        hideProgress();
                        showMessage(listResource.message);
                        break;
                    case SUCCESS:
                        hideProgress();
                        // Data may be null here, and the adapter then shows zero rows.
                        adapter.setItems(listResource.data);
                        break;
                }
            }
        });


        // Load after a delay on first creation only
        if (savedInstanceState == null) {
            // Posts to the current thread's looper and fires 8000 ms later whatever the fragment's
            // state is then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewModel.loadSubscriptions();
                }
            }, 8000);
        }
    }
}
