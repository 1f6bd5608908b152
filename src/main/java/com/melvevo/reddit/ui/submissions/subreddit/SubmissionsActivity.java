/*
 * Base screen for a subreddit's list of submissions. It holds the loaded submissions and shows
 * them in one of eight fragment layouts picked by an integer view mode. It also wires the floating
 * action menu, the toolbar menu and a long press on the toolbar. A local broadcast receiver swaps
 * in updated submissions while the activity lives, between onCreate and onDestroy. Subclasses load
 * the data: they supply refreshSubmissions and shouldSwitchFragment. The list then reaches the
 * visible fragment through setSubmissions and addSubmissions. The screen rebuilds itself when
 * static display flags in SettingsUtils show a theme, font, language or view-mode change.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.activities.BaseDrawerActivity;
import com.melvevo.reddit.ui.customviews.ScrollAwareFABMenuBehavior;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionMenu;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionSubmenu;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;
import com.melvevo.reddit.ui.fragments.AdSubmissionFragment;
import com.melvevo.reddit.ui.fragments.BaseSubmissionFragment;
import com.melvevo.reddit.ui.fragments.CompactNativeAdsFragment;
import com.melvevo.reddit.ui.fragments.DefaultCardsAdsFragment;
import com.melvevo.reddit.ui.fragments.DefaultCardsFragment;
import com.melvevo.reddit.ui.fragments.DenseNativeAdsFragment;
import com.melvevo.reddit.ui.fragments.NewCardsAdsFragment;
import com.melvevo.reddit.ui.fragments.NewCardsFragment;
import com.melvevo.reddit.ui.fragments.SubmissionViewPagerFragment;

import com.melvevo.reddit.ui.fragments.CompactSubmissionFragment;
import com.melvevo.reddit.ui.fragments.DenseSubmissionFragment;
import com.melvevo.reddit.ui.fragments.GridSubmissionFragment;
import com.melvevo.reddit.ui.fragments.PreviewSubmissionFragment;
import com.melvevo.reddit.ui.fragments.SubmissionListFragment;

import app.util.DoneUtils;
import app.util.ViewUtils;
import app.preferences.SettingsUtils;
import app.menu.MenuOptionFactory;
import app.config.RemoteConfigManager;
import api.RedditSession;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply the data loading and the fragment-switch decision. The activity listens
 * for app bar offset changes only between onStart and onStop.
 */
