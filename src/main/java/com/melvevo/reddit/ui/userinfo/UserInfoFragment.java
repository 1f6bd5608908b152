/*
 * Shows a user's profile details: karma from an activity-scoped AccountViewModel, and lists of
 * trophies, public multis, moderated subreddits and popular subreddits that a UserListPresenter
 * loads. onCreate reads the username argument. onCreateView binds the views, sets up the four
 * RecyclerViews and asks the presenter for each list. The presenter answers through the
 * UserListView methods, each of which fills a header and installs a new adapter. Tapping a header
 * shows or hides its list. On state save the presenter is deactivated and stored in
 * ComponentRegistry under fragmentId, where createPresenter finds it again.
 */
package com.melvevo.reddit.ui.userinfo;

import profile.AccountViewModel;
import profile.Result;
import profile.UserListPresenter;
import profile.UserListView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.GlideUtils;

import base.BaseFragment;

import app.core.ComponentRegistry;
import app.util.RedditUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.adapters.SubredditViewHolder;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.GalnoniaCustomView;
import com.melvevo.reddit.ui.customviews.UserKarmaView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.zenvora.jraw.models.Account;
import net.zenvora.jraw.models.Trophy;

/**
 * User info fragment.
 */

public class UserInfoFragment extends BaseFragment implements UserListView {

    @BindView(R.id.user_info_karma)
    UserKarmaView userKarmaView;

    @BindView(R.id.user_info_top_karma_header)
    TextView topKarmaHeader;

    @BindView(R.id.user_info_top_karma_recyclerview)
    RecyclerView topKarmaRecyclerView;

    @BindView(R.id.user_info_trophies_header)
    TextView trophiesHeader;

    @BindView(R.id.user_info_trophies_recyclerview)
    RecyclerView trophiesRecyclerView;

    @BindView(R.id.user_info_multis_header)
    TextView publicMultisHeader;

    @BindView(R.id.user_info_multis_recyclerview)
    RecyclerView publicMultisRecyclerView;

    @BindView(R.id.user_info_moderated_header)
    TextView moderatedHeader;

    @BindView(R.id.user_info_moderated_recyclerview)
    RecyclerView moderatedRecyclerView;

    // Progress
    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    /**
     * ViewModelProvider(getActivity()) scopes this to the activity, so every fragment of that
     * activity that requests AccountViewModel gets the same instance.
     */
    private AccountViewModel viewModel;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView; a second unbind on the same
     * object throws IllegalStateException.
     */
    private Unbinder unbinder;

    /**
     * Read from the arguments in onCreate; stays null when the fragment was created without
     * arguments, and is passed to every presenter load unchanged.
     */
    private String username;
    private UserListPresenter presenter;

