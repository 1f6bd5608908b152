/*
 * Shows a subreddit's sidebar: its name, icon, subscriber counts, descriptions, user flair,
 * subscribe and favorite chips, an in-subreddit search box and an options menu. onCreate reads the
 * name from the arguments bundle, and onCreateView binds the views through ButterKnife and wires
 * their listeners. onViewCreated then attaches observers to an activity-scoped SubredditViewModel,
 * whose subreddit, flair, subscription and moderator data drive the UI. The subredditName field is
 * shared state: it starts from the arguments, can be replaced by the server's display name in
 * setDisplayName, and feeds the chips, search, flair edits, menus and navigation. onDestroyView
 * clears the bound views, which is why most setters check their view for null.
 */
package com.melvevo.reddit.ui.sidebar.subreddit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.customviews.FavoriteChip;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.customviews.SubscribeChip;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.RuleListDialog;
import com.melvevo.reddit.ui.customviews.UserFlairSelector;
import com.melvevo.reddit.ui.customviews.ToggleListener;
import com.melvevo.reddit.ui.customviews.BooleanChangeListener;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;

import app.util.RedditUtils;
import app.util.ShortcutPublisher;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.subreddit2.SubredditViewModel;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.zenvora.jraw.http.oauth.InvalidScopeException;

import app.async.FlairTaskRunner;
import app.async.FlairUpdateTask;

import api.CustomRequestManager;
import api.GlideUtils;
import api.RedditSession;

import logging.Logger;
import app.menu.MenuOptionFactory;
import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.galnonia.GalnoniaDialogs;
import app.data2.Resource;

/**
 * Acts as the listener for both chips: the subscribe chip calls onToggle, and the favorite chip
 * calls onValueChanged.
 */
public class SidebarFragmentV2 extends Fragment implements ToggleListener, BooleanChangeListener {

    /**
     * progressView is the only optional binding, so it can be null even while the view exists;
     * showProgress and hideProgress check for that.
     */
    @BindView(R.id.progress_smooth) ProgressView progressView;
    @BindView(R.id.container) ViewGroup containerView;
    @BindView(R.id.sidebar_description) TableTextView descriptionTv;
    @BindView(R.id.sidebar_public_description) TableTextView publicDescriptionTv;
    @BindView(R.id.sidebar_subreddit_info_container) ViewGroup subredditInfoContainer;
    @BindView(R.id.sidebar_icon_imageview) ImageView iconIv;
    @BindView(R.id.sidebar_display_name_textview) TextView displayNameTv;
    @BindView(R.id.sidebar_subscribers_textview) TextView subscribersTv;
    @BindView(R.id.sidebar_rich_flair) RichFlairView richFlairView;
    @BindView(R.id.sidebar_edit_flair) TextView editFlair;
    @BindView(R.id.sidebar_options_button) ImageButton overflowButton;
    @BindView(R.id.progress_wheel) ProgressWheel mProgressWheel;
    @BindView(R.id.subscribe_view) SubscribeChip subscribeChip;
    @BindView(R.id.favorite_view) FavoriteChip favoriteChip;
    @BindView(R.id.sidebar_content) ViewGroup mContent;
    @BindView(R.id.sidebar_search) EditText searchEditText;
    @BindView(R.id.sidebar_search_button) ImageButton searchButton;
    @BindView(R.id.sidebar_search_options_container) ExpandableLayout searchOptions;

    /**
     * Built in code rather than bound, then placed inside the searchOptions expandable container;
     * it holds the search scope, period and sort, and it launches the search.
     */
    private SearchOptionsView searchOptionsView;

    /**
     * Taken from the arguments in onCreate and possibly replaced by the server's display name in
     * setDisplayName; it stays null when no arguments were given.
     */
    private String subredditName;
    private String iconUrl;

    private SubredditViewModel viewModel;

    /**
     * Kept so the menu callback can dismiss the dialog, because the dialog is built with
     * autoDismiss turned off.
     */
    private MaterialDialog optionsMenuDialog;
    private MaterialDialog subscriptionMenuDialog;

