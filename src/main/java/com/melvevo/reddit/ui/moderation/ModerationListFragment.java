/*
 * Shows a moderator's list of submissions and comments for one subscription and turns menu picks
 * and dialog results into moderation requests. A ContributionPresenter loads pages and answers
 * through onContributionsLoaded and onMoreContributionsLoaded. The fragment keeps the shared
 * contributions list, and the inner ContributionAdapter reads it by index. Each moderation request
 * runs with a callback: on success it either changes a flag on the model and redraws that row
 * through replaceContribution, removes the row, or shows a toast. On an InvalidScopeException it
 * asks the user to log in again. Across configuration changes the presenter and its list are kept
 * in ComponentRegistry under fragmentId, while reply state and the subscription go into the saved
 * Bundle.
 */
package com.melvevo.reddit.ui.moderation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import com.bumptech.glide.RequestManager;
import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.LiveUpdateModel;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.ModerationCommentViewHolder;
import com.melvevo.reddit.ui.adapters.ModerationSubmissionViewHolder;
import com.melvevo.reddit.ui.compose.ReplyActivity;
import com.melvevo.reddit.ui.customviews.BanUserDialog;
import com.melvevo.reddit.ui.customviews.CommentSortDialog;
import com.melvevo.reddit.ui.customviews.DistinguishDialog;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.IndexedFlairSelector;
import com.melvevo.reddit.ui.customviews.ReportDialog;
import com.melvevo.reddit.ui.customviews.SavedCategoriesDialog;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.moderation.ContributionPresenter;
import app.moderation.ContributionView;
import app.moderation.SubscriptionListener;

import app.util.AppConstants;
import app.util.EndlessScrollListener;
import app.util.RedditUtils;

import app.ui.callbacks.CommentActionListener;
import app.ui.callbacks.CommentClickListener;
import app.ui.callbacks.SubmissionActionListener;
import app.ui.callbacks.SubmissionActions;

import app.galnonia.GalnoniaDialogs;

import app.core.ComponentRegistry;

import app.async.ContributionTaskRunner;
import app.async.FlairTaskRunner;
import app.async.FlairUpdateTask;
import app.async.SubmissionFlagTask;
import app.async.SubmissionFlagTaskRunner;
import app.async.SubmissionResetTask;
import app.async.SubmissionResetTaskRunner;

import app.task.ContributionTask;
import app.task.ContributionTasks;

import api.GlideUtils;
import api.RedditSession;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.DistinguishedStatus;

import base.BaseFragment;

import java.util.ArrayList;

/**
 * Serves as the presenter's view and as the listener for the moderation row holders. Listener
 * methods with empty bodies make those row actions do nothing in this list.
 */
public class ModerationListFragment extends BaseFragment implements ContributionView, SubscriptionListener, SubmissionActionListener, CommentClickListener, CommentActionListener {
    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;

    @BindView(R.id.empty_state_view)
    EmptyStateView mEmptyView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    // Ints
    protected int screenWidth;

    // Strings
    String contributionType;

    // Models
    protected ArrayList<ContributionModel> contributions = new ArrayList<>();
    /**
     * Set from the arguments in onCreate, replaced by onSubscriptionSelected and restored from
     * saved state. Every load request passes it to the presenter.
     */
    SubscriptionViewModel subscription;

    /**
     * setupAdapter builds a new adapter after each first page and on restore, so a reference held
     * elsewhere stops matching the one on screen.
     */
    protected ContributionAdapter adapter;

    /**
     * Taken from ComponentRegistry or created in initPresenter. It is detached with true when
     * cached in onSaveInstanceState, detached with false in onDestroy, and attached again in
     * onResume.
     */
    private ContributionPresenter presenter;

    /**
     * Its state is reset to zero each time a first page arrives, so paging starts over after a
     * refresh.
     */
    EndlessScrollListener scrollListener;

    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    // Reply to an action
    private ContributionModel replyContribution;
    /**
     * replyContribution, replyPosition and replyParentName record which item the reply editor was
     * opened for, so onActivityResult and onItemUpdated can act on it after ReplyActivity returns.
     * They are written to and read back from the instance state Bundle.
     */
    private int replyPosition;
    private String replyParentName;

