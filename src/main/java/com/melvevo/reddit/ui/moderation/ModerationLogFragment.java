/*
 * Shows the moderation log of one subscription as a scrolling list. ModLogPresenter does the
 * loading and calls back through the ModLogView methods: showModActions replaces the list and
 * appendModActions adds a further page. The subscription arrives through the fragment arguments,
 * is restored from saved state, or is replaced by the hosting pager through
 * onSubscriptionSelected, which triggers a full load. onSaveInstanceState copies the list into the
 * presenter and stores the presenter in ComponentRegistry under fragmentId. attachPresenter
 * retrieves it when the view is recreated, so the list can be restored without loading it again.
 */
package com.melvevo.reddit.ui.moderation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.ModActionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.adapters.ModerationLogViewHolder;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import base.BaseFragment;
import app.core.ComponentRegistry;
import app.moderation.ModLogPresenter;
import app.moderation.ModLogView;
import app.moderation.SubscriptionListener;
import app.util.EndlessScrollListener;
import app.util.RedditUtils;

import java.util.ArrayList;

/** Fragment showing the moderation log of a subscription. */
public class ModerationLogFragment extends BaseFragment implements ModLogView, SubscriptionListener {
  /** State related vars */
  private Unbinder unbinder;
  /**
   * Either retrieved from ComponentRegistry or created fresh in attachPresenter, and attached
   * again in onResume.
   */
  private ModLogPresenter presenter;
  /**
   * Passed to every presenter call; a later source overrides an earlier one: arguments, then saved
   * state, then onSubscriptionSelected.
   */
  SubscriptionViewModel subscription;

