/*
 * Shows one galnonia on a sidebar page: a header view, a sorted list of its subreddits, a search
 * box and an overflow menu, all driven by GalnoniaPresenter through the GalnoniaView callbacks.
 * onCreateView binds the views and attaches a presenter, reusing one from ComponentRegistry when
 * it was stored under fragmentId. It then either reuses the presenter's saved subreddit list or
 * asks the presenter to load the subscription. The presenter answers through showCurrentGalnonia
 * and showSubreddits, which replace the fragment's galnonia, subscription and list. The adapter
 * reads those fields directly, so a fresh adapter is installed to show each new list.
 * onSaveInstanceState hands the list to the presenter and registers it, so the next view can pick
 * both up.
 */
package com.melvevo.reddit.ui.sidebar;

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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.adapters.SubredditViewHolder;
import com.melvevo.reddit.ui.customviews.GalnoniaCustomView;
import com.melvevo.reddit.ui.customviews.GalnoniaDialog;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.galnonia.GalnoniaPresenter;
import app.galnonia.GalnoniaView;

import app.util.RedditUtils;
import app.util.ShortcutPublisher;

import app.preferences.SettingsUtils;

import app.core.ComponentRegistry;

import app.menu.MenuOptionFactory;

import api.RedditSession;

import base.BaseFragment;

import decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Sidebar page for one galnonia: its header, its member subreddits, a search box scoped by
 * SearchOptionsView and an overflow menu. The presenter outlives recreation through
 * ComponentRegistry.
 */
public class GalnoniaFragment extends BaseFragment implements GalnoniaView, SubredditViewHolder.SubredditActionListener {
    /**
     * Set in onCreateView and used once in onDestroyView; the generated binding throws if unbind
     * runs twice.
     */
    private Unbinder unbinder;
    /**
     * Holds the most recent overflow dialog; showOverflowMenu replaces it each time the menu
     * opens.
     */
    private MaterialDialog popupDialog;

    @BindView(R.id.container)
    ViewGroup containerView;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    @BindView(R.id.sidebar_galnonia_swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.galnonia_view)
    GalnoniaCustomView galnoniaCustomView;

    @BindView(R.id.sidebar_galnonia_overflow)
    ImageButton overflowButton;

    @BindView(R.id.sidebar_search)
    EditText searchEditText;

    @BindView(R.id.sidebar_search_button)
    ImageButton searchButton;

    /**
     * Not bound from the layout: onCreateView builds it in code and adds it into the searchOptions
     * container.
     */
    SearchOptionsView searchOptionsView;

    @BindView(R.id.sidebar_search_options_container)
    ExpandableLayout searchOptions;

    // Presenters
    private GalnoniaPresenter presenter;

    // subscription
    private SubscriptionViewModel subscription;

    // galnonia model
    private GalnoniaModel galnonia;

    // the galnonia belongs to the logged-in user, so its rows can be removed
    private boolean myUser;

    /**
     * Shared with SubredditAdapter, which reads it at bind time; showSubreddits and the restore
     * path replace the whole list rather than editing it.
     */
    private List<SubredditModel> subreddits = new ArrayList<>();
    private SubredditAdapter adapter;

    // galnonia is updated
    private void updateSubscription(String title, String description) {
        // Does nothing until a subscription exists, either from the arguments or from
        // showCurrentGalnonia.
        if (subscription != null) {
            presenter.createGalnonia(subscription, title, description);
        }
    }

    // open the galnonia
    private void openGalnonia() {
        // Uses the current subscription, which showCurrentGalnonia replaces once loading finishes.
        ActivityNavigator.openGalnoniaFromModel(getActivity(), subscription);
    }

    @Override
    public void showGalnoniaRenamed(GalnoniaModel galnonia) {
        RedditUtils.notifySubscriptionsChanged(getContext());
    }

    @Override
    public void showGalnoniaUpdated(GalnoniaModel galnonia) {
        RedditUtils.notifySubscriptionsChanged(getContext());
    }

