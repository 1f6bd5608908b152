/*
 * Shows a subreddit's sidebar: its name, icon, subscriber counts, descriptions, user flair,
 * subscribe and favorite chips, a search box with filter options, and an overflow menu of
 * subreddit actions. The fragment is the view side of a SubredditSidebarPresenter. The presenter
 * loads the data and pushes it back through the SubredditSidebarView callbacks (setSubreddit,
 * setName, setDescription, setFlair and so on). The fragment sends user actions (chip toggles,
 * moderator loading, flair changes) to the presenter. Across view recreation, the presenter is
 * parked in ComponentRegistry under fragmentId in onSaveInstanceState and picked up again by
 * restorePresenter. Because presenter callbacks can arrive while the views are unbound, most of
 * them null-check the views first.
 */
package com.melvevo.reddit.ui.sidebar;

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
import com.melvevo.reddit.ui.customviews.BooleanChangeListener;
import com.melvevo.reddit.ui.customviews.FavoriteChip;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.RuleListDialog;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.customviews.SubscribeChip;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.ToggleListener;
import com.melvevo.reddit.ui.customviews.UserFlairSelector;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import app.menu.MenuOptionFactory;
import app.galnonia.GalnoniaDialogs;
import app.async.FlairTaskRunner;
import app.async.FlairUpdateTask;
import app.config.RemoteConfigManager;
import app.core.ComponentRegistry;
import app.preferences.SettingsUtils;
import app.subreddit.SubredditSidebarPresenter;
import app.subreddit.SubredditSidebarView;
import app.util.RedditUtils;
import app.util.ShortcutPublisher;

import api.CustomRequestManager;
import api.GlideUtils;
import api.RedditSession;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.zenvora.jraw.http.oauth.InvalidScopeException;

import base.BaseFragment;

/**
 * The subscribe and favorite chips are given this fragment as their listener. onToggle and
 * onValueChanged pass the change on to the presenter together with the current subredditModel.
 */
public class SidebarFragment extends BaseFragment implements SubredditSidebarView, ToggleListener, BooleanChangeListener {

    /**
     * Set in onCreateView and released in onDestroyView; it must not be unbound twice.
     */
    private Unbinder unbinder;

    /**
     * Either reused from ComponentRegistry or newly created in restorePresenter; attached in
     * restorePresenter and again in onResume.
     */
    private SubredditSidebarPresenter presenter;

    @BindView(R.id.container)
    ViewGroup containerView;

    @BindView(R.id.sidebar_icon_imageview)
    ImageView iconIv;
    @BindView(R.id.sidebar_subreddit_info_container)
    ViewGroup subredditInfoContainer;
    @BindView(R.id.sidebar_display_name_textview)
    TextView displayNameTv;

    /**
     * Bound with an optional lookup, so this can be null even while the view is bound;
     * showProgress and hideProgress check for that.
     */
    @BindView(R.id.progress_smooth)
    ProgressView progressView;

    @BindView(R.id.sidebar_description)
    TableTextView descriptionTv;
    @BindView(R.id.sidebar_public_description)
    TableTextView publicDescriptionTv;

    @BindView(R.id.sidebar_subscribers_textview)
    TextView subscribersTv;
    @BindView(R.id.sidebar_rich_flair)
    RichFlairView richFlairView;
    @BindView(R.id.sidebar_edit_flair)
    TextView editFlair;
    @BindView(R.id.sidebar_options_button)
    ImageButton overflowButton;

    @BindView(R.id.progress_wheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.subscribe_view)
    SubscribeChip subscribeChip;
    @BindView(R.id.favorite_view)
    FavoriteChip favoriteChip;
    @BindView(R.id.sidebar_content)
    ViewGroup mContent;

    @BindView(R.id.sidebar_search)
    EditText searchEditText;
    @BindView(R.id.sidebar_search_button)
    ImageButton searchButton;

    @BindView(R.id.sidebar_search_options_container)
    ExpandableLayout searchOptions;
    /**
     * Not bound from the layout. It is built in onCreateView and added as a child of
     * searchOptions.
     */
    SearchOptionsView searchFilter;

    /**
     * Read from the "subreddit_name" argument in onCreate. It stays null when the fragment has no
     * arguments.
     */
    private String subredditName;
    /**
     * Null until the presenter calls setSubreddit. showSubscriptionMenu falls back to the bare
     * name while it is null, but showFlairDialog reads it directly.
     */
    private SubredditModel subredditModel;
    /**
     * Replaced by each setFlair call and handed to UserFlairSelector as the current flair.
     */
    private FlairModel flairModel;

    private String iconUrl;

    /**
     * Kept so the menu callback can close the dialog, which is built with autoDismiss(false) and
     * so does not close on selection.
     */
    private MaterialDialog menuDialog;
    private MaterialDialog subscriptionMenuDialog;

