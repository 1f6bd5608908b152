/*
 * Shows, in a RecyclerView, the contributions that a ContributionPresenter loads for the username
 * and contribution type given as fragment arguments. The presenter has this fragment as its view
 * and calls onContributionsLoaded or onContributionsAppended. Those methods drop hidden NSFW
 * submissions and feed the inner adapter, which reads the fragment's contributions field directly.
 * Menu items and dialogs change the presenter's sorting and filters and then reload. Row actions
 * start async tasks whose callbacks change the model and redraw or remove its row. The presenter
 * survives recreation through ComponentRegistry under fragmentId: onSaveInstanceState stores it
 * and initPresenter picks it up, while the reply selection travels in the Bundle.
 */
package com.melvevo.reddit.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.GallerySubmissionViewHolder;
import com.melvevo.reddit.ui.adapters.MessageViewHolder;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;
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

import api.CustomRequestManager;
import api.GlideUtils;
import api.RedditSession;

import app.async.ContributionTaskRunner;
import app.async.FlairTaskRunner;
import app.async.FlairUpdateTask;
import app.async.SubmissionFlagTask;
import app.async.SubmissionFlagTaskRunner;
import app.async.SubmissionResetTask;
import app.async.SubmissionResetTaskRunner;

import base.BaseFragment;

import app.ui.callbacks.CommentActionListener;
import app.ui.callbacks.CommentClickListener;
import app.ui.callbacks.CommentReplyHolder;
import app.ui.callbacks.SubmissionActionListener;

import app.config.RemoteConfigManager;

import app.ui.contributions.ContributionPresenter;
import app.ui.contributions.ContributionView;

import app.core.ComponentRegistry;


import logging.Logger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.DistinguishedStatus;
import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

import app.preferences.SettingsUtils;

import app.task.ContributionTask;
import app.task.ContributionTasks;

import app.util.AppConstants;
import app.util.EndlessScrollListener;
import app.util.RedditUtils;
import app.util.StaggeredEndlessScrollListener;
import app.util.ThemeUtils;

import java.util.ArrayList;

/**
 * Acts as the presenter's view and as the listener that the submission and comment holders report
 * row actions to, so every row action comes back to a method of this class.
 */
public class UserContributionListFragment extends BaseFragment implements ContributionView, SubmissionActionListener, CommentClickListener, CommentActionListener {
    /**
     * Read from the arguments in onCreate. It decides whether a menu appears and which one, and it
     * is passed to presenter.switchUser on a fresh load.
     */
    String contributionType;
    /**
     * Handed to presenter.setSubreddit on both paths of onCreateView.
     */
    String username;
    private Unbinder unbinder;

    @BindView(R.id.empty_state_view)
    EmptyStateView mEmptyView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;

    /**
     * Both listeners are built so that onContributionsLoaded can reset either one, but
     * setupRecyclerView attaches only one of them to the list.
     */
    EndlessScrollListener scrollListener;
    StaggeredEndlessScrollListener staggeredScrollListener;

    /**
     * Display width in pixels, measured in onCreateView and given to each submission holder as its
     * preview width before binding.
     */
    protected int screenWidth;
    protected ContributionAdapter adapter;

    /**
     * The adapter reads this list by index on every call and keeps no copy. A full load replaces
     * it and a page append grows it through addItems. It starts empty, so getItemCount is 0 before
     * the first load.
     */
    protected ArrayList<ContributionModel> contributions = new ArrayList<>();
    private ContributionPresenter presenter;

    /**
     * The reply flow state: it is set just before ReplyActivity opens, written to the Bundle, and
     * used in onActivityResult, so a recreated fragment still replies to the right item.
     */
    private ContributionModel selectedModel;
    private String selectedSubmissionId;
    private int selectedPosition;

    /**
     * Set only when the saved menu is inflated and null for the sort menu; onPrepareOptionsMenu
     * relies on that null to skip them.
     */
    private MenuItem subredditMenuItem;
    private MenuItem categoryMenuItem;

    //region New instance