    /**
     * The name goes into the arguments Bundle under "username", the key that onCreate reads, so it
     * is restored with the fragment when the system recreates it.
     */
    public static UserInfoFragment newInstance(String username) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after ButterKnife.bind because it dereferences all four bound lists; trophies, top
     * karma and moderated scroll horizontally, public multis vertically.
     */
    private void setupRecyclerView() {
        // top karma
        LinearLayoutManager layoutManager = new LinearLayoutManager(topKarmaRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        topKarmaRecyclerView.setHasFixedSize(false);
        topKarmaRecyclerView.setLayoutManager(layoutManager);
        // trophies
        LinearLayoutManager secondLayoutManager = new LinearLayoutManager(trophiesRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        trophiesRecyclerView.setHasFixedSize(false);
        trophiesRecyclerView.setLayoutManager(secondLayoutManager);
        // Public multis
        LinearLayoutManager thirdLayoutManager = new LinearLayoutManager(publicMultisRecyclerView.getContext(),
                RecyclerView.VERTICAL, false);
        publicMultisRecyclerView.setHasFixedSize(false);
        publicMultisRecyclerView.setLayoutManager(thirdLayoutManager);
        // Moderated subreddits
        LinearLayoutManager fourthLayoutManager = new LinearLayoutManager(moderatedRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        moderatedRecyclerView.setHasFixedSize(false);
        moderatedRecyclerView.setLayoutManager(fourthLayoutManager);
    }

    /**
     * Binding comes first so that setupRecyclerView and the header listeners see non-null views.
     * Layout managers are set before the loads start, so any show callback only has to attach an
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupRecyclerView();

        // The loads are issued each time a view is created, including when a stored presenter is
        // reused after recreation.
        presenter = createPresenter();
        presenter.loadTrophies(username);
        presenter.loadMultireddits(username);
        presenter.loadSubscribedSubreddits(username);
        presenter.loadPopularSubreddits(username);

        // isShown is also false when an ancestor is hidden or the list is not attached to a
        // window, so a tap in that state sets the list to VISIBLE rather than GONE.
        topKarmaHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topKarmaRecyclerView.setVisibility(topKarmaRecyclerView.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        trophiesHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trophiesRecyclerView.setVisibility(trophiesRecyclerView.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        publicMultisHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publicMultisRecyclerView.setVisibility(publicMultisRecyclerView.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        moderatedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moderatedRecyclerView.setVisibility(moderatedRecyclerView.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * onCreate runs before onCreateView, so username is already set when the loads begin.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            username = getArguments().getString("username");
        }
    }

    /**
     * The presenter is only deactivated here, not detached; a presenter that onSaveInstanceState
     * stored stays in ComponentRegistry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.setActive(false);
        }
    }

    /**
     * Nulls every bound view field; presenter callbacks that arrive later fall into the null
     * checks in the show methods.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The observer is tied to the view lifecycle, so it is removed with each view and registered
     * again for the next one. A null result, or one with a null value, is ignored and leaves the
     * karma already shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewmodel
        viewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        viewModel.getAccountData().observe(getViewLifecycleOwner(), new Observer<Result<Account>>() {
            @Override
            public void onChanged(Result<Account> result) {
                if (result != null && result.getValue() != null) {
                    showAccount(result.getValue());
                }
            }
        });
    }

    /**
     * presenter is null only if no view was ever created. attach runs before restoreState, and
     * both run before super.onResume.
     */
    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.attach(this);
            presenter.restoreState();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter is deactivated and kept under fragmentId so createPresenter can reuse it
        // after recreation. This runs on every save, whether or not the fragment is then
        // recreated.
        if (presenter != null) {
            presenter.setActive(false);
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * userKarmaView is null when no view is bound, and the account is then dropped.
     */
    public void showAccount(Account account) {
        if (userKarmaView != null) {
            userKarmaView.setAccount(account);
        }
    }

    /**
     * A null or empty list leaves both the header and the list untouched. showSubscribedSubreddits
     * and showMultireddits differ here: they still set a header for an empty list.
     */
    @Override
    public void showPopularSubreddits(List<SubredditModel> subreddits) {
        if (subreddits != null && !subreddits.isEmpty()) {
            if (topKarmaHeader != null) {
                topKarmaHeader.setText(R.string.active_subreddits);
                RedditUtils.fadeIn(topKarmaHeader);
            }
            SubredditAdapter subredditAdapter = new SubredditAdapter(subreddits, R.layout.item_subreddit_block);
            if (topKarmaRecyclerView != null) {
                topKarmaRecyclerView.setAdapter(subredditAdapter);
            }
        }
    }

    /**
     * isAdded guards getString, which needs an attached context. The size goes into the
     * trophy_case format, so 3 trophies pass 3 as its argument.
     */
    @Override
    public void showTrophies(List<Trophy> trophies) {
        if (trophies == null || trophies.isEmpty()) return;
        if (!isAdded()) return;

        if (trophiesHeader != null) {
            trophiesHeader.setText(getString(R.string.trophy_case, trophies.size()));
            RedditUtils.fadeIn(trophiesHeader);
        }

        // The Glide request manager is tied to this fragment. TrophyAdapter switches to Picasso
        // when it receives null.
        TrophyAdapter trophyAdapter = new TrophyAdapter(trophies, GlideUtils.getRequestManagerForFragment(this));
        if (trophiesRecyclerView != null) {
            trophiesRecyclerView.setAdapter(trophyAdapter);
        }
    }

    /**
     * Feeds the moderated list. An empty list still sets the header with a count of 0 and installs
     * an empty adapter.
     */
    @Override
    public void showSubscribedSubreddits(List<SubredditModel> subreddits) {
        if (subreddits != null) {
            if (moderatedHeader != null) {
                moderatedHeader.setText(getString(R.string.moderated_subreddits, subreddits.size()));
                RedditUtils.fadeIn(moderatedHeader);
            }
            SubredditAdapter subredditAdapter = new SubredditAdapter(subreddits, R.layout.item_subreddit_block);
            if (moderatedRecyclerView != null) {
                moderatedRecyclerView.setAdapter(subredditAdapter);
            }
        }
    }

    /**
     * As with moderated subreddits, a non-null but empty list shows the public_multis header with
     * 0 and an empty list.
     */
    @Override
    public void showMultireddits(List<GalnoniaModel> multis) {
        if (multis != null) {
            if (publicMultisHeader != null) {
                publicMultisHeader.setText(getString(R.string.public_multis, multis.size()));
                RedditUtils.fadeIn(publicMultisHeader);
            }
            GalnoniaAdapter galnoniaAdapter = new GalnoniaAdapter(multis);
            if (publicMultisRecyclerView != null) {
                publicMultisRecyclerView.setAdapter(galnoniaAdapter);
            }
        }
    }

    /**
     * The progress methods do nothing when the view is unbound.
     */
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

    /**
     * getContext is null once the fragment is detached, and the message is then dropped.
     */
    @Override
    public void showMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public UserListPresenter createPresenter() {
        // An entry under fragmentId that is not a UserListPresenter throws ClassCastException
        // here.
        Object previous = ComponentRegistry.getInstance().get(fragmentId);
        // When nothing is stored a new presenter is made. Either way it is attached here, and
        // onResume attaches it again.
        UserListPresenter presenter = previous == null ? new UserListPresenter() : (UserListPresenter) previous;
        presenter.attach(this);
        return presenter;
    }

    // Adapter
    public class SubredditAdapter extends RecyclerView.Adapter<SubredditViewHolder> implements SubredditViewHolder.SubredditActionListener {

        private List<SubredditModel> subreddits;
        private int layoutResId = R.layout.item_subreddit;

        /**
         * Rejects a null list. The list is kept by reference, and the given layout decides each
         * row's look.
         */
        public SubredditAdapter(List<SubredditModel> subs, int layoutResId) {
            if (subs == null) {
                throw new NullPointerException("subs must not be null");
            }
            this.subreddits = subs;
            this.layoutResId = layoutResId;
        }

        @Override
        public void onBindViewHolder(SubredditViewHolder holder, int position) {
            // Binding is left to SubredditViewHolder.bind. Its actions come back to this adapter,
            // since onCreateViewHolder passes this as its listener.
            holder.bind(subreddits.get(position));
        }

        @Override
        public SubredditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(layoutResId, parent, false);
            return new SubredditViewHolder(itemView, this);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, e.g. an empty RecyclerView before any data.
            return subreddits == null ? 0 : subreddits.size();
        }

        @Override
        public void onCasualChanged(int position, SubredditModel subreddit, boolean added) {

        }

        @Override
        public void onSubscriptionChanged(int position, SubredditModel subreddit, boolean added) {

        }

        /**
         * The model is wrapped in a SubscriptionViewModel before navigation.
         */
        @Override
        public void onSubredditClicked(SubredditModel subreddit) {
            openSubreddit(subreddit);
        }

        @Override
        public void onSidebarRequested(SubredditModel subreddit) {
            // Only the display name is passed to the sidebar screen.
            ActivityNavigator.openSidebarWithAnimation(getActivity(), subreddit.getDisplayName());
        }

        @Override
        public void onMoreOptionsRequested(SubredditModel subreddit) {

        }

        @Override
        public void onDeleteRequested(SubredditModel subreddit) {

        }

        public void openSubreddit(SubredditModel subreddit) {
            ActivityNavigator.openSubredditFromActivity(getActivity(), new SubscriptionViewModel(subreddit));
        }

    }

    // Trophy case adapter
    public class TrophyAdapter extends RecyclerView.Adapter<TrophyAdapter.TrophyViewHolder> {

        private List<Trophy> trophies;
        /**
         * May be null; onBindViewHolder then loads icons with Picasso instead of Glide.
         */
        private final RequestManager requestManager;

        public TrophyAdapter(List<Trophy> trophies, RequestManager requestManager) {
            if (trophies == null) {
                throw new NullPointerException("trophies must not be null");
            }
            this.trophies = trophies;
            this.requestManager = requestManager;
        }

        /**
         * Views are recycled, so both description branches set text and visibility. Without the
         * else branch, a row without a description would show the previous trophy's text.
         */
        @Override
        public void onBindViewHolder(TrophyViewHolder holder, int position) {
            Trophy current = trophies.get(position);
            holder.nameView.setText(current.getFullName());

            if (!TextUtils.isEmpty(current.getDescription())) {
                holder.descriptionView.setText(current.getDescription());
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setText("");
                holder.descriptionView.setVisibility(View.GONE);
            }

            // The Glide path only center-crops. The Picasso path first resizes to trophy_size in
            // both dimensions, then crops.
            if (requestManager != null) {
                requestManager
                        .load(trophies.get(position).getIcon())
                        .centerCrop()
                        .into(holder.iconView);
            } else {
                Picasso.with(holder.itemView.getContext())
                        .load(trophies.get(position).getIcon())
                        .resizeDimen(R.dimen.trophy_size, R.dimen.trophy_size)
                        .centerCrop()
                        .into(holder.iconView);
            }
        }

        @Override
        public TrophyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_trophy, parent, false);
            return new TrophyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // No null guard is needed, because the constructor rejects a null list.
            return trophies.size();
        }

        public class TrophyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView iconView;
            public TextView descriptionView;
            public TextView nameView;

            public TrophyViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.trophy_imageview);
                descriptionView = (TextView) itemView.findViewById(R.id.trophy_description);
                nameView = (TextView) itemView.findViewById(R.id.trophy_name);

                itemView.setOnClickListener(this);
            }