    /**
     * Shown only when a flair update fails with InvalidScopeException. OK starts the login screen
     * for a result; cancel just closes the dialog.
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
                })
                .show();
    }

    private void showSubredditInfoDialog() {
        RuleListDialog ruleListDialog = new RuleListDialog(getActivity(), subredditName);
        ruleListDialog.show();
    }

    /**
     * Blank queries are dropped. Callers trim first, so a query of only spaces ("   ") also does
     * nothing.
     */
    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        searchFilter.launchSearch(getContext(), query);
    }

    /**
     * Pins a launcher shortcut for the subreddit by name instead of sending a share intent. It is
     * reached from the overflow menu and from a long-press on the icon.
     */
    private void shareSubreddit() {
        new ShortcutPublisher(getActivity()).pinShortcut(new SubscriptionViewModel(subredditName));
    }

    /**
     * Runs the flair change in the background. hideProgress starts the progress view before the
     * task, and each callback calls showProgress to stop it again.
     */
    private void updateFlair(String subreddit, FlairModel flair, String customText) {
        hideProgress();

        FlairTaskRunner.startSubredditFlair(subreddit, flair, customText, new FlairUpdateTask.FlairUpdateCallback() {
            @Override
            public void onError(Exception e) {
                showProgress();

                // A scope error leads to re-login. Any other error becomes a toast built from
                // RedditUtils.errorMessage.
                if (e instanceof InvalidScopeException) {
                    AskReauthenticate();
                } else {
                    showToast(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess(FlairModel flair, String customText) {
                showProgress();
                // On success, the server's flair and custom text go through setFlair, which also
                // updates the presenter and the flair view.
                setFlair(flair, customText);
            }
        });
    }

    /**
     * The same menu opens from the options button, the name/info container and the icon. Its
     * options depend on subredditModel.
     */
    private void showOverflowMenu() {
        MenuView menuView = new MenuView(getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menuOption) {
                handleMenuItemSelected(menuOption);

                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(MenuOptionFactory.createSubredditModOptions(subredditModel));

        menuDialog = new MaterialDialog.Builder(getContext())
                .customView(menuView, false)
                .autoDismiss(false).show();
    }

    /**
     * Offered only when RemoteConfigManager.isSubmitSingle() is true. Otherwise, submit goes
     * straight to the submit page.
     */
    private void showSubscriptionMenu() {
        MenuView menuView = new MenuView(getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menuOption) {
                // A full model is used when loaded; otherwise a view model is built from the name
                // alone, so the menu works before the presenter has loaded the subreddit.
                SubscriptionViewModel subscriptionViewModel = subredditModel != null ? new SubscriptionViewModel(subredditModel) : new SubscriptionViewModel(subredditName);
                MenuOptionFactory.handleSubmitOption(getContext(), menuOption, subscriptionViewModel);

                if (subscriptionMenuDialog != null) {
                    subscriptionMenuDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(MenuOptionFactory.createSubredditSubmitOptions(subredditModel));

        subscriptionMenuDialog = new MaterialDialog.Builder(getContext())
                .customView(menuView, false)
                .autoDismiss(false).show();
    }

    private void showToast(String s) {
        if (getContext() != null) {
            Toast.makeText(getContext(), s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses an action by the option's numeric type. Types not listed fall through to default and
     * are ignored.
     */
    private void handleMenuItemSelected(MenuOption item) {
        switch (item.getType()) {
            case 3215:
                ActivityNavigator.openWikiPageWithAnimation(getActivity(), subredditName, "");
                break;

            case 3212:
                showFlairDialog();
                break;

            case 3213:
                // Loading happens in the presenter. The list comes back later through
                // showModerators.
                presenter.loadModerators(subredditName);
                break;

            case 3216:
                showSubredditInfoDialog();
                break;

            case 3219:
                shareSubreddit();
                break;

            case 3218:
                GalnoniaDialogs.showAddToGalnoniaDialogByName(getActivity(), subredditName);
                break;

            case 3214:
                // The compose recipient is the subreddit path, e.g. name "android" gives
                // "/r/android".
                ActivityNavigator.openMessageCompose(getActivity(), "/r/" + subredditName);
                break;

            case 3217:
                RedditUtils.shareText(getContext(), "", "https://www.reddit.com/r/" + subredditName);
                break;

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

            default:
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProgress() {
        // Presenter callback that calls stopProgress on the smooth progress view. Null-checked
        // because it may run after unbinding.
        if (progressView != null) {
            progressView.stopProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Calls startProgress on the smooth progress view, the reverse of showProgress.
        if (progressView != null) {
            progressView.startProgress();
        }
    }

    /**
     * Returns true when a presenter stored under fragmentId was found, and false when a new one
     * had to be made. In both cases the presenter is attached to this fragment before returning.
     */
    public boolean restorePresenter() {

        // Try to restore the presenter
        boolean success = true;

        presenter = (SubredditSidebarPresenter) ComponentRegistry.getInstance().get(fragmentId);

        // If restore fails, create a new presenter
        if (presenter == null) {
            presenter = new SubredditSidebarPresenter();
            success = false;
        }

        presenter.attach(this);

        return success;
    }

    /**
     * Requires subredditModel to be set, since it reads the moderator flag. The selector's
     * subreddit argument is ignored and the fragment's own name is used.
     */
    public void showFlairDialog() {
        new UserFlairSelector(getActivity(), subredditName, subredditModel.isUserModerator(), flairModel,
                new UserFlairSelector.UserFlairListener() {
                    @Override
                    public void onFlairSelected(String subreddit, FlairModel flair, String text) {
                        updateFlair(subredditName, flair, text);
                    }
                }).show();
    }

    @Override
    public void setSubreddit(SubredditModel subredditModel) {
        this.subredditModel = subredditModel;
    }

    /**
     * The custom text is written into the given FlairModel object itself, and that object is
     * shared with the presenter, the flair view and later flair dialogs.
     */
    @Override
    public void setFlair(FlairModel flairModel, String text) {
        this.flairModel = flairModel;

        // If a new custom text has been provided, override the previous one
        if (!TextUtils.isEmpty(text)) {
            // An empty or null text keeps the flair's existing text. A non-empty one, e.g. "OC",
            // replaces it.
            this.flairModel.setText(text);
        }

        presenter.setFlair(this.flairModel);

        if (richFlairView != null) {
            richFlairView.setRichFlair(flairModel);
        }

        // Check if we can display the edit button
        if (editFlair != null) {
            // The edit button is shown only when the session is logged in, and is gone otherwise.
            editFlair.setVisibility(RedditSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses the bound chips without null checks, so it must run only while the view is bound. It is
     * called from onCreateView and from setName.
     */
    public void updateChips() {
        boolean loggedInUser = BaseActivity2.isLoggedIn();
        boolean favorite = RedditUtils.isCasualSubreddit(subredditName);
        boolean subscribed = RedditUtils.isSubscribed(subredditName);

        // Visibility here is based on BaseActivity2.isLoggedIn(). onCreateView may hide the chip
        // again afterwards for combined subreddits.
        subscribeChip.setVisibility(loggedInUser ? View.VISIBLE : View.GONE);
        subscribeChip.setSubscribed(subscribed);
        subscribeChip.setSubredditName(subredditName);

        favoriteChip.setFavorite(favorite);
        favoriteChip.setSubredditName(subredditName);
    }

    @Override
    public void setSubscriberCounts(long subscribers, long accountsActive) {
        if (subscribersTv != null) {
            // Both counts are formatted by RedditUtils.formatNumber and inserted into the
            // sidebar_subscribers_active string.
            subscribersTv.setText(getContext().getString(
                    R.string.sidebar_subscribers_active,
                    RedditUtils.formatNumber(subscribers),
                    RedditUtils.formatNumber(accountsActive))
            );

            RedditUtils.fadeIn(subscribersTv);
        }
    }

    @Override
    public void setDescription(String description) {
        if (descriptionTv != null) {
            // A sidebar whose HTML fails to render is logged as non-fatal with the subreddit name
            // and left as is, instead of failing the screen.
            try {
                descriptionTv.setTextHtml(description);
            } catch (Exception e) {
                RedditUtils.logNonFatal(e, "Error loading sidebar for " + subredditName);
            }
        }
    }

    @Override
    public void showDetails(SubredditModel subredditModel) {
        // The icon is loaded from this.subredditModel, not from the parameter, so it reflects
        // whatever setSubreddit stored last.
        iconUrl = subredditModel.getIcon();

        // A null request manager is passed when the fragment has no context, so no fragment-scoped
        // Glide manager is requested after detach.
        CustomRequestManager customRequestManager = getContext() != null ? GlideUtils.getRequestManagerForFragment(this) : null;
        RedditUtils.loadSubscriptionIcon(iconIv, new SubscriptionViewModel(this.subredditModel), customRequestManager);
    }

    @Override
    public void onToggle(boolean active) {
        presenter.updateSubreddit(subredditModel, active);
    }

    /**
     * Hides the content and shows the wheel. hideLoading does the reverse, with a fade-in for the
     * content.
     */
    @Override
    public void showLoading() {
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
        if (mProgressWheel != null) {
            mProgressWheel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaved() {
        // Notify the change in the subscription
        RedditUtils.notifySubscriptionsChanged(getContext());
    }

    @Override
    public void setTitle(String title) {
        if (publicDescriptionTv != null) {
            try {
                publicDescriptionTv.setTextHtml(title);

                // Hide when empty
                publicDescriptionTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                RedditUtils.logNonFatal(e, "Error loading sidebar for " + subredditName);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressWheel != null) {
            mProgressWheel.setVisibility(View.GONE);
        }
        if (mContent != null) {
            RedditUtils.fadeIn(mContent);
        }
    }

    /**
     * Tapping a name opens that user. The positive button composes a message to "/r/" plus the
     * subreddit name.
     */
    @Override
    public void showModerators(List<String> moderators) {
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

    @Override
    public void setName(String subredditName) {
        if (displayNameTv != null) {
            // The displayed name is updated on every call while the view is bound, even if the
            // stored name does not change.
            displayNameTv.setText(RedditUtils.getSubredditPath(subredditName));

            // The stored name is replaced only when it was already non-empty and differs, e.g.
            // "pics" then "aww". The chips are then refreshed to match the new name.
            if (!TextUtils.isEmpty(this.subredditName) && !this.subredditName.equals(subredditName)) {
                this.subredditName = subredditName;

                // Update chips
                updateChips();
            }
        }
    }

    @Override
    public void onValueChanged(boolean checked) {
        presenter.saveSubreddit(subredditModel, checked);
    }

    /**
     * Arguments are read here, before onCreateView, so the name is ready when the views are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            subredditName = getArguments().getString("subreddit_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sidebar, container, false);
        // Must run first: every later step uses the bound fields.
        unbinder = ButterKnife.bind(this, view);

        // Update chips
        updateChips();
        // Set the subreddit name
        setName(subredditName);

        subscribeChip.setSubscribeViewListener(this);
        favoriteChip.setFavoriteChipListener(this);

        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflowMenu();
            }
        });

        subredditInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflowMenu();
            }
        });

        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflowMenu();
            }
        });

        iconIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shareSubreddit();
                return true;
            }
        });

        descriptionTv.setLinkClickedListener(new LinkOpenListener(getContext()));
        descriptionTv.setLongPressedLinkListener(new LinkLongClickListener(getContext()));

        publicDescriptionTv.setLinkClickedListener(new LinkOpenListener(getContext()));
        publicDescriptionTv.setLongPressedLinkListener(new LinkLongClickListener(getContext()));

        // The filter is scoped to this subreddit when a name is known. Period and sort start from
        // the user's default search settings.
        searchFilter = new SearchOptionsView(getContext(), R.layout.fragment_search_sidebar_filter);
        if (!TextUtils.isEmpty(subredditName)) {
            searchFilter.setSubscription(new SubscriptionViewModel(subredditName));
        }
        searchFilter.setFrom(SettingsUtils.getInstance().getDefaultSearchPeriodValue());
        searchFilter.setSort(SettingsUtils.getInstance().getDefaultSearchSortValue());

        searchFilter.setOnLimitChangedListener(new SearchOptionsView.OnLimitChangedListener() {
            @Override
            public void onSearchRequested() {
                searchEditText.requestFocus();
            }

            @Override
            public void onSubscriptionChanged(SubscriptionViewModel subscription) {

            }
        });

        searchOptions.addView(searchFilter);
        // Kept hidden until the search box gets focus.
        searchFilter.setVisibility(View.GONE);

        searchEditText.setHint(R.string.search_submissions);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs a query; other editor actions are left
                // unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(textView.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus expands the options and shows the filter. Losing focus does not collapse
                // them.
                if (hasFocus) {
                    searchOptions.setExpanded(true, true);

                    searchFilter.setVisibility(View.VISIBLE);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEditText.getText().toString().trim());
            }
        });

        editFlair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlairDialog();
            }
        });

        // Restore presenter
        restorePresenter();

        // Load subreddit data
        presenter.loadSubreddit(subredditName);

        // Runs after updateChips, so for a combined subreddit or a logged-out session the
        // subscribe chip is always hidden.
        if (new SubscriptionViewModel(subredditName).isCombined() || !RedditSession.getInstance().isLoggedIn()) {
            subscribeChip.setVisibility(View.GONE);
        }

        /***
         * Use a click listener to prevent the touch events from being processed by the parent and thus
         * touching the views underneath.
         */
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter for good when the fragment itself is destroyed. A view-only
        // teardown goes through onDestroyView instead.
        if (presenter != null) {
            presenter.detach(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all bound views to null. Presenter callbacks that arrive afterwards rely on their
        // null checks.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        // Reattaches the presenter, which may have been detached in onSaveInstanceState, and asks
        // it to push the sidebar contents back into the views.
        if (presenter != null) {
            presenter.attach(this);

            // Restore the sidebar contents
            presenter.restoreSidebar();
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // The detached presenter is stored under fragmentId so restorePresenter can reuse it
            // when the view is recreated.
            presenter.detach(true);
            ComponentRegistry.getInstance().put(fragmentId, presenter);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