  /** UI Components */
  @BindView(R.id.empty_state_view)
  EmptyStateView mEmptyView;

  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.recyclerview)
  EmptyRecyclerView mRecyclerView;

  EndlessScrollListener scrollListener;

  @BindView(R.id.progress_smooth)
  ProgressView progressView;

  /** Data related vars */
  protected ModActionAdapter adapter;

  /**
   * The list the adapter shows; the adapter reads this field on each call, so replacing it
   * requires a new adapter, which bindAdapter creates.
   */
  protected ArrayList<ModActionModel> modActions = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fragments recreated without arguments keep a null subscription until one is restored or
    // selected.
    if (getArguments() != null) {
      subscription = getArguments().getParcelable("subscription");
    }
  }

  /**
   * The subscription travels in the arguments bundle so that it survives when the system recreates
   * the fragment.
   */
  public static ModerationLogFragment newInstance(SubscriptionViewModel subscription) {
    ModerationLogFragment modlogFrag = new ModerationLogFragment();

    // Supply the subscription as an argument
    Bundle args = new Bundle();
    args.putParcelable("subscription", subscription);

    modlogFrag.setArguments(args);

    return modlogFrag;
  }

  /**
   * Create the view and set the recyclerview adapter.
   *
   * @return inflated view
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_submission_list_progressbar, container, false);

    // Must precede the setup calls, which use the bound views.
    unbinder = ButterKnife.bind(this, rootView);

    setupRecyclerView();
    setupSwipeRefresh();

    // The cached list is reused only when there is saved state and the registry held a presenter.
    // After a rotation both are true and the list comes back from the presenter; on a first open
    // neither is true and a full load starts.
    boolean oldData = attachPresenter();
    if (savedInstanceState != null && oldData) {
      // Restore elements
      modActions = presenter.getModActions();

      // Subscription
      subscription = savedInstanceState.getParcelable("subscription");

      bindAdapter();

    } else {
      // First load
      this.loadModActions();
    }

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (presenter != null) {
      // onDestroy detaches with false, whereas onSaveInstanceState detaches with true just before
      // storing the presenter.
      presenter.detachView(false);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (presenter != null) {
      // Save data
      presenter.setModActions(modActions);

      // Detach
      presenter.detachView(true);

      // Store the presenter in the registry
      ComponentRegistry.getInstance().put(fragmentId, presenter);
    }

    // Store the subscription
    if (subscription != null) {
      outState.putParcelable("subscription", subscription);
    }

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this the bound view fields are null, which is why the presenter callbacks below
    // null-check the views before using them.
    unbinder.unbind();
  }

  @Override
  public void onSubscriptionSelected(SubscriptionViewModel subscription) {
    // Called by the activity's pager adapter whenever the spinner selection changes; the new
    // subscription replaces the old one and the log is loaded again from the start.
    this.subscription = subscription;

    this.loadModActions();
  }

  @Override
  public void onResume() {
    // Re-attaches the presenter after a pause and lets it rebuild the view from its cached data.
    if (presenter != null) {
      // Bind to the presenter
      presenter.attach(this);

      // Restore the adapter from cached presenter data
      presenter.restoreFromCache();
    }

    super.onResume();
  }

  public boolean attachPresenter() {
    boolean oldPresenter = false;

    // Check if the presenter was stored in the registry
    this.presenter =
        (ModLogPresenter) ComponentRegistry.getInstance().get(this.fragmentId);

    if (this.presenter == null) {
      // If not, instantiate a new presenter
      this.presenter = new ModLogPresenter();
    } else {
      oldPresenter = true;
    }

    // Bind to the presenter
    this.presenter.attach(this);

    return oldPresenter;
  }

  private void AskReauthenticate() {
    // Pressing the positive button opens the login screen for a result on the host activity;
    // cancelling does nothing further.
    new MaterialDialog.Builder(getContext())
        .title(R.string.scope_reauthenticate_title)
        .content(R.string.scope_reauthenticate_question)
        .positiveText(R.string.ok)
        .negativeText(R.string.cancel)
        .onPositive(
            new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(
                  MaterialDialog dialog, DialogAction which) {
                  ActivityNavigator.openLoginForResult(getActivity());
              }
            })
        .show();
  }

  private void setupSwipeRefresh() {
    mSwipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);
    mSwipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // A pull-to-refresh goes through reload, the same path as the empty-state button.
            refreshModActions();
          }
        });
  }

  private void setupRecyclerView() {
    LinearLayoutManager mLinearLayoutManager =
        new LinearLayoutManager(mRecyclerView.getContext());
    mRecyclerView.setLayoutManager(mLinearLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // Vertical divider
    RecyclerView.ItemDecoration itemDecoration = RedditUtils.getDividerDecoration(this.getContext());
    mRecyclerView.addItemDecoration(itemDecoration);

    scrollListener =
        new EndlessScrollListener(mLinearLayoutManager) {
          @Override
          public void onLoadMore(int page) {
            // The page number is ignored; the presenter decides which page comes next for the
            // subscription.
            loadNextPage();
          }
        };

    // Adds the scroll listener to RecyclerView
    mRecyclerView.addOnScrollListener(scrollListener);

    // Empty recyclerview
    mRecyclerView.setEmptyView(mEmptyView);
  }

  /**
   * The presenter has three entry points: reload for pull-to-refresh and the empty-state button,
   * refresh for the first load and subscription changes, and loadNextPage for scrolling near the
   * end of the list.
   */
  private void refreshModActions() {
    presenter.reload(this.subscription);
  }

  private void loadModActions() {
    presenter.refresh(this.subscription);
  }

  private void loadNextPage() {
    presenter.loadNextPage(this.subscription);
  }

  @OnClick(R.id.empty_state_button)
  public void onRefresh() {
    // Hides the empty state before reloading so it does not stay on screen while data arrives.
    mEmptyView.setVisibility(View.GONE);
    refreshModActions();
  }

  @Override
  public void showProgress() {
      if (progressView != null)
    progressView.startProgress();
  }

  @Override
  public void hideProgress() {
    if (progressView != null)
    progressView.stopProgress();
  }

  @Override
  public void showError(String err) {
    if (getContext() != null)
    Toast.makeText(this.getContext(), err, Toast.LENGTH_LONG).show();
  }

  @Override
  public void appendModActions(ArrayList<ModActionModel> modActions) {
    if (adapter != null) adapter.addModActions(modActions);
  }

  @Override
  public void onScopeInvalid() {
    // Off-screen tabs held by the pager are skipped, so only the tab the user is looking at asks
    // for re-authentication.
    if (getUserVisibleHint()) AskReauthenticate();
  }

  @Override
  public void showModActions(ArrayList<ModActionModel> modActions) {
    // Stops the refresh spinner and resets the scroll listener to page 0, so that endless loading
    // starts over for the new list.
    if (mSwipeRefreshLayout != null)
    mSwipeRefreshLayout.setRefreshing(false);

    if (scrollListener != null)
    scrollListener.resetState(0, false);

    this.modActions = modActions;

    bindAdapter();
  }

  protected void bindAdapter() {
    // A new adapter is created on every full load, so the list redraws from the top.
    adapter = new ModActionAdapter();
    if (mRecyclerView != null)
    mRecyclerView.setAdapter(adapter);
  }

  public class ModActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every position reports this view type, so onCreateViewHolder always takes the branch below
     * and the null return is never reached.
     */
    private final int viewType = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;

      if (viewType == 0) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mod_log, parent, false);
        // The row is bound later by ModerationLogViewHolder.bind with the ModActionModel at that
        // position.
        holder = new ModerationLogViewHolder(convertView, null);
      }

      return holder;
    }

    @Override
    public void onBindViewHolder(
        final RecyclerView.ViewHolder holder, final int position) {
      int viewType = holder.getItemViewType();

      if (viewType == 0) {
        ModActionModel modAction = modActions.get(position);
        ModerationLogViewHolder mah = (ModerationLogViewHolder) holder;
        mah.bind(modAction);
      }
    }

    @Override
    public int getItemViewType(int position) {
      return this.viewType;
    }

    /**
     * Appends to the fragment's list and announces only the new range. With 25 rows shown and 25
     * added, the size becomes 50 and the inserted range starts at 50 - 25 = 25 with a count of 25.
     */
    public void addModActions(ArrayList<ModActionModel> modActions) {
      ModerationLogFragment.this.modActions.addAll(modActions);
      notifyItemRangeInserted(ModerationLogFragment.this.modActions.size() - modActions.size(), modActions.size());
    }

    @Override
    public int getItemCount() {
      // Reads the fragment's field, so the count always follows the list that bindAdapter and
      // addModActions work on.
      return ModerationLogFragment.this.modActions.size();
    }

  }
}
