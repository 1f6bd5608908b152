/*
 * Shows a post and its comment tree in a RecyclerView, with a CommentsPresenter that owns the
 * flat, depth-ordered list of comments and load-more placeholders. The fragment derives the
 * visible rows list from that list: the post header, a full-thread row when one comment is
 * focused, then every comment not under a collapsed one. It calls rebuildRows after each change.
 * The presenter is parked in ComponentRegistry under fragmentId when state is saved, so a
 * recreated view reuses it without fetching again. Row holders report taps through the listener
 * interfaces, and replies and edits go out to ReplyActivity and come back through
 * onActivityResult.
 */
package com.melvevo.reddit.ui.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.ChipGroup;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.CommentViewModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.LoadMoreModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.CommentViewHolder;
import com.melvevo.reddit.ui.adapters.LoadMoreViewHolder;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;
import com.melvevo.reddit.ui.compose.ReplyActivity;
import com.melvevo.reddit.ui.customviews.BanUserDialog;
import com.melvevo.reddit.ui.customviews.CommentNavigationChip;
import com.melvevo.reddit.ui.customviews.CommentSortDialog;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import app.menu.MenuOptionFactory;
import com.melvevo.reddit.ui.customviews.DistinguishDialog;
import com.melvevo.reddit.ui.customviews.NavigateCommentView;
import com.melvevo.reddit.ui.customviews.ReportDialog;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;
import com.melvevo.reddit.ui.profile.UserActionTask;

import api.GlideUtils;
import api.RedditSession;
import app.async.ContributionTaskRunner;
import app.async.PublicContributionTask;
import app.async.PublicContributionTaskRunner;
import app.async.SubmissionFlagTask;
import app.async.SubmissionFlagTaskRunner;
import app.async.SubmissionResetTask;
import app.async.SubmissionResetTaskRunner;
import app.comments.CommentsView;
import app.comments.SearchFilter;
import app.core.ComponentRegistry;
import app.galnonia.GalnoniaDialogs;
import com.melvevo.reddit.models.reddit.GildingInfo;
import app.preferences.SettingsUtils;
import app.task.ContributionTask;
import app.task.ContributionTasks;
import app.ui.callbacks.CommentActionListener;
import app.ui.callbacks.SubmissionActionListener;
import app.util.AppConstants;
import app.util.RedditUtils;
import app.util.UserTags;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.DistinguishedStatus;

import submissions.CommentLoadTask;

/**
 * The comments screen: the post as a header row, then its comment tree, loaded through
 * CommentsPresenter. Collapsed comments keep their replies in the presenter's list; only the rows
 * shown are in rows.
 */
public class CommentsFragment extends BaseFragment implements CommentsView, CommentActionListener, SubmissionActionListener, LoadMoreViewHolder.LoadMoreListener {
    /**
     * Request code passed to startActivityForResult in openEditor; onActivityResult ignores any
     * result that carries a different code.
     */
    private static final int REQUEST_REPLY = 20;

    ProgressView progressView;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Created or recovered in onCreateView, so it is null until then. Its getComments list is the
     * full tree; rows is rebuilt from it and never edited directly.
     */
    private CommentsPresenter presenter;
    /**
     * Set only when the host activity implements Callbacks, and cleared in onDetach, so every use
     * checks it for null first.
     */
    private Callbacks callbacks;
    private CommentsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list of the adapter. Every position handed to a callback indexes this list, not the
     * presenter's list, so code maps between the two with indexInComments.
     */
    private final ArrayList<ContributionModel> rows = new ArrayList<>();

    /**
     * Set when the fragment is built by newInstance, or later from the presenter. When it is null,
     * load falls back to submissionId.
     */
    private SubmissionModel submission;
    private String submissionId;
    /**
     * A non-empty value focuses the thread on one comment, and fillRows then adds fullThreadRow.
     * onLoadFullThread clears it.
     */
    private String commentId;
    private int commentContext;

    /**
     * State of the ReplyActivity round trip. It is kept in instance state so that a result
     * arriving after the fragment is recreated still finds its target and row position.
     */
    private ContributionModel replyTarget;
    private int replyPosition;
    private boolean replyEdit;
    /**
     * Adapter position of the row whose buttons are open, or -1 for none. It is reset whenever
     * rows are rebuilt wholesale, because positions shift.
     */
    private int expandedPosition = -1;
    private boolean collapsedAll;
    /**
     * The criterion that matches, scrollDown and scrollUp use. Threads falls through to the
     * default case in matches, which picks top-level comments.
     */
    private SearchFilter navigation = SearchFilter.Threads;
    /**
     * Text that the Word and Author navigations look for. It is entered through the prompt in
     * showNavigation.
     */
    private String navigationWord;
    /**
     * One instance, reused by every fillRows call. Its load-more type of 2 is what the adapter
     * checks to show the full-thread and full-context links instead of a count.
     */
    private final LoadMoreModel fullThreadRow = new LoadMoreModel(2);

    /**
     * Entry point for when the post is already known; load then calls presenter.loadComments with
     * it.
     */
    public static CommentsFragment newInstance(SubmissionModel submission, String commentId) {
        Bundle args = new Bundle();
        args.putParcelable("submission", submission);
        args.putString("comment_id", commentId);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry point for when only the post id is known; load then calls presenter.fetchCommentsById
     * and the presenter supplies the post.
     */
    public static CommentsFragment newInstanceById(String submissionId, String commentId, int context) {
        Bundle args = new Bundle();
        args.putString("submission_id", submissionId);
        args.putString("comment_id", commentId);
        args.putInt("comment_context", context);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callbacks leaves callbacks null, and every host-facing
        // call becomes a no-op.
        if (context instanceof Callbacks) callbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when comment_context is absent, which is the case for fragments
        // built by newInstance.
        Bundle args = getArguments();
        if (args != null) {
            submission = args.getParcelable("submission");
            submissionId = args.getString("submission_id");
            commentId = args.getString("comment_id");
            commentContext = args.getInt("comment_context");
        }
        // Saved state overrides the argument commentId. Because onLoadFullThread clears it, a
        // recreated fragment keeps showing the whole thread instead of returning to the focused
        // comment.
        if (savedInstanceState != null) {
            commentId = savedInstanceState.getString("comment_id");
            replyTarget = savedInstanceState.getParcelable("reply_target");
            replyPosition = savedInstanceState.getInt("reply_position");
            replyEdit = savedInstanceState.getBoolean("reply_edit");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comments, container, false);
        // Binds the annotated views and listeners of this fragment to the inflated layout.
        unbinder = ButterKnife.bind(this, root);

        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new CommentsAdapter();
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });

        // A presenter kept under fragmentId still holds the thread (or is loading it): no new fetch.
        presenter = ComponentRegistry.getInstance().get(fragmentId);
        // A presenter found in the registry was stored by onSaveInstanceState. Such a presenter
        // already has its sort and comments, so it gets no defaults and no load.
        boolean retained = presenter != null;
        if (!retained) {
            presenter = new CommentsPresenter();
            // Sort settings are applied only to a new presenter, so a sort the user picked
            // survives view recreation.
            presenter.setSort(SettingsUtils.getInstance().getCommentSort());
            presenter.setUseSuggestedSort(SettingsUtils.getInstance().isSuggestedCommentSorting());
        }
        // Clears the flag that onSaveInstanceState set. onDestroy removes the registry entry only
        // while this flag is false.
        presenter.setRetained(false);
        presenter.attachView(this);
        // The presenter's post takes precedence. After a fetch by id, that post is the only one
        // known.
        if (presenter.submission != null) submission = presenter.submission;
        // Rows are built from whatever the presenter already holds, so a kept presenter shows its
        // thread at once, before any request.
        rebuildRows();
        if (!retained) load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches on every resume because onPause detaches. Results the presenter got while
        // detached are restored here.
        presenter.attachViewAndRestore(this);
    }

    @Override
    public void onPause() {
        presenter.detachView(false);
        super.onPause();
    }

    /**
     * Marks the presenter as kept and stores it before the fragment can be destroyed. This order
     * lets onDestroy see the flag and leave the registry entry for the next instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        presenter.setRetained(true);
        ComponentRegistry.getInstance().put(fragmentId, presenter);
        outState.putString("comment_id", commentId);
        // The reply target is written only when set; on restore getParcelable then yields null and
        // onActivityResult ignores the result.
        if (replyTarget != null) outState.putParcelable("reply_target", replyTarget);
        outState.putInt("reply_position", replyPosition);
        outState.putBoolean("reply_edit", replyEdit);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null when onCreateView never ran. A presenter that is not retained belongs
        // to a final close, so its entry is removed.
        if (presenter != null && !presenter.isRetained()) ComponentRegistry.getInstance().remove(fragmentId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled editors, empty results, and results with no stored
        // target.
        if (requestCode != REQUEST_REPLY || resultCode != Activity.RESULT_OK || data == null || replyTarget == null) return;
        String text = data.getStringExtra("reply_text");
        // replyEdit, stored by openEditor, picks which presenter call receives the text.
        // replyPosition is the row position from when the editor opened, so rows changing in
        // between shift what it points at.
        if (replyEdit) {
            presenter.reply(replyTarget, text, replyPosition);
        } else {
            presenter.editComment(replyTarget, text, replyPosition, data.getStringExtra("alt_username"));
        }
    }

    //endregion

    //region Loading and rows

    private void load() {
        // Prefers the known post, then the id. With neither, it only stops the swipe spinner that
        // a pull-to-refresh has started.
        if (submission != null) {
            presenter.loadComments(submission, commentId, commentContext);
        } else if (!TextUtils.isEmpty(submissionId)) {
            presenter.fetchCommentsById(submissionId, commentId, commentContext);
        } else if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /** The comment sorts (MenuOptionFactory.createSearchSortOptions, type = position); a pick reloads the thread. */
    public void showSortMenu() {
        // Indexed by the option type that a pick reports, so the order of this array decides which
        // sort each option applies. A type of 7 or above would be outside it.
        final CommentSort[] sorts = {CommentSort.CONFIDENCE, CommentSort.TOP, CommentSort.NEW, CommentSort.CONTROVERSIAL, CommentSort.OLD, CommentSort.QA, CommentSort.RANDOM};
        MenuView menu = new MenuView(getContext());
        // The dialog is shown first and filled afterwards; a pick dismisses it, stores the sort on
        // the presenter and refetches with it.
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext()).customView(menu, false).show();
        menu.setCallback(option -> {
            dialog.dismiss();
            presenter.setSort(sorts[option.getType()]);
            load();
        });
        menu.setMenuOptions(MenuOptionFactory.createSearchSortOptions());
    }

    /**
     * Refills rows and redraws every row. The adapter is null only before onCreateView creates it.
     */
    private void rebuildRows() {
        fillRows();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Rows are the post, for a single focused thread a row that loads the whole thread, then every
     * comment of the presenter's list not under a collapsed one.
     */
    private void fillRows() {
        // Every entry of the presenter's list is cast to CommentViewModel, so only comments and
        // load-more placeholders may be in it.
        rows.clear();
        if (submission != null) rows.add(submission);
        if (!TextUtils.isEmpty(commentId)) rows.add(fullThreadRow);
        // hideBelow is the depth of the nearest collapsed entry shown, and any deeper entry is
        // skipped. For depths 0 collapsed, 1, 2, 0: the first is added and sets hideBelow to 0,
        // depths 1 and 2 are skipped, and the last 0 is added and resets it if expanded. Skipped
        // entries never change hideBelow, so collapse state inside a hidden subtree does not
        // matter.
        int hideBelow = Integer.MAX_VALUE;
        for (ContributionModel model : presenter.getComments()) {
            CommentViewModel c = (CommentViewModel) model;
            if (c.getDepth() > hideBelow) continue;
            hideBelow = c.isExpanded() ? Integer.MAX_VALUE : c.getDepth();
            rows.add(model);
        }
    }

    /** Number of comments below the one at index of the presenter's list. */
    private int descendants(int index) {
        // Walks the contiguous run of deeper entries after index and counts only CommentModel
        // ones. For depths 1, then 2 (comment), 3 (load-more), 2 (comment), 1, the result is 2.
        List<ContributionModel> list = presenter.getComments();
        int depth = ((CommentViewModel) list.get(index)).getDepth();
        int count = 0;
        for (int i = index + 1; i < list.size() && ((CommentViewModel) list.get(i)).getDepth() > depth; i++) {
            if (list.get(i) instanceof CommentModel) count++;
        }
        return count;
    }

    /**
     * Compares by identity, so an equal but different object is not found. Returns -1 for such an
     * object and for null.
     */
    private int indexInComments(ContributionModel model) {
        ArrayList<ContributionModel> comments = presenter.getComments();
        for (int i = 0; i < comments.size(); i++) if (comments.get(i) == model) return i;
        return -1;
    }

    /**
     * Returns null instead of throwing for positions outside rows, which lets callers pass stale
     * or -1 positions.
     */
    private ContributionModel rowAt(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    /**
     * A comment with no replies below it returns early and keeps its expanded state. The child
     * count is written only when collapsing. Callers must call rebuildRows themselves.
     */
    private void collapse(CommentModel comment, boolean collapse) {
        int index = indexInComments(comment);
        if (index < 0) return;
        int count = descendants(index);
        if (count == 0) return;
        if (collapse) comment.setChildCount(count);
        comment.setExpanded(!collapse);
    }

    /**
     * Builds the subreddit path plus the lowercased sort name, for example " · top" for
     * CommentSort.TOP. Nothing happens without a host or a known post.
     */
    private void updateTitle() {
        if (callbacks == null || submission == null) return;
        String title = RedditUtils.getSubredditPath(submission.getSubredditName());
        if (presenter.sort != null) title += " · " + presenter.sort.name().toLowerCase();
        callbacks.setTitle(title);
    }

    //endregion

    //region CommentsView

    @Override
    public void showSubmissionAndComments(SubmissionModel s, ArrayList<ContributionModel> commentModels, boolean scroll, int child) {
        if (s != null) submission = s;
        presenter.setComments(commentModels != null ? commentModels : new ArrayList<>());
        expandedPosition = -1;
        rebuildRows();
        updateTitle();
        if (child >= 0) scrollToPosition(child);
    }

    /**
     * Opens the editor in edit mode with the text that the presenter supplies.
     */
    @Override
    public void showContribution(ContributionModel data, String text, int position) {
        openEditor(data, position, text, true, null);
    }

    /**
     * Rows from a load-more replace the placeholder at position and the comments above it that
     * belong to the same parent, because the result holds that parent's whole subtree.
     */
    @Override
    public void insertComments(int position, ArrayList<ContributionModel> commentModels) {
        // position is a row position that was captured when the load started. If rows changed so
        // it no longer holds a LoadMoreModel, the result is dropped.
        ContributionModel placeholder = rowAt(position);
        if (!(placeholder instanceof LoadMoreModel) || commentModels == null) return;
        ArrayList<ContributionModel> comments = presenter.getComments();
        int end = indexInComments(placeholder);
        if (end < 0) return;
        int depth = ((LoadMoreModel) placeholder).getDepth();
        // Walks back over the placeholder's siblings and their replies, all at depth or deeper.
        // For depths A0, B1, C1, M1 (placeholder, index 3), D0, start stops at 1, so B, C and M
        // are removed and the new comments go in at 1.
        int start = end;
        while (start > 0 && ((CommentViewModel) comments.get(start - 1)).getDepth() >= depth) start--;
        comments.subList(start, end + 1).clear();
        comments.addAll(start, commentModels);
        rebuildRows();
    }

    @Override
    public void setCommentSort(CommentSort commentSort) {
        updateTitle();
    }

    /** Called when a request starts. */
    @Override
    public void hideLoading() {
        // progressView takes precedence, and the swipe spinner is the fallback when it is absent.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startProgress();
        } else if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgress() {
        // Stops both indicators, because either one may have been started.
        if (progressView != null) {
            progressView.stopProgress();
            progressView.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(String message) {
        // No context after detach, so the message is dropped instead of failing.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /** A reply was posted under the row at position: it goes first among that row's replies. */
    @Override
    public void bindCommentRow(CommentModel comment, int position) {
        // A post parent inserts the reply at the top of the list with its depth as given. A
        // comment parent inserts it right after that parent, one level deeper, and expands the
        // parent so fillRows shows it.
        ContributionModel parent = rowAt(position);
        if (comment == null || parent == null) return;
        ArrayList<ContributionModel> comments = presenter.getComments();
        int index = 0;
        if (parent instanceof CommentModel) {
            CommentModel parentComment = (CommentModel) parent;
            index = indexInComments(parent) + 1;
            comment.setDepth(parentComment.getDepth() + 1);
            if (!parentComment.isExpanded()) parentComment.setExpanded(true);
        }
        comments.add(index, comment);
        rebuildRows();
        // indexOf uses equals, which finds the new comment in the rebuilt rows so the list can
        // scroll to it.
        if (mRecyclerView != null) mRecyclerView.scrollToPosition(rows.indexOf(comment));
    }

    /** An edit was saved: the row shows the new text and keeps its place in the tree. */
    @Override
    public void onContributionEdited(ContributionModel contribution, int position) {
        // The edited object replaces the old one in the presenter's list. Depth, child count and
        // expanded state are copied over so the subtree stays hidden or shown as before.
        ContributionModel old = rowAt(position);
        if (!(old instanceof CommentModel) || !(contribution instanceof CommentModel)) return;
        CommentModel edited = (CommentModel) contribution;
        edited.setDepth(((CommentModel) old).getDepth());
        edited.setChildCount(((CommentModel) old).getChildCount());
        edited.setExpanded(((CommentModel) old).isExpanded());
        presenter.getComments().set(indexInComments(old), edited);
        rebuildRows();
    }

    @Override
    public void replyWithText(ContributionModel contribution, String text, int position, String author) {
        openEditor(contribution, position, text, false, author);
    }

    //endregion

    //region Called by the hosts

    public void scrollToBottom() {
        // Scrolls to the last visible row, which may be a load-more row.
        if (mRecyclerView != null && !rows.isEmpty()) mRecyclerView.scrollToPosition(rows.size() - 1);
    }

    public void scrollToPosition(int position) {
        // An offset of 0 puts the row at the top of the list, not just anywhere on screen.
        if (layoutManager != null) layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** Moves to the next comment that fits the navigation chosen in showNavigation. */
    public void scrollDown() {
        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and the search then
        // starts at row 0. With no later match the list stays put.
        if (layoutManager == null) return;
        for (int i = layoutManager.findFirstVisibleItemPosition() + 1; i < rows.size(); i++) {
            if (matches(rows.get(i))) {
                scrollToPosition(i);
                return;
            }
        }
    }

    public void scrollUp() {
        if (layoutManager == null) return;
        // Starts at the row above the first visible one, capped to the list. A -1 position gives a
        // start of -2, so the loop does nothing.
        for (int i = Math.min(layoutManager.findFirstVisibleItemPosition(), rows.size()) - 1; i >= 0; i--) {
            if (matches(rows.get(i))) {
                scrollToPosition(i);
                return;
            }
        }
    }

    /** Collapses every top-level comment, or opens them all again; returns the new state. */
    public boolean toggleCollapse() {
        // Only top-level comments change state. Their replies are hidden because fillRows skips
        // everything under a collapsed entry, and nested comments keep their own state for when
        // they are opened again.
        collapsedAll = !collapsedAll;
        for (ContributionModel model : presenter.getComments()) {
            if (model instanceof CommentModel && ((CommentModel) model).isTopLevel()) collapse((CommentModel) model, collapsedAll);
        }
        expandedPosition = -1;
        rebuildRows();
        return collapsedAll;
    }

    public void openReply() {
        // Position 0 is the post row whenever a post is shown.
        if (submission != null) openEditor(submission, 0, null, false, null);
    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnabled(enabled);
    }

    /** A chip per navigation with the number of comments it would visit. */
    public void showNavigation() {
        // Padding is 16dp in pixels; at density 2.0 that is 32.
        if (getContext() == null) return;
        final ChipGroup group = new ChipGroup(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        group.setPadding(padding, padding, padding, padding);
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .customView(group, true)
                .build();
        // navigation is switched to each filter in turn so matches can count for it, then restored
        // at the end. Opening the dialog therefore does not change the current navigation.
        SearchFilter saved = navigation;
        for (final SearchFilter filter : SearchFilter.values()) {
            // New and Images get no chip.
            if (filter == SearchFilter.New || filter == SearchFilter.Images) continue;
            CommentNavigationChip chip = new CommentNavigationChip(getContext()).selectOption(filter, saved);
            // Word and Author need text, so their chips get no count. Counts cover the visible
            // rows only, so comments under collapsed ones are left out.
            boolean asksWord = filter == SearchFilter.Word || filter == SearchFilter.Author;
            if (!asksWord) {
                navigation = filter;
                int count = 0;
                for (ContributionModel row : rows) if (matches(row)) count++;
                chip.setCount(count);
            }
            chip.setOnClickListener(v -> {
                dialog.dismiss();
                // The host shows its up and down arrows, which now step through this navigation.
                if (callbacks != null) callbacks.hideSearchHint();
                // The prompt is prefilled with the last word. navigation changes only when a word
                // is entered, so cancelling keeps the previous one.
                if (asksWord) {
                    new MaterialDialog.Builder(getContext())
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .input(getString(R.string.search_menu_title), navigationWord, (d, input) -> {
                                navigationWord = input.toString();
                                navigation = filter;
                                scrollDown();
                            }).show();
                } else {
                    navigation = filter;
                    scrollDown();
                }
            });
            group.addView(chip);
        }
        navigation = saved;
        dialog.show();
    }

    private boolean matches(ContributionModel row) {
        // The post and load-more rows never match. op is null when no post is known.
        if (!(row instanceof CommentModel)) return false;
        CommentModel c = (CommentModel) row;
        String op = submission != null ? submission.getAuthor3() : null;
        switch (navigation) {
            case Op: return c.isAuthor(op);
            case Me: return c.isCurrentUser();
            case Word: return c.bodyContains(navigationWord);
            case Author: return c.authorContains(navigationWord);
            case Iama: return c.isAuthorReply(op);
            case Gilded: return c.getGildings() > 0;
            case Admin: return c.isAdmin();
            case Friends: return c.isFriend();
            case Mod: return c.isModerator();
            case Special: return c.isSpecial();
            case Links: return c.hasLink();
            default: return c.isTopLevel();
        }
    }

    //endregion

    //region Reply and edit

    private void openEditor(ContributionModel target, int position, String text, boolean edit, String altUsername) {
        // Signed out: nothing is stored and no editor opens.
        if (RedditSession.getInstance().isLoggedOut()) {
            onActionNeedsLogin();
            return;
        }
        // Stored before the activity starts, so onActivityResult and onSaveInstanceState can see
        // what the result belongs to.
        replyTarget = target;
        replyPosition = position;
        replyEdit = edit;
        Intent intent = new Intent(getActivity(), ReplyActivity.class);
        // The target must be Parcelable for this cast to succeed.
        intent.putExtra("contribution", (Parcelable) target);
        if (!TextUtils.isEmpty(text)) {
            // Decodes the three entities, with &amp; last. With this order "&amp;gt;" becomes the
            // literal "&gt;" rather than ">".
            intent.putExtra("reply_text", text.replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&"));
        }
        if (!TextUtils.isEmpty(altUsername)) intent.putExtra("alt_username", altUsername);
        intent.putExtra("edit_intent", edit);
        startActivityForResult(intent, REQUEST_REPLY);
    }

    //endregion

    //region Comment rows

    /** The reply button of a row. */
    @Override
    public void showCommentMenu(View v, int commentPosition) {
        // A stale position yields no row, and then no editor opens.
        ContributionModel row = rowAt(commentPosition);
        if (row != null) openEditor(row, commentPosition, null, false, null);
    }

    /** Edit. */
    @Override
    public void shareComment(int position, CommentModel comment) {
        // Opens the editor in edit mode, prefilled with the current body.
        openEditor(comment, position, comment.getBody(), true, null);
    }

    /** Delete, after confirmation. */
    @Override
    public void saveComment(int position, final CommentModel comment) {
        // Nothing is sent until the user confirms.
        new MaterialDialog.Builder(getContext())
                .title(R.string.popup_delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> ContributionTaskRunner.start(comment, new app.async.ContributionTask.ContributionCallback() {
                    @Override
                    public void onSuccess() {
                        // The index is looked up again on success, because the list may have
                        // changed while the task ran. A comment already gone is ignored.
                        int index = indexInComments(comment);
                        if (index < 0) return;
                        presenter.getComments().remove(index);
                        rebuildRows();
                    }

                    @Override
                    public void onError(Exception e) {
                        showError(RedditUtils.errorMessage(e));
                    }
                }))
                .show();
    }

    /** The row changed (vote, collapse): the list is redrawn only when rows were hidden or shown. */
    @Override
    public void unsaveComment(int position, CommentModel comment) {
        // ArrayList.equals compares element by element, so the list redraws only when the set or
        // order of visible rows changed. Otherwise the holder already shows its own change.
        ArrayList<ContributionModel> before = new ArrayList<>(rows);
        fillRows();
        if (!before.equals(rows) && adapter != null) adapter.notifyDataSetChanged();
    }

    /** Replies of the row at position are about to be shown again. */
    @Override
    public boolean isExpanded(int position) {
        // Post and load-more rows report false.
        ContributionModel row = rowAt(position);
        return row instanceof CommentModel && ((CommentModel) row).isExpanded();
    }

    /** Replies of the row at position are about to be hidden: their number. */
    @Override
    public int getChildCount(int position) {
        // Counts replies in the full list, hidden ones included. An unknown row maps through
        // indexInComments(null) to -1, and the result is 0.
        int index = indexInComments(rowAt(position));
        return index < 0 ? 0 : descendants(index);
    }

    /** The buttons of one row opened or closed; only one row keeps them open. */
    @Override
    public void lockComment(int commentPosition) {
        // Closes the buttons of the previously open row. A -1 position or an off-screen row has no
        // holder, so there is nothing to close.
        if (expandedPosition != commentPosition && mRecyclerView != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(expandedPosition);
            if (holder instanceof CommentViewHolder) ((CommentViewHolder) holder).collapseLayout();
        }
        expandedPosition = commentPosition;
    }

    /** Block or unblock the author. */
    @Override
    public void onSearchQueryChanged(final String author, final boolean blocked) {
        // On success, every comment by that author gets the new blocked state, not only the tapped
        // one.
        new UserActionTask(author, blocked, new UserActionTask.ProfileListener() {
            @Override
            public void onSuccess() {
                for (ContributionModel m : presenter.getComments()) {
                    if (m instanceof CommentModel && ((CommentModel) m).isAuthor(author)) ((CommentModel) m).setAuthorBlocked(blocked);
                }
                rebuildRows();
            }

            @Override
            public void onError(Exception e) {
                showError(RedditUtils.errorMessage(e));
            }
        }).execute();
    }

    @Override
    public void removeComment(int position, CommentModel comment) {
        saveComment(position, comment);
    }

    /** Saved by a gold account: the host offers the saved categories. */
    @Override
    public void voteComment(int commentPosition, CommentModel data) {
        // Hands the comment to the host.
        if (callbacks != null) callbacks.onContributionChanged(data);
    }

    @Override
    public void reportComment(int commentPosition, CommentModel data) {
        hideComment(commentPosition, data);
    }

    /** An action needs a signed-in user. */
    @Override
    public void onActionNeedsLogin() {
        // Only asks the host to close its menu.
        if (callbacks != null) callbacks.closeMenu();
    }

    /** Tag the author. */
    @Override
    public void tagAuthor(String user) {
        // Redraws all rows so the tag shows on every comment by that user.
        UserTags.showTagDialog(getContext(), user, (tag, name) -> rebuildRows());
    }

    @Override
    public void copyComment(int commentPosition, CommentModel comment) {
        // Called after every button of a row; the rows need nothing more.
    }

    /** Report. */
    @Override
    public void hideComment(int commentPosition, CommentModel data) {
        // On send, shows a toast and records the report reason on the session.
        new ReportDialog(getActivity(), commentPosition, data, (id, contribution, reason) -> {
            Toast.makeText(getActivity(), R.string.report_sent, Toast.LENGTH_SHORT).show();
            RedditSession.getInstance().markContribution(contribution, reason);
        }).show();
    }

    @Override
    public void changeCommentVote(int commentPosition, CommentModel comment, int action) {
        moderate(comment, action);
    }

    /** View the thread from this comment. */
    @Override
    public void distinguishComment(int commentPosition, CommentModel comment) {
        // threadId falls back to the id when no post is loaded; the new screen focuses on this
        // comment.
        ActivityNavigator.openCommentsById(getActivity(), threadId(), comment.getId());
    }

    /** Open the thread from the parent of this comment. */
    @Override
    public void upvoteComment(int commentPosition, CommentModel comment) {
        // Only a t1_ prefix marks a comment parent, and "t1_abc" becomes "abc". A parent without
        // that prefix opens nothing.
        String parent = comment.getParentId();
        if (parent != null && parent.startsWith("t1_")) {
            ActivityNavigator.openCommentsById(getActivity(), threadId(), parent.substring(3));
        }
    }

    /** Collapse the whole thread this comment is in. */
    @Override
    public void editComment(int position, CommentModel data) {
        // Walks back from the row, clamped to the last one, to the nearest top-level comment at or
        // above it. That may be the row itself. The post row is passed over.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            ContributionModel row = rows.get(i);
            if (row instanceof CommentModel && ((CommentModel) row).isTopLevel()) {
                collapse((CommentModel) row, true);
                expandedPosition = -1;
                rebuildRows();
                scrollToPosition(i);
                return;
            }
        }
    }

    /** Award. */
    @Override
    public void replyToComment(int position, CommentModel comment, String awardId) {
        // position is captured when the award is sent, and only that row is refreshed on success.
        PublicContributionTaskRunner.start(comment, awardId, false, null, new PublicContributionTask.PublicContributionCallback() {
            @Override
            public void onSuccess(GildingInfo gildingInfo) {
                if (adapter != null) adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(Exception e) {
                showError(RedditUtils.errorMessage(e));
            }
        });
    }

    /** Shows the parent of a comment over the list; up goes further up, a tap on down jumps to it. */
    public void showParentComment(int position, CommentModel comment) {
        if (getContext() == null) return;
        // One dialog for the whole walk. Up replaces its content with the next parent up; down
        // closes it and scrolls to the comment shown.
        final NavigateCommentView view = new NavigateCommentView(getContext());
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext()).customView(view, false).build();
        view.setNavigationListener(new NavigateCommentView.NavigationListener() {
            @Override
            public void onUpClick(CommentModel shown, int shownPosition) {
                int parent = parentRow(shownPosition);
                if (parent >= 0) view.showComment(rows.get(parent), parent);
            }

            @Override
            public void onDownClick(CommentModel shown, int shownPosition) {
                dialog.dismiss();
                scrollToPosition(shownPosition);
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }
        });
        // A top-level comment has no parent, and no dialog appears.
        int parent = parentRow(position);
        if (parent < 0) return;
        view.showComment(rows.get(parent), parent);
        dialog.show();
    }

    /**
     * The nearest earlier comment row with a smaller depth. A parent is never hidden while its
     * reply is shown, so searching rows is enough. For depths 0, 1, 2, 1 at rows 1 to 4,
     * parentRow(4) returns 1.
     */
    private int parentRow(int position) {
        ContributionModel row = rowAt(position);
        if (!(row instanceof CommentModel)) return -1;
        int depth = ((CommentModel) row).getDepth();
        for (int i = position - 1; i >= 0; i--) {
            if (rows.get(i) instanceof CommentModel && ((CommentModel) rows.get(i)).getDepth() < depth) return i;
        }
        return -1;
    }

    /** Highlights every comment of the author. */
    public void highlightUserComments(int position, CommentModel comment) {
        // Every other comment is set to not highlighted, which clears any earlier highlight.
        for (ContributionModel m : presenter.getComments()) {
            if (m instanceof CommentModel) ((CommentModel) m).setHighlighted(((CommentModel) m).isAuthor(comment.getAuthor2()));
        }
        rebuildRows();
    }

    /**
     * Post id when the post is known, otherwise the id the fragment was built with.
     */
    private String threadId() {
        return submission != null ? submission.getId() : submissionId;
    }

    //endregion

    //region Load more rows

    @Override
    public void onLoadMoreAt(int position, LoadMoreModel model) {
        presenter.loadMoreComments(position, model, submission);
    }

    @Override
    public void onContinueThread(LoadMoreModel model) {
        ActivityNavigator.openCommentsById(getActivity(), threadId(), model.getId());
    }

    @Override
    public void onLoadFullThread() {
        commentId = null;
        load();
    }

    /** The focused comment with as many parents as the site gives. */
    @Override
    public void onLoadFullContext() {
        commentContext = 8;
        load();
    }

    @Override
    public void onOpenThread() {
        if (submission != null) ActivityNavigator.openCommentsForSubmission(getActivity(), submission);
    }

    //endregion

    //region Post header

    private void moderate(final PublicContributionModel c, int action) {
        // Toggle actions send the negation of the current flag, and onComplete flips that same
        // flag locally, so the model matches the request only after it succeeds. The other actions
        // only redraw.
        ContributionTask.ContributionCallback callback = new ContributionTask.ContributionCallback() {
            @Override
            public void onError(Exception e) {
                showError(RedditUtils.errorMessage(e));
            }

            @Override
            public void onComplete() {
                if (action == 1) c.setLocked(!c.isLocked());
                if (action == 0) c.setStickied(!c.isStickied());
                if (action == 2) c.setAsSaved();
                rebuildRows();
            }
        };
        switch (action) {
            case 0:
                // Applies only to posts; for a comment, no task runs and the callback never fires.
                if (c instanceof SubmissionModel) ContributionTasks.markSubmission((SubmissionModel) c, !c.isStickied(), callback);
                break;
            case 1:
                ContributionTasks.makeSticky(c, !c.isLocked(), callback);
                break;
            case 2:
                ContributionTasks.approve(c, callback);
                break;
            case 3:
            case 4:
                ContributionTasks.moderate(c, action == 4, callback);
                break;
            case 6:
            case 7:
                ContributionTasks.setFlag(c, action == 6, callback);
                break;
            case 8:
                // Needs the post to be known for its subreddit name. A ban result only shows a
                // toast and does not redraw.
                new BanUserDialog(getActivity(), c.getAuthor(), submission.getSubredditName(), (user, sub, reason, note, message, days) ->
                        ContributionTasks.submitText(user, sub, reason, note, message, days, new ContributionTask.ContributionCallback() {
                            @Override
                            public void onError(Exception e) {
                                showError(RedditUtils.errorMessage(e));
                            }

                            @Override
                            public void onComplete() {
                                Toast.makeText(getActivity(), getString(R.string.ban_result, user, sub), Toast.LENGTH_SHORT).show();
                            }
                        })).show();
                break;
            case 9:
                // Applies only to posts.
                if (c instanceof SubmissionModel) {
                    new CommentSortDialog(getActivity(), (SubmissionModel) c, (s, sort, text) -> ContributionTasks.sortComments(s, sort, callback)).showSortDialog();
                }
                break;
            case 10:
            case 11:
                ContributionTasks.collapse(c, action == 10, callback);
                break;
            case 12:
                // Action codes not listed here do nothing.
                new DistinguishDialog(getActivity(), c, (pcm, status, text) -> ContributionTasks.distinguish(pcm, status, callback)).showDistinguishDialog();
                break;
        }
    }

    @Override
    public void changeVoteAt(int position, SubmissionModel data, int action) {
        moderate(data, action);
    }

    /** Filter this flair. */
    @Override
    public void copyText(String flair) {
        // showError is used here only as a toast confirming the filter.
        SettingsUtils.getInstance().addFlairFilter(flair);
        showError(getString(R.string.filters_added, flair));
    }

    /** Filter this user. */
    @Override
    public void openLink(String user) {
        SettingsUtils.getInstance().addUsernameFilter(user);
        showError(getString(R.string.filters_added, user));
    }

    /** Filter this subreddit. */
    @Override
    public void searchIn(String subreddit) {
        SettingsUtils.getInstance().addSubredditFilter(subreddit);
        showError(getString(R.string.filters_added, subreddit));
    }

    /** Add to a multireddit. */
    @Override
    public void openSubreddit(String subredditName) {
        // Opens the multireddit dialog for this subreddit name.
        GalnoniaDialogs.showAddToGalnoniaDialogByName(getActivity(), subredditName);
    }

    @Override
    public void copyPostLink(SubmissionModel data) {
        // Copies the post's permalink.
        RedditUtils.copyToClipboard(getContext(), data.getPermalink());
    }

    /** Saved by a gold account. */
    @Override
    public void savePostAt(int position, SubmissionModel data) {
        // Hands the post to the host.
        if (callbacks != null) callbacks.onContributionChanged(data);
    }

    /** NSFW. */
    @Override
    public void setSavedAt(int position, final SubmissionModel data, final boolean nsfw) {
        // The local flag changes only after the request succeeds.
        SubmissionFlagTaskRunner.start(data, nsfw, new SubmissionFlagTask.SubmissionFlagCallback() {
            @Override
            public void onSuccess() {
                data.setNsfw(nsfw);
                rebuildRows();
            }

            @Override
            public void onError(Exception e) {
                showError(RedditUtils.errorMessage(e));
            }
        });
    }

    @Override
    public void setSpoilerAt(int position, final SubmissionModel data, final boolean spoiler) {
        // Same pattern as setSavedAt: the flag is set locally only on success.
        SubmissionResetTaskRunner.start(data, spoiler, new SubmissionResetTask.SubmissionResetCallback() {
            @Override
            public void onSuccess() {
                data.setSpoiler(spoiler);
                rebuildRows();
            }

            @Override
            public void onError(Exception e) {
                showError(RedditUtils.errorMessage(e));
            }
        });
    }

    @Override
    public void setNsfwAt(int position, SubmissionModel data, boolean spoiler) {
        setSpoilerAt(position, data, spoiler);
    }

    /** Hide above: nothing is above the post. */
    @Override
    public void showPostMenu(int position) {
    }

    /** The header's comments call: the comments of this post are already shown. */
    @Override
    public void sharePost(SubmissionModel data) {
        // Row 0 is the post header.
        scrollToPosition(0);
    }

    /** Report. */
    @Override
    public void voteDownAt(int position, SubmissionModel data) {
        // Same report dialog as the comment rows, sent for the post.
        new ReportDialog(getActivity(), position, data, (id, contribution, reason) -> {
            Toast.makeText(getActivity(), R.string.report_sent, Toast.LENGTH_SHORT).show();
            RedditSession.getInstance().markContribution(contribution, reason);
        }).show();
    }

    /** Hide: the post is hidden on the site, as from the feed. */
    @Override
    public void voteUpAt(int position, SubmissionModel data) {
        new CommentLoadTask(data, true, new CommentLoadTask.LoadCallback() {
            @Override
            public void onSuccess() {
                // The callback can arrive after the fragment is removed, and getString needs an
                // attached fragment.
                if (isAdded()) showError(getString(R.string.post_hidden));
            }

            @Override
            public void onError(Exception e) {
                showError(RedditUtils.errorMessage(e));
            }
        }).execute();
    }

    @Override
    public void removePostAt(int position) {
    }

    /** Award. */
    @Override
    public void replyToPostAt(int postPosition, SubmissionModel data, String awardId) {
        PublicContributionTaskRunner.start(data, awardId, false, null, new PublicContributionTask.PublicContributionCallback() {
            @Override
            public void onSuccess(GildingInfo gildingInfo) {
                // The post is always row 0 when shown.
                if (adapter != null) adapter.notifyItemChanged(0);
            }

            @Override
            public void onError(Exception e) {
                showError(RedditUtils.errorMessage(e));
            }
        });
    }

    /** Delete the post, after confirmation; the screen closes once it is gone. */
    @Override
    public void reportPostAt(int position, SubmissionModel data) {
        new MaterialDialog.Builder(getContext()).title(R.string.popup_delete).content(R.string.delete_confirmation)
                .positiveText(R.string.popup_delete).negativeText(R.string.cancel)
                .onPositive((dialog, which) -> ContributionTaskRunner.start(data, new app.async.ContributionTask.ContributionCallback() {
                    @Override
                    public void onSuccess() {
                        // Closes the host activity once the deletion succeeds, since the post it
                        // shows is gone.
                        if (getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onError(Exception e) {
                        showError(RedditUtils.errorMessage(e));
                    }
                }))
                .show();
    }

    /** The comments of this post are already shown. */
    @Override
    public void openComments(SubmissionModel data) {
        // Scrolls back to the header.
        scrollToPosition(0);
    }

    @Override
    public void hidePostAt(int position, SubmissionModel data) {
    }

    /** Read on this screen. */
    @Override
    public void lockPostAt(int position) {
    }

    @Override
    public void reply(SubmissionModel data) {
        // Reply to the post itself, from row 0.
        openEditor(data, 0, null, false, null);
    }

    @Override
    public void editPost(SubmissionModel data) {
        // Edit mode, prefilled with the post's self text.
        openEditor(data, 0, data.getSelftext(), true, null);
    }

    @Override
    public void onLoginRequired() {
        onActionNeedsLogin();
    }

    /** A vote or save on the post reaches the list it was opened from. */
    @Override
    public void updateSubmission(SubmissionModel data, boolean withBody) {
        if (getContext() == null) return;
        // Local broadcast; receivers must register for the same "submission_changed" action to
        // update the list the post came from.
        Intent intent = new Intent("submission_changed");
        intent.putExtra("submission", (Parcelable) data);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    //endregion

    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * One request manager, shared by every holder this adapter creates.
         */
        private final RequestManager requestManager = GlideUtils.getRequestManagerForFragment(CommentsFragment.this);

        /**
         * Type 0 is the post, 2 a load-more row and 1 a comment. onCreateViewHolder must use the
         * same numbers.
         */
        @Override
        public int getItemViewType(int position) {
            ContributionModel row = rows.get(position);
            return row instanceof SubmissionModel ? 0 : row instanceof LoadMoreModel ? 2 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The post gets full-width previews and is clickable.
            if (viewType == 0) {
                SubmissionViewHolder holder = new SubmissionViewHolder(inflater.inflate(R.layout.row_submission_default, parent, false), CommentsFragment.this, LayoutMode.Cards);
                holder.setClickableOnClick(true);
                holder.setPreviewWidth(parent.getResources().getDisplayMetrics().widthPixels);
                return holder;
            }
            if (viewType == 2) {
                return new LoadMoreViewHolder(inflater.inflate(R.layout.row_comment_loadmore, parent, false), CommentsFragment.this);
            }
            // The avatar setting is read when a holder is created, so a change affects only
            // holders created afterwards.
            int layout = SettingsUtils.getInstance().isCommentsShowAvatar() ? R.layout.row_comment_content_avatar : R.layout.row_comment_content;
            return new CommentViewHolder(inflater.inflate(layout, parent, false), CommentsFragment.this, true);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContributionModel row = rows.get(position);
            // Binding is chosen by holder class, which follows from getItemViewType.
            if (holder instanceof SubmissionViewHolder) {
                ((SubmissionViewHolder) holder).bind((SubmissionModel) row, false, true, true, requestManager);
            } else if (holder instanceof LoadMoreViewHolder) {
                LoadMoreViewHolder loadMore = (LoadMoreViewHolder) holder;
                loadMore.bind((LoadMoreModel) row);
                // The row that loads the whole thread shows its two links instead of a count.
                boolean fullThread = ((LoadMoreModel) row).getLoadMoreType() == 2;
                // Holders are recycled between load-more rows of both kinds, so visibility is set
                // both ways on every bind.
                holder.itemView.findViewById(R.id.item_comment_loadmore_text).setVisibility(fullThread ? View.GONE : View.VISIBLE);
                holder.itemView.findViewById(R.id.item_comment_loadmore_full_thread).setVisibility(fullThread ? View.VISIBLE : View.GONE);
                holder.itemView.findViewById(R.id.item_comment_loadmore_full_context).setVisibility(fullThread ? View.VISIBLE : View.GONE);
                if (loadMore.indentView != null) loadMore.indentView.setIndentLevel(((LoadMoreModel) row).getDepth());
            } else {
                CommentModel comment = (CommentModel) row;
                CommentViewHolder commentHolder = (CommentViewHolder) holder;
                // Marks the post author's comments, and the user's own only when that highlight
                // setting is on.
                boolean op = submission != null && comment.isAuthor(submission.getAuthor3());
                boolean me = comment.isCurrentUser() && SettingsUtils.getInstance().isCommentsHighlightMine();
                commentHolder.bindComment(comment, op, me, comment.isFriend(), requestManager);
                // Indentation follows the depth stored in the model.
                if (commentHolder.indentView != null) commentHolder.indentView.setIndentLevel(comment.getDepth());
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Clears per-row text state before the holder is reused for another comment.
            if (holder instanceof CommentViewHolder) ((CommentViewHolder) holder).resetTextState();
        }
    }

    /**
     * Implemented by the host activity: it takes the title from updateTitle, contributions to
     * save, the menu-close request when a sign-in is needed, and the hint hide when a navigation
     * is picked.
     */
    public interface Callbacks {
        void setTitle(String title);

        void onContributionChanged(PublicContributionModel contribution);

        void closeMenu();

        void hideSearchHint();
    }
}