    /**
     * onCreate reads the arguments back under the same two keys. A contributionType of
     * "unmoderated" leaves the options menu off.
     */
    public static ModerationListFragment newInstance(SubscriptionViewModel sub, String contributionType) {
        ModerationListFragment fragment = new ModerationListFragment();
        Bundle args = new Bundle();
        args.putParcelable("subscription", sub);
        args.putString("contribution_type", contributionType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * MODERATION
     */

    private void approveContribution(final int position, final PublicContributionModel model) {
        // The callback changes the same model object the list holds, so replaceContribution finds
        // its index and redraws it. On success the model is marked with setAsSaved.
        ContributionTasks.approve(model, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                // An InvalidScopeException opens the re-login prompt in AskReauthenticate, and any
                // other error is shown as a toast. The moderation callbacks below, setSavedAt and
                // setNsfwAt all use this same split, while the delete callbacks only show the
                // message.
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                model.setAsSaved();
                // replaceContribution does nothing when the model is no longer in the list, for
                // example when a refresh has replaced the list before the request finished.
                replaceContribution(model);
            }
        });
    }

    private void setLocked(final int position, final PublicContributionModel model, final boolean locked) {
        // The flag goes to ContributionTasks.moderate. On success the model is marked with
        // setAsHidden for either flag value, and then its row is redrawn.
        ContributionTasks.moderate(model, locked, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                model.setAsHidden();
                replaceContribution(model);
            }
        });
    }

    private void setNsfw(final int position, final PublicContributionModel model, final boolean nsfw) {
        // The flag is sent through ContributionTasks.makeSticky. Both changeCommentVote and
        // changeVoteAt reach this method with option 1.
        ContributionTasks.makeSticky(model, nsfw, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                // Option 1 of both menus reads the locked flag back to toggle, so the flag must
                // follow the value that was sent.
                model.setLocked(nsfw);
                replaceContribution(model);
            }
        });
    }

    private void setSpoiler(final int position, final SubmissionModel submission, final boolean spoiler) {
        // Only submissions reach this method, from option 0 of changeVoteAt. The flag is sent
        // through ContributionTasks.markSubmission.
        ContributionTasks.markSubmission(submission, spoiler, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                // Option 0 of the submission menu reads the stickied flag back to toggle, so the
                // flag must follow the value that was sent.
                submission.setStickied(spoiler);
                replaceContribution(submission);
            }
        });
    }

    private void setIgnoreReports(final int position, final PublicContributionModel model, final boolean ignore) {
        // Success is reported only by a toast. The model and its row are left unchanged, so no row
        // flag records this setting.
        ContributionTasks.setFlag(model, ignore, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), ignore ? R.string.mod_ignored_reports : R.string.mod_unignored_reports, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSuggestedSort(SubmissionModel submission, CommentSort sort, final String sortText) {
        // sort and sortText both come from CommentSortDialog. The text is only used in the
        // confirmation toast.
        ContributionTasks.sortComments(submission, sort, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), getString(R.string.mod_set_suggested_sort_message, sortText), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setInboxReplies(final int position, final PublicContributionModel model, final boolean enabled) {
        // The flag is sent through ContributionTasks.collapse. Success shows one of two toasts and
        // changes nothing on the model.
        ContributionTasks.collapse(model, enabled, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), enabled ? R.string.mod_inbox_replies_enabled : R.string.mod_inbox_replies_disabled, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setDistinguished(final int position, final PublicContributionModel model, final DistinguishedStatus status, final String statusString) {
        // statusString is the dialog's text for the chosen status. It is stored on the model with
        // setDistinguished before the row is redrawn.
        ContributionTasks.distinguish(model, status, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                model.setDistinguished(statusString);
                replaceContribution(model);
            }
        });
    }

    private void setFlair(final int position, final SubmissionModel submission, final FlairModel flair, final String text) {
        // FlairTaskRunner sends both the picked flair and the note text from IndexedFlairSelector.
        FlairTaskRunner.startSubmissionFlair(submission, flair, text, new FlairUpdateTask.FlairUpdateCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onSuccess(FlairModel flairModel, String text) {
                // A non-empty text returned with the flair replaces the flair's own text before
                // the flair is attached to the submission. A null or empty text keeps the flair's
                // text as it is.
                if (!TextUtils.isEmpty(text)) {
                    flairModel.setText(text);
                }
                submission.setLinkFlair(flairModel);
                replaceContribution(submission);
            }
        });
    }

    private void banUser(String user, String subreddit, String reason, String message, String modNote, int duration) {
        // The six values are passed to ContributionTasks.submitText in this order. Success shows a
        // toast naming the user and subreddit and leaves the list unchanged.
        ContributionTasks.submitText(user, subreddit, reason, message, modNote, duration, new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), getString(R.string.ban_result, user, subreddit), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from onActivityResult with the item and position stored before ReplyActivity opened.
     */
    private void sendReply(final ContributionModel parent, final String response, final int position) {
        presenter.applyCommentAction(parent, response, position);
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);
        // A pull to refresh reloads from the first page, and onContributionsLoaded stops the
        // spinner when that page arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * The include flags are set on the presenter before refresh, so they are in place when the
     * first page is requested.
     */
    protected void loadSorted(boolean showPosts, boolean showComments) {
        presenter.setIncludes(showPosts, showComments);
        refresh();
    }

    private void showCategoryPopup(int id, PublicContributionModel message) {
        // Opened only from the action on the saved snackbar. The picked category is sent with
        // RedditSession.sendReply, passing null as the first argument and the contribution as the
        // second.
        SavedCategoriesDialog categories = new SavedCategoriesDialog(getActivity(), id, message, new SavedCategoriesDialog.CategoryListener() {
            @Override
            public void onCategorySelected(int position, PublicContributionModel contribution, String category) {
                RedditSession.getInstance().sendReply(null, contribution, category);
            }
        });

        categories.show();
    }

    private void showSavedSnackbar(final int position, final PublicContributionModel model) {
        // Nothing is shown unless the session reports gold, and nothing is shown once the recycler
        // view is unbound. The snackbar action opens the category popup for the same item.
        if (RedditSession.getInstance().isGold()) {
            if (mRecyclerView!=null) {
                Snackbar.make(mRecyclerView, R.string.post_saved, Snackbar.LENGTH_LONG)
                        .setAction(R.string.popup_saved_categories, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showCategoryPopup(position, model);
                            }
                        }).show();
            }
        }
    }

    /**
     * Removes the item by indexOf, so a model that is no longer in the list is ignored. The
     * adapter is given the exact removed index, so the rows after it shift up. DeleteCallback
     * calls this method from the same package.
     */
    final void removeContribution(ContributionModel contributionModel) {
        if (contributions==null) return;
        int index = contributions.indexOf(contributionModel);
        if (index != -1) {
            contributions.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    /**
     * Callers have already changed the model itself, which the list holds by reference. This call
     * only finds the row and tells the adapter to redraw it.
     */
    private void replaceContribution(ContributionModel contributionModel) {
        if (contributions==null) return;
        int index = contributions.indexOf(contributionModel);
        if (index != -1) {
            contributions.set(index, contributionModel);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Reloads page one for the current subscription without passing contributionType. Pull to
     * refresh, the empty state tap and the sort menu all use it.
     */
    private void refresh() {
        presenter.loadFirstPage(this.subscription);
    }

    /**
     * Must run after ButterKnife binds the views in onCreateView, because it uses mRecyclerView
     * and mEmptyView.
     */
    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(RedditUtils.getDividerDecoration(getContext()));

        // Each onLoadMore from the listener requests the next page for the current subscription.
        scrollListener = new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int totalItemsCount) {
                loadNextPage();
            }
        };

        // Adds the scroll listener to RecyclerView
        mRecyclerView.addOnScrollListener(scrollListener);
        // The same empty state view is wired to onRefresh through @OnClick.
        mRecyclerView.setEmptyView(mEmptyView);
    }

    private void loadNextPage() {
        presenter.loadNextPage(subscription);
    }

    /**
     * Unlike refresh, this passes contributionType to the presenter. It runs when the view is
     * created without a cached presenter and when the subscription changes.
     */
    private void loadContributions() {
        presenter.reloadWithModerator(subscription, contributionType);
    }

    /**
     * Each call builds a new adapter. The adapter reads the fragment's contributions field on
     * every call, so a list assigned before this call is what it shows.
     */
    protected void setupAdapter() {
        adapter = new ContributionAdapter(GlideUtils.getRequestManagerForFragment(this));

        // A load can finish after the view is unbound, so the adapter is attached only while
        // mRecyclerView is bound.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 30 is the one used by openReplyEditor. The edited text returns under
        // "reply_text" and is sent for the item stored in replyContribution at replyPosition.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            String response = data.getStringExtra("reply_text");
            sendReply(replyContribution, response, replyPosition);
        }
    }

    @Override
    public void onActionNeedsLogin() {
        RedditUtils.showLogInSnackbar(getActivity(), mRecyclerView);
    }

    @Override
    public void onSearchQueryChanged(String query, boolean searchAll) {

    }

    @Override
    public void searchIn(String sub) {

    }

    /**
     * Comment rows in this list report no children.
     */
    @Override
    public int getChildCount(int position) {
        return 0;
    }

    /**
     * Comment rows in this list are never reported as expanded.
     */
    @Override
    public boolean isExpanded(int position) {
        return false;
    }

    @Override
    public void showCommentMenu(View view, int position) {

    }

    /**
     * ACTIONS
     */

    @Override
    public void onSubscriptionSelected(SubscriptionViewModel subscription) {
        // Switching the subscription reloads with the fragment's contribution type.
        this.subscription = subscription;
        loadContributions();
    }

    @Override
    public void showPostMenu(int position) {

    }

    @Override
    public void clearAll() {
        SubmissionActions.refreshPosts(this);
    }

    @Override
    public void onMoreContributionsLoaded(ArrayList<ContributionModel> results) {
        // Results are appended to the shared list through the adapter. If no adapter has been
        // built yet, the page is dropped.
        if (adapter != null) {
            adapter.addContributions(results);
        }
    }

    @Override
    public void onContributionsLoaded(ArrayList<ContributionModel> result) {
        // The spinner and the scroll listener are reset even when the fragment is no longer added.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (scrollListener != null) {
            // resetState(0, false) starts the endless scroll count over for the new first page.
            scrollListener.resetState(0, false);
        }

        // The list is stored before the isAdded check, so the result is kept even when no adapter
        // can be built yet.
        contributions = result;

        if (!isAdded()) {
            return;
        }

        // The new list is shown through a fresh adapter rather than a change notice on the old
        // one.
        setupAdapter();
    }

    @Override
    public void showError(String message) {
        // No toast is shown once the fragment has no context.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            // progressView becomes null after onDestroyView unbinds it, hence the check.
            progressView.startProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    /**
     * SUBMISSIONS
     */

    @Override
    public void openLink(String link) {
    }

    @Override
    public void tagAuthor(final String link) {
    }

    /**
     * Stores the failed item and its position, then reopens the editor with the text, so the user
     * can edit it and send again through onActivityResult.
     */
    @Override
    public void onItemFailed(final ContributionModel item, final String text, int position) {
        replyContribution = item;
        replyPosition = position;

        openReplyEditor(text);
    }

    @Override
    public void onItemUpdated(ContributionModel item, int position) {
        // The cast expects a comment item. The submission title saved in replyParentName when the
        // editor opened is put back on the updated comment before its row is redrawn.
        CommentModel commentModel = (CommentModel) item;
        commentModel.setSubmissionTitle(replyParentName);
        replaceContribution(commentModel);
    }

    @Override
    public void shareComment(int position, CommentModel commentModel) {
        // Records the comment, its position and its submission title, then opens the editor with
        // the comment body.
        replyContribution = commentModel;
        replyPosition = position;
        replyParentName = commentModel.getSubmissionTitle();

        openReplyEditor(commentModel.getBody());
    }

    @Override
    public void replyToPostAt(int position, SubmissionModel submission, String reply) {
    }

    @Override
    public void replyToComment(int position, CommentModel comment, String reply) {
    }

    /**
     * COMMENTS
     */

    @Override
    public void reportComment(int position, CommentModel comment) {

    }

    @Override
    public void editComment(int position, CommentModel comment) {

    }

    @Override
    public void copyComment(int position, CommentModel comment) {
    }

    @Override
    public void onCommentClicked(CommentModel comment) {
        // Opens the thread by submission id with the clicked comment's id, so the screen can point
        // at that comment.
        ActivityNavigator.openCommentsById(getActivity(), comment.getSubmissionId(), comment.getId());
    }

    @Override
    public void highlightUserComments(int position, CommentModel comment) {
    }

    @Override
    public void showParentComment(int position, CommentModel comment) {
    }

    @Override
    public void removeComment(int position, CommentModel comment) {
    }

    @Override
    public void distinguishComment(int position, CommentModel comment) {
        // The distinguish dialog keeps the position for setDistinguished.
        showDistinguishDialog(position, comment);
    }

    @Override
    public void saveComment(final int position, final CommentModel comment) {
        // Asks for delete confirmation. After the positive button, the comment is sent to
        // ContributionTaskRunner and removed from the list at once, without waiting for the
        // callback.
        new MaterialDialog.Builder(getContext()).title(R.string.popup_delete).
                content(R.string.delete_confirmation).positiveColor(AppConstants.color13).positiveText(R.string.popup_delete).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ContributionTaskRunner.start(comment, new app.async.ContributionTask.ContributionCallback() {
                    @Override
                    public void onError(Exception exception) {
                        // A failure only shows the message, and the row stays removed from the
                        // list.
                        showError(RedditUtils.errorMessage(exception));
                    }

                    @Override
                    public void onSuccess() {

                    }
                });

                removeContribution(comment);
            }
        }).show();
    }

    @Override
    public void voteComment(int position, CommentModel comment) {
        // Only shows the saved snackbar for the comment, and only for gold sessions.
        showSavedSnackbar(position, comment);
    }

    @Override
    public void unsaveComment(int position, CommentModel comment) {

    }

    @Override
    public void reportPostAt(int id, SubmissionModel model) {
        // The submission leaves the list only when DeleteConfirmListener's request reports success
        // through DeleteCallback.
        new MaterialDialog.Builder(getContext()).title(R.string.popup_delete).
                content(R.string.delete_confirmation).positiveColor(AppConstants.color13).positiveText(R.string.popup_delete).
                negativeText(R.string.cancel).onPositive(new DeleteConfirmListener(this, model)).show();
    }

    @Override
    public void removePostAt(int position) {

    }

    @Override
    public void upvoteComment(int position, CommentModel comment) {

    }

    @Override
    public void voteUpAt(int position, SubmissionModel submission) {
        // The hidden flag is read before it is flipped. A visible submission asks for
        // refreshComments, a hidden one for loadMoreComments. For example, a submission with
        // isSubmissionHidden false leads to refreshComments and ends with the flag true.
        if (!submission.isSubmissionHidden()) {
            presenter.refreshComments(submission);
        } else {
            presenter.loadMoreComments(submission);
        }

        submission.setSubmissionHidden(!submission.isSubmissionHidden());
        replaceContribution(submission);
    }

    @Override
    public void voteDownAt(int id, final SubmissionModel model) {
        // When a reason is picked, it is shown as a toast, sent through markContribution, and the
        // submission is removed from the list right after that call, with no result callback.
        new ReportDialog(getActivity(), id, model, new ReportDialog.ReportListener() {
            @Override
            public void onReport(int id, ContributionModel contributionModel, String reportReason) {
                Toast.makeText(getActivity(), reportReason, Toast.LENGTH_SHORT).show();
                RedditSession.getInstance().markContribution(contributionModel, reportReason);

                removeContribution(model);
            }
        }).show();
    }

    @Override
    public void savePostAt(int id, SubmissionModel submission) {
        // Shows the saved snackbar for the submission when the session reports gold.
        showSavedSnackbar(id, submission);
    }

    @Override
    public void copyPostLink(SubmissionModel submission) {

    }

    @Override
    public void sharePost(SubmissionModel submission) {
        // Opens the comments screen for the whole submission.
        ActivityNavigator.openCommentsForSubmission(getActivity(), submission);
    }

    @Override
    public void openSubreddit(String name) {
        // Shows the Galnonia dialog for the given name.
        GalnoniaDialogs.showAddToGalnoniaDialogByName(getActivity(), name);
    }

    @Override
    public void openGalnonia(String name) {
    }

    @Override
    public void openComments(SubmissionModel submission) {

    }

    @Override
    public void hidePostAt(int id, SubmissionModel submission) {
        // The selector is prefilled with the submission's subreddit, archived state and current
        // flair. The picked flair and note go to setFlair.
        new IndexedFlairSelector(getActivity(), id, submission.getSubredditName(), submission.isArchived(), submission.getLinkFlair(),
                new IndexedFlairSelector.IndexedFlairListener() {
                    @Override
                    public void onFlairSelected(int id, FlairModel flair, String note) {
                        setFlair(id, submission, flair, note);
                    }
                }
        ).show();
    }

    @Override
    public void hidePost(SubmissionModel model, boolean hide) {

    }

    @Override
    public void hideComment(int id, final CommentModel model) {
        // Unlike voteDownAt, reporting a comment leaves its row in the list.
        new ReportDialog(getActivity(), id, model, new ReportDialog.ReportListener() {
            @Override
            public void onReport(int contributionId, ContributionModel contribution, String reason) {
                Toast.makeText(getActivity(), R.string.report_sent, Toast.LENGTH_SHORT).show();
                RedditSession.getInstance().markContribution(contribution, reason);
            }
        }).show();

    }

    @Override
    public void copyText(String text) {

    }

    /**
     * Reads replyContribution, so callers set it first. The result comes back to onActivityResult
     * under request code 30.
     */
    public void openReplyEditor(String text) {
        // Open the reply screen in edit mode
        Intent i = new Intent(getActivity(), ReplyActivity.class);
        i.putExtra("contribution", replyContribution);
        if (!TextUtils.isEmpty(text)) {
            // Turns the three entities back into plain characters, so "a &lt; b" becomes "a < b".
            // Null or empty text adds no extra.
            i.putExtra("reply_text", text.replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&"));
        }
        i.putExtra("edit_intent", true);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        ModerationListFragment.this.startActivityForResult(i, 30);
    }

    @Override
    public void lockComment(int position) {

    }

    @Override
    public void lockPostAt(int position) {

    }

    @Override
    public void setSavedAt(int id, SubmissionModel model, boolean spoiler) {
        // SubmissionFlagTaskRunner receives the flag. On success it is stored with setNsfw and the
        // row is redrawn.
        SubmissionFlagTaskRunner.start(model, spoiler, new SubmissionFlagTask.SubmissionFlagCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onSuccess() {
                model.setNsfw(spoiler);
                replaceContribution(model);
            }
        });
    }

    @Override
    public void setNsfwAt(int id, SubmissionModel model, boolean spoiler) {
        // SubmissionResetTaskRunner receives the flag. On success it is stored with setSpoiler and
        // the row is redrawn.
        SubmissionResetTaskRunner.start(model, spoiler, new SubmissionResetTask.SubmissionResetCallback() {
            @Override
            public void onError(Exception exception) {
                if (exception instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onSuccess() {
                model.setSpoiler(spoiler);
                replaceContribution(model);
            }
        });
    }

    /**
     * Paired options send fixed values: 3 and 4 send false and true to setLocked, 6 and 7 send
     * true and false to setIgnoreReports, and 10 and 11 send true and false to setInboxReplies.
     */
    @Override
    public void changeCommentVote(int id, CommentModel comment, int options) {
        // Option indexes of the moderation menu
        switch (options) {
            // Values with no case here, such as 0, 5 and 9, do nothing for comments. Case 1
            // toggles from the comment's current locked flag.
            case 1:
                setNsfw(id, comment, !comment.isLocked());
                break;
            case 2:
                approveContribution(id, comment);
                break;
            case 3:
                setLocked(id, comment, false);
                break;
            case 4:
                setLocked(id, comment, true);
                break;
            case 6:
                setIgnoreReports(id, comment, true);
                break;
            case 7:
                setIgnoreReports(id, comment, false);
                break;
            case 8:
                showBanDialog(comment);
                break;
            case 10:
                setInboxReplies(id, comment, true);
                break;
            case 11:
                setInboxReplies(id, comment, false);
                break;
            case 12:
                showDistinguishDialog(id, comment);
                break;
        }
    }

    /**
     * Only the positive button acts, by opening the login screen for result. The request that
     * failed is not retried here.
     */
    private void AskReauthenticate() {
        new MaterialDialog.Builder(getContext()).title(R.string.scope_reauthenticate_title).
                content(R.string.scope_reauthenticate_question).positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ActivityNavigator.openLoginForResult(getActivity());
            }
        }).show();
    }

    /**
     * Uses the same indexes as changeCommentVote, plus option 0 for the stickied toggle and option
     * 9 for the suggested sort dialog, which only submissions get.
     */
    @Override
    public void changeVoteAt(int id, SubmissionModel model, int options) {
        // Option indexes of the moderation menu
        switch (options) {
            // Options 0 and 1 toggle from the model's current stickied and locked flags. 5 and
            // values with no case here do nothing.
            case 0:
                setSpoiler(id, model, !model.isStickied());
                break;
            case 1:
                setNsfw(id, model, !model.isLocked());
                break;
            case 2:
                approveContribution(id, model);
                break;
            case 3:
                setLocked(id, model, false);
                break;
            case 4:
                setLocked(id, model, true);
                break;
            case 6:
                setIgnoreReports(id, model, true);
                break;
            case 7:
                setIgnoreReports(id, model, false);
                break;
            case 8:
                showBanDialog(model);
                break;
            case 9:
                showSuggestedSortDialog(model);
                break;
            case 10:
                setInboxReplies(id, model, true);
                break;
            case 11:
                setInboxReplies(id, model, false);
                break;
            case 12:
                showDistinguishDialog(id, model);
                break;
        }
    }

    private void showSuggestedSortDialog(final SubmissionModel model) {
        // The submission handed back by the dialog is the one sent to setSuggestedSort, together
        // with the sort and its label.
        CommentSortDialog commentSortDialog = new CommentSortDialog(getActivity(), model, new CommentSortDialog.CommentSortListener() {
            @Override
            public void onSortSelected(SubmissionModel model, CommentSort commentSort, String text) {
                setSuggestedSort(model, commentSort, text);
            }
        });

        commentSortDialog.showSortDialog();
    }

    private void showDistinguishDialog(final int position, final PublicContributionModel contribution) {
        // The position is captured here, because the dialog's listener only returns the
        // contribution, status and text.
        DistinguishDialog distinguishDialog = new DistinguishDialog(getActivity(), contribution, new DistinguishDialog.DistinguishListener() {
            @Override
            public void onDistinguishSelected(PublicContributionModel c, DistinguishedStatus status, String text) {
                setDistinguished(position, c, status, text);
            }
        });

        distinguishDialog.showDistinguishDialog();
    }

    private void showBanDialog(PublicContributionModel contribution) {
        // Both names start empty, so a contribution that is neither a submission nor a comment
        // opens the dialog with an empty user and subreddit.
        String subreddit = "", username = "";

        if (contribution instanceof SubmissionModel) {
            SubmissionModel submission = (SubmissionModel) contribution;
            subreddit = submission.getSubredditName();
            username = submission.getAuthor();
        }
        if (contribution instanceof CommentModel) {
            CommentModel comment = (CommentModel) contribution;
            subreddit = comment.getSubredditName();
            username = comment.getAuthor();
        }

        BanUserDialog banUserDialog = new BanUserDialog(getActivity(), username, subreddit, new BanUserDialog.BanListener() {
            @Override
            public void onBan(String username, String subreddit, String reason, String note, String message, int duration) {
                banUser(username, subreddit, reason, note, message, duration);
            }
        });

        banUserDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the four views bound by @BindView, or binding fails.
        View rootView = inflater.inflate(R.layout.fragment_submission_list_progressbar, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is taken once here and later sets the preview width of each submission row.
        screenWidth = displayMetrics.widthPixels;

        setupRecyclerView();
        setupSwipeRefresh();

        // init presenter, it may have retrieved a presenter in progress from cache
        boolean fromRetainedCache = initPresenter();

        // The reply fields are restored from any saved state; the list and subscription are taken
        // from saved state only when the presenter came from the registry, otherwise the list
        // reloads. For keys that were never written, the Bundle getters return null or 0.
        if (savedInstanceState != null) {
            replyContribution = savedInstanceState.getParcelable("contribution");
            replyPosition = savedInstanceState.getInt("position");
            replyParentName = savedInstanceState.getString("submission");
        }
        if (savedInstanceState != null && fromRetainedCache) {
            contributions = presenter.getContributions();
            subscription = savedInstanceState.getParcelable("subscription");

            // The restored list is shown directly, without a network reload.
            setupAdapter();
        } else {
            loadContributions();
        }

        return rootView;
    }

    /**
     * Returns true when a presenter stored under fragmentId by onSaveInstanceState is found, and
     * false when a new one is created. Either way, the presenter is bound to this fragment.
     */
    public boolean initPresenter() {
        boolean fromCache = true;
        presenter = (ContributionPresenter) ComponentRegistry.getInstance().get(fragmentId);
        if (presenter == null) {
            fromCache = false;
            presenter = new ContributionPresenter();
        }

        presenter.attach(this);

        return fromCache;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current list is handed to the presenter, and the presenter is registered under
        // fragmentId, the same key initPresenter looks up.
        if (presenter != null) {
            presenter.setContributions(contributions);
            presenter.detachView(true);
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }
        if (replyContribution != null) {
            outState.putParcelable("contribution", replyContribution);
        }

        // replyPosition is always written, while the other values are written only when set. This
        // matches the reads in onCreateView, where a missing key gives null or 0.
        outState.putInt("position", replyPosition);

        if (!TextUtils.isEmpty(replyParentName)) {
            outState.putString("submission", replyParentName);
        }

        if (subscription != null) {
            outState.putParcelable("subscription", subscription);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views, which is why other methods check mRecyclerView,
        // mSwipeRefreshLayout and progressView for null.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments written by newInstance. Any type other than "unmoderated", including
        // null, turns on the sort menu.
        if (getArguments() != null) {
            contributionType = getArguments().getString("contribution_type");
            subscription = getArguments().getParcelable("subscription");
        }

        if (!"unmoderated".equals(contributionType)) {
            setHasOptionsMenu(true);
        }
    }

    @OnClick(R.id.empty_state_view)
    public void onRefresh() {
        // The empty state is hidden before the reload starts.
        mEmptyView.setVisibility(View.GONE);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaches with false, unlike the true passed when the presenter is kept in the
            // registry.
            presenter.detachView(false);
        }
    }

    @Override
    public void onResume() {
        // The presenter is attached again and restoreFromCache is called before super.onResume.
        if (presenter != null) {
            presenter.attach(this);
            presenter.restoreFromCache();
        }

        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_mod_sort, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // The ids follow loadSorted(showPosts, showComments): sort_0 includes both kinds, sort_1
        // only submissions and sort_2 only comments.
        if (i == R.id.sort_0) {
            loadSorted(true, true);
            return true;
        } else if (i == R.id.sort_1) {
            loadSorted(true, false);
            return true;
        } else if (i == R.id.sort_2) {
            loadSorted(false, true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * INNER CLASSES
     */

    // region Adapter

    public class ContributionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These are the codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder
         * act on codes 0 and 1.
         */
        private final int viewTypeSubmission = 0;
        private final int viewTypeComment = 1;
        private final int viewTypeMessage = 2;
        private final int viewTypeLiveUpdate = 3;

        private final RequestManager glide;

        public ContributionAdapter(RequestManager glide) {
            this.glide = glide;
        }

        public void addContributions(ArrayList<ContributionModel> results) {
            contributions.addAll(results);
            // The inserted range starts at the old size. With 25 rows and 10 results, rows 25 to
            // 34 are announced.
            notifyItemRangeInserted(contributions.size() - results.size(), results.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case viewTypeSubmission:
                    View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_submission_moderator, parent, false);
                    // Submission rows use the Dense layout mode and send their actions to this
                    // fragment.
                    holder = new ModerationSubmissionViewHolder(categoryView, ModerationListFragment.this, LayoutMode.Dense);
                    break;
                case viewTypeComment:
                    View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_moderator, parent, false);
                    // The fragment fills both listener arguments of the comment holder.
                    holder = new ModerationCommentViewHolder(messageView, ModerationListFragment.this, ModerationListFragment.this);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int type = viewHolder.getItemViewType();

            switch (type) {
                case viewTypeSubmission:
                    SubmissionModel submission = (SubmissionModel) contributions.get(position);
                    ModerationSubmissionViewHolder submissionViewHolder = (ModerationSubmissionViewHolder) viewHolder;

                    // screenWidth comes from the display metrics read in onCreateView.
                    submissionViewHolder.setPreviewWidth(screenWidth);

                    submissionViewHolder.bind(submission, true, false, false, glide);
                    break;
                case viewTypeComment:
                    CommentModel comment = (CommentModel) contributions.get(position);
                    ModerationCommentViewHolder commentViewHolder = (ModerationCommentViewHolder) viewHolder;
                    commentViewHolder.bind(comment, glide);
                    break;
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Comment holders have their text state reset before they are reused for another item.
            if (holder instanceof ModerationCommentViewHolder) {
                ((ModerationCommentViewHolder) holder).resetTextState();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The checks run in order, with SubmissionModel first. A class that matches none of
            // them gets -1.
            if (contributions.get(position) instanceof SubmissionModel) {
                return viewTypeSubmission;
            } else if (contributions.get(position) instanceof CommentModel) {
                return viewTypeComment;
            } else if (contributions.get(position) instanceof MessageModel) {
                return viewTypeMessage;
            } else if (contributions.get(position) instanceof LiveUpdateModel) {
                return viewTypeLiveUpdate;
            }

            return -1;
        }

        @Override
        public int getItemCount() {
            // The count reads the fragment's current list, so it follows any list assigned in
            // onContributionsLoaded.
            return contributions.size();
        }
    }

    // endregion
}
