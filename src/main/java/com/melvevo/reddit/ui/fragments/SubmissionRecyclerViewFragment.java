/*
 * Shows a paged list of submissions in a RecyclerView. One shared submissions list is read
 * directly by the inner adapter, and every add, remove or replace step edits that list before
 * sending the matching adapter notification. New batches come in through onItemsLoaded, which
 * appends, or onItemsReplaced, which swaps the list; both pass the batch through filterSubmissions
 * first. Scrolling, pull-to-refresh and the retry button ask callbacks for more or fresh data.
 * SubmissionActionListener actions either edit the list at once, add persistent filters and prune
 * matching rows, or start background tasks whose callbacks update the model and rebind its row,
 * while subclasses supply the layout manager and a concrete adapter.
 */
package com.melvevo.reddit.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.GildingInfo;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.elderix.LinkModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;
import com.melvevo.reddit.ui.customviews.AwardDialog;
import com.melvevo.reddit.ui.customviews.BanUserDialog;
import com.melvevo.reddit.ui.customviews.CommentSortDialog;
import com.melvevo.reddit.ui.customviews.DistinguishDialog;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.IndexedFlairSelector;
import com.melvevo.reddit.ui.customviews.ReportDialog;
import com.melvevo.reddit.ui.customviews.SavedCategoriesDialog;

import app.async.FlairTaskRunner;
import app.async.FlairUpdateTask;
import app.async.PublicContributionTask;
import app.async.PublicContributionTaskRunner;
import app.async.SubmissionFlagTask;
import app.async.SubmissionFlagTaskRunner;
import app.async.SubmissionResetTask;
import app.async.SubmissionResetTaskRunner;
import app.config.RemoteConfigManager;
import model.InstanceHolder;
import model.LinkList;
import history.HistoryTracker;
import helpers.HideHelper;
import app.ui.callbacks.SubmissionActionListener;
import app.galnonia.GalnoniaDialogs;
import app.preferences.SettingsUtils;
import remotesync.ReadRemoteSync;
import app.task.ContributionTask;
import app.task.ContributionTasks;
import app.util.DoneUtils;
import app.util.EndlessScrollListener;
import app.util.ReadStore;
import app.util.RedditUtils;
import app.util.StaggeredEndlessScrollListener;

import api.GlideUtils;
import api.RedditSession;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.DistinguishedStatus;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Abstract submission list fragment that displays it in a recycler view
 */
public abstract class SubmissionRecyclerViewFragment extends BaseSubmissionFragment implements SubmissionActionListener {

    /**
     * Adapter index of the currently expanded row, or -1 when no row is selected; removePostAt
     * toggles it and collapses the previous row through resetItemState.
     */
    private int selectedPosition = -1;

    /**
     * Holds the ButterKnife bindings made in onCreateView so onDestroyView can release the bound
     * views.
     */
    private Unbinder unbinder;
    @BindView(R.id.empty_state_view)
    EmptyStateView mEmptyView;
    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Assigned by the subclass in setupLayoutManager; both endless scroll listeners and
     * getVisiblePosition read it, so it must be set before setupRecyclerView builds them.
     */
    RecyclerView.LayoutManager layoutManager;
    /**
     * Created by the subclass; methods such as removeSubmission and updateSubmission call its
     * notify methods directly, so it must exist before the list is edited.
     */
    SubmissionAdapter adapter;
    /**
     * Two pager listeners are built, but only one is attached to the RecyclerView, chosen by
     * RemoteConfigManager.isPaginatorNew(); onItemsReplaced resets both either way.
     */
    EndlessScrollListener endlessScrollListener;
    StaggeredEndlessScrollListener gridScrollListener;

    /**
     * True only when the tablet_landscape resource is set and split screen is enabled in settings;
     * computed on each onCreateView.
     */
    protected boolean isTabletLandscape;
    /**
     * Screen width in pixels, cut to two fifths in split-screen tablet landscape; protected so
     * subclasses can read it.
     */
    protected int contentWidth;