            /**
             * getBindingAdapterPosition is NO_POSITION while the item is removed or a layout is
             * pending, and the tap is then ignored. An empty or null about URL does nothing. A
             * value starting with "/" gets the site origin prepended, and absolute URLs pass
             * unchanged.
             */
            @Override
            public void onClick(View v) {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    String url = trophies.get(position).getAboutUrl();
                    if (TextUtils.isEmpty(url)) return;

                    if (url.startsWith("/")) {
                        url = "https://www.reddit.com" + url;
                    }
                    ActivityNavigator.openLink(v.getContext(), url);
                }
            }
        }
    }

    // Adapter
    public class GalnoniaAdapter extends RecyclerView.Adapter<GalnoniaAdapter.GalnoniaViewHolder> {

        private List<GalnoniaModel> multireddits;

        /**
         * Rejects a null list and keeps it by reference.
         */
        public GalnoniaAdapter(List<GalnoniaModel> subs) {
            if (subs == null) {
                throw new NullPointerException("subs must not be null");
            }
            this.multireddits = subs;
        }

        @Override
        public void onBindViewHolder(GalnoniaViewHolder holder, int position) {
            GalnoniaModel current = multireddits.get(position);
            // The custom view renders the model itself; only the description is bound here.
            holder.galnoniaView.setGalnonia(current);

            bindDescription(holder.descriptionView, current);
        }

        /**
         * Returns early when the layout has no description view. The text is set as HTML. An empty
         * description only hides the view, which is enough, because the view stays GONE until a
         * later bind shows it.
         */
        private void bindDescription(LinkTextView descriptionTextView, GalnoniaModel m) {
            if (descriptionTextView == null) return;

            String description = m.getDescription();

            if (!TextUtils.isEmpty(description)) {
                descriptionTextView.setTextHtml(description);
                descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public GalnoniaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_public_multi, parent, false);
            return new GalnoniaViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return multireddits.size();
        }

        public class GalnoniaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private GalnoniaCustomView galnoniaView;
            private LinkTextView descriptionView;
            private ImageButton sidebarButton;

            /**
             * The description is optional in the layout. When present, link taps go to
             * LinkOpenListener, long presses go to LinkLongClickListener, and this holder is
             * registered as its parent click listener.
             */
            public GalnoniaViewHolder(View itemView) {
                super(itemView);
                galnoniaView = (GalnoniaCustomView) itemView.findViewById(R.id.item_galnonia_view);
                descriptionView = (LinkTextView) itemView.findViewById(R.id.item_galnonia_description);
                sidebarButton = itemView.findViewById(R.id.item_galnonia_button_sidebar);

                if (descriptionView != null) {
                    descriptionView.setLinkClickedListener(new LinkOpenListener(itemView.getContext()));
                    descriptionView.setLongClickListener(new LinkLongClickListener(itemView.getContext()), false);
                    descriptionView.setParentClickListener(this);
                }

                itemView.setOnClickListener(this);
                // sidebarButton is not null-checked, so item_public_multi must contain
                // item_galnonia_button_sidebar or this throws NullPointerException.
                sidebarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sidebar button opens via openGalnoniaFromModel with the activity,
                        // while a row tap opens via openSubredditInContext with the view's
                        // context. Both skip NO_POSITION.
                        int position = getBindingAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            SubscriptionViewModel sub = new SubscriptionViewModel(multireddits.get(position));
                            ActivityNavigator.openGalnoniaFromModel(getActivity(), sub);
                        }
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Handles taps on the whole row, and reaches the description through the parent
                // click listener set in the constructor.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    SubscriptionViewModel subscription = new SubscriptionViewModel(multireddits.get(position));
                    ActivityNavigator.openSubredditInContext(v.getContext(), subscription);
                }
            }
        }
    }
}