    /**
     * Last flair applied through setFlair; it is passed to the flair selector as the current
     * value.
     */
    private FlairModel currentFlair;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Stores the name under the subreddit_name key, which onCreate reads back; fragment arguments
     * are kept when the fragment is recreated.
     */
    public static SidebarFragmentV2 newInstance(String subredditName) {
        SidebarFragmentV2 fragment = new SidebarFragmentV2();
        Bundle args = new Bundle();
        args.putString("subreddit_name", subredditName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, subredditName stays null; later steps such as the search scope and
        // setDisplayName guard against that with TextUtils.isEmpty.
        if (getArguments() != null) {
            subredditName = getArguments().getString("subreddit_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sidebar, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Runs before any server data arrives, so the chips start from the locally known
        // subscribed and favorite state for the name from the arguments.
        updateChips();
        // Shows the name from the arguments at once; bindSubreddit later replaces it with the
        // server's display name.
        setDisplayName(subredditName);

        subscribeChip.setSubscribeViewListener(this);
        favoriteChip.setFavoriteChipListener(this);

        // The overflow button, the info row and the icon all open the same options menu; a long
        // press on the icon pins a shortcut instead.
        overflowButton.setOnClickListener(v -> showOptionsMenu());
        subredditInfoContainer.setOnClickListener(v -> showOptionsMenu());
        iconIv.setOnClickListener(v -> showOptionsMenu());
        iconIv.setOnLongClickListener(v -> {
            shareSubreddit();
            return true;
        });

        descriptionTv.setLinkClickedListener(new LinkOpenListener(getContext()));
        descriptionTv.setLongPressedLinkListener(new LinkLongClickListener(getContext()));

        publicDescriptionTv.setLinkClickedListener(new LinkOpenListener(getContext()));
        publicDescriptionTv.setLongPressedLinkListener(new LinkLongClickListener(getContext()));

        searchOptionsView = new SearchOptionsView(getContext(), R.layout.fragment_search_sidebar_filter);

        // Scopes the search to this subreddit only when a name is known; otherwise no subscription
        // is set on the options view.
        if (!TextUtils.isEmpty(subredditName)) {
            searchOptionsView.setSubscription(new SubscriptionViewModel(this.subredditName));
        }

        // The search period and sort start from the user's default settings.
        searchOptionsView.setFrom(SettingsUtils.getInstance().getDefaultSearchPeriodValue());
        searchOptionsView.setSort(SettingsUtils.getInstance().getDefaultSearchSortValue());

        // onSearchRequested moves focus to the search box, and the focus listener below then
        // expands the options; subscription changes from the options view are ignored here.
        searchOptionsView.setOnLimitChangedListener(new SearchOptionsView.OnLimitChangedListener() {
            @Override
            public void onSearchRequested() {
                searchEditText.requestFocus();
            }

            @Override
            public void onSubscriptionChanged(SubscriptionViewModel form) {
            }
        });

        searchOptions.addView(searchOptionsView);
        // Stays hidden until the search box first gains focus.
        searchOptionsView.setVisibility(View.GONE);

        searchEditText.setHint(R.string.search_submissions);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Expands the options with animation when the box gains focus; this listener never
                // collapses them again.
                if (hasFocus) {
                    searchOptions.setExpanded(true, true);
                    searchOptionsView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchButton.setOnClickListener(v -> performSearch(searchEditText.getText().toString().trim()));

        editFlair.setOnClickListener(v -> showFlairEditor());

        // Runs after updateChips, so it overrides the visibility that updateChips set from
        // BaseActivity2.isLoggedIn: the chip is hidden for combined subscriptions or when
        // RedditSession reports no login.
        SubscriptionViewModel subscription = new SubscriptionViewModel(subredditName);
        if (subscription.isCombined() || !RedditSession.getInstance().isLoggedIn())  {
            subscribeChip.setVisibility(View.GONE);
        }


        // An empty click listener makes the container clickable, so it consumes taps instead of
        // letting them reach the views underneath.
        containerView.setOnClickListener(v -> {
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call every bound field is null; the null checks in the setters rely on that,
        // because asynchronous callbacks such as flair updates can still arrive.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so every caller in the same activity gets this same ViewModel;
        // the observers use the view lifecycle owner, so they detach when the view is destroyed.
        viewModel = new ViewModelProvider(getActivity()).get(SubredditViewModel.class);
        viewModel.getSubredditData().observe(getViewLifecycleOwner(), subredditModelResource -> {
            // LOADING hides the content and shows the wheel; ERROR hides the wheel and shows the
            // message as a toast; SUCCESS hides the wheel and binds the model.
            switch (subredditModelResource.status) {
                case LOADING:
                    showLoading();
                    break;
                case ERROR:
                    hideLoading();
                    showMessage(subredditModelResource.message);
                    break;
                case SUCCESS:
                    hideLoading();
                    bindSubreddit(subredditModelResource.data);
                    break;
                default:
                    break;
            }
        });

        // Every flair value, including the one posted by updateFlair's success callback, is shown
        // through setFlair with no text override.
        viewModel.getFlairData().observe(getViewLifecycleOwner(), flair -> {
            setFlair(flair, null);
        });
    }

    private void performSearch(String query) {
        // Empty input is ignored; callers trim first, so input made only of whitespace is ignored
        // too.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        searchOptionsView.launchSearch(getContext(), query);
    }

    private void shareSubreddit() {
        // Requests a pinned launcher shortcut for the current subredditName.
        new ShortcutPublisher(getActivity()).pinShortcut(new SubscriptionViewModel(subredditName));
    }

    private void bindSubreddit(SubredditModel subredditModel) {
        // A SUCCESS resource with null data leaves the views as they were.
        if (subredditModel == null) {
            return;
        }

        hideLoading();

        Logger.log("View attached, set description");
        setPublicDescription(subredditModel.getPublicDescriptionHtml());
        setDescription(subredditModel.getDescriptionHtml());
        // Can rename subredditName if the server's spelling differs; see setDisplayName.
        setDisplayName(subredditModel.getDisplayName());
        setSubscribers(subredditModel.getSubscribers(), subredditModel.getAccountsActive());
        loadIcon(subredditModel);
        setSubscribed(subredditModel.isUserSubscriber());
    }

    private void updateFlair(final String subredditName, FlairModel flairModel, final String text) {
        // Progress starts before the asynchronous request, and both callbacks stop it.
        showProgress();

        FlairTaskRunner.startSubredditFlair(subredditName, flairModel, text, new FlairUpdateTask.FlairUpdateCallback() {
            @Override
            public void onError(Exception e) {
                hideProgress();
                // A missing OAuth scope leads to a prompt to sign in again instead of a toast with
                // the error.
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess(FlairModel flairModel, final String text) {
                hideProgress();
                // When the text is empty, the returned flair keeps whatever text it already has.
                if (!TextUtils.isEmpty(text)) {
                    flairModel.setText(text);
                }
                // LiveData.setValue must be called on the main thread; the new value makes the
                // flair observer redraw through setFlair.
                viewModel.getFlairData().setValue(flairModel);
            }
        });
    }

    private void showOptionsMenu() {
        MenuView menuView = new MenuView(getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuItemSelected(option);
                if (optionsMenuDialog != null) {
                    optionsMenuDialog.dismiss();
                }
            }
        });
        // The options are built from the loaded subreddit, which getSubreddit may still return as
        // null before any data arrives.
        menuView.setMenuOptions(MenuOptionFactory.createSubredditModOptions(viewModel.getSubreddit()));

        // With autoDismiss(false) the dialog stays open after a selection, so the callback above
        // closes it explicitly.
        optionsMenuDialog = new MaterialDialog.Builder(getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    private void showSubscriptionMenu() {
        MenuView menuView = new MenuView(getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                // Uses the loaded subreddit model when there is one and falls back to the plain
                // name before data has loaded.
                SubscriptionViewModel subscription = viewModel.getSubreddit() != null ? new SubscriptionViewModel(viewModel.getSubreddit()) : new SubscriptionViewModel(subredditName);
                MenuOptionFactory.handleSubmitOption(getContext(), option, subscription);
                if (subscriptionMenuDialog != null) {
                    subscriptionMenuDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(MenuOptionFactory.createSubredditSubmitOptions(viewModel.getSubreddit()));

        subscriptionMenuDialog = new MaterialDialog.Builder(getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    private void refreshSession() {
        // Called after both subscribe and favorite changes.
        RedditUtils.notifySubscriptionsChanged(getContext());
    }

    private void showToast(String message) {
        // The toast is skipped once the fragment is detached, when getContext returns null.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    private void updateSubscription(final boolean subscribed) {
        // Registers an observer on each call and then asks the ViewModel to change the
        // subscription; the observer calls refreshSession whenever the subscribed data changes.
        viewModel.getSubscribedData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subscribed) {
                refreshSession();
            }
        });

        viewModel.setSubscribed(subscribed);
    }

    private void loadModerators(String subredditName) {
        // Mirrors the subreddit observer but uses the small progress view, and on SUCCESS opens
        // the moderator list dialog; any status other than these three is ignored.
        viewModel.getModeratorsData().observe(getViewLifecycleOwner(), new Observer<Resource<List<String>>>() {
            @Override
            public void onChanged(Resource<List<String>> listResource) {
                switch (listResource.status) {
                    case LOADING:
                        showProgress();
                        break;
                    case ERROR:
                        hideProgress();
                        showMessage(listResource.message);
                        break;
                    case SUCCESS:
                        hideProgress();
                        showModerators(listResource.data);
                        break;
                }
            }
        });

        // Progress is shown at once, before the first LOADING value may arrive.
        showProgress();
        viewModel.loadModerators(subredditName);
    }

    public boolean isCurrentUser(SubscriptionViewModel subscription) {
        // Only a regular subscription can match, and only once a subreddit has loaded;
        // TextUtils.equals compares the display name and the label exactly, so a difference in
        // case means no match.
        if (subscription == null || !subscription.isRegular() || viewModel.getSubreddit() == null) {
            return false;
        }

        return TextUtils.equals(viewModel.getSubreddit().getDisplayName(), subscription.getLabel());
    }

    private void setPublicDescription(String publicDescription) {

        if (publicDescriptionTv != null) {
            // An error while rendering the HTML is logged as non-fatal and leaves the view
            // unchanged instead of crashing the sidebar.
            try {
                publicDescriptionTv.setTextHtml(publicDescription);
                // An empty description hides the view, so no blank gap remains.
                publicDescriptionTv.setVisibility(TextUtils.isEmpty(publicDescription) ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                RedditUtils.logNonFatal(e, "Error loading sidebar for " + subredditName);
            }
        }
    }

    public void setFlair(FlairModel flairModel, String subreddit) {
        // A non-empty subreddit argument overrides the flair's text; the flair observer passes
        // null, so the flair's own text is kept.
        currentFlair = flairModel;
        if (!TextUtils.isEmpty(subreddit)) {
            currentFlair.setText(subreddit);
        }
        if (richFlairView != null) {
            richFlairView.setRichFlair(currentFlair);
        }
        if (editFlair != null) {
            // The edit link is shown only to signed-in users.
            editFlair.setVisibility(RedditSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }
    }

    public void showFlairEditor() {
        // The selector gets the ViewModel's flair options and the current flair; a choice goes to
        // updateFlair with this fragment's subredditName, not with the subreddit argument of the
        // callback.
        UserFlairSelector selector = new UserFlairSelector(getActivity(), subredditName, viewModel.getFlairOptions(), currentFlair, new UserFlairSelector.UserFlairListener() {
            @Override
            public void onFlairSelected(final String subreddit, FlairModel flairModel, String text) {
                updateFlair(subredditName, flairModel, text);
            }
        });
        selector.show();
    }

    public void setSubscribers(long subscribers, long accountsActive) {
        if (subscribersTv != null) {
            // Both counts are formatted with RedditUtils.formatNumber and placed into the
            // sidebar_subscribers_active string before the view fades in.
            subscribersTv.setText(getContext().getString(R.string.sidebar_subscribers_active, RedditUtils.formatNumber(subscribers), RedditUtils.formatNumber(accountsActive)));
            RedditUtils.fadeIn(subscribersTv);
        }
    }

    public void setDescription(String description) {
        if (descriptionTv != null) {
            try {
                descriptionTv.setTextHtml(description);
            } catch (Exception e) {
                RedditUtils.logNonFatal(e, "Error loading sidebar for " + subredditName);
            }
        }
    }

    public void loadIcon(SubredditModel subreddit) {
        iconUrl = subreddit.getIcon();
        // Without a context, no Glide request manager is made and null is passed on to the icon
        // loader.
        CustomRequestManager requestManager = getContext() != null ? GlideUtils.getRequestManagerForFragment(this) : null;
        RedditUtils.loadSubscriptionIcon(iconIv, new SubscriptionViewModel(subreddit), requestManager);
    }

    @Override
    public void onToggle(boolean subscribed) {
        // Called by the subscribe chip with its new state.
        updateSubscription(subscribed);
    }

    public void setSubscribed(boolean subscribed) {
        if (subscribeChip != null) {
            subscribeChip.setSubscribed(subscribed);
        }
    }

    public void updateChips() {
        // Login comes from BaseActivity2 here, while onCreateView and setFlair ask RedditSession;
        // the favorite and subscribed state are looked up by name, so calling this again after
        // subredditName changes brings the chips back in step.
        boolean isLogged = BaseActivity2.isLoggedIn();
        boolean isFavorite = RedditUtils.isCasualSubreddit(subredditName);
        boolean isSubscribed= RedditUtils.isSubscribed(subredditName);

        subscribeChip.setVisibility(isLogged ? View.VISIBLE : View.GONE);
        subscribeChip.setSubscribed(isSubscribed);
        subscribeChip.setSubredditName(subredditName);

        favoriteChip.setFavorite(isFavorite);
        favoriteChip.setSubredditName(subredditName);
    }

    @Override
    public void onValueChanged(boolean value) {
        // Called by the favorite chip; it stores the new favorite state through the ViewModel and
        // then refreshes.
        viewModel.setFavorite(value);
        refreshSession();
    }

    public void showLoading() {
        // The content is hidden at once, while hideLoading fades it back in.
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
        if (mProgressWheel != null) {
            mProgressWheel.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mProgressWheel != null) {
            mProgressWheel.setVisibility(View.GONE);
        }
        if (mContent != null) {
            RedditUtils.fadeIn(mContent);
        }
    }

    public void showModerators(final List<String> moderators) {
        // Tapping a moderator name opens that user's profile; the positive button composes a
        // message addressed to "/r/" followed by the subreddit name.
        new MaterialDialog.Builder(getContext())
                .title(R.string.moderators)
                .items(moderators)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        ActivityNavigator.openUserActivity(getContext(), text.toString());
                    }
                })
                .positiveText(R.string.sidebar_message_mods)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ActivityNavigator.openMessageCompose(getActivity(), "/r/" + subredditName);
                    }
                })
                .negativeText(R.string.cancel)
                .show();
    }

    private void handleMenuItemSelected(MenuOption selected) {
        // Each type code leads to exactly one action, and a code without a case does nothing. 3211
        // shows the subscription menu when RemoteConfigManager.isSubmitSingle is true and opens
        // the submit page otherwise; 3219 reuses the same shortcut pin as a long press on the
        // icon.
        switch (selected.getType()) {
            case 3210:
                ActivityNavigator.openModeration(getActivity());
                break;
            case 3211:
                if (RemoteConfigManager.isSubmitSingle()) {
                    showSubscriptionMenu();
                } else {
                    ActivityNavigator.openSubmitPage(getActivity(), subredditName);
                }
                break;
            case 3212:
                showFlairEditor();
                break;
            case 3213:
                loadModerators(subredditName);
                break;
            case 3214:
                ActivityNavigator.openMessageCompose(getActivity(), "/r/" + subredditName);
                break;
            case 3215:
                ActivityNavigator.openWikiPageWithAnimation(getActivity(), subredditName, "");
                break;
            case 3216:
                showSubredditInfo();
                break;
            case 3217:
                RedditUtils.shareText(getContext(), "", "https://www.reddit.com/r/" + subredditName);
                break;
            case 3218:
                GalnoniaDialogs.showAddToGalnoniaDialogByName(getActivity(), subredditName);
                break;
            case 3219:
                shareSubreddit();
                break;
        }
    }

    public void showMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void hideProgress() {
        // progressView is an optional binding and may be missing from the layout, so it is checked
        // even while the view exists.
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    public void showProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }

    private void showSubredditInfo() {
        new RuleListDialog(getActivity(), subredditName).show();
    }

    public void setDisplayName(String displayName) {
        if (displayNameTv != null) {
            displayNameTv.setText(RedditUtils.getSubredditPath(displayName));

            // Adopts the server's name only when a name was already known and the two differ. For
            // example, if the arguments gave "pics" and the server returns "Pics", subredditName
            // becomes "Pics" and updateChips runs again with it. An empty starting name is never
            // replaced, and nothing changes once displayNameTv has been unbound.
            if (!TextUtils.isEmpty(subredditName) && !subredditName.equals(displayName)) {
                subredditName = displayName;
                updateChips();
            }
        }
    }

    private void AskReauthenticate() {
        // Shown when a flair update fails for lack of OAuth scope; OK opens the login screen for a
        // result, and Cancel only closes the dialog.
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
                })
                .show();
    }
}