    /**
     * Collapses the row at lastPosition and clears the sticky flag on its model. This works only
     * if a view holder is currently bound at that index. For an off-screen row, or the -1 index
     * meaning nothing was selected, the lookup finds no holder and nothing changes, so the model
     * keeps its flag. The size check stops a stale index from reading past the end of the list.
     */
    private void resetItemState(int lastPosition) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(lastPosition);
        if (holder != null) {
            if (holder instanceof SubmissionViewHolder) {
                ((SubmissionViewHolder) holder).collapse();
                if (submissions != null && lastPosition < submissions.size()) {
                    SubmissionModel submissionModel = submissions.get(lastPosition);
                    submissionModel.setStickyFlagged(false);
                    submissions.set(lastPosition, submissionModel);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_submission_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the full display width through the activity's window; getActivity() is used
        // directly, so the fragment must be attached here.
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        contentWidth = metrics.widthPixels;
        isTabletLandscape = getResources().getBoolean(R.bool.tablet_landscape) && SettingsUtils.getInstance().isSplitScreen();
        if (isTabletLandscape) {
            // Integer division runs first: a 1080 px display gives 1080 / 5 = 216, times 2 = 432
            // px, and a 1082 px display also gives 432 because the remainder is dropped.
            contentWidth = contentWidth / 5 * 2;
        }
        // The views are bound by this point, so setup can use mRecyclerView and
        // mSwipeRefreshLayout.
        setupRecyclerView();
        setupSwipeRefresh();

        return rootView;
    }

    /**
     * Must assign layoutManager; setupRecyclerView calls this first and then passes the result to
     * the RecyclerView and to both scroll listeners.
     */
    public abstract void setupLayoutManager();

    /**
     * The order is fixed: the layout manager has to exist before the scroll listeners, which are
     * built around it, and before it is set on the view.
     */
    public void setupRecyclerView() {
        setupLayoutManager();

        mRecyclerView.setLayoutManager(layoutManager);

        // Asks callbacks for the next page when the listener signals that more items are needed;
        // the count argument is not used, and nothing happens while callbacks is null.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int totalMemberCount) {
                if (callbacks != null) {
                    callbacks.loadMore();
                }
            }
        };

        gridScrollListener = new StaggeredEndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (callbacks != null) {
                    callbacks.loadMore();
                }
            }
        };

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only the listener picked here ever fires loadMore; the other stays built but is never
        // attached.
        mRecyclerView.addOnScrollListener(RemoteConfigManager.isPaginatorNew() ? gridScrollListener : endlessScrollListener);
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.applyBottomPadding();
    }

    /**
     * Sets up the pull-to-refresh layout used by this fragment.
     */
    protected void setupSwipeRefresh() {
        if (mSwipeRefreshLayout == null) {
            return;
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);
        // A pull gesture asks callbacks to reload from the start; onItemsReplaced and refresh()
        // are the places that turn the spinner off again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (callbacks != null) {
                    callbacks.refreshSubmissions();
                }
            }
        });
    }

    /**
     * Bound to the retry button; it hides the empty view before asking callbacks for fresh
     * submissions.
     */
    @OnClick(R.id.btn_again)
    public void onRefresh() {
        mEmptyView.setVisibility(View.GONE);
        if (callbacks != null) {
            callbacks.refreshSubmissions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so code that runs later, such as task callbacks,
        // finds them null; the null checks on mRecyclerView and mSwipeRefreshLayout cover that
        // case.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration with InstanceHolder lasts only while the fragment is resumed; onResume
        // registers again, so the two calls must stay paired.
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InstanceHolder.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callbacks != null) {
            // Saves the first visible adapter position so a later restoreScrollPosition call can
            // jump back to it.
            callbacks.saveScrollPosition(getVisiblePosition());
        }
    }

    /**
     * Returns null when the fragment has no context; SubmissionAdapter stores this value in its
     * constructor, so an adapter built while detached keeps a null manager.
     */
    private com.bumptech.glide.RequestManager glideRequestManager() {
        if (getContext() != null) {
            return GlideUtils.getRequestManagerForFragment(this);
        }
        return null;
    }

    /**
     * Jumps without animation, and does nothing until setupLayoutManager has run.
     */
    public void restoreScrollPosition(int position) {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }

    /*
     SubmissionAdapter Methods
    */

    /**
     * Call this when a group of new submissions are loaded
     *
     * @param submissions new submissions to append to the adapter
     */
    @Override
    public void onItemsLoaded(ArrayList<SubmissionModel> submissions) {

        // Read state is synced on the raw batch, before any filtering.
        ReadRemoteSync.sync(getContext(), submissions);

        // The current list is passed along with the new batch, so filterSubmissions can take the
        // rows already shown into account.
        ArrayList<SubmissionModel> filteredSubmissions = filterSubmissions(submissions, this.submissions);

        // Show the filter hint
        if (!submissions.isEmpty() && filteredSubmissions.isEmpty()) {
            // Reached when the server returned items but every one of them was filtered out, for
            // example a batch of 25 posts that all match a domain filter.
            showFilterHint(mRecyclerView);
        }

        // Empty results
        if (filteredSubmissions.isEmpty() && this.submissions.isEmpty()) {
            // Empty results are reported only when this batch adds nothing and the list was
            // already empty; a filtered-out batch on top of existing rows keeps those rows and
            // only shows the hint.
            if (callbacks != null) {
                callbacks.onEmptyResults();
            }
        }

        // History is recorded only when both remote-config flags are on, and only for items that
        // passed the filter.
        if (RemoteConfigManager.isRgApiSave() && RemoteConfigManager.isRgApiBatch()) {
            HistoryTracker.track(getContext(), filteredSubmissions);
        }

        // Appends through the adapter, which edits the shared list and sends the insert
        // notification.
        if (adapter != null) {
            adapter.addSubmissions(filteredSubmissions);
        }
    }

    /**
     * Call this to replace the existing submissions with a new group
     *
     * @param submissions new submissions
     */
    @Override
    public void onItemsReplaced(ArrayList<SubmissionModel> submissions) {

        // Filters with no existing list, because the whole list is being replaced.
        ArrayList<SubmissionModel> filteredSubmissions = filterSubmissions(submissions, null);

        // Empty results
        if (filteredSubmissions.isEmpty()) {
            // Here an empty filtered result always reports empty results, unlike onItemsLoaded,
            // which also needs an empty current list; the hint is added only when the raw batch
            // had items.
            if (callbacks != null) {
                callbacks.onEmptyResults();
            }

            if (!submissions.isEmpty()) {
                showFilterHint(mRecyclerView);
            }
        }

        if (RemoteConfigManager.isRgApiSave() && RemoteConfigManager.isRgApiBatch()) {
            HistoryTracker.track(getContext(), filteredSubmissions);
        }

        // Stops the spinner started by a pull-to-refresh gesture.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Both pagers are reset because paging starts again from the first page of the new list.
        if (endlessScrollListener != null) {
            endlessScrollListener.resetState(0, false);
        }
        if (gridScrollListener != null) {
            gridScrollListener.resetState();
        }

        // The filtered list becomes the shared list the adapter reads; onSubmissionsCleared runs
        // only after this swap, so it sees the new contents.
        this.submissions = filteredSubmissions;

        onSubmissionsCleared();

        // Unlike onItemsLoaded, the sync here runs after the swap, again on the unfiltered batch.
        ReadRemoteSync.sync(getContext(), submissions);
    }

    /**
     * Rebinds every row whose submission id matches one of the given links; a null list or null
     * links does nothing. It makes links × submissions comparisons, and each duplicate id gets its
     * own notifyItemChanged.
     */
    protected void refreshLinks(LinkList list) {
        if (list != null) {
            List<LinkModel> links = list.links;
            if (links != null) {
                for (LinkModel linkModel : links) {
                    for (int i = 0; i < submissions.size(); i++) {
                        SubmissionModel s = submissions.get(i);
                        if (s.getId().equals(linkModel.getId())) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every submission that ReadStore marks as read or that is visited. The loop walks a
     * copy because removeSubmission edits the shared list; removing from the list being walked
     * would break the iteration.
     */
    @Override
    public void onDataRefreshed() {
        int read = 0;
        List<SubmissionModel> toHide = new ArrayList<>();

        for (SubmissionModel submission : new ArrayList<>(submissions)) {
            if (ReadStore.getInstance().isRead(submission) || submission.isVisited()) {
                boolean removed = removeSubmission(submission);

                if (removed) {
                    // A submission is counted only if removeSubmission actually found its id, so
                    // items already gone are not hidden again.
                    read++;
                    toHide.add(submission);
                }
            }
        }

        // When anything was removed, callbacks is asked to load more to refill the list, and the
        // removed items go to hideReadSubmissions, which may hide them permanently or ask the user
        // about it.
        if (read > 0) {
            // load more
            if (callbacks != null) {
                callbacks.loadMore();
            }

            hideReadSubmissions(toHide);
        }
    }

    /**
     * Any update notice removes the submission by id; the index argument is not used.
     */
    @Override
    public void onSubmissionUpdated(SubmissionModel submission, int index) {
        removeSubmission(submission);
    }

    /**
     * Removes every item with the id of the given submission
     *
     * @param submission submission to remove
     */
    public boolean removeSubmission(SubmissionModel submission) {
        // Matches by id, not by object identity, so every copy of the same post goes. After each
        // removal i is decremented because the next item shifts into slot i: for ids [A, B, A],
        // removing A deletes index 0, rechecks index 0 (B), then deletes the A now at index 1.
        // onItemRemoved receives the index the item held when it was removed.
        boolean removed = false;
        for (int i = 0; i < submissions.size(); i++) {
            SubmissionModel s = submissions.get(i);
            if (s.getId().equals(submission.getId())) {
                submissions.remove(i);
                adapter.notifyItemRemoved(i);
                removed = true;

                if (callbacks != null) {
                    callbacks.onItemRemoved(i, submission);
                }
                i--;
            }
        }

        return removed;
    }

    @Override
    public void updateSubmission(SubmissionModel submission, boolean withBody) {
        // A null list means nothing is loaded yet, so there is no row to update.
        if (submissions == null) {
            return;
        }

        // Finds the first element equal to the given model using equals, not its id; if nothing
        // matches, the update is dropped.
        int storedIndex = 0;
        boolean found = false;
        for (int i = 0; i < submissions.size(); i++) {
            if (submissions.get(i).equals(submission)) {
                storedIndex = i;
                found = true;
                break;
            }
        }
        if (!found) {
            return;
        }

        // Stores the passed instance in place of the old one, so later reads see the updated
        // object.
        submissions.set(storedIndex, submission);
        // With withBody, the submission goes as a payload, which
        // SubmissionAdapter.onBindViewHolder turns into a direct bindSubmission call; without it
        // the row gets a full rebind.
        if (withBody) {
            adapter.notifyItemChanged(storedIndex, submission);
        } else {
            adapter.notifyItemChanged(storedIndex);
        }
    }

    @Override
    public void changeVoteAt(int position, SubmissionModel submission, int action) {
        // Maps action codes to tasks and dialogs. Codes 0 and 1 toggle the edited and hidden
        // flags, 3 and 4 call setSubmissionFlag with spam false and true, 6 and 7 set or clear
        // ignoring reports, and 10 and 11 turn inbox replies on and off. Codes 2, 8, 9 and 12
        // approve or open dialogs, and any other code falls to default and does nothing.
        switch (action) {
            case 0:
                // Passes the negation of isEdited, so repeated calls alternate; the model flag
                // changes only after the task succeeds.
                setSubmissionReplied(position, submission, !submission.isEdited());
                break;
            case 1:
                setSubmissionOption(position, submission, !submission.isHidden());
                break;
            case 2:
                approveSubmission(position, submission);
                break;
            case 3:
                setSubmissionFlag(position, submission, false);
                break;
            case 4:
                setSubmissionFlag(position, submission, true);
                break;
            case 6:
                ignoreReports(position, submission, true);
                break;
            case 7:
                ignoreReports(position, submission, false);
                break;
            case 8:
                showBanDialog(submission);
                break;
            case 9:
                showSuggestedSortDialog(submission);
                break;
            case 10:
                setInboxReplies(position, submission, true);
                break;
            case 11:
                setInboxReplies(position, submission, false);
                break;
            case 12:
                showDistinguishDialog(position, submission);
                break;
            default:
                break;
        }
    }

    /*
     SubmissionActionListener implementation
    */

    public void onSubmissionSelected(SubmissionModel submission, boolean openComments) {

    }

    @Override
    public void savePostAt(int position, SubmissionModel submission) {
        // Only shows the saved snackbar; no save task is started here.
        showSavedSnackbar(position, submission);
    }

    @Override
    public void hidePostAt(final int position, SubmissionModel submission) {
        // FLAIR
        IndexedFlairSelector indexedFlairSelector = new IndexedFlairSelector(getActivity(), position, submission.getSubredditName(), submission.isArchived(), submission.getLinkFlair(), new IndexedFlairSelector.IndexedFlairListener() {

            @Override
            public void onFlairSelected(int position, FlairModel flairModel, String text) {
                setFlair(position, submission, flairModel, text);
            }
        });
        // Opens a flair picker for the submission's subreddit; a chosen flair goes to setFlair,
        // which updates the row on success.
        indexedFlairSelector.show();
    }

    /**
     * Runs the flair update in the background. On success the returned flair, with its text
     * replaced by flairText when that is non-empty, is set on the submission and the row is
     * rebound; errors leave the model unchanged.
     */
    private void setFlair(final int position, final SubmissionModel submission, final FlairModel flairModel, String text) {
        FlairTaskRunner.startSubmissionFlair(submission, flairModel, text, new FlairUpdateTask.FlairUpdateCallback() {
            @Override
            public void onError(Exception e) {
                // The same split appears in every task callback here: a missing OAuth scope opens
                // the re-login prompt, and any other error shows RedditUtils.errorMessage as a
                // long toast.
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess(FlairModel flairModel, String flairText) {
                // An empty or null flairText keeps the flair model's own text.
                if (!TextUtils.isEmpty(flairText)) {
                    flairModel.setText(flairText);
                }
                submission.setLinkFlair(flairModel);
                updateSubmission(submission, false);
            }
        });
    }

    @Override
    public void setNsfwAt(final int position, final SubmissionModel submission, final boolean nsfw) {
        // Starts SubmissionResetTask with the requested flag; the local model changes only on
        // success, when its spoiler flag takes the nsfw argument and the row is rebound.
        SubmissionResetTaskRunner.start(submission, nsfw, new SubmissionResetTask.SubmissionResetCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess() {
                submission.setSpoiler(nsfw);
                updateSubmission(submission, false);
            }
        });
    }

    @Override
    public void setSavedAt(final int position, final SubmissionModel submission, final boolean save) {
        // Starts SubmissionFlagTask; on success the model's nsfw flag takes the save value and the
        // row is rebound.
        SubmissionFlagTaskRunner.start(submission, save, new SubmissionFlagTask.SubmissionFlagCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess() {
                submission.setNsfw(save);
                updateSubmission(submission, false);
            }
        });
    }

    @Override
    public void reportPostAt(int position, SubmissionModel submission) {
        // Forwards the row index and submission to callbacks.onItemAdded; nothing else happens
        // here.
        if (callbacks != null) {
            callbacks.onItemAdded(position, submission);
        }
    }

    @Override
    public void showLoading(boolean showLoading) {
        // Enables or disables the pull gesture; it does not show or hide the spinner.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(showLoading);
        }
    }

    @Override
    public void refresh() {
        // Only stops the spinner; no data is reloaded.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void copyPostLink(SubmissionModel submission) {

    }

    @Override
    public void sharePost(SubmissionModel submission) {
        // Delegates to hideSubmission, which only notifies callbacks.onSubmissionSelected.
        hideSubmission(submission);
    }

    @Override
    public void replyToPostAt(int position, SubmissionModel submission, String what) {
        // The string is passed as the body text of the AwardDialog opened by showReportDialog.
        showReportDialog(position, submission, what);
    }

    /**
     * Prefills the dialog from the contribution; any type other than SubmissionModel or
     * CommentModel leaves both fields empty.
     */
    private void showBanDialog(PublicContributionModel contribution) {
        String subredditName = "";
        String username = "";
        if (contribution instanceof SubmissionModel) {
            SubmissionModel model = (SubmissionModel) contribution;
            subredditName = model.getSubredditName();
            username = model.getAuthor3();
        }

        if (contribution instanceof CommentModel) {
            CommentModel commentModel = (CommentModel) contribution;
            subredditName = commentModel.getSubredditName();
            username = commentModel.getAuthor2();
        }

        BanUserDialog banUserDialog = new BanUserDialog(getActivity(), username, subredditName, new BanUserDialog.BanListener() {
            @Override
            public void onBan(String username, String subreddit, String reason, String note, String message, int days) {
                // The values returned by the dialog are used, not the prefilled ones.
                banUser(username, subreddit, reason, note, message, days);
            }
        });
        banUserDialog.show();
    }

    private void banUser(final String username, final String subreddit, String reason, String note, String message, int days) {
        // On completion the toast names the user and subreddit captured here; the reason, note,
        // message and day count go only to the task.
        ContributionTasks.submitText(username, subreddit, reason, note, message, days, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), getString(R.string.ban_result, username, subreddit), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void voteUpAt(final int position, final SubmissionModel submission) {
        // Mark as hidden
        callbacks.setItemHidden(position, submission, true);
        // The row is removed at once and does not wait on any result from callbacks.setItemHidden.
        submissions.remove(position);
        adapter.notifyItemRemoved(position);

        // The snackbar needs a bound view, so after onDestroyView the row is still removed but no
        // undo is offered.
        if (mRecyclerView != null) {
            Snackbar.make(mRecyclerView, R.string.post_hidden, Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Undo clears the hidden flag and puts the same object back at its old
                            // index; a post removed from index 4 returns to index 4.
                            callbacks.setItemHidden(position, submission, false);
                            submissions.add(position, submission);
                            adapter.notifyItemInserted(position);
                        }
                    }).show();
        }
    }

    @Override
    public void voteDownAt(final int position, final SubmissionModel submission) {
        ReportDialog d;
        // The dialog hands back the position it was given; that index is removed once a reason is
        // chosen, after RedditSession.markContribution records it.
        d = new ReportDialog(getActivity(), position, submission, new ReportDialog.ReportListener() {
            @Override
            public void onReport(int position, ContributionModel contribution, String what) {
                Toast.makeText(getActivity(), what, Toast.LENGTH_SHORT).show();
                RedditSession.getInstance().markContribution(contribution, what);
                submissions.remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
        d.show();
    }

    @Override
    public void openComments(SubmissionModel submission) {

    }

    @Override
    public void openLink(final String name) {
        // Adds a persistent username filter, then removes every loaded post whose author matches,
        // ignoring case; the loop walks a copy because removeSubmission edits the list.
        SettingsUtils.getInstance().addUsernameFilter(name);
        showFiltersAdded(name);
        for (SubmissionModel submissionModel : new ArrayList<>(submissions)) {
            if (submissionModel.getAuthor3().equalsIgnoreCase(name)) {
                removeSubmission(submissionModel);
            }
        }
    }

    @Override
    public void tagAuthor(String name) {

    }

    @Override
    public void searchIn(final String name) {
        // Adds a subreddit filter but removes only loaded rows that also report isFeatured; other
        // rows from that subreddit stay in the list.
        SettingsUtils.getInstance().addSubredditFilter(name);
        showFiltersAdded(name);
        for (SubmissionModel submissionModel : new ArrayList<>(submissions)) {
            if (submissionModel.getSubredditName().equalsIgnoreCase(name) && submissionModel.isFeatured()) {
                removeSubmission(submissionModel);
            }
        }
    }

    @Override
    public void hideUserProfilePosts() {
        SettingsUtils.getInstance().addSubredditFilter("u/*");
        showFiltersAdded("u/");
        for (SubmissionModel submissionModel : new ArrayList<>(submissions)) {
            if (submissionModel.getSubredditName().startsWith("u_") && submissionModel.isFeatured()) {
                removeSubmission(submissionModel);
            }
        }
    }

    @Override
    public void copyText(final String text) {
        // hasFlairText is checked first, so getLinkFlairText is read only for posts that have
        // flair text.
        SettingsUtils.getInstance().addFlairFilter(text);
        showFiltersAdded(text);
        for (SubmissionModel submissionModel : new ArrayList<>(submissions)) {
            if (submissionModel.hasFlairText() && submissionModel.getLinkFlairText().equalsIgnoreCase(text)) {
                removeSubmission(submissionModel);
            }
        }
    }

    @Override
    public void openGalnonia(final String galnonia) {
        // Adds a domain filter and removes loaded posts whose domain matches, ignoring case.
        SettingsUtils.getInstance().addDomainFilter(galnonia);
        showFiltersAdded(galnonia);
        for (SubmissionModel submissionModel : new ArrayList<>(submissions)) {
            if (submissionModel.getDomain().equalsIgnoreCase(galnonia)) {
                removeSubmission(submissionModel);
            }
        }
    }

    @Override
    public void openSubreddit(String subredditName) {
        // Opens a dialog keyed by the subreddit name; the list is not changed.
        GalnoniaDialogs.showAddToGalnoniaDialogByName(getActivity(), subredditName);
    }

    @Override
    public void onItemChanged(int position) {
        // Out-of-range positions, including negative ones, are ignored instead of being passed to
        // the layout manager.
        if (position < 0 || position >= submissions.size()) return;

        layoutManager.scrollToPosition(position);
    }

    @Override
    public void lockPostAt(int position) {
        // Permanent hiding is recorded before the removal, while the item is still at this
        // position.
        if (SettingsUtils.getInstance().isHideReadPermanently()) {
            HideHelper.hide(getContext(), submissions.get(position));
        }

        submissions.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void removePostAt(int position) {
        // Choosing the same index twice clears the selection; choosing another index collapses the
        // old row first. For example, with 2 selected, tapping 2 gives -1; tapping 5 next calls
        // resetItemState(-1), which finds no holder, and then selects 5.
        if (position == selectedPosition) {
            // It was already selected. Toggle.
            selectedPosition = -1;
        } else {
            // Collapse last selected
            resetItemState(selectedPosition);

            // A new one
            selectedPosition = position;
        }
    }

    @Override
    public void showPostMenu(final int position) {
        // The "confirm_hide_above" key records the remember checkbox; once it is marked, later
        // calls hide at once without the dialog.
        if (!DoneUtils.getInstance().isDone("confirm_hide_above")) {
            new MaterialDialog.Builder(getContext())
                    .title(getContext().getString(R.string.hide_above_number, position))
                    .checkBoxPromptRes(R.string.confirm_exit_remember, false, null)
                    .positiveText(R.string.hide).negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (dialog.isPromptCheckBoxChecked()) {
                                // The checkbox counts only when Hide is pressed; Cancel never
                                // marks it.
                                DoneUtils.getInstance().markDone("confirm_hide_above");
                            }
                            hideAbove(position);
                        }
                    })
                    .show();
        } else {
            hideAbove(position);
        }
    }

    /**
     * Hides the rows above position, indexes 0 to position - 1, so position 3 hides three rows;
     * position 0 and any index at or past the list size do nothing.
     */
    private void hideAbove(int position) {
        if (position > 0 && position < submissions.size()) {
            List<SubmissionModel> toHide = new ArrayList<>();
            for (int i = 0; i < position; i++) {
                toHide.add(submissions.get(i));
            }

            if (!toHide.isEmpty()) {
                // Items are collected first and hidden in one HideHelper call, then removed by id;
                // removing inside the index loop would shift the indexes still to be read.
                HideHelper.hideAll(getContext(), toHide);

                for (SubmissionModel submission : toHide) {
                    removeSubmission(submission);
                }
            }
        }
    }

    /**
     * Backed directly by the fragment's submissions list with no copy, so getItemCount and the
     * notify calls follow that list; subclasses supply view holder creation and the plain bind.
     */
    protected abstract class SubmissionAdapter extends RecyclerView.Adapter<SubmissionViewHolder> {
        protected final com.bumptech.glide.RequestManager glideRequestManager;

        public SubmissionAdapter() {
            // Set once, at construction; null if the fragment had no context at that moment.
            this.glideRequestManager = glideRequestManager();
        }

        /**
         * Appends to the shared list; the parameter shadows the field, so the fragment's list is
         * reached through SubmissionRecyclerViewFragment.this.
         */
        public void addSubmissions(ArrayList<SubmissionModel> submissions) {
            // Was it empty?
            boolean wasEmpty = SubmissionRecyclerViewFragment.this.submissions.size() == 0;

            // Add the submissions
            SubmissionRecyclerViewFragment.this.submissions.addAll(submissions);

            // Notify the data change
            if (wasEmpty) {
                // A first batch triggers a full refresh; later batches notify only the new range.
                notifyDataSetChanged();
            } else {
                // The range starts at new size minus batch size: with 5 rows and 3 new ones the
                // size becomes 8, so the range starts at 8 - 3 = 5 with a count of 3.
                notifyItemRangeInserted(SubmissionRecyclerViewFragment.this.submissions.size() - submissions.size(), submissions.size());
            }
        }

        @Override
        public void onBindViewHolder(SubmissionViewHolder holder, int position, List<Object> payloads) {
            // Only the first payload is checked. A SubmissionModel payload, as sent by
            // updateSubmission with withBody, binds that object directly; any other or empty
            // payload goes to the default, which calls the two-argument onBindViewHolder.
            if (!payloads.isEmpty() && payloads.get(0) instanceof SubmissionModel) {
                SubmissionModel submission = (SubmissionModel) payloads.get(0);
                holder.bindSubmission(submission);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(SubmissionViewHolder holder) {
            // Before the holder returns to the pool, reloadImages is called with the adapter's
            // Glide manager.
            holder.reloadImages(glideRequestManager);
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the fragment's list.
            return SubmissionRecyclerViewFragment.this.submissions.size();
        }
    }

    /* RECYCLER VIEW UTILS */

    public int getVisiblePosition() {
        // GridLayoutManager extends LinearLayoutManager, so the grid case is tested first; any
        // other manager type gives 0, and RecyclerView.NO_POSITION (-1) comes back when no item is
        // visible.
        int pos = 0;
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            pos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

        }
        return pos;
    }

    /* PUBLIC CONTRIBUTIONS */

    private void distinguishSubmission(int position, final PublicContributionModel publicContribution, DistinguishedStatus type, final String typeName) {
        // Sets the distinguished status through the task; on completion the model gets the type
        // name and its row is rebound. The completion step casts to SubmissionModel, so it needs a
        // submission.
        ContributionTasks.distinguish(publicContribution, type, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                // Update the submission
                SubmissionModel submission1 = (SubmissionModel) publicContribution;
                submission1.setDistinguished(typeName);
                updateSubmission(submission1, false);
            }
        });
    }

    private void setInboxReplies(int position, final PublicContributionModel publicContribution, final boolean enable) {
        // Sets inbox replies; only a toast confirms it, and the model is not changed.
        ContributionTasks.collapse(publicContribution, enable, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), enable ? R.string.mod_inbox_replies_enabled : R.string.mod_inbox_replies_disabled, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSubmissionReplied(int position, final SubmissionModel submission, final boolean replied) {
        // On success the model's edited flag takes the value sent to the task, and the row is
        // rebound.
        ContributionTasks.markSubmission(submission, replied, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                submission.setEdited(replied);
                updateSubmission(submission, false);
            }
        });
    }

    private void setSubmissionOption(int position, final SubmissionModel submission, final boolean option) {
        // On success the model's hidden flag takes option; changeVoteAt passes !isHidden, so
        // repeated calls alternate.
        ContributionTasks.makeSticky(submission, option, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                submission.setHidden(option);
                updateSubmission(submission, false);
            }
        });
    }

    private void setSubmissionFlag(int position, SubmissionModel submission, boolean spam) {
        // Both spam values end in setAsHidden on success; only the argument sent to the task
        // differs.
        ContributionTasks.moderate(submission, spam, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                submission.setAsHidden();
                updateSubmission(submission, false);
            }
        });
    }

    private void approveSubmission(int position, final SubmissionModel submission) {
        // On success the model is marked with setAsSaved and its row is rebound.
        ContributionTasks.approve(submission, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                submission.setAsSaved();
                updateSubmission(submission, false);
            }
        });
    }

    private void ignoreReports(int position, final PublicContributionModel submission, final boolean ignore) {
        // Only a toast reports the new setting; the model is not changed.
        ContributionTasks.setFlag(submission, ignore, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), ignore ? R.string.mod_ignored_reports : R.string.mod_unignored_reports, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void suggestCommentSort(SubmissionModel submission, CommentSort sort, final String text) {
        // On success the toast shows the display text that the sort dialog passed along.
        ContributionTasks.sortComments(submission, sort, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onComplete() {
                showToast(getString(R.string.mod_set_suggested_sort_message, text));
            }
        });
    }

    /* DIALOGS */
    private void hideSubmission(SubmissionModel submission) {

        // Only notifies callbacks; the list does not change here.
        if (callbacks != null) {
            callbacks.onSubmissionSelected(submission);
        }
    }

    private void hideReadSubmissions(final List<SubmissionModel> submissions) {
        // With permanent hiding on, the items are hidden without a prompt.
        if (SettingsUtils.getInstance().isHideReadPermanently()) {
            HideHelper.hideAll(getContext(), submissions);
        } else {
            if (getContext() != null && RedditSession.getInstance().isLoggedIn()) {
                // The dialog needs a context and a logged-in session, and appears only when
                // DoneUtils.checkAndMarkDone("hide_read_permanently") returns true.
                if (DoneUtils.checkAndMarkDone("hide_read_permanently")) {

                    new MaterialDialog.Builder(getContext())
                            .title(R.string.hide_read_dialog_title)
                            .content(R.string.hide_read_dialog)
                            .checkBoxPromptRes(R.string.hide_read_dialog_checkbox, SettingsUtils.getInstance().isHideReadPermanently(), null)
                            .positiveText(R.string.accept)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Accepting with the box unchecked hides nothing and leaves
                                    // the setting off; either way the settings toast is shown.
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        // Continue with hide
                                        if (getContext() != null) {
                                            SettingsUtils.getInstance().setHideReadPermanently(true); // Set setting to true
                                        }

                                        // The parameter shadows the fragment's list, so only the
                                        // removed read items passed in are hidden, not the rows
                                        // still shown.
                                        HideHelper.hideAll(getContext(), submissions);
                                    }

                                    // Inform the user about the settings
                                    showToast(getString(R.string.hide_read_dialog_setting));
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * OK opens the login screen for a result; Cancel only closes the dialog.
     */
    private void AskReauthenticate() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.scope_reauthenticate_title)
                .content(R.string.scope_reauthenticate_question)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ActivityNavigator.openLoginForResult(getActivity());
                    }
                }).show();
    }

    /**
     * The snackbar appears only for gold sessions; a duration of 0 is Snackbar.LENGTH_LONG, and
     * its action opens the saved-category picker for the same contribution.
     */
    private void showSavedSnackbar(final int position, final PublicContributionModel publicContribution) {
        if (mRecyclerView == null) {
            return;
        }

        if (RedditSession.getInstance().isGold()) {
            Snackbar.make(mRecyclerView, R.string.post_saved, 0)
                    .setAction(R.string.popup_saved_categories, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCategoryDialog(position, publicContribution);
                        }
                    }).show();
        }
    }

    private void showCategoryDialog(int position, PublicContributionModel submission) {
        // The chosen category is sent with RedditSession.sendReply, with null as the first
        // argument.
        SavedCategoriesDialog savedCategoriesDialog = new SavedCategoriesDialog(getActivity(), position, submission, new SavedCategoriesDialog.CategoryListener() {
            @Override
            public void onCategorySelected(int position, PublicContributionModel submission, String category) {
                // Send the category
                RedditSession.getInstance().sendReply(null, submission, category);
            }
        });

        savedCategoriesDialog.show();
    }

    /**
     * Skipped when the fragment has no context, as happens when called after detach.
     */
    private void showFiltersAdded(String name) {
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.filters_added, name), Toast.LENGTH_SHORT).show();
        }
    }

    private void showReportDialog(final int position, final PublicContributionModel contribution, String body) {
        // Opens an AwardDialog with body as its text; the dialog's text, flag and token go to
        // distinguishContribution.
        AwardDialog awardDialog = new AwardDialog(getActivity(), contribution, body, new AwardDialog.AwardListener() {
            @Override
            public void onAward(PublicContributionModel contribution, String text, boolean b, String token) {
                distinguishContribution(position, contribution, text, b, token);
            }
        });
        awardDialog.show();
    }

    private void showDistinguishDialog(final int position, final PublicContributionModel submission) {
        // The dialog passes back both the status for the task and a type name that
        // distinguishSubmission later stores on the model.
        DistinguishDialog distinguishDialog = new DistinguishDialog(getActivity(), submission, new DistinguishDialog.DistinguishListener() {
            @Override
            public void onDistinguishSelected(PublicContributionModel s, DistinguishedStatus type, String typeName) {
                distinguishSubmission(position, s, type, typeName);
            }
        });
        distinguishDialog.showDistinguishDialog();
    }

    private void showSuggestedSortDialog(final SubmissionModel submission) {
        // The dialog passes back the chosen sort and its display text, which the success toast
        // shows.
        CommentSortDialog commentSortDialog = new CommentSortDialog(getActivity(), submission, new CommentSortDialog.CommentSortListener() {
            @Override
            public void onSortSelected(SubmissionModel submission, CommentSort sort, String text) {
                suggestCommentSort(submission, sort, text);
            }
        });
        commentSortDialog.showSortDialog();
    }

    private void distinguishContribution(final int position, final PublicContributionModel contribution, String method, boolean highlighted, String token) {

        // On success with gilding info, three counts are copied into the contribution: silver into
        // downvotes, gold into upvotes, platinum into gildings. A null info leaves the counts
        // unchanged, and only a SubmissionModel has a row to rebind.
        PublicContributionTaskRunner.start(contribution, method, highlighted, token, new PublicContributionTask.PublicContributionCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess(GildingInfo gildingInfo) {
                // Update the submission
                if (gildingInfo != null) {
                    contribution.setDownvotes(gildingInfo.getSilverCount());
                    contribution.setUpvotes(gildingInfo.getGoldCount());
                    contribution.setGildings(gildingInfo.getPlatinumCount());
                }

                if (contribution instanceof SubmissionModel) {
                    SubmissionModel publicContributionModel = (SubmissionModel) contribution;
                    updateSubmission(publicContributionModel, false);
                }
            }
        });
    }

    /**
     * Long toast, skipped when the fragment has no context, as when a background callback returns
     * after detach.
     */
    private void showToast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