    @Override
    public void showGalnoniaDeleted() {
        RedditUtils.notifySubscriptionsChanged(getContext());
        // getActivity() is null once the fragment is detached, so finishing only happens while it
        // is still attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // edit the galnonia's name, description and visibility
    private void showEditDialog() {
        new GalnoniaDialog(getContext(), galnonia, new GalnoniaDialog.GalnoniaListener() {
            @Override
            public void onSubmit(String name, String description, String visibility) {
                // The presenter gets the loaded model's thing name plus all three form values;
                // handleMenuItemSelected only reaches this dialog when galnonia is non-null and
                // canEdit() is true.
                presenter.renameGalnonia(galnonia.getThingName(), name, description, visibility);
            }
        }).show();
    }

    /**
     * The "galnonia" key must match the one read in onCreate.
     */
    public static GalnoniaFragment newInstance(SubscriptionViewModel subscription) {
        GalnoniaFragment myFragment = new GalnoniaFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("galnonia", subscription);
        myFragment.setArguments(bundle);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Stays null when the arguments carry no galnonia; onCreateView then shows the
            // creation form instead.
            subscription = getArguments().getParcelable("galnonia");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sidebar_galnonia, container, false);
        // Assigns the annotated view fields; they are nulled again in onDestroyView, which is why
        // several callbacks check views for null.
        unbinder = ButterKnife.bind(this, rootView);

        // galnonia is null on first creation, so this only rebinds when the fragment instance
        // kept a loaded model across a view rebuild.
        bindGalnonia();

        setupRecyclerView();

        setupSwipeRefresh();

        // get presenter
        boolean hasPresenter = initPresenter();

        if (savedInstanceState != null && hasPresenter) {
            // Reuse needs both a saved state and a registry presenter; the list stored by
            // onSaveInstanceState then comes back without calling loadSubscription.
            subreddits = presenter.getSubreddits();

            setupAdapter();
        } else {
            // Runs on first creation, and also after a save when the registry held no presenter
            // for fragmentId.
            presenter.loadSubscription(subscription);
        }

        // Without a galnonia, the form creates one holding the subreddit from the arguments
        if (subscription == null && savedInstanceState == null && getArguments() != null) {
            // The subreddit name comes from the same arguments and is handed to
            // createGalnoniaFromForm together with the form values on submit.
            final String subreddit = getArguments().getString("subreddit");
            new GalnoniaDialog(getContext(), new GalnoniaDialog.GalnoniaListener() {
                @Override
                public void onSubmit(String name, String description, String visibility) {
                    presenter.createGalnoniaFromForm(name, description, visibility, subreddit);
                }
            }).show();
        }

        // checks whether the galnonia belongs to the logged-in user
        if (subscription != null && BaseActivity2.isLoggedIn() && !TextUtils.isEmpty(subscription.getOwner())) {
            // Only the subscription from the arguments is checked, and only here, so myUser stays
            // false when there is none; showCurrentGalnonia does not recompute it.
            myUser = subscription.getOwner().equals(RedditSession.getInstance().getUserName());
        }

        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu();
            }
        });

        // Built in code, seeded with the arguments' subscription and with the default search
        // period and sort from settings.
        searchOptionsView = new SearchOptionsView(getContext(), R.layout.fragment_search_sidebar_filter);
        searchOptionsView.setSubscription(subscription);
        searchOptionsView.setFrom(SettingsUtils.getInstance().getDefaultSearchPeriodValue());
        searchOptionsView.setSort(SettingsUtils.getInstance().getDefaultSearchSortValue());
        searchOptionsView.setOnLimitChangedListener(new SearchOptionsView.OnLimitChangedListener() {
            @Override
            public void onSearchRequested() {
                // Focusing the box fires the focus listener below, which expands and shows the
                // options.
                searchEditText.requestFocus();
            }

            @Override
            public void onSubscriptionChanged(SubscriptionViewModel subscription) {

            }
        });
        searchOptions.addView(searchOptionsView);

        // Hidden until the search box first gains focus.
        searchOptionsView.setVisibility(View.GONE);

        searchEditText.setHint(R.string.search_submissions);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other IME action falls through
                // with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus expands the options; losing focus leaves them open.
                if (b) {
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

        // An empty listener still makes the container clickable, so taps on it stop here instead
        // of reaching views beneath.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return rootView;
    }

    // perform a search with the current options
    private void performSearch(String query) {
        // Callers trim first, so a blank or whitespace-only query is ignored; for example "   "
        // trims to empty and returns here.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        searchOptionsView.launchSearch(getContext(), query);
    }

    private void showGalnoniaDialog() {
        // Wraps the loaded model in a new SubscriptionViewModel and asks ShortcutPublisher to pin
        // it.
        new ShortcutPublisher(getActivity()).pinShortcut(new SubscriptionViewModel(galnonia));
    }

    private void setupAdapter() {
        // A new adapter is installed each time instead of sending a change notification; it reads
        // subreddits and myUser from the fragment, so this shows the current list.
        adapter = new SubredditAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        // SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onCreateView sets this listener before initPresenter runs, so the presenter is
                // checked when the refresh happens.
                if (presenter != null) {
                    presenter.loadSubscription(subscription);
                }
            }
        });
    }

    // edit the galnonia
    private void showFilterDialog() {
        // The edit dialog needs the loaded model; before showCurrentGalnonia arrives the option
        // does nothing.
        if (galnonia == null) {
            return;
        }

        new GalnoniaDialog(getContext(), galnonia, true, new GalnoniaDialog.GalnoniaListener() {
            @Override
            public void onSubmit(String name, String description, String visibility) {
                // Only name and description are forwarded; updateSubscription then does nothing if
                // no subscription exists.
                updateSubscription(name, description);
            }
        }).show();
    }

    private void showOverflowMenu() {
        MenuView menuView = new MenuView(getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuItemSelected(option);

                if (popupDialog != null) popupDialog.dismiss();
            }
        });

        // The options are built from the loaded model, which is still null if the menu opens
        // before showCurrentGalnonia.
        List<MenuOption> menuOptions = MenuOptionFactory.createGalnoniaOptions(galnonia);
        menuView.setMenuOptions(menuOptions);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // With autoDismiss off, the dialog only closes through the explicit dismiss in the menu
        // callback.
        builder.customView(menuView, false).autoDismiss(false);
        popupDialog = builder.show();
    }

    private void bindGalnonia() {
        // Before the model loads, the header keeps whatever it already showed.
        if (galnonia != null) {
            galnoniaCustomView.setGalnonia(galnonia);
        }
    }

    // handle overflow menu selection
    private void handleMenuItemSelected(MenuOption option) {
        // Option types without a matching case do nothing.
        switch (option.getType()) {
            case 4216: {
                // An editable galnonia gets the edit dialog; otherwise, or before loading, the
                // galnonia is opened through the navigator.
                if (galnonia != null && galnonia.canEdit()) {
                    showEditDialog();
                } else {
                    openGalnonia();
                }
                break;
            }
            case 4217: {
                showFilterDialog();
                break;
            }
            case 4218: {
                // Uses the subscription last set by showCurrentGalnonia, or the one from the
                // arguments if loading has not finished.
                String url = "https://www.reddit.com/user/" + subscription.getOwner() + "/m/" + subscription.getName();
                // For example, owner u1 and name cats give a URL ending in /user/u1/m/cats, which
                // is what lands on the clipboard.
                RedditUtils.copyToClipboard(getContext(), url);
                break;
            }
            case 4219: {
                showGalnoniaDialog();
                break;
            }
        }
    }

    // the galnonia has been created
    @Override
    public void showGalnoniaCreated(GalnoniaModel galnonia) {
        // notify that subscriptions changed
        RedditUtils.notifySubscriptionsChanged(getContext());

        // The created model is wrapped in a new SubscriptionViewModel for navigation.
        ActivityNavigator.openGalnoniaFromModel(getActivity(), new SubscriptionViewModel(galnonia));
    }

    // open an subreddit clicked from the list
    @Override
    public void onSubredditClicked(SubredditModel subredditModel) {
        openSubreddit(subredditModel);
    }

    // bind the recycler view
    private void setupRecyclerView() {
        // LinearLayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Divider
        DividerDecoration itemDecoration = new DividerDecoration(mRecyclerView.getContext(), 1);
        mRecyclerView.addItemDecoration(itemDecoration);

        // Adapter
        setupAdapter();
    }

    @Override
    public void showCurrentGalnonia(GalnoniaModel galnonia) {
        // From here on, refresh, the edit flow and the copied URL use the loaded data;
        // searchOptionsView and myUser keep the values set in onCreateView.
        this.subscription = new SubscriptionViewModel(galnonia);
        this.galnonia = galnonia;
        bindGalnonia();
    }

    @Override
    public void onSidebarRequested(SubredditModel model) {
        // open sidebar
        ActivityNavigator.openSidebarWithAnimation(getActivity(), model.getName());
    }

    @Override
    public void onCasualChanged(int position, SubredditModel subredditModel, boolean casual) {

    }

    @Override
    public void onSubscriptionChanged(int position, SubredditModel subreddit, boolean subscribed) {

    }

    @Override
    public void onDeleteRequested(SubredditModel subredditModel) {
        // The galnonia keeps every other subreddit
        List<String> names = new ArrayList<>();
        for (SubredditModel s : subreddits) {
            // Reference comparison: only the exact object passed in is left out, so an equal but
            // separate instance would stay in the list.
            if (s != subredditModel) {
                names.add(s.getDisplayName());
            }
        }
        if (galnonia != null) {
            // The whole remaining list of display names is sent, not just the removed one; before
            // loading, nothing is sent and the local list stays as it is.
            presenter.updateGalnoniaSubreddits(galnonia, names);
        }
    }

    @Override
    public void onMoreOptionsRequested(SubredditModel subredditModel) {

    }

    @Override
    public void showProgress() {
        // progressView is bound as optional and is nulled on unbind, so it can be absent here.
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
    public void showMessage(String message) {
        // There is no context once detached, so late messages are dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showSubscribed(String subreddit) {

    }

    public boolean initPresenter() {
        boolean hasPresenter = false;

        // get the previous presenter
        GalnoniaPresenter presenterRestored = (GalnoniaPresenter) ComponentRegistry.getInstance().get(fragmentId);

        if (presenterRestored != null) {
            presenter = presenterRestored;
            hasPresenter = true;
        } else {
            presenter = new GalnoniaPresenter();
        }

        // Attached in both branches, so a reused presenter now reports to this fragment's new
        // views.
        presenter.attachView(this);

        return hasPresenter;
    }

    @Override
    public void showSubreddits(List<SubredditModel> subreddits) {
        if (swipeRefreshLayout != null) {
            // Ends any pull-to-refresh spinner; views may already be unbound, hence the null
            // checks.
            swipeRefreshLayout.setRefreshing(false);
        }

        this.subreddits = subreddits;

        // Sorts the given list in place by SubredditModel's natural order, so the caller's list is
        // reordered too.
        Collections.sort(subreddits);

        if (mRecyclerView != null) {
            setupAdapter();
        }
    }

    public void openSubreddit(SubredditModel subredditModel) {
        ActivityNavigator.openSubredditFromActivity(getActivity(), new SubscriptionViewModel(subredditModel));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detachView(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field through the generated binding; callbacks that arrive later rely
        // on the null checks.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            // Reattaches the presenter that onSaveInstanceState detached, then lets it restore its
            // state before super.onResume runs.
            presenter.attachView(this);
            presenter.restoreState();
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // The list goes into the presenter rather than the Bundle; onCreateView reads it back
            // with getSubreddits.
            presenter.setSubreddits(subreddits);
            presenter.detachView(true);

            // This registry entry is what lets initPresenter in the next onCreateView find the
            // presenter.
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // adapter class
    public class SubredditAdapter extends RecyclerView.Adapter<SubredditViewHolder> {

        @Override
        public void onBindViewHolder(SubredditViewHolder holder, int position) {
            if (myUser) {
                // For the owner, each row is also given the subscription, according to the myUser
                // rule set in onCreateView.
                holder.bindWithSubscription(subreddits.get(position), subscription);
            } else {
                holder.bind(subreddits.get(position));
            }
        }

        @Override
        public SubredditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subreddit, parent, false);
            // The fragment is the listener, so row actions arrive in onSubredditClicked,
            // onDeleteRequested and the other callbacks.
            return new SubredditViewHolder(itemView, GalnoniaFragment.this);
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of failing.
            if (subreddits == null) {
                return 0;
            }

            return subreddits.size();
        }
    }
}