    public static UserContributionListFragment newInstance(String contributionType, String username) {
        // These two argument keys must match the ones onCreate reads back.
        UserContributionListFragment fragment = new UserContributionListFragment();
        Bundle args = new Bundle();
        args.putString("contribution_type", contributionType);
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    //endregion

    //region Presenter methods

    protected void showCategoryDialog() {
        // This category dialog has no target contribution; the chosen name becomes the filter tag
        // for a reload.
        new SavedCategoriesDialog(
                getActivity(),
                new SavedCategoriesDialog.CategoryListener() {
                    @Override
                    public void onCategorySelected(int position, PublicContributionModel contribution, String name) {
                        setSubredditFilter(name);
                    }
                })
                .show();
    }

    /**
     * Tag and extra filters exclude each other: setting a tag clears the extra, and setSavedFilter
     * does the reverse. For example, picking category "x" and then links leaves tag "" and extra
     * "links". The query set by filterBySubreddit is not touched.
     */
    protected void setSubredditFilter(String name) {
        presenter.setFilterTag(name);
        presenter.setFilterExtra("");
        presenter.reload();
    }

    protected void showSubredditDialog() {
        // The neutral button sends an empty query, the same value clearSavedFilters uses, and
        // typed text becomes the query.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.subreddit)
                .negativeText(R.string.cancel)
                .neutralText(R.string.all)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        filterBySubreddit("");
                    }
                })
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(
                        getString(R.string.go_to_subreddit_hint),
                        "",
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                filterBySubreddit(input.toString());
                            }
                        })
                .show();
    }

    /**
     * Only the query changes, so any tag or extra filter stays in force for this reload.
     */
    protected void filterBySubreddit(String subreddit) {
        presenter.setFilterQuery(subreddit);
        presenter.reload();
    }

    /**
     * time is null for HOT and NEW, as onOptionsItemSelected passes it.
     */
    protected void setSorting(Sorting sorting, TimePeriod time) {
        presenter.setSorting(sorting, time);
        presenter.reload();
    }

    protected void setSavedFilter(String type) {
        presenter.setFilterExtra(type);
        presenter.setFilterTag("");
        presenter.reload();
    }

    /**
     * All three filters go back to empty strings before a single reload.
     */
    protected void clearSavedFilters() {
        presenter.setFilterQuery("");
        presenter.setFilterTag("");
        presenter.setFilterExtra("");
        presenter.reload();
    }

    @Override
    public void showProgress() {
        // Bound views become null once onDestroyView unbinds them, which is why these view
        // callbacks check for null before use.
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
    public void showToast(String message) {
        // getContext is null when the fragment is not attached, and the message is then dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onContributionsLoaded(ArrayList<ContributionModel> contributions) {
        // The parameter is replaced by its filtered copy, so only the filtered list is stored in
        // the field.
        contributions = filterNsfw(contributions, null);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // Force reset the scroll
        if (scrollListener != null) {
            // Resetting both listeners makes endless scrolling count pages again from the start of
            // the new list.
            scrollListener.resetState(0, false);
        }
        if (staggeredScrollListener != null) {
            staggeredScrollListener.resetState();
        }

        // A new adapter is created for the replaced list instead of notifying the old one of the
        // change.
        this.contributions = contributions;
        setupAdapter();
    }

    @Override
    public void onContributionsAppended(ArrayList<ContributionModel> contributions) {
        // Appended pages go through the same NSFW filter before addItems adds them to the shared
        // list.
        contributions = filterNsfw(contributions, this.contributions);

        if (adapter != null) {
            adapter.addItems(contributions);
        }
    }

    @Override
    public void onItemRemoved(ContributionModel contribution, int position) {
        // The cast needs a CommentModel and throws ClassCastException for any other contribution.
        // The submission id that shareComment stored is copied onto the comment before its row is
        // redrawn.
        CommentModel comment = (CommentModel) contribution;
        comment.setSubmissionId(selectedSubmissionId);
        updateContribution(comment);
    }

    @Override
    public void onItemReplied(ContributionModel parentContribution, String text, int position) {
        // Stored so that onActivityResult can send the edited text back for this item and
        // position.
        selectedModel = parentContribution;
        selectedPosition = position;
        openReplyActivity(text);
    }

    //endregion

    //region Menu

    private void showFlairDialog(final int position, final PublicContributionModel submission) {
        // The dialog's status and flair string are passed on with the row position to
        // distinguishContribution.
        DistinguishDialog flairDialog = new DistinguishDialog(getActivity(), submission, new DistinguishDialog.DistinguishListener() {
            @Override
            public void onDistinguishSelected(PublicContributionModel contribution, DistinguishedStatus distinguishedStatus, String flair) {
                distinguishContribution(position, contribution, distinguishedStatus, flair);
            }
        });
        flairDialog.showDistinguishDialog();
    }

    private void showSuggestedSortDialog(SubmissionModel submission) {
        // The sort the user picks and its message are passed on to setSuggestedSort.
        CommentSortDialog suggestedSortDialog = new CommentSortDialog(getActivity(), submission, new CommentSortDialog.CommentSortListener() {
            @Override
            public void onSortSelected(SubmissionModel commentSubmission, CommentSort suggestedSort, String message) {
                setSuggestedSort(commentSubmission, suggestedSort, message);
            }
        });
        suggestedSortDialog.showSortDialog();
    }

    private void showSavedSnackbar(final int position, final PublicContributionModel contribution) {
        // The snackbar shows only when the list view exists and the session reports gold;
        // otherwise nothing appears here after a save.
        if (mRecyclerView != null && RedditSession.getInstance().isGold()) {
            Snackbar.make(mRecyclerView, R.string.post_saved, Snackbar.LENGTH_LONG)
                    .setAction(R.string.popup_saved_categories, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCategoryChooser(position, contribution);
                        }
                    }).show();
        }
    }

    private void showCategoryChooser(final int position, final PublicContributionModel contribution) {
        new SavedCategoriesDialog(
                getActivity(),
                position,
                contribution,
                new SavedCategoriesDialog.CategoryListener() {
                    @Override
                    public void onCategorySelected(int position, PublicContributionModel contribution, String category) {
                        // The chosen category is sent through RedditSession.sendReply, with null
                        // as the first argument.
                        RedditSession.getInstance().sendReply(null, contribution, category);
                    }
                })
                .show();
    }

    @Override
    public void showCommentMenu(final View view, final int position) {

    }

    //endregion

    //region Actions
    private void AskReauthenticate() {
        // Shown when a task fails with InvalidScopeException. Accepting it opens the login screen
        // for a result, and cancelling does nothing.
        new MaterialDialog.Builder(getContext())
                .title(R.string.scope_reauthenticate_title)
                .content(R.string.scope_reauthenticate_question)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Reauthenticate first
                        ActivityNavigator.openLoginForResult(getActivity());
                    }
                })
                .show();
    }

    private void shareContribution(PublicContributionModel contribution) {
        // Both stay empty strings when the contribution is neither a submission nor a comment, and
        // the dialog still opens with them.
        String sub = "";
        String user = "";

        if (contribution instanceof SubmissionModel) {
            SubmissionModel submission = (SubmissionModel) contribution;
            sub = submission.getSubreddit();
            user = submission.getAuthor();
        }
        if (contribution instanceof CommentModel) {
            CommentModel comment = (CommentModel) contribution;
            sub = comment.getSubreddit();
            user = comment.getAuthor();
        }
        // The values the dialog collects go straight to banUser.
        BanUserDialog dialog = new BanUserDialog(getActivity(), user, sub, new BanUserDialog.BanListener() {
            @Override
            public void onBan(String username, String subreddit, String reason, String modReason, String note, int duration) {
                banUser(username, subreddit, reason, modReason, note, duration);
            }
        });
        dialog.show();
    }

    private void banUser(final String username, final String subreddit, final String reason, String modReason, String note, int duration) {
        // This callback is app.task.ContributionTask's, with onError and onComplete. An
        // InvalidScopeException leads to the re-login prompt and any other error becomes a toast.
        // Most task callbacks in this class repeat that split.
        ContributionTasks.submitText(username, subreddit, reason, modReason, note, duration, new ContributionTask.ContributionCallback() {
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
                // getString fills the ban_result text with the username and subreddit that were
                // passed in.
                Toast.makeText(getActivity(), getString(R.string.ban_result, username, subreddit), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void replyToContribution(final ContributionModel contribution, String message, final int position) {
        presenter.replyToContribution(contribution, message, position);
    }

    /**
     * Finds the item with indexOf, so equals decides the match, and an unknown item redraws
     * nothing. For example, a match at index 3 stores the model there and redraws row 3 only. In
     * this class the list gains items only through setupAdapter's callers or through the adapter,
     * so the adapter exists whenever a match is found.
     */
    private void updateContribution(ContributionModel contribution) {
        if (contributions == null) return;
        // Index of the contribution in the list
        int index = contributions.indexOf(contribution);
        if (index != -1) {
            contributions.set(index, contribution);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Package-private so that DeleteResultCallback can call it. For example, removing index 2 from
     * 5 items leaves 4 and animates row 2 out; an item that is not in the list changes nothing.
     */
    final void removeContribution(ContributionModel contribution) {
        if (contributions == null) return;
        int index = contributions.indexOf(contribution);
        if (index != -1) {
            contributions.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    private void approveContribution(final int position, final PublicContributionModel contribution) {
        ContributionTasks.approve(contribution, new ContributionTask.ContributionCallback() {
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
                // On completion the model is marked with setAsSaved and its row redrawn.
                contribution.setAsSaved();
                updateContribution(contribution);
            }
        });
    }

    private void setFlair(int position, final SubmissionModel submission, FlairModel flair, final String flairText) {
        FlairTaskRunner.startSubmissionFlair(submission, flair, flairText, new FlairUpdateTask.FlairUpdateCallback() {
            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess(FlairModel flair, String text) {
                // Null or empty text keeps the flair's own text; otherwise the typed text replaces
                // it before the flair is set on the submission and the row is redrawn.
                if (!TextUtils.isEmpty(text)) {
                    flair.setText(text);
                }
                submission.setLinkFlair(flair);
                updateContribution(submission);
            }
        });
    }

    private void setNsfw(final int position, final PublicContributionModel contribution, boolean value) {
        // value goes to ContributionTasks.moderate; on completion the model is marked with
        // setAsHidden and redrawn.
        ContributionTasks.moderate(contribution, value, new ContributionTask.ContributionCallback() {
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
                contribution.setAsHidden();
                updateContribution(contribution);
            }
        });
    }

    private void setSpoiler(final int position, final PublicContributionModel contribution, boolean value) {
        // value goes to makeSticky and, on completion, to setHidden on the model before the
        // redraw.
        ContributionTasks.makeSticky(contribution, value, new ContributionTask.ContributionCallback() {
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
                contribution.setHidden(value);
                updateContribution(contribution);
            }
        });
    }

    private void setSpoilerSubmission(int position, final SubmissionModel submission, boolean value) {
        // value goes to markSubmission and, on completion, to setEdited on the submission before
        // the redraw.
        ContributionTasks.markSubmission(submission, value, new ContributionTask.ContributionCallback() {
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
                submission.setEdited(value);
                updateContribution(submission);
            }
        });
    }

    private void setIgnoreReports(int position, final PublicContributionModel contribution, final boolean enabled) {
        // The list is not changed here; only a toast confirms which state was sent.
        ContributionTasks.setFlag(contribution, enabled, new ContributionTask.ContributionCallback() {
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
                Toast.makeText(
                        getActivity(),
                        enabled ? R.string.mod_ignored_reports : R.string.mod_unignored_reports,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void setSuggestedSort(SubmissionModel submission, CommentSort suggestedSort, final String message) {
        // The message chosen in the sort dialog is filled into the confirmation toast.
        ContributionTasks.sortComments(submission, suggestedSort, new ContributionTask.ContributionCallback() {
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
                Toast.makeText(getActivity(), getString(R.string.mod_set_suggested_sort_message, message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setInboxReplies(int position, final PublicContributionModel contribution, final boolean enabled) {
        // enabled goes to collapse, and the toast text shows which way it was set.
        ContributionTasks.collapse(contribution, enabled, new ContributionTask.ContributionCallback() {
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
                Toast.makeText(
                        getActivity(),
                        enabled ? R.string.mod_inbox_replies_enabled : R.string.mod_inbox_replies_disabled,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void distinguishContribution(int position, final PublicContributionModel contribution, final DistinguishedStatus distinguishedStatus, final String message) {
        // The status goes to the task, and the flair string from the dialog is stored with
        // setDistinguished on completion.
        ContributionTasks.distinguish(contribution, distinguishedStatus, new ContributionTask.ContributionCallback() {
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
                contribution.setDistinguished(message);
                updateContribution(contribution);
            }
        });
    }

    //endregion

    //region Initialization

    protected void setupAdapter() {
        // No Glide request manager is created while the fragment is detached; the adapter then
        // holds null and passes it to every bind.
        CustomRequestManager requestManager = null;
        if (getContext() != null) {
            requestManager = GlideUtils.getRequestManagerForFragment(this);
        }

        // Each call makes a new adapter. Because it is an inner class that reads the contributions
        // field, it always shows whatever list the field holds at that moment.
        adapter = new ContributionAdapter(requestManager);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    protected void setupRecyclerView() {
        // Needs mRecyclerView to be bound already, so onCreateView calls this after
        // ButterKnife.bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(RedditUtils.getDividerDecoration(getContext()));


        // Both listeners call presenter.loadNextPage, so the presenter must be set before the
        // first scroll; onCreateView sets it right after this method returns.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                presenter.loadNextPage();
            }
        };

        staggeredScrollListener = new StaggeredEndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                presenter.loadNextPage();
            }
        };

        // Remote config decides which of the two listeners receives scroll events.
        mRecyclerView.addOnScrollListener(RemoteConfigManager.useStaggeredScroll() ? staggeredScrollListener : scrollListener);
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.applyBottomPadding();
    }

    private void setupRefreshLayout() {
        // Pull to refresh reloads through the presenter, and onContributionsLoaded stops the
        // spinner when the new list arrives.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.reload();
            }
        });
    }

    //endregion

    //region LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null: no menu is enabled, and the presenter receives
        // null for the username and type.
        if (getArguments() != null) {
            contributionType = getArguments().getString("contribution_type");
            username = getArguments().getString("username");
        }

        // Only these five types get an options menu; any other type, null included, shows none.
        if ("overview".equals(contributionType) || "submitted".equals(contributionType) || "comments".equals(contributionType) || "saved".equals(contributionType) || "gilded".equals(contributionType)) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The saved list gets its filter menu and keeps the two items that onPrepareOptionsMenu
        // shows or hides; every other type gets the sort menu.
        if ("saved".equals(contributionType)) {
            inflater.inflate(R.menu.menu_user_saved, menu);
            subredditMenuItem = menu.findItem(R.id.action_saved_subreddit);
            categoryMenuItem = menu.findItem(R.id.action_saved_category);
        } else {
            inflater.inflate(R.menu.menu_user_sort, menu);
        }
    }

    //endregion

    //region Subreddit Interaction

    @Override
    public void onCommentClicked(CommentModel comment) {
        // Opens the comments screen by the comment's submission id and its own id.
        ActivityNavigator.openCommentsById(getActivity(), comment.getSubmissionId(), comment.getId());
    }

    @Override
    public void lockPostAt(int position) {

    }

    @Override
    public void distinguishComment(int position, CommentModel comment) {

    }

    @Override
    public void lockComment(int position) {
    }

    @Override
    public void removeComment(int position, CommentModel comment) {
    }

    @Override
    public void openLink(String url) {
    }

    @Override
    public void removePostAt(int position) {

    }

    @Override
    public void expandPostAt(int position) {

    }

    @Override
    public void changeVoteAt(int position, final SubmissionModel submission, int type) {
        // Moderation action codes from the post menu
        switch (type) {
            // Codes 0 and 1 toggle, sending the inverse of the current state; for example,
            // isHidden true sends false to setSpoiler. Code 8 opens the ban dialog and code 12 the
            // distinguish dialog. Code 5 and any unlisted code do nothing.
            case 0:
                setSpoilerSubmission(position, submission, !submission.isSpoiler());
                break;
            case 1:
                setSpoiler(position, submission, !submission.isHidden());
                break;
            case 2:
                approveContribution(position, submission);
                break;
            case 3:
                setNsfw(position, submission, false);
                break;
            case 4:
                setNsfw(position, submission, true);
                break;
            case 6:
                setIgnoreReports(position, submission, true);
                break;
            case 7:
                setIgnoreReports(position, submission, false);
                break;
            case 8:
                shareContribution(submission);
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
                showFlairDialog(position, submission);
                break;
        }
    }

    @Override
    public void tagAuthor(String url) {
        // The given url is opened as a link.
        ActivityNavigator.openLink(getActivity(), url);
    }

    @Override
    public void copyPostLink(SubmissionModel submission) {

    }

    @Override
    public void sharePost(SubmissionModel submission) {
        ActivityNavigator.openCommentsForSubmission(getActivity(), submission);
    }

    @Override
    public void voteUpAt(int position, SubmissionModel submission) {
        // The two loads alternate. With isRead false it calls loadComments and sets read to true,
        // so the next call takes loadMoreComments and sets read back to false. The row is redrawn
        // each time.
        if (!submission.isRead()) {
            presenter.loadComments(submission);
        } else {
            presenter.loadMoreComments(submission);
        }
        submission.setRead(!submission.isRead());
        updateContribution(submission);
    }

    @Override
    public void voteDownAt(int position, final SubmissionModel submission) {
        // When a report is sent, the reason is shown as a toast, the contribution is marked with
        // that reason, and the submission's row is removed from the list.
        ReportDialog dialog = new ReportDialog(getActivity(), position, submission, new ReportDialog.ReportListener() {
            @Override
            public void onReport(int position, ContributionModel contribution, String reason) {
                Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                RedditSession.getInstance().markContribution(contribution, reason);
                removeContribution(submission);
            }
        });
        dialog.show();
    }

    @Override
    public void savePostAt(int position, SubmissionModel submission) {
        showSavedSnackbar(position, submission);
    }

    @Override
    public void reportPostAt(int position, SubmissionModel submission) {
        // On confirmation DeleteConfirmListener takes over, and the row is removed only after its
        // task reports success.
        new MaterialDialog.Builder(getContext())
                .title(R.string.popup_delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new DeleteConfirmListener(this, submission))
                .show();
    }

    @Override
    public void replyToPostAt(final int position, final SubmissionModel submission, String message) {
    }

    @Override
    public void setNsfwAt(final int position, final SubmissionModel submission, final boolean nsfw) {
        // The row changes only on success, when the requested nsfw value is stored on the model.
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
                submission.setNsfw(nsfw);
                updateContribution(submission);
            }
        });
    }

    @Override
    public void setSavedAt(final int position, final SubmissionModel submission, final boolean saved) {
        // Likewise, the saved flag is stored and the row redrawn only after the task succeeds.
        SubmissionFlagTaskRunner.start(submission, saved, new SubmissionFlagTask.SubmissionFlagCallback() {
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
                submission.setSaved(saved);
                updateContribution(submission);
            }
        });
    }

    @Override
    public void hidePostAt(final int position, final SubmissionModel submission) {
        // The selector gets the subreddit name, archived state and current link flair, and its
        // choice is applied through setFlair.
        new IndexedFlairSelector(getActivity(), position, submission.getSubredditName(), submission.isArchived(), submission.getLinkFlair(), new IndexedFlairSelector.IndexedFlairListener() {
            @Override
            public void onFlairSelected(int position, final FlairModel flair, String text) {
                setFlair(position, submission, flair, text);
            }
        }).show();
    }

    @Override
    public void showPostMenu(final int position) {

    }

    @Override
    public void copyText(String text) {

    }

    @Override
    public void searchIn(String query) {

    }

    @Override
    public void openUserProfile(String user) {

    }

    @Override
    public void openSubreddit(String subreddit) {

    }

    @Override
    public void openDomain(String domain) {

    }

    @Override
    public void hidePost(SubmissionModel submission, boolean hidden) {

    }

    @Override
    public void removeSubmissionEmojis(SubmissionModel submission) {

    }

    @Override
    public void openComments(SubmissionModel submission) {
        ActivityNavigator.openCommentsForSubmission(getActivity(), submission);
    }

    @Override
    public void voteComment(int position, CommentModel comment) {
        showSavedSnackbar(position, comment);
    }

    @Override
    public void upvoteComment(int position, CommentModel comment) {

    }

    @Override
    public void replyToComment(int position, CommentModel comment, String message) {

    }

    @Override
    public void shareComment(int position, CommentModel comment) {
        // Stores the comment, its position and its submission id, then opens ReplyActivity
        // prefilled with the comment body. onItemRemoved later copies that id back onto a comment.
        selectedModel = comment;
        selectedPosition = position;
        selectedSubmissionId = comment.getSubmissionId();
        openReplyActivity(comment.getBody());
    }

    /**
     * Builds a new list and checks only submissions: one is dropped when it is NSFW and the NSFW
     * setting is off, and comments and other types always pass. For example, with the setting off,
     * [nsfw submission, comment, submission] gives [comment, submission]. newContributions must
     * not be null.
     */
    public ArrayList<ContributionModel> filterNsfw(ArrayList<ContributionModel> newContributions, ArrayList<ContributionModel> oldContributions) {
        ArrayList<ContributionModel> filteredContributions = new ArrayList<>();

        for (ContributionModel contribution : newContributions) {
            if (contribution instanceof SubmissionModel) {
                SubmissionModel submission = (SubmissionModel) contribution;

                if (!SettingsUtils.getInstance().isNsfwEnabled() && submission.isNsfw()) {
                    Logger.debug("Is NSFW, don't show");
                    continue;
                }

            }
            filteredContributions.add(contribution);
        }
        return filteredContributions;
    }

    /**
     * On confirmation the task starts with the comment and the row is removed at once, without
     * waiting for the result; onSuccess adds nothing, and onError shows a toast.
     */
    @Override
    public void saveComment(int position, final CommentModel comment) {
        // Show confirmation dialog

        new MaterialDialog.Builder(getContext())
                .title(R.string.popup_delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The full name is needed because the imported ContributionTask is the
                        // app.task class, whose callback has onComplete rather than onSuccess.
                        ContributionTaskRunner.start(comment, new app.async.ContributionTask.ContributionCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                showToast(RedditUtils.errorMessage(e));
                            }
                        });
                        removeContribution(comment);
                    }
                })
                .show();
    }

    @Override
    public void hideComment(int position, final CommentModel comment) {
        // Reports the comment with the dialog's reason and a report_sent toast; unlike voteDownAt,
        // the row stays in the list.
        ReportDialog dialog = new ReportDialog(getActivity(), position, comment, new ReportDialog.ReportListener() {
            @Override
            public void onReport(int position, ContributionModel contribution, String reason) {
                Toast.makeText(getActivity(), R.string.report_sent, Toast.LENGTH_SHORT).show();
                RedditSession.getInstance().markContribution(contribution, reason);
            }
        });
        dialog.show();
    }

    @Override
    public void reportComment(int position, CommentModel comment) {

    }

    @Override
    public void changeCommentVote(final int position, final CommentModel comment, int type) {
        // Moderation action codes from the comment menu
        switch (type) {
            // Uses the same codes as changeVoteAt, except that 0 and 9 are not handled for
            // comments; unlisted codes do nothing.
            case 1:
                setSpoiler(position, comment, !comment.isHidden());
                break;
            case 2:
                approveContribution(position, comment);
                break;
            case 3:
                setNsfw(position, comment, false);
                break;
            case 4:
                setNsfw(position, comment, true);
                break;
            case 6:
                setIgnoreReports(position, comment, true);
                break;
            case 7:
                setIgnoreReports(position, comment, false);
                break;
            case 8:
                shareContribution(comment);
                break;
            case 10:
                setInboxReplies(position, comment, true);
                break;
            case 11:
                setInboxReplies(position, comment, false);
                break;
            case 12:
                showFlairDialog(position, comment);
                break;
        }
    }

    @Override
    public boolean isExpanded(int position) {
        return false;
    }

    @Override
    public int getChildCount(int position) {
        return 0;
    }

    @Override
    public void copyComment(int position, CommentModel comment) {

    }

    @Override
    public void editComment(int position, CommentModel comment) {

    }

    @Override
    public void unsaveComment(int position, CommentModel comment) {

    }

    @Override
    public void showParentComment(int position, CommentModel comment) {

    }

    @Override
    public void highlightUserComments(int position, CommentModel comment) {
    }

    /**
     * Reads the outer contributions field on every call, so the list and the views stay in step
     * only when each change is followed by a notify call, as updateContribution,
     * removeContribution and addItems do.
     */
    public class ContributionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type codes: 0 submission, 1 comment, 2 message, 3 live update, 4 gallery and 5
         * unknown. onCreateViewHolder and onBindViewHolder switch on these same literal values.
         */
        protected final int viewTypeSubmission;
        protected final int viewTypeGallery;
        protected final int viewTypeComment;
        protected final int viewTypeMessage;
        protected final int viewTypeLiveUpdate;
        protected final int viewTypeUnknown;

        private final RequestManager requestManager;

        public ContributionAdapter(RequestManager requestManager) {
            this.viewTypeSubmission = 0;
            this.viewTypeGallery = 4;
            this.viewTypeComment = 1;
            this.viewTypeMessage = 2;
            this.viewTypeLiveUpdate = 3;
            this.viewTypeUnknown = 5;
            this.requestManager = requestManager;
        }

        public void addItems(ArrayList<ContributionModel> contributions) {
            // Appends to the shared list, then notifies from the old end. For example, 20 items
            // plus 5 gives a size of 25 and an insert of 5 at position 20. The argument must hold
            // only the new items, since its size is the insert count.
            UserContributionListFragment.this.contributions.addAll(contributions);
            notifyItemRangeInserted(UserContributionListFragment.this.contributions.size() - contributions.size(), contributions.size());
        }

        @Override
        public int getItemViewType(int position) {
            // A gallery submission uses the gallery type only when the carousel setting is on, and
            // other submissions use the default type. Objects outside these four classes return
            // -1.
            if (contributions.get(position) instanceof SubmissionModel) {
                if (((SubmissionModel) contributions.get(position)).isGallery()) {
                    if (SettingsUtils.getInstance().isCardsGalleryCarousel() || SettingsUtils.getInstance().isCardsGalleryCarousel()) {
                        return viewTypeGallery;
                    }
                }
                return viewTypeSubmission;
            } else if (contributions.get(position) instanceof CommentModel) {
                return viewTypeComment;
            } else if (contributions.get(position) instanceof MessageModel) {
                return viewTypeMessage;
            } else if (contributions.get(position) instanceof LiveUpdateModel) {
                return viewTypeLiveUpdate;
            } else {
                return -1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_submission_default, parent, false);
                    view.setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, parent.getContext()));
                    viewHolder = new SubmissionViewHolder(view, UserContributionListFragment.this, LayoutMode.Cards);
                    break;
                // Gallery rows inflate the same layout and background as plain submissions but use
                // GallerySubmissionViewHolder.
                case 4:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_submission_default, parent, false);
                    view.setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, parent.getContext()));
                    viewHolder = new GallerySubmissionViewHolder(view, UserContributionListFragment.this, LayoutMode.Cards);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_comment_title, parent, false);
                    // The fragment fills both listener arguments of the comment holder.
                    viewHolder = new CommentReplyHolder(view, UserContributionListFragment.this, UserContributionListFragment.this);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_message, parent, false);
                    viewHolder = new MessageViewHolder(view, null);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                case 4:
                case 5:
                    SubmissionModel submission = (SubmissionModel) contributions.get(position);
                    SubmissionViewHolder submissionViewHolder = (SubmissionViewHolder) holder;
                    // The preview width from onCreateView is set before bind, and the holder gets
                    // the fragment's request manager, which may be null.
                    submissionViewHolder.setPreviewWidth(UserContributionListFragment.this.screenWidth);
                    submissionViewHolder.bind(submission, false, false, true, requestManager);
                    break;
                case 1:
                    CommentModel comment = (CommentModel) contributions.get(position);
                    ((CommentReplyHolder) holder).bind(comment, requestManager);
                    break;
                case 2:
                    MessageModel message = (MessageModel) contributions.get(position);
                    ((MessageViewHolder) holder).bind(message);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return contributions.size();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

            // Comment holders have resetTextState called before they are reused for another row.
            if (holder instanceof CommentReplyHolder) {
                ((CommentReplyHolder) holder).resetTextState();
            }
        }
    }

    public boolean initPresenter() {
        // Returns true when a presenter that onSaveInstanceState stored under fragmentId was
        // found, and false when a new one had to be made. In both cases this fragment is attached
        // as its view.
        boolean presenterRetained = true;

        // First time, init the presenter, or get the previous one if it was retained
        presenter = (ContributionPresenter) ComponentRegistry.getInstance().get(fragmentId);
        if (presenter == null) {
            presenter = new ContributionPresenter();
            presenterRetained = false;
        }
        presenter.attachView(this);

        return presenterRetained;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_submission_list_progressbar, container, false);
        // Binding must come before setupRecyclerView and setupRefreshLayout, because both use the
        // bound views.
        unbinder = ButterKnife.bind(this, root);

        // Screen width in pixels, taken from the default display and used later for submission
        // previews.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        setupRecyclerView();
        setupRefreshLayout();

        // On recreation the saved selection is always restored. With a retained presenter its list
        // is reused instead of reloading. If the presenter was lost, the list is fetched again.
        if (savedInstanceState != null) {
            boolean presenterRetained = initPresenter();
            // The username argument goes to setSubreddit on both paths before anything is loaded
            // or reused.
            presenter.setSubreddit(username);
            selectedModel = savedInstanceState.getParcelable("contribution");
            selectedPosition = savedInstanceState.getInt("position");
            selectedSubmissionId = savedInstanceState.getString("submission");

            // The presenter was retained. Share the contribution list of the fragment
            if (presenterRetained) {
                // Sharing the presenter's list means the items handed over in onSaveInstanceState
                // are shown again without any network load.
                this.contributions = presenter.getItems();
                setupAdapter();
            } else {
                presenter.switchUser(contributionType);
            }

        } else {
            initPresenter();
            presenter.setSubreddit(username);
            presenter.switchUser(contributionType);
        }

        return root;
    }

    //endregion

    //region Result

    @Override
    public void onActionNeedsLogin() {
        RedditUtils.scrollToTop(getActivity(), mRecyclerView);
    }

    /**
     * The selected model must already be set. Three HTML entities are decoded before editing; for
     * example "a &gt; b &amp; c" becomes "a > b & c". Empty or null text sends no reply_text
     * extra.
     */
    public void openReplyActivity(String text) {
        Intent intent = new Intent(getActivity(), ReplyActivity.class);
        intent.putExtra("contribution", selectedModel);

        if (!TextUtils.isEmpty(text)) {
            text = text.replace("&gt;", ">");
            text = text.replace("&lt;", "<");
            text = text.replace("&amp;", "&");
            intent.putExtra("reply_text", text);
        }

        intent.putExtra("edit_intent", true);
        // Request code 30 is the value onActivityResult checks before sending the returned text to
        // the presenter.
        startActivityForResult(intent, 30);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only code 30 with RESULT_OK is handled. The reply_text extra, or null if it is missing,
        // goes to the presenter with the stored selection and position.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            String message = intent.getStringExtra("reply_text");
            replyToContribution(selectedModel, message, selectedPosition);
        }
    }

    //endregion

    //region Lifecycle

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.sort_0) {
            // HOT and NEW take no time period, so null is passed. TOP and CONTROVERSIAL take one
            // of six periods by the last digit of the id, from 0 for HOUR to 5 for ALL.
            setSorting(Sorting.HOT, null);
            return true;
        }

        if (id == R.id.sort_1) {
            setSorting(Sorting.NEW, null);
            return true;
        }

        if (id == R.id.sort_3_0) {
            setSorting(Sorting.TOP, TimePeriod.HOUR);
            return true;
        }

        if (id == R.id.sort_3_1) {
            setSorting(Sorting.TOP, TimePeriod.DAY);
            return true;
        }

        if (id == R.id.sort_3_2) {
            setSorting(Sorting.TOP, TimePeriod.WEEK);
            return true;
        }

        if (id == R.id.sort_3_3) {
            setSorting(Sorting.TOP, TimePeriod.MONTH);
            return true;
        }

        if (id == R.id.sort_3_4) {
            setSorting(Sorting.TOP, TimePeriod.YEAR);
            return true;
        }

        if (id == R.id.sort_3_5) {
            setSorting(Sorting.TOP, TimePeriod.ALL);
            return true;
        }

        if (id == R.id.sort_4_0) {
            setSorting(Sorting.CONTROVERSIAL, TimePeriod.HOUR);
            return true;
        }

        if (id == R.id.sort_4_1) {
            setSorting(Sorting.CONTROVERSIAL, TimePeriod.DAY);
            return true;
        }

        if (id == R.id.sort_4_2) {
            setSorting(Sorting.CONTROVERSIAL, TimePeriod.WEEK);
            return true;
        }

        if (id == R.id.sort_4_3) {
            setSorting(Sorting.CONTROVERSIAL, TimePeriod.MONTH);
            return true;
        }

        if (id == R.id.sort_4_4) {
            setSorting(Sorting.CONTROVERSIAL, TimePeriod.YEAR);
            return true;
        }

        if (id == R.id.sort_4_5) {
            setSorting(Sorting.CONTROVERSIAL, TimePeriod.ALL);
            return true;
        }


        // Entries of the saved menu: category and subreddit open dialogs, links and comments set
        // the extra filter, and clear resets every filter. Unhandled ids go to the base class.
        if (id == R.id.action_saved_category) {
            showCategoryDialog();
            return true;
        }
        if (id == R.id.action_saved_subreddit) {
            showSubredditDialog();
            return true;
        }
        if (id == R.id.action_saved_links) {
            setSavedFilter("links");
            return true;
        }
        if (id == R.id.action_saved_comments) {
            setSavedFilter("comments");
            return true;
        }
        if (id == R.id.action_saved_clear) {
            clearSavedFilters();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (subredditMenuItem != null) {
            // The subreddit and category items show only for a gold session; both are null when
            // the sort menu was inflated.
            subredditMenuItem.setVisible(RedditSession.getInstance().isGold());
        }
        if (categoryMenuItem != null) {
            categoryMenuItem.setVisible(RedditSession.getInstance().isGold());
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clears the retained flag that onSaveInstanceState set on the presenter.
            presenter.setRetained(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind sets the bound view fields back to null, which is what the view
        // null checks guard against.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            // Reattaches this fragment and has the presenter restore from its cache before the
            // base onResume runs.
            presenter.attachView(this);
            presenter.restoreFromCache();
        }
        super.onResume();
    }

    @Override
    public void onSearchQueryChanged(String query, boolean submit) {

    }

    @OnClick(R.id.buttonRetry)
    public void onRefresh() {
        // The retry button hides the empty view and reloads with the current sorting and filters.
        mEmptyView.setVisibility(View.GONE);
        presenter.reload();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // The current list goes to the presenter, which is stored under fragmentId, so
            // initPresenter can reuse the presenter and these items after recreation.
            presenter.setItems(contributions);
            presenter.setRetained(true);
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }

        if (selectedModel != null) {
            outState.putParcelable("contribution", selectedModel);
        }
        // Position is always written. The model and submission id are written only when set, and a
        // missing key reads back as null in onCreateView.
        outState.putInt("position", selectedPosition);
        if (!TextUtils.isEmpty(selectedSubmissionId)) {
            outState.putString("submission", selectedSubmissionId);
        }
        super.onSaveInstanceState(outState);
    }

    //endregion

}
