/*
 * Lists the inbox messages of one category, or a live thread's updates, in a paginated
 * RecyclerView with swipe-to-refresh. It acts as the view for an InboxPresenter. The presenter
 * loads data through loadWhere, reload and loadNextPage, then calls back showMessages,
 * appendMessages, showProgress and showError. Row actions from MessageViewHolder arrive through
 * the MessageActionListener methods and go on to the presenter or to the host activity's
 * OnContributionClickListener. The messages list is shared by the fragment and its adapter; on
 * save it is handed to the presenter, which is parked in ComponentRegistry so a recreated view can
 * reuse it.
 */
package com.melvevo.reddit.ui.messages.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.config.RemoteConfigManager;
import app.core.ComponentRegistry;
import app.menu.MenuOptionFactory;
import app.ui.callbacks.MessageActionListener;
import app.util.AppConstants;
import app.util.EndlessScrollListener;
import app.util.RedditUtils;
import app.util.StaggeredEndlessScrollListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.LiveUpdateModel;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.adapters.LiveUpdateViewHolder;
import com.melvevo.reddit.ui.adapters.MessageViewHolder;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import inbox.InboxPresenter;
import inbox.InboxView;

import api.RedditSession;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import notifications.MessageNotifications;

import base.BaseFragment;

public class ContributionListFragment extends BaseFragment
        implements InboxView, MessageActionListener {

    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_state_view)
    EmptyStateView mEmptyView;
    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    private InboxPresenter presenter;
    private Unbinder unbinder;

    // menu items
    MenuItem sortItem;
    MenuItem markAllReadItem;

    // contribution list view
    protected ArrayList<MessageModel> messages = new ArrayList<>();
    // a live thread's updates, listed instead of messages once a host hands them on
    protected ArrayList<LiveUpdateModel> updates;
    /**
     * Replaced by a new instance on every resetAdapter call, so any reference kept from before a
     * reset points at an adapter no longer set on the list.
     */
    protected ContributionAdapter adapter;

    // paginator
    EndlessScrollListener linearScrollListener;
    StaggeredEndlessScrollListener gridScrollListener;

    /**
     * Set from the host activity in onAttach and cleared in onDetach; viewMessage and
     * replyToMessage call it directly, so they expect the fragment to be attached.
     */
    OnContributionClickListener listener;

    // menu dialog
    MaterialDialog dialog;

    // properties
    String inboxType; // inbox_type

    /**
     * The type is stored under the same "inbox_type" key that onCreate reads back; a null or empty
     * type makes onCreateView skip loading and wait for showUpdates.
     */
    public static ContributionListFragment newInstance(String type) {
        ContributionListFragment fragment = new ContributionListFragment();

        // populate args
        Bundle args = new Bundle();
        args.putString("inbox_type", type);
        fragment.setArguments(args);

        return fragment;
    }

    // interface for callbacks to the activities
    public interface OnContributionClickListener {
        void onMessageSelected(ContributionModel contribution);
        void onMessageOpened(ContributionModel contribution);
    }

    // messages adapter
    public class ContributionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int viewTypeNone = 0;
        private final int viewTypeHeader = 1;
        /**
         * Kept as compile-time constants so the same values can serve both as getItemViewType
         * results and as case labels in onCreateViewHolder.
         */
        private final int viewTypeMessage = 2;
        private final int viewTypeLiveUpdate = 3;
        private final int viewTypeReply = 4;

        /**
         * Appends to the fragment's shared messages list, then notifies only the new range
         * starting at the old size; e.g. 20 existing plus 5 new notifies positions 20 to 24.
         */
        public void addItems(ArrayList<MessageModel> newItems) {
            messages.addAll(newItems);
            notifyItemRangeInserted(messages.size() - newItems.size(), newItems.size());
        }

        @Override
        public int getItemCount() {
            // Once updates is non-null the adapter shows only live updates, and messages is
            // ignored even if it holds items.
            return updates != null ? updates.size() : messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Checks in priority order: live updates first, then the remote flag that uses the
            // plain layout for every message, then the reply layout. A message with a parent id
            // gets the reply layout only in the "messages" or "moderator" inbox; in "comments" it
            // still uses row_message.
            if (updates != null) {
                return viewTypeLiveUpdate;
            }
            if (RemoteConfigManager.isMessagesAsThread()) {
                return viewTypeMessage;
            }

            MessageModel m = messages.get(position);
            if (("messages".equals(inboxType) || "moderator".equals(inboxType)) && !TextUtils.isEmpty(m.getParentId())) {
                return viewTypeReply;
            }

            return viewTypeMessage;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Lets message rows release per-row state when scrolled off screen; live-update rows
            // have no such step.
            if (holder instanceof MessageViewHolder) {
                ((MessageViewHolder) holder).recycle();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Uses the holder's own type rather than recomputing it, so binding always matches the
            // layout that was inflated; message and reply rows share MessageViewHolder.
            int type = holder.getItemViewType();
            if (type == viewTypeMessage || type == viewTypeReply) {
                // current message wrapper
                MessageModel message = messages.get(position);
                MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                messageViewHolder.bind(message);
            } else if (type == viewTypeLiveUpdate) {
                ((LiveUpdateViewHolder) holder).bind(updates.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;

            // create a new view
            View v;
            // Only the three types getItemViewType can return are inflated here.
            switch (viewType) {
                case viewTypeMessage:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false);
                    // The fragment is passed as the MessageActionListener, so taps on a row come
                    // back to viewMessage, replyToMessage, the mark methods, deleteMessage and
                    // blockSender.
                    vh = new MessageViewHolder(v, ContributionListFragment.this);
                    break;
                case viewTypeReply:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_reply, parent, false);
                    vh = new MessageViewHolder(v, ContributionListFragment.this);
                    break;
                case viewTypeLiveUpdate:
                    vh = new LiveUpdateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_live_update, parent, false));
                    break;
            }

            return vh;
        }
    }

    /**
     * Runs after the user confirms in blockSender. It asks the presenter to block the sender, then
     * removes the row at once without waiting for a result; the bounds check skips removal if the
     * position no longer fits the list.
     */
    private void blockMessage(MessageModel message, int position) {
        if (presenter != null) {
            presenter.blockSender(message);
        }

        if (messages != null && position >= 0 && position < messages.size()) {
            messages.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Runs after the user confirms in deleteMessage, using the same order as blockMessage:
     * presenter call first, then local removal guarded by a bounds check.
     */
    private void deleteConfirmedMessage(MessageModel message, int position) {
        if (presenter != null) {
            presenter.deleteMessage(message);
        }

        if (messages != null && position >= 0 && position < messages.size()) {
            messages.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    // lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parse bundle properties
        if (getArguments() != null) {
            // When the key is absent, inboxType stays null and the fragment behaves as a
            // live-thread list.
            if (getArguments().containsKey("inbox_type")) {
                inboxType = getArguments().getString("inbox_type");
            }
        }

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submission_list_progressbar, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Runs before initPresenter; the scroll and refresh listeners read presenter only when
        // they fire, so this order works as long as none fires before presenter is assigned.
        setupRecyclerView();

        setupSwipeRefresh();

        // Messages are restored only when both saved state exists and the registry still held a
        // presenter. After a rotation the cached list is shown without loading; if the registry is
        // empty, loading starts again by type.
        boolean keptPresenter = initPresenter();
        // Restore from the kept presenter, otherwise load from scratch
        if (savedInstanceState != null && keptPresenter) {
            // From here the fragment's messages and the presenter's list are the same object.
            messages = presenter.getMessages();
            resetAdapter();
        } else if (!TextUtils.isEmpty(inboxType)) {
            presenter.loadWhere(inboxType);
        } else {
            // a live thread's host (no inbox type) hands its updates on through showUpdates
            resetAdapter();
        }

        return view;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            listener = (OnContributionClickListener) getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message that names the activity, so a host that lacks the interface
            // fails on attach.
            throw new ClassCastException(getActivity()
                    + " must implement OnContributionClickListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_inbox, menu);
        sortItem = menu.findItem(R.id.action_sort);
        markAllReadItem = menu.findItem(R.id.action_mark_all_read);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                List<MenuOption> options = MenuOptionFactory.createInboxOptions();
                showDialogMenu(options);
                break;
            case R.id.action_mark_all_read:
                markAllRead();
                break;
            case R.id.action_settings:
                ActivityNavigator.openMessagesSettings(getContext());
                break;
        }
        // Always returns the superclass result, even for items handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (sortItem != null) {
            // Sort is offered only for the two inbox categories, since its options switch between
            // inbox categories.
            sortItem.setVisible("inbox".equals(inboxType) || "inbox_notifications".equals(inboxType));
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Reattach presenter to the restored view
        if (presenter != null) {
            // Attaches the presenter again after a pause, then lets it restore from its cache.
            presenter.attachView(this);
            presenter.restoreFromCache();
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the state consumed by this presenter
        if (presenter != null) {
            // Hands the current list to the presenter, marks it retained and stores it under
            // fragmentId, the key initPresenter reads back.
            presenter.setMessages(messages);
            presenter.setRetained(true);
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; methods that may run after this check those fields for
        // null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // After a save followed by destroy, as on rotation, the presenter stays in the
            // registry but is no longer flagged as retained.
            presenter.setRetained(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    // methods of the view

    @Override
    public void showMessages(ArrayList<MessageModel> messageModels) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // reset pagination
        if (linearScrollListener != null) {
            // Pagination restarts from page 0, so the next scroll-triggered load counts from the
            // new first page.
            linearScrollListener.resetState(0, false);
        }
        if (gridScrollListener != null) {
            gridScrollListener.resetState();
        }

        // The given list is taken as it is, not copied; the new adapter reads this same list.
        messages = messageModels;
        resetAdapter();
    }

    public void showUpdates(ArrayList<LiveUpdateModel> liveUpdates) {
        // Once set, updates takes over the adapter's item count and view type.
        updates = liveUpdates;
        resetAdapter();
    }

    protected void resetAdapter() {
        // A new adapter is built instead of notifying the old one; the null check covers calls
        // made after the view is destroyed.
        adapter = new ContributionAdapter();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void appendMessages(ArrayList<MessageModel> messageModels) {
        // If no adapter exists yet, the appended page is dropped.
        if (adapter != null) {
            adapter.addItems(messageModels);
        }
    }

    /**
     * Returns true only when a presenter was found in the registry under fragmentId.
     */
    public boolean initPresenter() {
        boolean keptPresenter = true;

        // Reuse a cached presenter if there is one, otherwise create a new one
        presenter = (InboxPresenter) ComponentRegistry.getInstance().get(fragmentId);
        if (presenter == null) {
            presenter = new InboxPresenter();
            keptPresenter = false;
        }

        presenter.attachView(this);
        return keptPresenter;
    }

    @Override
    public void showProgress() {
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
    public void showError(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    // private methods

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A swipe reloads the current category through the presenter.
                        presenter.reload();
                    }
                }
        );
    }

    private void updateUnreadBadge(int numUnread) {
        RedditUtils.setInboxCount(getContext(), numUnread);
        // An unread count of 0 also cancels the inbox and modmail summary notifications.
        if (numUnread == 0) {
            MessageNotifications.cancelInboxSummary(getContext());
            MessageNotifications.cancelModmailSummary(getContext());
        }
    }

    private void handleMenuItemSelected(final MenuOption option) {
        // Each option type selects one category for loadWhere; the inbox option picks
        // "inbox_notifications" when the remote flag is set. Other types do nothing.
        switch (option.getType()) {
            case 12445:
                presenter.loadWhere(RemoteConfigManager.isAlwaysDisabled() ? "inbox_notifications" : "inbox");
                break;

            case 12447:
                presenter.loadWhere("comments");
                break;

            case 12446:
                presenter.loadWhere("selfreply");
                break;

            case 12448:
                presenter.loadWhere("mentions");
                break;
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // item animator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // decorator
        mRecyclerView.addItemDecoration(RedditUtils.getDividerDecoration(getContext()));

        // Scroll listeners for pagination
        linearScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                presenter.loadNextPage();
            }
        };

        gridScrollListener = new StaggeredEndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                presenter.loadNextPage();
            }
        };

        mRecyclerView.addOnScrollListener(RemoteConfigManager.isPaginatorNew() ? gridScrollListener : linearScrollListener);

        // empty state
        mEmptyView.setIconDrawable(R.drawable.ic_mailbox_empty_24dp);
        // Registered as the list's empty view; onRefresh hides it before reloading.
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.applyBottomPadding();
    }

    private void showDialogMenu(final List<MenuOption> options) {
        if (getContext() == null) return;

        final MenuView customView = new MenuView(getContext());
        customView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuItemSelected(option);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        customView.setMenuOptions(options);

        // display dialog
        dialog =
                new MaterialDialog.Builder(getContext())
                        .customView(customView, false)
                        .autoDismiss(false)
                        .show();
    }

    @Override
    public void viewMessage(final MessageModel message, int position) {
        // Opening an unread message marks it read first, which also updates the badge and clears
        // its notification.
        if (!message.isRead()) {
            markMessageRead(message, position);
        }
        listener.onMessageOpened(message);
    }

    @Override
    public void replyToMessage(final MessageModel message, int position) {
        listener.onMessageSelected(message);
    }

    @Override
    public void markMessageUnread(final MessageModel message, final int position) {
        // The local model is updated before the presenter call. The badge uses the session count
        // plus one, e.g. 3 becomes 4, and is not derived from the list.
        message.setRead(false);
        if (messages != null && position >= 0 && position < messages.size()) {
            messages.set(position, message);
        }


        // actually mark the message
        presenter.markUnread(message);

        updateUnreadBadge(RedditSession.getInstance().getInboxCountValue() + 1);
    }

    @Override
    public void markMessageRead(final MessageModel message, final int position) {
        message.setRead(true);
        if (messages != null && position >= 0 && position < messages.size()) {
            messages.set(position, message);
        }


        // actually mark the message
        presenter.markRead(message);


        // dismiss the notification for this message
        MessageNotifications.cancelForMessage(getContext(), message);

        // The session count minus one; e.g. 1 becomes 0, which also clears both summary
        // notifications.
        updateUnreadBadge(RedditSession.getInstance().getInboxCountValue() - 1);
    }

    @Override
    public void deleteMessage(final MessageModel message, final int position) {
        // The message is removed only when the positive button is pressed; cancelling leaves the
        // list unchanged.
        new MaterialDialog.Builder(getContext())
                .title(R.string.delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteConfirmedMessage(message, position);
                    }
                }).show();
    }

    @Override
    public void blockSender(final MessageModel message, final int position) {
        // The block dialog shows the author's name in its title and reuses the delete confirmation
        // text.
        new MaterialDialog.Builder(getContext())
                .title(getString(R.string.block_user, message.getAuthor()))
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.block)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        blockMessage(message, position);
                    }
                }).show();
    }

    @OnClick(R.id.empty_state_button)
    public void onRefresh() {
        // The empty view is hidden first so it does not stay visible while the reload runs.
        mEmptyView.setVisibility(View.GONE);
        presenter.reload();
    }

    public void markAllRead() {
        // Each unread message goes through markMessageRead, so each makes its own presenter call
        // and badge update. E.g. 3 unread out of 10 gives 3 calls and 3 row refreshes.
        for (int i = 0; i < messages.size(); i++) {
            MessageModel message = messages.get(i);
            if (message.isRead()) {
                continue;
            }
            markMessageRead(message, i);
            adapter.notifyItemChanged(i);
        }
    }
}
