/*
 * Shows one user list, friends or blocked users as chosen by the "where" argument, in a
 * pull-to-refresh list with an empty state. onCreateView binds the views, sets up the list and the
 * refresh gesture, gets a presenter and asks it to load. The presenter answers through the
 * FriendsView methods, and showFriends swaps in the backing list that the inner adapter reads. Row
 * menus call back into the fragment to message, edit a note, delete or unblock. Those methods hand
 * the change to the presenter and update the local list and adapter at once rather than reloading.
 */
package com.melvevo.reddit.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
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
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.util.AppConstants;
import app.util.UserTags;
import app.core.ComponentRegistry;
import app.friends.FriendEntry;
import app.friends.FriendsPresenter;
import app.friends.FriendsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.RedditSession;

/**
 * Fragment with the friends or blocked users
 */
public class ImportantUsersFragment extends base.BaseFragment implements FriendsView {

    private Unbinder unbinder;

    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_state_view)
    EmptyStateView emptyView;
    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    ImportantUsersAdapter adapter;

    private FriendsPresenter presenter;

    /**
     * Backing list for the adapter. showFriends swaps in a new list, and the adapter reads this
     * field on every call, so it sees the swap.
     */
    ArrayList<FriendEntry> friends = new ArrayList<>();
    /**
     * Stays "friends" only when no arguments were supplied, since onCreate overwrites it from the
     * "where" argument.
     */
    String where = "friends";

    private void removeFriend(int position) {
        // -1 is RecyclerView.NO_POSITION, which confirmDelete passes on when the row had no bound
        // position as the option was chosen.
        if (position == -1) return;
        FriendEntry friend = friends.get(position);
        presenter.unfriend(friend.getFullName());
        // The row is removed locally right after the request goes to the presenter, without a
        // reload.
        friends.remove(position);
        adapter.notifyItemRemoved(position);
    }

    private void updateNote(String text, int position) {
        FriendEntry friend = friends.get(position);
        // The note is sent through addFriendWithNote under the same name, and the entry is updated
        // in place so the row redraws with the new text.
        presenter.addFriendWithNote(friend.getFullName(), text);
        friend.setNote(text);
        friends.set(position, friend);
        adapter.notifyItemChanged(position);
    }

    private boolean isFriendsList() {
        // The constant goes first, so a null where, from arguments lacking the key, yields false
        // instead of throwing.
        return "friends".equals(where);
    }


    private void loadFriends() {
        // Unlike refreshFriends, this loads without checking the login state, and it is used for
        // the first load in onCreateView.
        presenter.loadFriends(getContext(), where);
    }

    public static ImportantUsersFragment newInstance(String where) {
        // The list name travels in the arguments bundle so it is kept with the fragment, and
        // onCreate reads it back.
        ImportantUsersFragment f = new ImportantUsersFragment();

        Bundle args = new Bundle();
        args.putString("where", where);
        f.setArguments(args);

        return f;
    }

    private void confirmDelete(final int position) {
        // Asks before deleting. Only the positive button calls removeFriend, with the position
        // captured when the menu option was chosen.
        new MaterialDialog.Builder(getContext())
                .title(R.string.delete_friend)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        removeFriend(position);
                    }
                }).show();
    }
    private void openUserProfile(FriendEntry friend) {
        ActivityNavigator.openUserActivity(getContext(), friend.getFullName());
    }

    private void setupAdapter() {
        adapter = new ImportantUsersAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        // A fixed size lets the list skip re-measuring itself when its items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The empty state's text and icon depend on the list kind, and the adapter is attached
        // after them.
        emptyView.setText(isFriendsList() ? R.string.empty_friends : R.string.empty_blocked);
        emptyView.setIconDrawable(isFriendsList() ? R.drawable.ic_human_handsdown_24dp : R.drawable.ic_human_handsup_24dp);

        setupAdapter();
    }

    /**
     * Reloads only for an authenticated session; otherwise the progress indicators are hidden.
     */
    private void refreshFriends() {
        if (RedditSession.getInstance().isLoggedIn()) {
            presenter.loadFriends(getContext(), where);
        } else {
            hideProgress();
        }
    }

    private void blockUser(int position) {
        // Used by the unblock option on the blocked list: the name goes to presenter.removeFriend
        // and the row is removed right away.
        FriendEntry element_user = friends.get(position);
        presenter.removeFriend(element_user.getFullName());
        friends.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showMessage(String message) {
        // getContext is null once the fragment is detached, and then no toast is shown.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideProgress() {
        // Both views are null after onDestroyView unbinds them, and these checks let the method
        // run then without a crash.
        if (progressView != null) {
            progressView.stopProgress();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reuses a presenter kept in the registry under fragmentId, if there is one, and otherwise
     * creates a new one. Either way this view is attached to it.
     */
    public FriendsPresenter createPresenter() {
        FriendsPresenter presenterLocal = (FriendsPresenter) ComponentRegistry.getInstance().get(fragmentId);
        if (presenterLocal == null) {
            presenterLocal = new FriendsPresenter();
        }
        presenterLocal.attachView(this);
        return presenterLocal;
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }

    // -----------------------------------
    // UI setup
    // -----------------------------------

    protected void setupSwipeRefresh() {
        // Returns quietly when the refresh layout is not bound.
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.reddit_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFriends();
            }
        });
    }

    // -----------------------------------
    // Fragment lifecycle
    // -----------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            where = getArguments().getString("where");
        }

        // Every list except "blocked", including a null where, adds the friends menu to the
        // toolbar.
        if (!"blocked".equals(where)) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_friends, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_important_users, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        setupRecyclerView();
        setupSwipeRefresh();

        // The presenter must exist before loadFriends, which calls into it.
        presenter = createPresenter();
        loadFriends();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, which is why hideProgress, showProgress and
        // showFriends check them.
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_friends) {
            // This item still falls through to the superclass handler afterwards, like every other
            // item.
            ActivityNavigator.openFriends(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.empty_state_button)
    public void onRefresh() {
        // Hides the empty state at once, and showFriends hands it back to the list when the result
        // arrives.
        emptyView.setVisibility(View.GONE);
        refreshFriends();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            // Re-attaches this view each time the fragment resumes, then lets the presenter start.
            this.presenter.attachView(this);
            this.presenter.onStart();
        }
    }

    @Override
    public void showFriends(final ArrayList<FriendEntry> friendsList) {
        // Ignores results that arrive while the fragment is not attached to an activity.
        if (!isAdded()) return;

        friends = new ArrayList<>();
        // Sorts the caller's list in place by FriendEntry's natural order before copying it.
        Collections.sort(friendsList);
        friends.addAll(friendsList);

        if (mRecyclerView != null) {
            // The empty view is handed to the list here, after a result has come in, together with
            // a full redraw.
            mRecyclerView.setEmptyView(emptyView);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the fragment's friends list, where each row is bound from the entry at its
     * position.
     */
    public class ImportantUsersAdapter extends RecyclerView.Adapter<ImportantUsersAdapter.ImportantUserViewHolder> {

        public class ImportantUserViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_friend_name)
            TextView nameTv;
            @BindView(R.id.item_friend_note)
            TextView noteTv;
            @BindView(R.id.item_friend_date)
            TextView dateTv;
            @BindView(R.id.item_friend_tag)
            TextView tagTv;
            @BindView(R.id.item_friend_overflow)
            ImageButton menuBtn;
            /**
             * Entry last bound to this row. The click handlers read it at click time, so they
             * follow the row through recycling.
             */
            FriendEntry friend;
            /**
             * Kept so that choosing an option can dismiss the menu dialog, which is built with
             * autoDismiss off.
             */
            private MaterialDialog menuDialog;

            public ImportantUserViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUserProfile(friend);
                    }
                });
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuClicked(view);
                    }
                });
            }

            private List<MenuOption> buildMenuOptions() {
                List<MenuOption> options = new ArrayList<>();
                // Friends get message, edit (gold sessions only) and delete, while blocked users
                // get only the unblock option.
                if (isFriendsList()) {
                    options.add(new MenuOption().setType(R.id.action_message_mods).setTitleRes(R.string.message_send).setIconRes(R.drawable.ic_email_24dp));
                    if (RedditSession.getInstance().isGold()) {
                        options.add(new MenuOption().setType(R.id.action_edit).setTitleRes(R.string.popup_edit).setIconRes(R.drawable.ic_mode_edit_24dp));
                    }
                    options.add(new MenuOption().setType(R.id.action_delete).setTitleRes(R.string.popup_delete).setIconRes(R.drawable.ic_delete_black_24dp).setSortOrder(AppConstants.color13));
                } else {
                    options.add(new MenuOption().setType(R.id.action_block).setTitleRes(R.string.block_user_unblock).setIconRes(R.drawable.ic_thumb_up_black_24dp));
                }
                return options;
            }

            private void showNoteEditor() {
                final int position = getBindingAdapterPosition();
                // The row may have been removed or not yet laid out, and then it has no valid
                // index.
                if (position == RecyclerView.NO_POSITION) return;

                new MaterialDialog.Builder(itemView.getContext())
                        .title(R.string.popup_edit)
                        .input(itemView.getContext().getString(R.string.note), friend.getNote(), false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence text) {
                                updateNote(text.toString(), position);
                            }
                        }).inputRange(0, 300).positiveText(R.string.popup_edit).negativeText(R.string.cancel).show();
            }


            private void onMenuOptionSelected(final MenuOption option) {
                switch (option.getType()) {
                    case R.id.action_message_mods:
                        openMessage();
                        break;
                    case R.id.action_edit:
                        showNoteEditor();
                        break;
                    case R.id.action_delete:
                        // The position may be -1 here, and removeFriend checks for that.
                        confirmDelete(getBindingAdapterPosition());
                        break;
                    case R.id.action_block:
                        onBlockClicked();
                        break;
                }
            }

            private void openMessage() {
                ActivityNavigator.openMessageCompose(getActivity(), friend.getFullName());
            }


            private void showMenu(View v, List<MenuOption> options) {
                MenuView menuView = new MenuView(v.getContext());
                menuView.setCallback(new MenuView.MenuCallback() {
                    @Override
                    public void onOptionSelected(MenuOption option) {
                        // The chosen action starts before the menu dialog is closed.
                        onMenuOptionSelected(option);

                        if (menuDialog != null) {
                            menuDialog.dismiss();
                        }
                    }
                });
                menuView.setMenuOptions(options);

                // autoDismiss is off, so the dialog is closed by the dismiss call in the callback
                // above after an option is chosen.
                menuDialog = new MaterialDialog.Builder(v.getContext())
                        .customView(menuView, false)
                        .autoDismiss(false)
                        .show();
            }

            private void onMenuClicked(View v) {
                // Options are rebuilt on each tap, so the gold status is read fresh every time.
                List<MenuOption> options = buildMenuOptions();
                showMenu(v, options);
            }

            private void onBlockClicked() {
                final int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                blockUser(position);
            }

            public void bind(FriendEntry friend) {
                this.friend = friend;

                setName(friend.getFullName());
                // The tag text is looked up by user name through UserTags.
                setTag(friend.getFullName());
                setNote(friend.getNote());
                // An empty date always hides the date view.
                setDate("");
            }

            public void setName(String name) {
                if (nameTv != null) {
                    nameTv.setText(name);
                }
            }

            public void setTag(String name) {
                if (tagTv != null) {
                    // The tag view is hidden whenever UserTags returns null or empty text.
                    String tag = UserTags.getTag(itemView.getContext(), name);
                    tagTv.setText(tag);
                    tagTv.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
                }
            }


            public void setNote(String note) {
                if (noteTv != null) {
                    noteTv.setText(note);
                    noteTv.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
                }
            }

            public void setDate(String date) {
                if (dateTv != null) {
                    dateTv.setText(date);
                    dateTv.setVisibility(TextUtils.isEmpty(date) ? View.GONE : View.VISIBLE);
                }
            }

        }

        @Override
        public ImportantUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_friend, parent, false);
            return new ImportantUserViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ImportantUserViewHolder holder, final int position) {
            // Holders are reused, so bind resets every shown field of the row.
            holder.bind(friends.get(position));
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }
    }

}