public abstract class SubmissionsActivity extends BaseDrawerActivity implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.progress_smooth)
    protected ProgressView progressView;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Every use of the menu null-checks it, so layouts without this view still work.
     */
    @BindView(R.id.subreddit_fab_menu)
    FloatingActionMenu fabMenu;

    @BindView(R.id.subreddit_fab_filter_read)
    FloatingActionSubmenu fabFilterRead;

    @BindView(R.id.subreddit_fab_go_top)
    FloatingActionSubmenu fabGoTop;

    @BindView(R.id.subreddit_fab_refresh)
    FloatingActionSubmenu fabRefresh;

    @BindView(R.id.subreddit_fab_submit)
    FloatingActionSubmenu fabSubmit;

    /**
     * These are cached in onCreateOptionsMenu and read in onPrepareOptionsMenu. Each is null until
     * the menu exists, or when the menu has no such item, which is why every use checks for null.
     */
    MenuItem menuLogin;
    MenuItem menuFriends;
    MenuItem menuRemoveAds;
    MenuItem menuSearch;
    MenuItem menuGenericSearch;
    MenuItem menuFilterRead;
    MenuItem menuSubmit;

    /**
     * setSubmissions stores the given list object itself, without copying it. addSubmissions and
     * onItemAdded append to it, and the broadcast receiver replaces single entries in place.
     */
    protected ArrayList<SubmissionModel> submissions = new ArrayList<>();
    /**
     * -1 means no position has been reported yet. onItemChanged and saveScrollPosition both write
     * it.
     */
    protected int position = -1;
    /**
     * switchFragment builds a new instance on every switch. The field is null before the first
     * switch, so most callers check it.
     */
    protected BaseSubmissionFragment currentFragment;

    /**
     * This is written to and read from the instance state under the key "subscription".
     * saveViewPreference uses it as the key for the per-subscription view.
     */
    protected SubscriptionViewModel subscription;

    /**
     * This is read from the floating-button setting in onCreate. When it is false, setFabVisible
     * changes nothing and setupFabs hides the menu.
     */
    boolean fabVisible = true;
    /**
     * This is set by each setSubmissions call. While it is true, a new list is not pushed into the
     * current fragment.
     */
    protected boolean needsFragmentSwitch = false;

    // AppBarLayout's current vertical offset
    int appBarOffset = 0;

    /**
     * This keeps the last menu dialog. The dialog is built with autoDismiss(false), so the option
     * callback must dismiss it through this field.
     */
    private MaterialDialog optionsDialog;

    // Replaces a stored submission when it changes elsewhere
    private BroadcastReceiver submissionChangedReceiver = new BroadcastReceiver() {
        // This is registered for the "submission_changed" action through LocalBroadcastManager. A
        // changed submission is matched against the stored list with equals. The
        // "submission_state" extra defaults to false when it is absent and is passed on as the
        // local-change flag.
        @Override
        public void onReceive(Context context, Intent intent) {
            // setSubmissions can store a null list, and it would be dereferenced in the loop.
            if (SubmissionsActivity.this.submissions == null) {
                return;
            }
            SubmissionModel changedSubmission = intent.getParcelableExtra("submission");
            boolean localChange = intent.getBooleanExtra("submission_state", false);

            for (int i = 0; i < SubmissionsActivity.this.submissions.size(); i++) {
                SubmissionModel data = SubmissionsActivity.this.submissions.get(i);
                if (!data.equals(changedSubmission)) {
                    continue;
                }
                // Use data to preserve extra data
                changedSubmission.setUnreadFlag(data.isUnreadFlag());
                changedSubmission.setSubredditTitle(data.getSubredditTitle());
                changedSubmission.setSubredditDescription(data.getSubredditDescription());
                changedSubmission.setSubredditIcon(data.getSubredditIcon());
                changedSubmission.setHistorySource(data.getHistorySource());
                // The list slot now holds the incoming object. Only the five fields copied above
                // carry over from the old entry.
                SubmissionsActivity.this.submissions.set(i, changedSubmission);
                if (SubmissionsActivity.this.currentFragment != null) {
                    // The stored list is updated even when no fragment exists, so a later fragment
                    // still gets the new data.
                    SubmissionsActivity.this.currentFragment.updateSubmission(changedSubmission, localChange);
                }
                // Only the first equal entry is replaced, and any later equal entries stay as they
                // were.
                break;
            }
        }
    };

    /**
     * These five types are the ads-bearing layouts. A null fragment gives false, because
     * instanceof is false for null.
     */
    private boolean isAdsFragment(BaseSubmissionFragment fragment) {

        return fragment instanceof DenseNativeAdsFragment ||
                fragment instanceof CompactNativeAdsFragment ||
                fragment instanceof DefaultCardsAdsFragment ||
                fragment instanceof NewCardsAdsFragment ||
                fragment instanceof AdSubmissionFragment;
    }

    /**
     * For an ads fragment, false means the ads finished loading (onLoadFinished) and true restarts
     * loading (onLoadStarted). A null or non-ads fragment falls through to the base handling.
     */
    @Override
    protected void setAdsReady(boolean recreate) {
        if (this.isAdsFragment(this.currentFragment)) {
            if (!recreate) {
                this.currentFragment.onLoadFinished();
            } else {
                this.currentFragment.onLoadStarted();
            }
        } else {
            super.setAdsReady(recreate);
        }
    }

    /**
     * Content settings take effect through a full fade-recreate rather than a fragment refresh.
     * The same holds for setNsfwEnabled below.
     */
    @Override
    protected void setBlurNsfw(boolean show) {
        super.setBlurNsfw(show);
        fadeRecreate();
    }

    @Override
    protected void setNsfwEnabled(boolean show) {
        super.setNsfwEnabled(show);
        fadeRecreate();
    }

    /**
     * The list is stored before shouldSwitchFragment runs, so the subclass sees the new data. When
     * a switch is needed, invalidateOptionsMenu makes onPrepareOptionsMenu run again and the old
     * fragment is not given the items. Otherwise the fragment replaces its items with the whole
     * list.
     */
    public void setSubmissions(final ArrayList<SubmissionModel> submissions) {
        this.submissions = submissions;

        this.needsFragmentSwitch = shouldSwitchFragment();
        if (needsFragmentSwitch) {
            Logger.log("Switching fragment for subscription");
            invalidateOptionsMenu();
        }

        if (currentFragment != null && !needsFragmentSwitch) {
            currentFragment.onItemsReplaced(submissions);
        }
    }

    /**
     * Both steps are null-guarded, so this can run before the views are bound or a fragment
     * exists.
     */
    public void showProgress() {
        if (progressView != null) {
            progressView.stopProgress();
        }
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.startProgress();
        }
    }

    /**
     * Each floating submenu click runs its action and then calls this with false to fold the menu.
     */
    public void setFabMenuExpanded(boolean expanded) {
        if (fabMenu != null) {
            fabMenu.setExpanded(expanded);
        }
    }

    /**
     * The default options are built with a null argument. Subclasses override this to supply their
     * own, and showMenuDialog shows the result.
     */
    protected List<MenuOption> getMenuOptions() {
        return MenuOptionFactory.createSubredditSubmitOptions(null);
    }

    /**
     * This calls setExpanded with animation. Nothing happens if the app bar was not bound.
     */
    protected void collapseAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    public void onSubmissionSelected(SubmissionModel submission) {
        ActivityNavigator.openCommentsForSubmission(this, submission);
    }

    /**
     * The stored list must be non-null here. The fragment receives only the new batch, not the
     * whole list, so it appends rather than replaces.
     */
    public void addSubmissions(ArrayList<SubmissionModel> submissions) {
        this.submissions.addAll(submissions);
        if (currentFragment != null) {
            currentFragment.onItemsLoaded(submissions);
        }
    }

    /**
     * This is invoked by the refresh button and by onReloadRequested when the list is empty.
     */
    protected abstract void refreshSubmissions();

    /**
     * setSubmissions calls this after storing a new list; true holds back the update to the
     * current fragment.
     */
    protected abstract boolean shouldSwitchFragment();

    /**
     * Both the floating button and the filter-read menu item use this. It does nothing unless the
     * mark-read setting is on.
     */
    private void filterReadPosts() {
        if (!SettingsUtils.getInstance().isMarkRead()) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.onDataRefreshed();
        }
    }

    /**
     * This only acts when a fragment exists and is attached. It reports item 0 as the changed item
     * to the fragment.
     */
    protected void scrollToTop() {
        if (currentFragment == null) {
            return;
        }
        if (!currentFragment.isAdded()) {
            return;
        }
        currentFragment.onItemChanged(0);
    }

    /**
     * The mode comes from the global view-mode setting, not from any per-subscription view.
     */
    protected void reloadFragment() {
        switchFragment(SettingsUtils.getInstance().getViewModeValue());
    }

    /**
     * Before replacing, ads state is adjusted. Leaving an ads fragment for a mode without an ads
     * variant calls loadAdsIfReady. Entering an ads-capable mode from a plain fragment calls
     * onPendingReset. For example, with the dark-theme setting on and a DenseNativeAdsFragment
     * showing, mode 3 gives isNonSwipeLayout(3) false, so loadAdsIfReady runs. A mode outside 0 to
     * 7 leaves currentFragment as it was.
     */
    protected void switchFragment(int viewMode) {
        if (isAdsFragment(currentFragment)) {
            // From an ads fragment to one without ads
            if (!isNonSwipeLayout(viewMode)) {
                loadAdsIfReady();
            }
        } else {
            // From a fragment without ads to an ads fragment
            if (isNonSwipeLayout(viewMode)) {
                onPendingReset();
            }
        }

        // Replace fragment
        switch (viewMode) {
            // Modes 0, 1, 4, 5 and 7 have an ads variant and a plain variant, chosen by
            // isDefaultLayout. Modes 2 (grid), 3 (swipe pager) and 6 (previews) always use a
            // single fragment type.
            case 0:
                if (isDefaultLayout()) {
                    currentFragment = new DefaultCardsAdsFragment();
                } else {
                    currentFragment = new DefaultCardsFragment();
                }
                break;
            case 1:

                if (isDefaultLayout()) {
                    currentFragment = new CompactNativeAdsFragment();
                } else {
                    currentFragment = new CompactSubmissionFragment();
                }
                break;
            case 2:
                currentFragment = new GridSubmissionFragment();
                break;
            case 3:
                currentFragment = new SubmissionViewPagerFragment();
                break;
            case 4:
                if (isDefaultLayout()) {
                    currentFragment = new AdSubmissionFragment();
                } else {
                    currentFragment = new SubmissionListFragment();
                }
                break;
            case 5:
                if (isDefaultLayout()) {
                    currentFragment = new DenseNativeAdsFragment();
                } else {
                    currentFragment = new DenseSubmissionFragment();
                }
                break;
            case 6:
                currentFragment = new PreviewSubmissionFragment();
                break;
            case 7:
                if (isDefaultLayout()) {
                    currentFragment = new NewCardsAdsFragment();
                } else {
                    currentFragment = new NewCardsFragment();
                }
                break;
        }

        // Do specific fragment setup
        this.setupFragmentLayout(currentFragment);

        // Layout setup runs first, while currentFragment already points at the new instance, which
        // setAutoHideEnabled reads. The fragment is tagged with the BaseSubmissionFragment class
        // name, so every layout shares one tag. commit() schedules the replace rather than running
        // it at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        ft.replace(R.id.fragment_container, currentFragment, BaseSubmissionFragment.class.getName());
        ft.commit();
    }

    // Check if we need to recreate the activity
    private boolean hasDisplaySettingsChanged() {
        // These are static flags shared across screens. A view-mode change alone forces a rebuild
        // only when the current fragment is DefaultCardsFragment, NewCardsFragment or
        // SubmissionListFragment. For example, viewModeChanged with a GridSubmissionFragment
        // showing and no other flag set gives false.
        return SettingsUtils.themeChanged || SettingsUtils.fontChanged || SettingsUtils.languageChanged ||
                (SettingsUtils.viewModeChanged && (currentFragment instanceof DefaultCardsFragment || currentFragment instanceof NewCardsFragment || currentFragment instanceof SubmissionListFragment));
    }

    /**
     * When the DoneUtils check for "show_view_per_subreddit_dialog" returns true, the user is
     * asked whether views should be remembered per subscription. Otherwise the mode is stored for
     * the subscription only if that setting is already on.
     */
    protected void saveViewPreference(SubscriptionViewModel subscription, int viewMode) {
        if (DoneUtils.checkAndMarkDone("show_view_per_subreddit_dialog")) {
            this.showViewPerSubscriptionDialog(subscription, viewMode);
        } else {
            if (!SettingsUtils.getInstance().isViewPerSubscription()) {
                return;
            }

            ViewUtils.getInstance().setView(subscription, viewMode);
        }
    }

    /**
     * Accepting turns the per-subscription setting on and stores this mode at once. Cancelling
     * turns it off and shows a toast.
     */
    private void showViewPerSubscriptionDialog(final SubscriptionViewModel subscription, final int viewMode) {
        new MaterialDialog.Builder(this)
                .content(R.string.pref_view_per_subscription_dialog)
                .positiveText(R.string.pref_view_per_subscription_dialog_positive)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SettingsUtils.getInstance().setViewPerSubscription(true);
                        ViewUtils.getInstance().setView(subscription, viewMode);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SettingsUtils.getInstance().setViewPerSubscription(false);
                        showToastMessage(R.string.pref_view_per_subscription_dialog_toggle);
                    }
                })
                .show();
    }

    /**
     * The ads variants in switchFragment and isNonSwipeLayout depend on this dark-theme setting.
     */
    private boolean isDefaultLayout() {
        return SettingsUtils.getInstance().shouldUseDarkTheme();
    }

    // View modes that have an ads variant
    private boolean isNonSwipeLayout(int viewMode) {

        // When isDefaultLayout is false, every mode gives false, so switchFragment never calls
        // onPendingReset or loadAdsIfReady. Otherwise 0, 1, 4, 5 and 7 give true, and 2, 3 and 6
        // give false.
        if (!this.isDefaultLayout()) {
            return false;
        } else {
            return viewMode == 5 || viewMode == 1 || viewMode == 0 || viewMode == 7 || viewMode == 4;
        }
    }

    /**
     * This is called from onCreate with a saved state and again from onRestoreInstanceState. Both
     * read the key that onSaveInstanceState writes.
     */
    protected void restoreSubscription(Bundle bundle) {
        this.subscription = bundle.getParcelable("subscription");
    }

    /**
     * This writes the same field as saveScrollPosition.
     */
    public void onItemChanged(int position) {
        this.position = position;
    }

    public void saveScrollPosition(int position) {
        this.position = position;
    }

    /**
     * The index is clamped to the list size, so a position past the end appends. For example, with
     * 3 items, position 10 inserts at index 3. A negative position is not clamped.
     */
    public void onItemAdded(int position, SubmissionModel submission) {
        submissions.add(Math.min(position, submissions.size()), submission);
    }

    public void closeMenu() {
        if (fabMenu != null) fabMenu.close(true);
    }

    /**
     * This only loads when nothing is stored yet, so repeated requests do not reload a filled
     * list.
     */
    public void onReloadRequested() {
        if (submissions.isEmpty()) refreshSubmissions();
    }

    /**
     * Only a null argument causes a rebuild from the view-mode setting. A non-null fragment is not
     * stored in currentFragment here.
     */
    protected void restoreCurrentFragment(BaseSubmissionFragment fragment) {
        if (fragment == null) reloadFragment();
    }

    /**
     * The toast always shows. The login snackbar appears only when the message equals the
     * session-expired text exactly.
     */
    public void showErrorMessage(String message) {
        showToastMessage(message);

        if ("Session expired: Please login again to continue".equals(message)) {
            this.showSessionExpiredSnackbar();
        }
    }

    /**
     * This collapses the menu without animation whenever its visibility is set.
     */
    protected void setFabVisible(boolean isVisible) {
        // Disable fab
        if (!fabVisible) {
            return;
        }

        if (fabMenu != null) {
            fabMenu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            fabMenu.close(false);
        }
    }

    /**
     * On down, up and cancel, the fragment gets showLoading(true) only while the app bar is fully
     * expanded (offset 0), and false otherwise. The event is always passed on to super, so normal
     * touch dispatch is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentFragment != null) {
                    if (this.appBarOffset == 0) {
                        currentFragment.showLoading(true);
                    } else {
                        currentFragment.showLoading(false);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The cast assumes the menu sits directly in a CoordinatorLayout. Each submenu click runs its
     * action and then folds the menu.
     */
    public void setupFabs() {
        if (fabMenu == null) {
            return;
        }

        fabMenu.setVisibility(fabVisible ? View.VISIBLE : View.GONE);

        // Scroll aware fab behavior
        ScrollAwareFABMenuBehavior fabMenuBehavior = new ScrollAwareFABMenuBehavior(false);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fabMenu.getLayoutParams();
        lp.setBehavior(fabMenuBehavior);

        if (fabSubmit != null) {
            fabSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitClicked();
                    setFabMenuExpanded(false);
                }
            });
        }

        if (fabFilterRead != null) {
            // The filter button stays hidden unless the mark-read setting is on. Its label becomes
            // the hide-read text when read posts are hidden permanently.
            if (!SettingsUtils.getInstance().isMarkRead()) {
                fabFilterRead.setVisibility(View.GONE);
            } else {
                // Change text for hide read
                if (SettingsUtils.getInstance().isHideReadPermanently()) {
                    fabFilterRead.setLabelText(getString(R.string.hide_read));
                }

                fabFilterRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterReadPosts();
                        setFabMenuExpanded(false);
                    }
                });
            }
        }

        if (fabGoTop != null) {
            fabGoTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                    setFabMenuExpanded(false);
                }
            });
        }

        if (fabRefresh != null) {
            fabRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSubmissions();
                    setFabMenuExpanded(false);
                }
            });
        }
    }

    /** A toolbar action of the given type; returns whether the action was handled. */
    protected boolean handleMenuAction(int type, boolean is_default) {
        return false;
    }

    /**
     * The swipe pager keeps the app bar open and the toolbar fixed, and it hides the floating
     * menu. Every other layout restores auto-hide and the menu. appBarLayout is used without a
     * null check, so it must be bound before the first switchFragment.
     */
    protected void setupFragmentLayout(BaseSubmissionFragment fragment) {
        if (fragment instanceof SubmissionViewPagerFragment) {
            appBarLayout.setExpanded(true, true);
            setAutohide(toolbar, false);
            setFabVisible(false);
            setAutoHideEnabled(false);
        } else {
            setAutohide(toolbar);
            setFabVisible(true);
            setAutoHideEnabled(true);
        }
    }

    /**
     * Each branch uses instanceof, so a subclass of a listed type also checks that item. Each
     * matching id must be in the menu, or findItem returns null.
     */
    public void checkCurrentViewMenu(Menu menu) {
        if (currentFragment instanceof SubmissionViewPagerFragment) {
            menu.findItem(R.id.ui_swipe).setChecked(true);
        }
        if (currentFragment instanceof SubmissionListFragment) {
            menu.findItem(R.id.ui_minicards).setChecked(true);
        }
        if (currentFragment instanceof DefaultCardsFragment) {
            menu.findItem(R.id.ui_list).setChecked(true);
        }
        if (currentFragment instanceof NewCardsFragment) {
            menu.findItem(R.id.ui_cards_simple).setChecked(true);
        }
        if (currentFragment instanceof CompactSubmissionFragment) {
            menu.findItem(R.id.ui_compact).setChecked(true);
        }
        if (currentFragment instanceof DenseSubmissionFragment) {
            menu.findItem(R.id.ui_dense).setChecked(true);
        }
        if (currentFragment instanceof GridSubmissionFragment) {
            menu.findItem(R.id.ui_grid).setChecked(true);
        }
        if (currentFragment instanceof PreviewSubmissionFragment) {
            menu.findItem(R.id.ui_previews).setChecked(true);
        }
    }

    /**
     * A login is required only while the bottom navigation is shown and the login prompt has not
     * been disabled.
     */
    protected boolean isLoginRequired() {
        return isBottomNavShown() && !SettingsUtils.getInstance().isLoginPromptDisabled();
    }

    /**
     * The snackbar stays until it is dismissed and sits above the bottom navigation. Its action
     * starts the login screen for a result.
     */
    public void showSessionExpiredSnackbar() {
        Snackbar.make(contentFrame, getString(R.string.log_in_to_continue_message), Snackbar.LENGTH_INDEFINITE)
                .setAnchorView(bottomNavView)
                .setAction(getString(R.string.log_in_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openLoginForResult(SubmissionsActivity.this);
                    }
                }).show();
    }

    /**
     * dispatchTouchEvent reads the value stored here.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.appBarOffset = verticalOffset;
    }

    protected void showMenu() {
        this.showMenuDialog();
    }

    /**
     * The chosen option goes to the factory together with getCurrentSubscription, which may be
     * null. The dialog field is dismissed afterwards because autoDismiss is off.
     */
    private void showMenuDialog() {
        MenuView menuView = new MenuView(this);
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menuOption) {
                MenuOptionFactory.handleSubmitOption(SubmissionsActivity.this, menuOption, SubmissionsActivity.this.getCurrentSubscription());

                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(getMenuOptions());

        optionsDialog = new MaterialDialog
                .Builder(this)
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    /**
     * A logged-out session first gets the account picker. Otherwise the remote-config flag chooses
     * between the options menu and opening the submit page for the current subreddit.
     */
    protected void onSubmitClicked() {
        if (RedditSession.getInstance().isLoggedOut()) {
            showUserSelectorDialog();
        } else {
            if (RemoteConfigManager.isSubmitSingle()) {
                showMenu();
            } else {
                ActivityNavigator.openSubmitPage(this, getCurrentSubredditName());
            }
        }

    }

    /**
     * This returns the search subscription only when it exists and is a regular one, and null
     * otherwise.
     */
    protected SubscriptionViewModel getCurrentSubscription() {
        return getSearchSubscription() != null && getSearchSubscription().isRegular() ? getSearchSubscription() : null;
    }

    /**
     * Clearing the four static flags stops the next onResume from recreating again. onResume runs
     * this before fadeRecreate for that reason.
     */
    @Override
    protected void markFlagsDone() {
        Logger.log("Subreddit recreated");

        super.markFlagsDone();

        SettingsUtils.themeChanged = false;
        SettingsUtils.fontChanged = false;
        SettingsUtils.viewModeChanged = false;
        SettingsUtils.languageChanged = false;
    }

    /**
     * The receiver registered here is unregistered in onDestroy, so it stays active while the
     * activity is stopped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreSubscription(savedInstanceState);
        }

        this.fabVisible = SettingsUtils.getInstance().isPostsFloatingButton();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.submissionChangedReceiver, new IntentFilter("submission_changed"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menuLogin = menu.findItem(R.id.action_login);
        menuFriends = menu.findItem(R.id.action_friends);
        menuRemoveAds = menu.findItem(R.id.action_remove_ads);
        menuFilterRead = menu.findItem(R.id.action_filter_read);
        menuGenericSearch = menu.findItem(R.id.action_generic_search);
        menuSearch = menu.findItem(R.id.action_search);
        menuSubmit = menu.findItem(R.id.action_submit);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Login and friends show in opposite states of the session. Filter-read needs the mark-read
     * setting and no history subscription. Submit appears only when the floating menu exists but
     * is not visible. Generic search is always shown and the other search is always hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menuLogin != null) {
            menuLogin.setVisible(!BaseActivity2.isLoggedIn());
        }

        if (menuFriends != null) {
            menuFriends.setVisible(BaseActivity2.isLoggedIn());
        }

        if (menuFilterRead != null) {
            menuFilterRead.setVisible(SettingsUtils.getInstance().isMarkRead() && (getSearchSubscription() == null || !getSearchSubscription().isHistory()));
            menuFilterRead.setTitle(SettingsUtils.getInstance().isHideReadPermanently() ? R.string.hide_read : R.string.clear_read);
        }

        if (menuSubmit != null) {
            menuSubmit.setVisible(fabMenu != null && fabMenu.getVisibility() != View.VISIBLE);
        }

        if (menuGenericSearch != null) {
            menuGenericSearch.setVisible(true);
        }

        if (menuSearch != null) {
            menuSearch.setVisible(false);
        }

        this.checkCurrentViewMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The view items map to modes 0 to 7 as in switchFragment. Each one checks its item, and only
     * when the current fragment is not already that type does it save the global mode, apply
     * saveViewPreference and rebuild. For example, choosing grid while a GridSubmissionFragment
     * shows only checks the item. The super result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search_posts:
                showSearch();
                break;
            case R.id.action_generic_search:
                openSearch();
                break;
            case R.id.action_remove_ads:
                openRemoveAds();
                break;
            case R.id.action_login:
                showLoginDialog();
                break;
            case R.id.action_friends:
                ActivityNavigator.openImportantUsers(this);
                break;
            case R.id.ui_list:
                item.setChecked(true);
                if (!(currentFragment instanceof DefaultCardsFragment)) {
                    SettingsUtils.getInstance().setViewMode(0);
                    this.saveViewPreference(subscription, 0);
                    this.reloadFragment();
                }
                break;
            case R.id.ui_compact:
                item.setChecked(true);
                if (!(currentFragment instanceof CompactSubmissionFragment)) {
                    SettingsUtils.getInstance().setViewMode(1);
                    this.saveViewPreference(subscription, 1);
                    this.reloadFragment();
                }
                break;
            case R.id.ui_grid:
                item.setChecked(true);
                if (!(currentFragment instanceof GridSubmissionFragment)) {
                    SettingsUtils.getInstance().setViewMode(2);
                    this.saveViewPreference(subscription, 2);
                    this.reloadFragment();
                }
                break;
            case R.id.ui_swipe:
                item.setChecked(true);
                if (!(currentFragment instanceof SubmissionViewPagerFragment)) {
                    SettingsUtils.getInstance().setViewMode(3);
                    this.saveViewPreference(subscription, 3);
                    this.reloadFragment();
                }
                break;
            case R.id.ui_minicards:
                item.setChecked(true);
                if (!(currentFragment instanceof SubmissionListFragment)) {
                    SettingsUtils.getInstance().setViewMode(4);
                    this.saveViewPreference(subscription, 4);
                    this.reloadFragment();
                }
                break;
            case R.id.ui_dense:
                item.setChecked(true);
                if (!(currentFragment instanceof DenseSubmissionFragment)) {
                    SettingsUtils.getInstance().setViewMode(5);
                    this.saveViewPreference(subscription, 5);
                    this.reloadFragment();
                }
                break;
            case R.id.ui_previews:
                item.setChecked(true);
                if (!(currentFragment instanceof PreviewSubmissionFragment)) {
                    SettingsUtils.getInstance().setViewMode(6);
                    this.saveViewPreference(subscription, 6);
                    this.reloadFragment();
                }
                break;
            case R.id.ui_cards_simple:
                item.setChecked(true);
                if (!(currentFragment instanceof NewCardsFragment)) {
                    SettingsUtils.getInstance().setViewMode(7);
                    this.saveViewPreference(subscription, 7);
                    this.reloadFragment();
                }
                break;
            case R.id.action_history:
                openHistory();
                break;
            case R.id.action_filter_read:
                filterReadPosts();
                break;
            case R.id.action_view_configure:
                ActivityNavigator.openViewsSettings(this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        restoreSubscription(savedInstanceState);
    }

    /**
     * A pending display change causes one fade-recreate; markFlagsDone resets the flags first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Check if we need to restart the activity
        if (this.hasDisplaySettingsChanged()) {
            markFlagsDone();
            fadeRecreate();
        }
    }

    /**
     * The subscription is written before super saves the rest of the state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("subscription", this.subscription);

        super.onSaveInstanceState(outState);
    }

    /**
     * The listener added here is removed in onStop, so offset updates arrive only while the
     * activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onStop() {
        appBarLayout.removeOnOffsetChangedListener(this);

        super.onStop();
    }

    /**
     * The swipe pager always gets false, whatever value is asked for.
     */
    @Override
    protected void setAutoHideEnabled(boolean autoHide) {
        // Deactivate autohide for swipe view layout
        super.setAutoHideEnabled(currentFragment instanceof SubmissionViewPagerFragment ? false : autoHide);
    }

    /**
     * A long press on the toolbar opens the go-to-subreddit dialog and consumes the event. The
     * home button shows the menu icon.
     */
    protected void setToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Open go to subreddit dialog
                showGoToSubreddit();
                return true;
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_menu_white_24dp));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setAutohide(toolbar);
        setToolbarColor(toolbar);
    }

    /**
     * This undoes the receiver registration from onCreate.
     */
    @Override
    public void onDestroy() {
        Logger.log("Unregistered");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.submissionChangedReceiver);
        super.onDestroy();
    }
}
