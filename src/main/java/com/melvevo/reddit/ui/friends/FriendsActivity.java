/*
 * Shows the signed-in user's friends in a list with an empty state, and lets the user remove,
 * refresh and open friends. A presenter does the loading and syncing and reports back through the
 * FriendsView callbacks, which replace the list and refresh the adapter. The presenter is reused
 * from the app cache when one exists. The inner adapter and its view holder read the activity's
 * friends list directly, so every change to that list must be paired with an adapter notification.
 * ButterKnife injects the views in onCreate before any setup touches them.
 */
package com.melvevo.reddit.ui.friends;

import android.os.Build;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.R;
import com.melvevo.reddit.AppCache;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.activities.Navigator;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.utils.FlairUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;

public class FriendsActivity extends BaseActivity implements FriendsView {

    @BindView(R.id.recyclerview)
    EmptyRecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.empty_text)
    TextView emptyText;

    @BindView(R.id.fab_add) FloatingActionButton fabAdd;

    /**
     * Backing list that the adapter reads by position. showFriends replaces it wholesale, and
     * removeFriendAt edits it in place.
     */
    ArrayList<String> friends = new ArrayList<>();
    MyFriendsAdapter adapter;

    // presenter
    private FriendsPresenter presenter;

    // dialogs
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends);

        // status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The window draws the status bar colour only when this flag is set, so the colour
            // applied next depends on it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));
        }

        // Must run before setupToolbar and setupRecyclerView, because both use the injected
        // toolbar, list and empty-view fields.
        ButterKnife.bind(this);

        setupToolbar();

        setupRecyclerView();

        // createPresenter attaches this activity as the presenter's view, so the views are bound
        // before that happens.
        presenter = createPresenter();

        // Built once and reused as an indeterminate spinner that a touch outside cannot cancel;
        // the presenter drives it through showProgress and hideProgress.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.friends_syncing)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .build();

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFriendDialog();
            }
        });
    }

    protected void setupToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        configureToolbar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_friends, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Refresh is handled here and reported as consumed. Every other item goes on to the base
     * class, whose answer is returned; this includes the friends item after it opens the friends
     * page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            refreshFriends();
        } else {
            if (id == R.id.action_friends) {
                Navigator.openPage(this, "friends");
            }
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Hands the empty-state view to the list and sets its text once here.
        mRecyclerView.setEmptyView(emptyView);
        emptyText.setText(R.string.empty_friends);

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new MyFriendsAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * A sync runs only for a signed-in user; otherwise the request is dropped with no feedback.
     */
    private void refreshFriends() {
        if (isUserLoggedIn()) {
            presenter.syncFriends(this);
        }
    }

    @OnClick(R.id.refresh)
    public void onRefresh() {
        emptyView.setVisibility(View.GONE);
        refreshFriends();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches this activity and reloads the friends each time the screen resumes, not only
        // on first creation.
        if (presenter != null) {
            presenter.attachView(this);
            presenter.loadFriends();
        }
    }

    /**
     * Picks up the presenter cached in AppCache under the friends key if there is one, so an
     * existing instance and its state carry over; otherwise it builds a new one. In both cases
     * this activity is attached as its view.
     */
    public FriendsPresenter createPresenter() {
        FriendsPresenter presenter = (FriendsPresenter) AppCache.get().getPresenter(AppCache.KEY_FRIENDS_PRESENTER);
        if (presenter == null) {
            presenter = new FriendsPresenter();
        }

        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.hide();
    }

    @Override
    public void showFriends(ArrayList<String> friends) {
        // Copies into a fresh list instead of keeping the caller's list, then redraws every row.
        // The adapter reads this field, so the new contents show at once.
        this.friends = new ArrayList<>();
        this.friends.addAll(friends);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFriendRemoved(String name) {
        showMessage(name);
    }


    private void openProfile(String username) {
        Navigator.openUserProfile(this, username);
    }

    /**
     * Asks for confirmation before deleting. The position is the one captured when the delete
     * button was tapped, and only the positive button acts on it.
     */
    private void showDeleteDialog(final int position) {
        new MaterialDialog.Builder(this)
                .title(R.string.delete_friend)
                .content(R.string.delete_confirmation)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        removeFriendAt(position);
                    }
                })
                .show();
    }

    private void removeFriendAt(int position) {
        // The name is read before removal because the presenter deletes by name. The local list
        // and the single row are then updated right after that call.
        String name = friends.get(position);
        presenter.deleteFriend(name);
        friends.remove(position);
        adapter.notifyItemRemoved(position);
    }

    public class MyFriendsAdapter extends RecyclerView.Adapter<MyFriendsAdapter.FriendViewHolder> {

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View v = layoutInflater.inflate(R.layout.item_friend, parent, false);

            return new FriendViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FriendViewHolder holder, int position) {
            holder.bind(friends.get(position));
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        /**
         * Row holder that sends both the whole-row click and the delete button click to one
         * onClick method, which tells them apart by view tag.
         */
        public class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.item_friend_name)
            TextView nameTv;

            @BindView(R.id.item_friend_tag)
            TextView tagTv;

            @BindView(R.id.item_friend_delete_friend)
            ImageButton deleteButton;

            String friendName;

            public FriendViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(this);

                // Tag 0 marks the delete button. The row view gets no tag here, so its clicks open
                // the profile instead.
                deleteButton.setTag(0);
                deleteButton.setOnClickListener(this);
            }

            public void bind(String name) {
                friendName = name;

                setNameText(name);
                setTagText(name);
            }

            public void setNameText(String name) {
                if (nameTv != null) {
                    nameTv.setText(name);
                }
            }

            public void setTagText(String name) {
                if (tagTv != null) {
                    String flair = FlairUtils.getUserTag(FriendsActivity.this, name);
                    tagTv.setText(flair);
                    // TextUtils.isEmpty covers both null and empty flair; in either case the tag
                    // view is removed with GONE, so the row shows only the name.
                    tagTv.setVisibility(TextUtils.isEmpty(flair) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                // Uses the live adapter position, which is NO_POSITION while the row is being
                // removed or rebound, so such clicks are ignored.
                int position = getAdapterPosition();

                if (position != RecyclerView.NO_POSITION) {
                    String name = friends.get(position);

                    // The null check must come before the int cast, which would otherwise throw on
                    // a click on the untagged row view.
                    if (v.getTag() != null && ((int) v.getTag()) == 0) {
                        // Delete friend
                        showDeleteDialog(position);
                    } else {
                        // Open profile
                        openProfile(name);
                    }
                }
            }
        }
    }
}
