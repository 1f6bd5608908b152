/*
 * Shows the stored accounts as a scrolling list of rows from which one can be picked, plus an
 * optional anonymous entry and an add-account row. Construction builds the items list once from
 * the session's users and then creates the adapter, which decides each row's kind from items and
 * the selectable flag. Each row holder reads items and the session to draw itself and reports taps
 * through the callback. The callback is optional: with none set, taps are ignored.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.theme.UserOrder;
import api.GlideUtils;
import api.RedditSession;
import app.util.AvatarStore;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class UserSelectorView extends LinearLayout {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    UserAdapter adapter;

    Callback2 callback;

    /**
     * Sorted account entries, plus the anonymous entry (null user, position -1) when selectable;
     * the adapter and every holder read it, so it must be complete before the adapter is created.
     */
    List<UserOrder> items;

    /**
     * Stays true for the XML-inflated constructor; when false there is no anonymous entry and no
     * add-account row, and radio buttons are hidden.
     */
    private boolean selectable = true;

    public UserSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserSelectorView(Context context, boolean isDialog, boolean selectable) {
        super(context);
        // In dialog use only the left and right padding is set; top and bottom are zeroed.
        if (isDialog) {
            int dialogPadding = getResources().getDimensionPixelSize(R.dimen.user_dialog_horizontal_padding);
            setPadding(dialogPadding, 0, dialogPadding, 0);
        }
        this.selectable = selectable;
        init();
    }

    /**
     * Inflation must come before binding so the recycler view exists to be found, and binding must
     * come before setup, which uses that field.
     */
    private void init() {
        View.inflate(getContext(), R.layout.user_selector_view, this);
        ButterKnife.bind(this);

        List<User> users = RedditSession.getInstance().getUsers();
        // A missing user list is treated as empty, which yields no account rows and, because items
        // stays empty, no anonymous entry.
        if (users == null) {
            users = new ArrayList<>();
        }
        items = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            items.add(new UserOrder(user, i));
        }
        // Sorting uses UserOrder's own ordering; each entry was built with its index in the
        // session list, and clicks report the entry's stored position, not the row index.
        Collections.sort(items);

        // Place the anonymous entry
        if (selectable && !items.isEmpty()) {
            UserOrder anonymous = new UserOrder(null, -1);
            // Logged out puts anonymous first, otherwise last: for two users while logged in,
            // items becomes [userA, userB, anonymous] and add-account sits at row 3.
            if (RedditSession.getInstance().isLoggedOut()) {
                items.add(0, anonymous);
            } else {
                items.add(anonymous);
            }
        }

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // One request manager, obtained for this view, is shared by every row through bind.
        adapter = new UserAdapter(GlideUtils.getRequestManagerForView(this));
        recyclerView.setAdapter(adapter);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Receives either the chosen account (null with -1 for anonymous) or an add-account tap.
     */
    public interface Callback2 {
        void onUserSelected(final User user, int position);
        void onAddAccountClicked();
    }

    protected class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RequestManager requestManager;

        public UserAdapter(RequestManager rm) {
            this.requestManager = rm;
        }

        @Override
        public int getItemCount() {
            // The extra slot when selectable is the add-account row at index items.size(); with no
            // users that row is the only one.
            return selectable ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The index just past items means add-account (0), a null user means anonymous (-1),
            // and anything else is an account (1). Without selectable the count never reaches
            // items.size(), so 0 is never returned.
            if (position == items.size()) {
                return 0;
            } else if (items.get(position).user == null) {
                return -1;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Add-account rows (type 0) are not rebound here because their content is fixed in
            // their constructor.
            if (getItemViewType(position) == 1) {
                ((UserViewHolder) holder).bind(position, requestManager);
            }

            if (getItemViewType(position) == -1) {
                ((AnonymousViewHolder) holder).bind(position, requestManager);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // All three row kinds share one layout; only the holder class, picked from viewType,
            // differs.
            View postView = inflater.inflate(R.layout.item_user, parent, false);
            if (viewType == 0) {
                return new AddAccountViewHolder(postView);
            }
            if (viewType == -1) {
                return new AnonymousViewHolder(postView);
            }
            return new UserViewHolder(postView);
        }

        public class UserViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            @BindView(R.id.user_name) TextView usernameTv;
            @BindView(R.id.user_avatar) ImageView userAvatarIv;
            @BindView(R.id.radiobutton) RadioButton radioButton;

            public UserViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            public void bind(int position, RequestManager requestManager) {
                User user = items.get(position).user;

                usernameTv.setText(user.name);
                // The radio is checked when this account's name matches the session's current user
                // name.
                radioButton.setChecked(user.name.equals(RedditSession.getInstance().getUserName()));
                radioButton.setVisibility(selectable ? VISIBLE : GONE);
                String url = AvatarStore.getAvatar(itemView.getContext(), user.name);
                // With a stored avatar URL, the old image is wiped so a recycled row does not show
                // the previous account's avatar while the new one loads.
                if (!TextUtils.isEmpty(url)) {
                    userAvatarIv.setImageDrawable(null);
                    int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_selector);
                    int cornerRadius = getResources().getDimensionPixelSize(R.dimen.avatar_mini_corner_radius);

                    requestManager
                            .load(url)
                            .transform(new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL))
                            .override(avatarSize, avatarSize)
                            .into(userAvatarIv);
                } else {
                    // Clearing first cancels any load still pending for this recycled view, so it
                    // cannot later replace the placeholder icon.
                    requestManager.clear(userAvatarIv);
                    userAvatarIv.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_person_24dp));
                }
            }

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // NO_POSITION means the row is no longer bound to the adapter, for instance
                    // while it is being removed, so the tap is dropped.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        UserOrder userOrder = items.get(position);
                        callback.onUserSelected(userOrder.user, userOrder.position);
                    }
                }
            }
        }

        public class AnonymousViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            @BindView(R.id.user_name)
            TextView usernameTv;
            @BindView(R.id.user_avatar)
            ImageView userAvatarIv;
            @BindView(R.id.radiobutton)
            RadioButton radioButton;

            public AnonymousViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            public void bind(int position, RequestManager requestManager) {
                usernameTv.setText(R.string.anonymous);
                // Anonymous is shown as selected exactly when the session is logged out.
                radioButton.setChecked(RedditSession.getInstance().isLoggedOut());
                radioButton.setVisibility(selectable ? VISIBLE : GONE);
                userAvatarIv.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_person_24dp));
            }

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The position is only checked, not used: the anonymous entry always
                        // reports null and -1.
                        callback.onUserSelected(null, -1);
                    }
                }
            }
        }

        public class AddAccountViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            @BindView(R.id.user_name) TextView usernameTv;
            @BindView(R.id.user_avatar) ImageView userAvatarIv;
            @BindView(R.id.radiobutton) RadioButton radioButton;

            public AddAccountViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);

                // This row's text, icon and hidden radio are set once here, since onBindViewHolder
                // never binds type 0.
                usernameTv.setText(R.string.add_account);
                userAvatarIv.setImageDrawable(ContextCompat.getDrawable(UserSelectorView.this.getContext(), R.drawable.ic_add_grey_24dp));
                radioButton.setVisibility(GONE);
            }

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAddAccountClicked();
                }
            }
        }
    }
}
