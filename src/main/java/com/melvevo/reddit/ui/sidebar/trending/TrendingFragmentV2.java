/*
 * Shows a list of subreddits from a SubredditViewModel, with a sidebar search box whose options
 * panel opens when the box gets focus. onCreateView binds the views with ButterKnife, builds the
 * adapter and the SearchOptionsView, and wires the search listeners. onViewCreated then observes
 * the view model's Resource stream and turns each status into an adapter update, the progress view
 * or an error toast. Tapping a row opens that subreddit, and a sidebar request opens its sidebar.
 * The bound views are released in onDestroyView.
 */
package com.melvevo.reddit.ui.sidebar.trending;

import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.adapters.SubredditViewHolder;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.data2.Resource;
import decoration.DividerDecoration;
import app.preferences.SettingsUtils;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import subreddits.SubredditAdapter;
import subreddits.SubredditViewModel;

public class TrendingFragmentV2 extends Fragment {
    /**
     * Holds the binding that ButterKnife.bind returns in onCreateView; onDestroyView releases it,
     * and the binding throws if it is unbound twice.
     */
    private Unbinder unbinder;
    private SubredditViewModel viewModel;
    /**
     * Created in setupRecyclerView during onCreateView, so it already exists when the observer set
     * up in onViewCreated calls setSubreddits.
     */
    private SubredditAdapter adapter;
    /**
     * Built in onCreateView and placed inside the searchOptions layout, it starts hidden and is
     * shown once the edit text gains focus; performSearch launches every search through it.
     */
    private SearchOptionsView searchOptionsView;

    @BindView(R.id.container)
    ViewGroup containerView;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * This binding is optional, so the field is null when the layout has no progress_smooth view,
     * which is why showProgress and hideProgress check it.
     */
    @BindView(R.id.progress_smooth)
    ProgressView progressView;
    @BindView(R.id.sidebar_search_options_container)
    ExpandableLayout searchOptions;
    @BindView(R.id.sidebar_search)
    EditText searchEditText;
    @BindView(R.id.sidebar_search_button)
    ImageButton searchButton;

    /**
     * Passed to the adapter in setupRecyclerView. Row clicks go through subscribe, and sidebar
     * requests open the sidebar by the subreddit's display name.
     */
    final SubredditViewHolder.SubredditActionListener subredditListener = new SubredditViewHolder.SubredditActionListener() {
        @Override
        public void onSubredditClicked(SubredditModel subreddit) {
            subscribe(subreddit);
        }

        @Override
        public void onSidebarRequested(SubredditModel subreddit) {
            ActivityNavigator.openSidebarWithAnimation(getActivity(), subreddit.getDisplayName());
        }

        @Override
        public void onSubscriptionChanged(int position, SubredditModel subreddit, boolean isChecked) {

        }

        // Wraps the model in a SubscriptionViewModel, the form openSubredditFromActivity takes,
        // and opens it from the host activity.
        public void subscribe(SubredditModel subreddit) {
            SubscriptionViewModel subscriptionViewModel = new SubscriptionViewModel(subreddit);
            ActivityNavigator.openSubredditFromActivity(getActivity(), subscriptionViewModel);
        }

        @Override
        public void onDeleteRequested(SubredditModel subreddit) {

        }

        @Override
        public void onMoreOptionsRequested(SubredditModel subreddit) {

        }

        @Override
        public void onCasualChanged(int position, SubredditModel subreddit, boolean isChecked) {

        }
    };

    private void performSearch(String term) {
        // Both callers trim the text first, so an input of "   " becomes "" and returns here
        // without launching a search.
        if (TextUtils.isEmpty(term)) {
            return;
        }
        searchOptionsView.launchSearch(getContext(), term);
    }

    /**
     * Must run before onViewCreated, because the subreddit observer calls adapter.setSubreddits
     * and needs the adapter to exist.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerDecoration mDividerItemDecoration =
            new DividerDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        adapter = new SubredditAdapter(subredditListener);
        mRecyclerView.setAdapter(adapter);
    }

    public void showError(String message) {
        // Toast needs a Context, and a detached fragment has none, so the message is dropped in
        // that case.
        if (getContext() == null) return;
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {

        if (progressView != null) {
            progressView.startProgress();
        }
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.stopProgress();
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sidebar_trending, container, false);
        // Binding has to come first, since setupRecyclerView and the listeners below dereference
        // the bound fields.
        unbinder = ButterKnife.bind(this, v);

        setupRecyclerView();

        // setup the search
        searchOptionsView = new SearchOptionsView(getContext(), R.layout.fragment_search_sidebar_filter);
        // Each new options view starts from the user's default search period and sort, read from
        // SettingsUtils.
        searchOptionsView.setFrom(SettingsUtils.getInstance().getDefaultSearchPeriodValue());
        searchOptionsView.setSort(SettingsUtils.getInstance().getDefaultSearchSortValue());
        searchOptionsView.setOnLimitChangedListener(new SearchOptionsView.OnLimitChangedListener() {

            @Override
            public void onSubscriptionChanged(SubscriptionViewModel subscriptionViewModel) {

            }

            @Override
            public void onSearchRequested() {
                // Requesting focus fires the focus listener set below, which expands the options
                // panel if the box did not already have focus.
                searchEditText.requestFocus();
            }
        });
        searchOptions.addView(searchOptionsView);
        // Kept GONE until the edit text first gains focus.
        searchOptionsView.setVisibility(View.GONE);

        searchEditText.setHint(R.string.search_submissions);
        // Run the search from the keyboard's search action
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action; any other action returns
                // false, so the edit text's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String term = v.getText().toString().trim();
                    performSearch(term);
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus expands the panel; losing focus leaves it open.
                if (hasFocus) {
                    searchOptions.setExpanded(true, true);
                    searchOptionsView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String term = searchEditText.getText().toString().trim();
                performSearch(term);
            }
        });

        // Consume clicks on the container
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields. Each onCreateView creates a fresh binding, so this runs once
        // per view.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to this fragment and outlives its view. The observer is tied to
        // the view's lifecycle, so it is dropped with the view, and a new view registers again and
        // gets the latest value.
        viewModel = new ViewModelProvider(this).get(SubredditViewModel.class);
        viewModel.getSubreddits().observe(getViewLifecycleOwner(), new Observer<Resource<List<SubredditModel>>>() {
            @Override
            public void onChanged(Resource<List<SubredditModel>> resource) {
                // SUCCESS stops the progress view and hands the list to the adapter, LOADING
                // starts it, and ERROR stops it and shows the message as a toast.
                switch (resource.status) {
                    case SUCCESS:
                        hideProgress();
                        adapter.setSubreddits(resource.data);
                        break;
                    case LOADING:
                        showProgress();
                        break;
                    case ERROR:
                        hideProgress();
                        showError(resource.message);
                        break;
                }
            }
        });

        // Only load the subreddits the first time
        if (savedInstanceState == null) {
            viewModel.loadSubreddits();
        }
    }
}
