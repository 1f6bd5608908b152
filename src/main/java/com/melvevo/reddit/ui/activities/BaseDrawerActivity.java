package com.melvevo.reddit.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.accounts.User;
import com.melvevo.reddit.models.boost.BoostMessage;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.customviews.LemmyView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.SearchOptionsView;
import com.melvevo.reddit.ui.customviews.UserSelectorBottomSheet;
import com.melvevo.reddit.ui.customviews.dialogs.UserSelectorView;
import com.melvevo.reddit.ui.live.LiveActivity;
import com.melvevo.reddit.ui.messages.MessagesActivity;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import com.melvevo.reddit.work.daily.DailyScheduler;
import com.melvevo.reddit.work.sync.SyncScheduler;
import com.melvevo.reddit.work.trending.TrendingWorker;

import app.ads.AdmobMediator;
import app.ads.MaxMediator;
import app.ads.MediationProviders;
import api.RedditSession;
import app.config.RemoteConfigManager;
import drawer.ButtonDrawerItem;
import drawer.SubscriptionDrawerItem;
import notifications.MessageNotifications;
import logging.Logger;
import m1.DialogAction;
import m1.MaterialDialog;
import n0.LocalBroadcastManager;
import notifications2.NotificationScheduler;
import app.preferences.SettingsUtils;
import profile.ProfileLoader;
import qa.AccountHeader;
import qa.AccountHeaderBuilder;
import qa.Drawer;
import qa.DrawerBuilder;
import ra.BadgeStyle;
import ra.StringHolder;
import rating.RatingPrompt;
import app.store.RedditDao;
import subscriptions.RefreshTaskCallbacks;
import subscriptions.SubscriptionManager;
import subscriptions.UserRefreshTask;
import subscriptions.UserSyncCallbacks;
import ui.listeners.OnCheckedChangeListener;
import app.async.AccountPreferencesMapTask;
import tasks.LogoutTask;
import app.core.ThemeManager;
import ua.DividerDrawerItem;
import ua.ExpandableDrawerItem;
import ua.PrimaryDrawerItem;
import ua.ProfileDrawerItem;
import ua.ProfileSettingDrawerItem;
import ua.SecondaryDrawerItem;
import ua.SwitchDrawerItem;
import app.util.AppConstants;
import app.util.AvatarStore;
import app.util.DoneUtils;
import app.util.RedditUtils;
import util.ThemeUtils;
import app.item.IDrawerItem;
import app.item.IProfile;
import z1.AHBottomNavigationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseDrawerActivity extends BaseActivity2 implements AccountHeader.OnAccountHeaderListener, Drawer.OnDrawerItemClickListener, Drawer.OnDrawerItemLongClickListener, UserSelectorView.Callback2 {


    protected ArrayList<SubscriptionViewModel> subscriptions = new ArrayList<>();
    protected AccountHeader accountHeader = null;
    protected Drawer drawer = null;
    protected FrameLayout contentFrame;

    // Event receiver to manage the event
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // are there any subscriptions changed?
            if ("subscriptions_list_changed_event".equals(action)) {
                markSubscriptionsChanged();
            }

            // did the inbox count change?
            if ("inbox_count_changed_event".equals(action)) {
                refreshInboxCount();
            }

            // did the mod status change?
            if ("mod_changed_event".equals(action)) {
                updateModBadge();
            }
        }
    };

    private Handler handler;

    private boolean needsDrawerRefresh;
    protected boolean subscriptionsChanged = false;

    // The current selected drawer
    private int selectedDrawerId;

    // Bottom tabs
    protected boolean bottomNavEnabled = false;
    protected BottomNavigationView bottomNavView;
    AHBottomNavigation bottomNav;
    int currentTabIndex = 0;

    // Dialogs
    SearchOptionsView searchOptions;
    ViewGroup dialogContainer;
    AutoCompleteTextView subredditInput;
    MaterialDialog subredditDialog;
    MaterialDialog userSelectorDialog;
    UserSelectorBottomSheet userSelectorSheet;

    @SuppressWarnings("ConstantConditions")
    private void setupAccountHeader(Bundle savedInstanceState) {
        Logger.debug("createAccountsHeader()");

        // The stored avatar is refreshed whenever the session has an icon URL. Otherwise the
        // stored one is used, so an account keeps its picture when the session has none. hasAvatar
        // stays false when the header is off or no user name is set.
        boolean hasAvatar = false;
        if (SettingsUtils.getInstance().isAccountHeaderEnabled() && !TextUtils.isEmpty(RedditSession.getInstance().getUserName())) {
            final String currentUserAvatar = RedditSession.getInstance().getAccountIconUrl();

            // check the current avatar
            String avatar = null;
            if (TextUtils.isEmpty(currentUserAvatar)) {
                // try to find one in the db
                avatar = AvatarStore.getAvatar(this, RedditSession.getInstance().getUserName());
            } else {
                // store the current avatar
                AvatarStore.putAvatar(this, RedditSession.getInstance().getUserName(), currentUserAvatar);
                avatar = currentUserAvatar;
            }

            hasAvatar = !TextUtils.isEmpty(avatar);
        }

        AccountHeaderBuilder builder = new AccountHeaderBuilder()
                .q(this)
                .C(ThemeUtils.getOnSurfaceColor(this))
                .D(true)
                .r(true)
                .s(true)
                .t(true)
                .z(hasAvatar)
                .y(!hasAvatar)
                .A(buildProfileItems())
                .w(this)
                .x(new AccountHeader.OnAccountHeaderProfileImageListener() {
                    @Override
                    public boolean a(View view, IProfile profile, boolean current) {
                        if (accountHeader != null) {
                            accountHeader.i(BaseDrawerActivity.this);
                        }
                        return true;
                    }

                    @Override
                    public boolean b(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .B(savedInstanceState);
        builder.u(R.drawable.trianglespattern75);
        builder.v(ImageView.ScaleType.CENTER_CROP);
        accountHeader = builder.c();
        View headerView = accountHeader.c();
        headerView.setBackgroundColor(ThemeUtils.getToolbarColor(this));

        // getLastProfile gives the same number used in buildProfileItems. If no profile matches,
        // null is passed on as the active profile.
        ProfileDrawerItem profile = findProfileItem(SettingsUtils.getInstance().getLastProfile());
        accountHeader.e(profile, false);
        accountHeader.g(false);
        accountHeader.h(SettingsUtils.getInstance().isAccountsShowUsername());


    }

    private SwitchDrawerItem createBlurSwitchItem() {
        return new SwitchDrawerItem()
                    .m0(SettingsUtils.getInstance().isBlurNsfwChecked())
                    .n0(new OnCheckedChangeListener() {
                        @Override
                        public void a(IDrawerItem drawerItem, CompoundButton buttonView, final boolean isChecked) {
                            // The drawer close is requested first and the setting is written 250
                            // ms later, so the close begins before the change takes effect.
                            // isChecked is final so the Runnable can capture it.
                            drawer.d();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setBlurNsfw(isChecked);
                                }
                            }, 250);
                        }
                    });
    }

    private List<IDrawerItem> buildDrawerItems(ha.b_2<IDrawerItem> currentItems) {

        List<IDrawerItem> drawerItems = new ArrayList<>();

        // This counts only the shortcut section; search is not counted. With only home and search
        // enabled, primaryItems is 1 and no divider is added after the section.
        int primaryItems = 0;

        if (SettingsUtils.getInstance().isHomeEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.home, R.drawable.ic_home_round_24dp, 100000));
            ++primaryItems;
        }

        if (RedditSession.getInstance().isAuthenticated() && SettingsUtils.getInstance().isFrontpageEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.frontpage_drawer, R.drawable.ic_library_24dp, 200000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isPopularEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.popular, R.drawable.ic_trending_up_24dp, 250000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isAllEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.all, R.drawable.ic_poll_24dp, 300000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isSavedEnabled()) {
            // Section 2 shows saved and history
            drawerItems.add(createPrimaryItem(R.string.saved, R.drawable.ic_bookmark_fa_outline_24dp, 400000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isHistoryEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.history, R.drawable.ic_restore_black_24dp, 430000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isSearchEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.search, R.drawable.ic_search_24dp, 660000));
        }

        if (primaryItems > 1) {
            drawerItems.add(new DividerDrawerItem());
        }

        if (SettingsUtils.getInstance().isProfileEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.action_profile, R.drawable.ic_person_24dp, 500000));
        }

        if (SettingsUtils.getInstance().isInboxEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.title_activity_inbox, R.drawable.ic_email_24dp, 600000)
                    .l0(new BadgeStyle().h(ThemeUtils.resolveColorAttr(R.attr.colorOnSecondary, this)).g(ThemeUtils.getPrimaryColor(this))));
        }

        if (SettingsUtils.getInstance().isFriendsEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.title_activity_friends, R.drawable.ic_people_24dp, 650000));
        }

        if (SettingsUtils.getInstance().isDraftsEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.format_draft, R.drawable.ic_post_24dp, 655000));
        }

        // If the last item is a divider, then remove, to avoid double dividers
        IDrawerItem lastItem;
        // A divider followed directly by the fixed divider added next would show twice. The
        // trailing one is dropped whenever nothing from the profile or inbox group was added.
        if (!drawerItems.isEmpty() && (lastItem = drawerItems.get(drawerItems.size() - 1)) instanceof DividerDrawerItem) {
            drawerItems.remove(drawerItems.size() - 1);
        }

        // Divider
        drawerItems.add((IDrawerItem) new DividerDrawerItem().h(450000L));

        // "GO TO" section
        if (SettingsUtils.getInstance().isGoToEnabled()) {
            drawerItems.add(new ExpandableDrawerItem()
                    .b0(R.string.go_to)
                    .X(R.drawable.ic_input_black_24dp)
                    .h(1000000L).Z(true).Y(ThemeUtils.getIconTint(this))
                    .D(false)
                    .F(buildGoToItems()));
        }

        // go to subreddit
        if (SettingsUtils.getInstance().isGoToSubredditEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.drawer_go_to_subreddit, R.drawable.ic_subreddit_24dp, 1150000));
        }

        // go to user
        if (SettingsUtils.getInstance().isGoToUserEnabled()) {
            drawerItems.add(createPrimaryItem(R.string.drawer_go_to_user, R.drawable.ic_person_outline_24dp, 1250000));
        }

        // Subs section
        if (!SettingsUtils.getInstance().isSubscriptionsInDrawer()) {
            // This shares 1300000 with the subscriptions header added at the end. The two
            // conditions exclude each other, so only one of them is ever in the drawer.
            drawerItems.add(createPrimaryItem(R.string.action_my_subreddit, R.drawable.ic_list_24dp, 1300000));
        }

        // Theme switch
        if (SettingsUtils.getInstance().isThemeSwitchEnabled()) {
            drawerItems.add(
                    (IDrawerItem) createNightModeSwitch()
                            .b0(R.string.theme_mode_switch)
                            .X(R.drawable.ic_night_24dp).Z(true).Y(ThemeUtils.getIconTint(this))
                            .D(false));
        }

        // NSFW switch
        if (SettingsUtils.getInstance().isNsfwSwitchEnabled()) {
            drawerItems.add(
                    (IDrawerItem) createNsfwSwitch()
                            .b0(R.string.nsfw_switch)
                            .X(R.drawable.ic_emoticon_neutral).Z(true).Y(ThemeUtils.getIconTint(this))
                            .D(false));
        }

        // Blur switch
        if (SettingsUtils.getInstance().isNsfwEnabled() && SettingsUtils.getInstance().isBlurNsfwAllowed() && SettingsUtils.getInstance().isBlurEnabled()) {
            drawerItems.add(
                    (IDrawerItem) createBlurSwitchItem()
                            .b0(R.string.blur_nsfw)
                            .X(R.drawable.ic_blur_on_black_24dp).Z(true).Y(ThemeUtils.getIconTint(this))
                            .D(false));
        }

        // Remove ads
        if (RemoteConfigManager.isRaEnabled() && !RemoteConfigManager.isSubscriptionsEnabled() && AppConstants.flagEnabled) {
            drawerItems.add(
                    (IDrawerItem) createPrimaryItem(R.string.action_remove_ads, R.drawable.ic_thumb_up_black_24dp, 1400000)
                            .D(false)
            );
        }

        // Buy pro
        if (RemoteConfigManager.isSubscriptionsEnabled() && !SettingsUtils.getInstance().isBpEnabled()) {
            drawerItems.add(
                    (IDrawerItem) createPrimaryItem(R.string.action_buy_pro, R.drawable.ic_baseline_favorite_border_24, 1450000)
                            .D(false)
            );
        }

        // Settings button
        if (!SettingsUtils.getInstance().isSettingsFooter()) {
            drawerItems.add(createSettingsItem());
        }

        // Render subscription
        if (SettingsUtils.getInstance().isSubscriptionsInDrawer()) {
            // A divider goes before the subscriptions header unless the list already ends in one.
            if (!drawerItems.isEmpty()) {
                IDrawerItem lastDrawerItem = drawerItems.get(drawerItems.size() - 1);
                if (!(lastDrawerItem instanceof DividerDrawerItem)) {
                    drawerItems.add(new DividerDrawerItem());
                }
            }
            drawerItems.add(
                    new SecondaryDrawerItem().h(1300000L)
                            .b0(R.string.action_my_subreddit)
                            .D(false)
                            .i0(R.string.popup_edit)
            );
        }

        return drawerItems;
    }

    private Intent createSubscriptionIntent(SubscriptionViewModel subscription) {
        Intent subsIntent = new Intent(getApplicationContext(), MainActivity.class);
        subsIntent.putExtra("target_subscription", subscription);
        getCurrentSubredditName();
        subsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return subsIntent;
    }

    @SuppressWarnings("deprecation")
    private List<IDrawerItem> buildGoToItems() {

        List<IDrawerItem> goToItems = new ArrayList<>();

        // Go to subreddit
        goToItems.add(
                (SecondaryDrawerItem) new SecondaryDrawerItem()
                        .b0(R.string.go_to_subreddit)
                        .X(R.drawable.ic_empty_24dp)
                        .h(1100000L).Z(false)
                        .D(false));

        // go to user
        goToItems.add((SecondaryDrawerItem) new SecondaryDrawerItem()
                .b0(R.string.go_to_user).X(R.drawable.ic_empty_24dp)
                .h(1200000L).Z(false)
                .D(false));

        // Random
        goToItems.add(
                (SecondaryDrawerItem) new SecondaryDrawerItem()
                        .b0(R.string.random).X(R.drawable.ic_empty_24dp)
                        .h(1160000L).Z(false)
                        .D(false));

        // Nsfw random, only if NSFW is enabled
        if (SettingsUtils.getInstance().isNsfwEnabled()) {
            goToItems.add((SecondaryDrawerItem) new SecondaryDrawerItem()
                    .b0(R.string.random_nsfw).X(R.drawable.ic_empty_24dp)
                    .h(1170000L).Z(false)
                    .D(false));
        }

        return goToItems;
    }

    private void setupMaterialDrawer(Toolbar toolbar, Bundle savedInstanceState) {
        Logger.debug("createMaterialDrawer()");
        int gravity = SettingsUtils.getInstance().isDrawerOnRight() ? Gravity.END : Gravity.START;
        drawer = new DrawerBuilder()
                    .r(this)
                    .D(toolbar)
                    .v(true)
                    .q(false)
                    .u(R.layout.material_drawer)
                    .o(accountHeader)
                    .w(this)
                    .x(this)
                    .z(savedInstanceState)
                    .A(false)
                    .t(gravity)
                    .C(false)
                    .B(true)
                    .y(new Drawer.OnDrawerListener() {

                        @Override
                        public void a(View drawerView) {
                            if (isDrawerContent(drawerView)) {
                                Logger.debug("Opened sidebar");
                            }
                        }

                        @Override
                        public void c(View drawerView, float slideOffset) {

                        }

                        @Override
                        public void b(View drawerView) {

                        }
                    })
                    .b();

        // Store the drawer status bar color
        drawer.i().setStatusBarBackgroundColor(ThemeUtils.getSurfaceColor(this));

        // Build the items
        ha.b_2<IDrawerItem> currentItems = drawer.e();
        // Items are added in the order returned. updateModBadge later inserts the mod item at the
        // position found for divider 450000, and subscription items are appended after everything
        // else.
        List<IDrawerItem> drawerItems = buildDrawerItems(currentItems);

        for (IDrawerItem item : drawerItems) {
            drawer.a(item);
        }

        // Settings button in footer
        if (SettingsUtils.getInstance().isSettingsFooter()) {
            drawer.c(createSettingsItem());
        }

        // restore the selected item
        if (savedInstanceState == null) {
            drawer.A(selectedDrawerId, false);
        }

        // setup the item visibility
        updateDrawerVisibility();

        // Mods badge
        updateModBadge();
    }

    // Nightmode switch

    private SwitchDrawerItem createNightModeSwitch() {
        return new SwitchDrawerItem()
                .m0(!SettingsUtils.getInstance().isThemeLight())
                .n0(new OnCheckedChangeListener() {
                    @Override
                    public void a(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                        toggleTheme();
                    }
                });
    }

    private SwitchDrawerItem createNsfwSwitch() {
        return new SwitchDrawerItem()
                .m0(SettingsUtils.getInstance().isNsfwEnabled())
                .n0(new OnCheckedChangeListener() {
                    @Override
                    public void a(IDrawerItem drawerItem, CompoundButton buttonView, final boolean isChecked) {
                        // This follows the same close-then-delay pattern as the blur switch: the
                        // NSFW setting is written 250 ms after the drawer close is requested.
                        drawer.d();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setNsfwEnabled(isChecked);
                            }
                        }, 250);
                    }
                });
    }

    private PrimaryDrawerItem createPrimaryItem(int titleRes, int iconRes, int identifier) {
        return (PrimaryDrawerItem) new PrimaryDrawerItem().b0(titleRes).X(iconRes).h(identifier)
                .Z(true).Y(ThemeUtils.getIconTint(this));
    }

    /**
     * Tabs
     */

    @SuppressWarnings("deprecation")
    private boolean onTabSelected(int position, boolean wasSelected) {

        // wasSelected or the current index both count as a reselect. handleSameTab returns false
        // here, and subclasses can override it.
        if (wasSelected || position == currentTabIndex) {
            // reselect
            return handleSameTab();
        } else {
            return openTab(position);
        }
    }

    /**
     * Account items carry their index in getUsers() as their number, and the anonymous entry
     * carries -1. setLastProfile and setCurrentAccount take these same numbers. Add account
     * (111111) and log out (222222) are told apart in q. Log out is only listed when at least one
     * stored user exists and a current user is set.
     */
    private List<IProfile> buildProfileItems() {

        Logger.debug("createProfileItems()");
        List<IProfile> drawerItems = new ArrayList<>();

        // Add profile items
        List<User> profiles = RedditSession.getInstance().getUsers();
        User user = RedditSession.getInstance().getUser();
        if (profiles != null) {
            for (int i = 0; i < profiles.size(); i++) {
                IProfile profile = new ProfileDrawerItem()
                        .V(profiles.get(i).name)
                        .S(profiles.get(i).name)
                        .G(i);
                String avatar = AvatarStore.getAvatar(this, profiles.get(i).name);
                if (!TextUtils.isEmpty(avatar)) {
                    profile.l(avatar);
                } else {
                    profile.k(RedditUtils.defaultAvatar(this));
                }
                drawerItems.add(profile);
            }
        }

        // Anonymous item

        drawerItems.add(
                new ProfileDrawerItem().k(RedditUtils.defaultAvatar(this)).V(getString(R.string.anonymous)).S(getString(R.string.anonymous))
                .G(Integer.valueOf(-1)));

        // Add account button
        drawerItems.add(new ProfileSettingDrawerItem()
                .W(getString(R.string.add_account))
                .R(R.drawable.ic_add_grey_24dp)
                .V(true)
                .U(ThemeUtils.getIconTint(this))
                .G(Integer.valueOf(111111)));

        // Logout button
        if (!(profiles == null || user == null || profiles.isEmpty())) {
            drawerItems.add(new ProfileSettingDrawerItem()
                    .W(getString(R.string.log_out)).R(R.drawable.ic_exit_to_app_24dp)
                    .V(true).U(ThemeUtils.getIconTint(this)).G(Integer.valueOf(222222)));
        }

        return drawerItems;
    }

    /**
     * Settings footer
     */

    private IDrawerItem createSettingsItem() {
        return ((ButtonDrawerItem) new ButtonDrawerItem()
                .b0(R.string.action_settings)
                .X(R.drawable.ic_settings_24dp)
                .h(1500000L)
                .Z(true).Y(ThemeUtils.getIconTint(BaseDrawerActivity.this))
                .D(false))
                .withButtonVisible(!SettingsUtils.getInstance().isThemeSwitchEnabled())
                .withButtonIcon(SettingsUtils.getInstance().isThemeLight() ? R.drawable.ic_brightness_outline_24dp : R.drawable.ic_outline_wb_sunny_24)
                .withButtonTinted(false)
                .withButtonClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // In auto theme mode the toast only explains the situation, and
                                // the theme is still toggled right after it.
                                if (SettingsUtils.getInstance().isAnyThemeAutoMode()) {
                                    showToastMessage(R.string.theme_ask_disable_auto_toast);
                                }

                                toggleTheme();
                            }
                        })
                .withButtonLongClickListener(
                        new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                openAppearanceSettings();
                                return true;
                            }
                        });
    }

    /**
     * Theme
     */

    private void toggleTheme() {
        if (SettingsUtils.getInstance().isThemeLight()) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
    }

    private void syncUserData() {
        SubscriptionManager manager = new SubscriptionManager();
        manager.sync(new UserSyncCallbacks.UserSyncCallback() {
            @Override
            public void onError(Exception e) {
                showToastMessage(RedditUtils.errorMessage(e));
            }

            @Override
            public void onSuccess() {
                loadUserSubscriptions();
            }
        });
    }

    private void refreshInboxCount() {
        int inboxCount = RedditSession.getInstance().getInboxCountValue();
        updateInboxBadge(inboxCount);
    }

    /**
     * The shared flag is cleared directly and again through setAdsReady(false), which also runs
     * releaseAds. The remove-ads item is then handed to drawer.t.
     */
    private void resetProAndAds() {
        AppConstants.flagEnabled = false;
        setAdsReady(false);
        setRemoveAdsItemVisible(false);
    }

    /**
     * Inbox and Mod badges
     */

    @SuppressWarnings("deprecation")
    private void updateInboxBadge(int inboxCount) {
        if (drawer != null) {
            // A null badge text is used when the count is zero or negative. Only positive counts
            // are shown.
            String badgeString = inboxCount > 0 ? String.valueOf(inboxCount) : null;
            drawer.F(600000L, new StringHolder(badgeString));
        }

        if (bottomNavEnabled && bottomNav != null) {
            String text = inboxCount > 0 ? String.valueOf(inboxCount) : "";
            // Index 3 is the inbox tab in the order set up in setupAHBottomNav. An empty string is
            // passed when there is no count.
            bottomNav.o(text, 3);
        }

        if (bottomNavEnabled && bottomNavView != null) {
            // The material badge is set only for a positive count. Otherwise it is removed.
            if (inboxCount > 0) {
                BadgeDrawable badge = bottomNavView.e(R.id.item_inbox);
                badge.y(ThemeUtils.resolveColorAttr(R.attr.colorOnSecondary, this));
                badge.x(ThemeUtils.getPrimaryColor(this));
                badge.z(inboxCount);
                badge.C(true);
            } else {
                bottomNavView.g(R.id.item_inbox);
            }
        }
    }

    /**
     * Mediation starts only when isRemoveAdsEnabled() is true. The item call that follows runs
     * either way.
     */
    private void enableAds() {
        if (SettingsUtils.getInstance().isRemoveAdsEnabled()) {
            initMediation();
        }
        setRemoveAdsItemVisible(true);
    }

    /**
     * The mod item (640000) is added only when it is not already found, and only if divider 450000
     * is found. The divider's position is passed as the place to add it. When the user is not a
     * moderator or mod is turned off, 640000 is handed to drawer.t instead.
     */
    private void updateModBadge() {
        if (drawer != null) {
            if (RedditSession.getInstance().isModerator() && SettingsUtils.getInstance().isModEnabled()) {
                if (drawer.m(640000L) < 0) {
                    int modPosition = drawer.m(450000L);
                    if (modPosition >= 0) {
                        drawer.b(
                                modPosition,
                                createPrimaryItem(R.string.title_activity_mod, R.drawable.ic_verified_user_24dp, 640000)
                        );
                    }
                }
            } else {
                drawer.t(640000L);
            }
        }
    }

    /**
     * Search
     */

    private void submitSearch() {

        if (TextUtils.isEmpty(searchOptions.getQuery())) {
            showToastMessage(R.string.search_dialog_text_empty_warning);
            return;
        }

        searchOptions.performSearch(this);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Navigation
     */

    private int tabIndexToItemId(int index) {
        int selectId;
        if (index == 0) {
            // home
            selectId = R.id.item_home;
        } else if (index == 1) {
            // search
            selectId = R.id.item_search;
        } else if (index == 2) {
            // subreddits
            selectId = R.id.item_subs;
        } else if (index == 3) {
            // inbox
            selectId = R.id.item_inbox;
        } else if (index == 4) {
            // profile
            selectId = R.id.item_profile;
        } else {
            // error, but continue
            selectId = R.id.item_home;
        }
        return selectId;
    }

    private void restoreBottomNavSelection() {
        if (bottomNavEnabled && bottomNav != null) {
            bottomNav.n(currentTabIndex, false);
        }
    }

    /**
     * This is the reverse of tabIndexToItemId. Any other menu id maps to 0, the home tab.
     */
    private int itemIdToTabIndex(int menuId) {
        int index;
        if (menuId == R.id.item_home) {
            // home
            index = 0;
        } else if (menuId == R.id.item_search) {
            // search
            index = 1;
        } else if (menuId == R.id.item_subs) {
            // subreddits
            index = 2;
        } else if (menuId == R.id.item_inbox) {
            // inbox
            index = 3;
        } else if (menuId == R.id.item_profile) {
            // profile
            index = 4;
        } else {
            // error, but continue
            index = 0;
        }
        return index;
    }

    public void loadUserSubscriptions() {
        Logger.debug("loadUserSubscriptions for " + RedditSession.getInstance().getUserName());
        this.subscriptions = RedditSession.getInstance().getSubscriptions();
        // Store the current subscriptions
        onSubscriptionsReady(this.subscriptions);
    }

    private void restoreDrawerSelection() {
        if (drawer != null) {
            drawer.A(selectedDrawerId, false);
        }
    }

    /**
     * Tabs 0 and 2 finish this activity unless it is already on tab 0. Tabs 1, 3 and 4 keep it
     * when it is on tab 0 or 2. For example, going from tab 2 to inbox opens messages and leaves
     * this activity behind it. Inbox and profile return false and open nothing when no one is
     * logged in.
     */
    private boolean openTab(int tabIndex) {
        if (tabIndex == 0) {
            // openSubscription already calls finish, so the finish below only repeats it.
            openSubscription(subscriptions.get(findSelectedSubscriptionIndex()));
            overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);

            if (currentTabIndex != 0) {
                finish();
            }
        }
        if (tabIndex == 4) {
            if (!ensureLoggedIn(true)) {
                return false;
            }
            openOwnProfile();

            if (currentTabIndex != 0 && currentTabIndex != 2) {
                finish();
            }
        }
        if (tabIndex == 3) {
            if (!ensureLoggedIn(true)) {
                return false;
            }
            openMessages();

            if (currentTabIndex != 0 && currentTabIndex != 2) {
                finish();
            }
        }
        if (tabIndex == 1) {
            openSearch();

            if (currentTabIndex != 0 && currentTabIndex != 2) {
                finish();
            }
        }
        if (tabIndex == 2) {
            ActivityNavigator.openSubscriptionsScreen(this);
            overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);

            if (currentTabIndex != 0) {
                finish();
            }
        }
        return true;
    }

    private void openSubscription(SubscriptionViewModel sr) {
        Intent subsIntent = createSubscriptionIntent(sr);
        startActivity(subsIntent);
        finish();
    }

    /**
     * A null subscription plus the reload extra goes to MainActivity. NEW_TASK with CLEAR_TOP
     * reuses an existing MainActivity on the stack, and this activity then finishes.
     */
    private void reloadActivity() {
        Intent reloadIntent = createSubscriptionIntent(null);
        reloadIntent.putExtra("reload", true);
        startActivity(reloadIntent);
        finish();
    }

    /**
     * All whitespace is removed, not just the ends, so "ask science " becomes "askscience". Input
     * that is empty after this opens nothing and leaves the keyboard alone.
     */
    @SuppressWarnings("deprecation")
    private void submitSubredditInput() {
        if (subredditInput != null && subredditInput.getText() != null) {
            String subreddit = subredditInput.getText().toString().replaceAll("\\s+","");
            if (TextUtils.isEmpty(subreddit)) {
                // Do nothing string is empty, just don't open dialog again
            } else {
                openSubreddit(subreddit);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        }
    }

    /**
     * This only acts on logged-out users. Profile, inbox, saved, friends, drafts and divider
     * 450000 are looked up by identifier, and each one found is handed to drawer.t. Items that
     * were never added are skipped through the null checks.
     */
    private void updateDrawerVisibility() {
        Logger.debug("setupDrawerMenuItemsVisibility");

        // Setup visibility in the menu items depending on whether there is a user logged in or not
        boolean isLoggedIn = RedditSession.getInstance().getUser() != null;

        Logger.debug("setupDrawerMenuItemsVisibility logged in " + isLoggedIn);

        // Profile
        ha.j_2 profileItem = drawer.g(500000L);
        if (profileItem != null && !isLoggedIn) {
            drawer.t(profileItem.f());
        }

        // Inbox
        ha.j_2 inboxItem = drawer.g(600000L);
        if (inboxItem != null && !isLoggedIn) {
            drawer.t(inboxItem.f());
        }

        // Saved
        ha.j_2 savedItem = drawer.g(400000L);
        if (savedItem != null && !isLoggedIn) {
            drawer.t(savedItem.f());
        }

        // Divider
        ha.j_2 dividerItem = drawer.g(450000L);
        if (dividerItem != null && !isLoggedIn) {
            drawer.t(dividerItem.f());
        }

        // Friends
        ha.j_2 friendsItem = drawer.g(650000L);
        if (friendsItem != null && !isLoggedIn) {
            drawer.t(friendsItem.f());
        }

        // Drafts
        ha.j_2 draftsItem = drawer.g(655000L);
        if (draftsItem != null && !isLoggedIn) {
            drawer.t(draftsItem.f());
        }
    }

    // Dialogs from menu
    private void setupSearchOptions(boolean overrride, String query, SubscriptionViewModel preselectedSub) {
        searchOptions = new SearchOptionsView(this);
        searchOptions.setLimitVisible(true);

        searchOptions.setAdvanced(overrride);
        searchOptions.setFrom(getSearchFrom());
        searchOptions.setSort(getSearchSort());

        SubscriptionViewModel selectedSub;
        if (preselectedSub != null) {
            selectedSub = preselectedSub;
        } else {
            selectedSub = getSearchSubscription();
        }

        if (!TextUtils.isEmpty(query)) {
            searchOptions.setQueryText(query);
        }

        searchOptions.setSubscription(selectedSub);
    }

    /**
     * Login
     */

    private boolean ensureLoggedIn(boolean showLoginDialog) {
        if (!BaseActivity2.isLoggedIn()) {
            if (showLoginDialog) {
                showUserSelectorDialog();
            } else {
                showLoginSnackbar();
            }
            return false;
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    private void createSubredditDialogView() {
        dialogContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_autocomplete, null);
        subredditInput = dialogContainer.findViewById(R.id.dialog_autocomplete_text_view);
        subredditInput.setHint(R.string.go_to_subreddit_hint);
        subredditInput.setAdapter(getAutocompleteTextViewSubredditsAdapter());
        subredditInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked suggestion is written into the field first, because
                // submitSubredditInput reads the text from the field.
                String subreddit = (String) parent.getItemAtPosition(position);
                // Set the value in the textview
                subredditInput.setText(subreddit);
                // Open it
                submitSubredditInput();
                if (subredditDialog != null) {
                    subredditDialog.dismiss();
                }
            }
        });
        subredditInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitSubredditInput();
                    if (subredditDialog != null) {
                        subredditDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initAdmobMediation() {
        Logger.info("AdmobMediation: Initialize Admob");
        AdmobMediator.getInstance().initialize(this, new AdmobMediator.AdmobInitCallback() {
            @Override
            public void onInitialized() {
                Logger.info("AdmobMediation: Initialize success");
                setAdsReady(true);
            }
        });
    }

    private boolean shouldRecreate2() {
        return SettingsUtils.recreateRequired;
    }

    private void syncSettingsMap() {
        Map<String, String> map = RemoteConfigManager.getPrefs();
        if (map != null) {
            AccountPreferencesMapTask task = new AccountPreferencesMapTask(map, null);
            task.execute();
        }
    }

    /**
     * MAX is chosen only when it is the secondary provider. Every other value uses AdMob.
     */
    private void initMediation() {
        switch (MediationProviders.getSecondaryProvider()) {
            case MAX:
                initMaxMediation();
                break;
            default:
                initAdmobMediation();
                break;
        }
    }

    private void initMaxMediation() {
        Logger.info("MaxMediation: Initialize MAX");
        MaxMediator.getInstance().initialize(this, new MaxMediator.MaxInitCallback() {
            @Override
            public void onInitialized() {
                Logger.info("MaxMediation: Initialize success");
                setAdsReady(true);
            }
        });
    }

    /**
     * Visibility changes only while the bottom bar is enabled. With it disabled, a call here
     * leaves the view as it was.
     */
    private void setViewVisible(boolean visible, View v) {
        if (bottomNavEnabled && v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The announcement shows only while enabled and not yet marked done. A Lemmy announcement is
     * marked done before its dialog opens, so it shows once. A snackbar announcement is marked
     * done only when Read is tapped, so it comes back on every resume until then.
     */
    private void showBoostAnnouncement() {

        final BoostMessage boost = RemoteConfigManager.getBoostAnnouncement();
        if (boost == null || !boost.isEnabled() || DoneUtils.getInstance().isDone(boost.getId())) {
            return;
        }

        if (boost.isLemmy()) {
            DoneUtils.getInstance().markDone(boost.getId());
            showLemmyDialog();
            return;
        }

        if (contentFrame == null) {
            return;
        }

        Snackbar.q0(contentFrame, boost.getSubject(), Snackbar.LENGTH_INDEFINITE)
            .s0(
                R.string.read_boost_announcement, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DoneUtils.getInstance().markDone(boost.getId());

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseDrawerActivity.this)
                                .a0(boost.getSubject())
                                .m(boost.getMessage());

                        // The dialog gets an action button only when a link is set. A rocket boost
                        // opens support instead of the link.
                        if (!TextUtils.isEmpty(boost.getLink())) {
                            builder.S(boost.getButton())
                                .O(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void a(MaterialDialog dialog, DialogAction which) {
                                        if (boost.isRocket()) {
                                            ActivityNavigator.openSupport(BaseDrawerActivity.this);
                                            return;
                                        }

                                        String uri = boost.getLink();
                                        if (boost.isExternal()) {
                                            ActivityNavigator.openUriExternal(BaseDrawerActivity.this, Uri.parse(uri));
                                        } else {
                                            ActivityNavigator.openLink(BaseDrawerActivity.this, uri);
                                        }
                                    }
                                });
                        }
                        builder.W();
                    }
                }
            )
            .a0();
    }

    /**
     * When the bottom bar is disabled, this reports false even if the view is on screen.
     */
    private boolean isViewShown(View v) {
        if (!bottomNavEnabled || v == null) {
            return false;
        }
        return v.isShown();
    }

    /**
     * checkAndMarkDone must return true for the goodbye dialog to show. That result gates it per
     * boost id.
     */
    private void checkBoostMessage() {

        final BoostMessage boost = RemoteConfigManager.getBoostGoodbye();
        if (boost == null || !boost.isEnabled()) {
            return;
        }

        if (!DoneUtils.checkAndMarkDone(boost.getId())) {
            return;
        }

        showBoostDialog(boost);
    }

    private void showBoostDialog(final BoostMessage boost) {
        LinkTextView content = (LinkTextView) getLayoutInflater().inflate(R.layout.dialog_html, null);
        content.setLinkClickedListener(new LinkOpenListener(this));
        content.setTextHtml(getString(R.string.goodbye));

        new MaterialDialog.Builder(this)
            .o(content, true)
            .S(boost.getButton())
            .O(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void a(MaterialDialog dialog, DialogAction which) {
                    if (boost.isRocket()) {
                        ActivityNavigator.openSupport(BaseDrawerActivity.this);
                        return;
                    }
                    if (boost.isLemmy()) {
                        showLemmyDialog();
                        return;
                    }

                    String uri = boost.getLink();
                    if (boost.isExternal()) {
                        ActivityNavigator.openUriExternal(BaseDrawerActivity.this, Uri.parse(uri));
                    } else {
                        ActivityNavigator.openLink(BaseDrawerActivity.this, uri);
                    }
                }
            })
            .W();
    }

    // Items handled right away instead of after the drawer closes
    private boolean isFixedItemId(long id) {
        return (id == 900000L
                || id == 950000L
                || id == 430000L
                || id == 1200000L
                || id == 1250000L
                || id == 1100000L
                || id == 1150000L
                || id == 1170000L
                || id == 1160000L
                );
    }

    protected void showUserSelectorDialog() {
        UserSelectorView userSelector = new UserSelectorView(this, true, true);
        userSelector.setCallback(this);

        userSelectorDialog = new MaterialDialog.Builder(this)
                .Z(R.string.dialog_users_list)
                .o(userSelector, false)
                .W();

    }

    @Override
    public void onAddAccountClicked() {
        openAddAccount();
        if (userSelectorSheet != null) {
            userSelectorSheet.dismiss();
        }
        if (userSelectorDialog != null) {
            userSelectorDialog.dismiss();
        }
    }

    public void confirmLogout() {
        new MaterialDialog.Builder(this)
                .a0(getString(R.string.log_out_user, RedditSession.getInstance().getUserName()))
                .r(R.drawable.ic_exit_to_app_24dp)
                .j(R.string.delete_confirmation)
                .P(AppConstants.color13)
                .R(R.string.log_out)
                .G(R.string.cancel)
                .O(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void a(MaterialDialog dialog, DialogAction which) {
                        logOutUser();
                    }
                })
                .W();
    }

    /**
     * The order inside onFinished matters. The user is deleted by the session's current name
     * before clearState runs, and -1 selects the anonymous profile both in settings and in the
     * session.
     */
    public void logOutUser() {
        new LogoutTask(new LogoutTask.Callback() {
            @Override
            public void onFinished() {
                // Delete the user from the database
                RedditDao.deleteUserByName(RedditSession.getInstance().getUserName());

                // Reset the state of the session so the new user data is fetched
                RedditSession.getInstance().clearState();

                // Go back to the anonymous profile
                SettingsUtils.getInstance().setLastProfile(-1);
                RedditSession.getInstance().setCurrentAccount(-1);

                // Stop the pending notifications and sync tasks
                stopBackgroundWork();

                // Reload
                reloadAfterChange();
            }
        }).execute();
    }

    public void stopBackgroundWork() {
        // Tell scheduler to not send notifications
        NotificationScheduler.stopNotificationWork(this);

        // Cancel the sync
        SyncScheduler.cancelSync(this);
    }

    public void openAppearanceSettings() {
        ActivityNavigator.openAppearanceSettings(this);
    }

    protected void applyBlackTheme() {
        setWindowAnimation();
        ThemeManager.applyDefaultNightMode();
    }

    public void openAddAccount() {
        ActivityNavigator.openLogin(this);
    }

    protected void showUserSheet() {
        userSelectorSheet = UserSelectorBottomSheet.newInstance();
        userSelectorSheet.show(getSupportFragmentManager(), "userSelectorBottomSheetDialog");
    }

    protected void applyDarkTheme() {
        setWindowAnimation();
        ThemeManager.setDarkMode();
    }

    public void showLoginDialog() {
        showUserSelectorDialog();
    }

    protected void applyLightTheme() {
        setWindowAnimation();
        ThemeManager.setLightMode();
    }

    protected void openSubscriptionItem(SubscriptionViewModel sr, int identifier) {
        ActivityNavigator.openSubredditFromActivity(this, sr);
    }

    protected void onSubscriptionsChanged() {
        Logger.debug("Subscriptions list changed");
        loadUserSubscriptions();
    }

    protected void markSubscriptionsChanged() {
        this.subscriptionsChanged = true;
    }

    protected boolean handleSameTab() {
        return false;
    }

    /**
     * This always returns false. Profile (4) opens the account sheet and subscriptions (2) open
     * the subreddit list. The material bar's long-click handlers use this same method.
     */
    protected boolean onTabReselected(int position, boolean wasSelected) {
        if (position == 4) {
            showUserSheet();
            return false;
        }
        if (position == 2) {
            ActivityNavigator.openMySubreddits(this);
        }
        // keep the selection
        return false;
    }

    protected void setNsfwEnabled(boolean nsfwEnabled) {
        SettingsUtils.getInstance().setNsfwEnabled(nsfwEnabled);
    }

    protected void setBlurNsfw(boolean checked) {
        SettingsUtils.getInstance().setBlurNsfwEnabled(checked);
    }

    /**
     * The star needs all three: a favorite, showFavorite and an authenticated session. The "f"
     * badge depends only on isFollowed. The "subscription" tag is what updateDrawerSubscriptions
     * and handleDrawerItem look for.
     */
    public IDrawerItem createSubscriptionItem(SubscriptionViewModel subscription, int identifier, boolean showFavorite) {
        String name = RedditUtils.getSubscriptionName(this, subscription);
        if (SettingsUtils.getInstance().isSubscriptionIconsEnabled()) {
            SubscriptionDrawerItem item = (SubscriptionDrawerItem) new SubscriptionDrawerItem().c0(name).h(identifier).a0(2)
                    .G("subscription").withSubscription(subscription);
            if (subscription.isFavorite() && showFavorite && RedditSession.getInstance().isAuthenticated()) {
                item.j0("\u2605").l0(new BadgeStyle().h(ContextCompat.getColor(this, R.color.saved_color)));
            }
            if (subscription.isFollowed()) {
                item.j0("f").l0(new BadgeStyle().h(ContextCompat.getColor(this, R.color.reddit_blue)));
            }
            return item;
        }
        SecondaryDrawerItem item = (SecondaryDrawerItem) new SecondaryDrawerItem().c0(name).h(identifier).a0(2)
                .G("subscription").Z(true);
        if (subscription.isFavorite() && showFavorite && RedditSession.getInstance().isAuthenticated()) {
            ((SecondaryDrawerItem) item.j0("\u2605")).l0(new BadgeStyle().h(ContextCompat.getColor(this, R.color.saved_color)));
        }
        if (subscription.isFollowed()) {
            ((SecondaryDrawerItem) item.j0("f")).l0(new BadgeStyle().h(ContextCompat.getColor(this, R.color.reddit_blue)));
        }
        return item;
    }

    public void onUserSelected(int position) {
        Logger.debug("OnUserSelected " + position);
        SettingsUtils.getInstance().setLastProfile(position);
        switchAccount(position);
        reloadAfterChange();
    }

    /**
     * Each kept item gets identifier i, its position in the full list, not in the filtered result.
     * For example, with [a hidden, b, c] the drawer gets b as 1 and c as 2, which still match
     * subscriptions.get(1) and get(2). Fixed drawer items use identifiers of 100000 and up, which
     * is how these indexes stay apart from them.
     */
    public List<IDrawerItem> buildSubscriptionItems(ArrayList<SubscriptionViewModel> list) {
        List<IDrawerItem> items = new ArrayList<>();
        boolean favoritesOnly = SettingsUtils.getInstance().isDrawerFavoritesOnly();
        for (int i = 0; i < list.size(); i++) {
            SubscriptionViewModel subscription = list.get(i);
            if (!subscription.isHidden()) {
                if (favoritesOnly) {
                    if (subscription.isFavorite()) {
                        // In favorites-only mode every shown item is a favorite, so the star badge
                        // is turned off by passing false.
                        items.add(createSubscriptionItem(subscription, i, false));
                    }
                } else {
                    items.add(createSubscriptionItem(subscription, i, true));
                }
            }
        }
        return items;
    }

    /**
     * The 250 ms delay matches the switch listeners. The drawer close started in
     * onDrawerItemSelected begins before the next screen opens.
     */
    protected void postDrawerItemClick(final IDrawerItem drawerItem) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleDrawerItem(drawerItem);
            }
        }, 250);
    }

    protected void openHistory() {
        ActivityNavigator.openSubredditFromActivity(this, SubscriptionViewModel.createHistory());
    }

    protected void openMessages() {
        startActivity(new Intent(this, MessagesActivity.class));
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    protected void showBottomNav() {
        SettingsUtils.getInstance().setBottomNavEnabled(true);
        bottomNavEnabled = true;
        if (bottomNav != null) {
            bottomNav.setVisibility(View.VISIBLE);
        }
    }

    protected void openOwnProfile() {
        openProfile(RedditSession.getInstance().getUserName());
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    /**
     * A null user stands for the anonymous entry, which switches only if the session is not
     * already anonymous. Picking the already active name does nothing, so no reload happens.
     */
    protected void switchToUser(User user, int position) {
        if (user == null) {
            if (!RedditSession.instance.isAnonymous()) {
                onUserSelected(-1);
            }
            return;
        }
        if (!user.name.equals(RedditSession.getInstance().getUserName())) {
            onUserSelected(position);
        }
    }

    protected int getAllIndex() {
        return indexOfSubscription(SubscriptionViewModel.createAll());
    }

    protected void openSearch() {
        ActivityNavigator.openSearch(this, getSearchSubscription());
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    protected int getFrontpageIndex() {
        return indexOfSubscription(SubscriptionViewModel.createFrontpage());
    }

    public void openSubreddit(String subreddit) {
        ActivityNavigator.openSubredditByName(this, subreddit);
    }

    /**
     * This returns the first home entry, or 0 when there is none. Callers then use get(index) on
     * subscriptions.
     */
    protected int findSelectedSubscriptionIndex() {
        int index = 0;
        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriptions.get(i).isHome()) {
                index = i;
                break;
            }
        }
        return index;
    }

    protected int getPopularIndex() {
        return indexOfSubscription(SubscriptionViewModel.createPopular());
    }

    protected void refreshSubscriptions() {
        new UserRefreshTask().refresh(new RefreshTaskCallbacks.RefreshCallback() {
            @Override
            public void onError(Exception e) {
                showToastMessage(RedditUtils.errorMessage(e));
            }

            @Override
            public void onSuccess() {
                SettingsUtils.getInstance().setSubscriptionsSynced(true);
                loadUserSubscriptions();
            }
        });
    }

    /**
     * This returns the first match by equals, or 0 when none is found, so a missing entry resolves
     * to the first subscription.
     */
    protected int indexOfSubscription(SubscriptionViewModel subscription) {
        int index = 0;
        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriptions.get(i).equals(subscription)) {
                index = i;
                break;
            }
        }
        return index;
    }

    protected void refreshUserUI() {
        Logger.debug("refreshUserUI");
        setupDrawer(null);
        loadUserSubscriptions();
    }

    protected int getSavedIndex() {
        return indexOfSubscription(SubscriptionViewModel.createSaved());
    }

    /**
     * This clears needsDrawerRefresh before calling onAdsReady, so a later setAdsReady(true) does
     * not run onAdsReady a second time for this activity.
     */
    protected void loadAdsIfReady() {
        if (AppConstants.flagEnabled) {
            needsDrawerRefresh = false;
            onAdsReady();
        }
    }

    protected String getCurrentSubredditName() {
        return null;
    }

    /**
     * This writes the shared AppConstants flag. On true, onAdsReady runs only if this activity
     * still has a pending drawer refresh, and the flag is cleared first so it runs at most once.
     * On false, releaseAds runs every time.
     */
    protected void setAdsReady(boolean ready) {
        AppConstants.flagEnabled = ready;
        if (ready) {
            if (needsDrawerRefresh) {
                needsDrawerRefresh = false;
                onAdsReady();
            }
        } else {
            releaseAds();
        }
    }

    protected SubscriptionViewModel getSearchSubscription() {
        return null;
    }

    /**
     * Only false changes the drawer, by handing 1450000 to drawer.t.
     */
    protected void setBuyProItemVisible(boolean visible) {
        if (drawer != null && !visible) {
            drawer.t(1450000L);
        }
    }

    /**
     * This compares the Integer tag of each ProfileDrawerItem with the given number and returns
     * null when none matches. accountHeader must already be built, and every ProfileDrawerItem in
     * it must carry an Integer tag, or the cast fails.
     */
    public ProfileDrawerItem findProfileItem(int identifier) {
        for (IProfile profile : accountHeader.b()) {
            if (profile instanceof ProfileDrawerItem) {
                ProfileDrawerItem profileItem = (ProfileDrawerItem) profile;
                if (((Integer) profileItem.getTag()).intValue() == identifier) {
                    return profileItem;
                }
            }
        }
        return null;
    }

    /**
     * The layout is inflated into the shared content frame. A drawerId of -1 records no drawer
     * selection and skips restoring one.
     */
    protected void inflateContent(int layoutRes, int drawerId) {
        getLayoutInflater().inflate(layoutRes, contentFrame);
        selectedDrawerId = drawerId;
        if (drawerId != -1) {
            restoreDrawerSelection();
        }
    }

    protected int getSearchFrom() {
        return SettingsUtils.getInstance().getDefaultSearchFrom();
    }

    /**
     * Subscription drawer items use their index in the list as their identifier. This only works
     * while the list given here is the same one held in the subscriptions field, because
     * handleDrawerItem looks up the clicked item in that field. Without subscriptions in the
     * drawer this does nothing.
     */
    public void updateDrawerSubscriptions(ArrayList<SubscriptionViewModel> list) {
        if (drawer == null) {
            return;
        }
        if (!SettingsUtils.getInstance().isSubscriptionsInDrawer()) {
            return;
        }
        // Remove the current subscription items before adding the new ones
        List<Long> identifiers = new ArrayList<>();
        for (IDrawerItem item : drawer.h()) {
            // The "subscription" tag set in createSubscriptionItem is the only thing that marks
            // these items. Fixed items have no such tag, so they are never collected here.
            if ("subscription".equals(item.getTag())) {
                identifiers.add(Long.valueOf(item.f()));
            }
        }
        for (Long identifier : identifiers) {
            drawer.t(identifier);
        }
        for (IDrawerItem item : buildSubscriptionItems(list)) {
            drawer.a(item);
        }
    }

    protected int getSearchSort() {
        return SettingsUtils.getInstance().getDefaultSearchSort();
    }

    /**
     * Only false changes the drawer, by handing 1400000 to drawer.t. true leaves the drawer as it
     * is.
     */
    protected void setRemoveAdsItemVisible(boolean visible) {
        if (drawer != null && !visible) {
            drawer.t(1400000L);
        }
    }

    public abstract Toolbar getToolbar();

    protected void onSubscriptionsReady(ArrayList<SubscriptionViewModel> list) {
        // Assign the field before updating the drawer. The drawer item identifiers are indexes
        // into this exact list, and handleDrawerItem resolves clicks against the field.
        subscriptions = list;
        updateDrawerSubscriptions(list);
    }

    protected void scheduleTrending() {
        if (!SettingsUtils.getInstance().isTrendingEnabled()) {
            return;
        }
        TrendingWorker.enqueue(this, 20);
    }

    protected void setupAHBottomNav(int tabIndex) {
        AHBottomNavigation navigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNav = navigation;
        if (navigation == null) {
            return;
        }
        // The view stays in the layout but is hidden. showBottomNav can make it visible later
        // without running setup again.
        if (!bottomNavEnabled) {
            navigation.setVisibility(View.GONE);
        }
        // This must be set before the listener is attached, because onTabSelected compares against
        // it to detect a reselect.
        currentTabIndex = tabIndex;
        AHBottomNavigationItem homeItem = new AHBottomNavigationItem(R.string.home, R.drawable.ic_home_round_24dp, R.color.reddit_downvote);
        AHBottomNavigationItem searchItem = new AHBottomNavigationItem(R.string.search, R.drawable.ic_search_24dp, R.color.imgur_blue);
        AHBottomNavigationItem subsItem = new AHBottomNavigationItem(R.string.title_activity_subscriptions, R.drawable.ic_list_24dp, R.color.reddit_upvote);
        AHBottomNavigationItem inboxItem = new AHBottomNavigationItem(R.string.action_inbox, R.drawable.ic_email_24dp, R.color.imgur_blue);
        AHBottomNavigationItem profileItem = new AHBottomNavigationItem(R.string.action_profile, R.drawable.ic_person_24dp, R.color.imgur_blue);
        bottomNav.f(homeItem);
        bottomNav.f(searchItem);
        bottomNav.f(subsItem);
        bottomNav.f(inboxItem);
        bottomNav.f(profileItem);
        bottomNav.setUseElevation(true);
        bottomNav.setDefaultBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, this));
        bottomNav.setBehaviorTranslationEnabled(SettingsUtils.getInstance().isBottomNavHideOnScroll());
        bottomNav.setAccentColor(ThemeUtils.getPrimaryColor(this));
        bottomNav.setInactiveColor(ThemeUtils.getInactiveColor(this));
        bottomNav.setForceTint(true);
        bottomNav.setTranslucentNavigationEnabled(false);
        bottomNav.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        bottomNav.setColored(false);
        bottomNav.setCurrentItem(tabIndex);
        bottomNav.setNotificationBackgroundColor(ThemeUtils.getPrimaryColor(this));
        bottomNav.setNotificationTextColor(ThemeUtils.resolveColorAttr(R.attr.colorOnSecondary, this));
        bottomNav.setItemDisableColor(Color.parseColor("#afafaf"));
        bottomNav.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean a(int position, boolean wasSelected) {
                return onTabSelected(position, wasSelected);
            }

            @Override
            public boolean b(int position, boolean wasSelected) {
                return onTabReselected(position, wasSelected);
            }
        });
        bottomNav.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void a(int y) {

            }
        });
        if (bottomNavEnabled) {
            setBottomNavVisible(true);
        }
    }

    protected void setupBottomNavigation(int tabIndex, int drawerId) {
        if (RemoteConfigManager.isMaterialBottomNav()) {
            setupMaterialBottomNav(tabIndexToItemId(tabIndex));
        } else {
            setupAHBottomNav(tabIndex);
        }
    }

    protected void setupMaterialBottomNav(int selectedItemId) {
        BottomNavigationView view = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        bottomNavView = view;
        if (view == null) {
            return;
        }
        if (!bottomNavEnabled) {
            view.setVisibility(View.GONE);
        }
        bottomNavView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_UNLABELED);
        // This stores the index, not the menu id, so openTab and onTabSelected can compare tab
        // positions directly.
        currentTabIndex = itemIdToTabIndex(selectedItemId);
        bottomNavView.setSelectedItemId(selectedItemId);
        bottomNavView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean a(MenuItem item) {
                // Returning false from this listener leaves the bar's highlighted item unchanged.
                // The item opened by openTab decides what shows next.
                openTab(itemIdToTabIndex(item.getItemId()));
                return false;
            }
        });
        bottomNavView.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void a(MenuItem item) {
                handleSameTab();
            }
        });
        bottomNavView.findViewById(R.id.item_profile).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onTabReselected(4, false);
                return true;
            }
        });
        bottomNavView.findViewById(R.id.item_subs).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onTabReselected(2, false);
                return true;
            }
        });
        // Keep the bar fixed when hiding on scroll is disabled
        if (!SettingsUtils.getInstance().isBottomNavHideOnScroll()) {
            if (bottomNavView != null && bottomNavView.getParent() instanceof CoordinatorLayout) {
                ((CoordinatorLayout.LayoutParams) bottomNavView.getLayoutParams()).o(null);
            }
        }
        if (bottomNavEnabled) {
            setBottomNavVisible(true);
        }
    }

    @Override
    public void onUserChosen(User user, int position) {
        switchToUser(user, position);
        if (userSelectorSheet != null) {
            userSelectorSheet.dismiss();
        }
        if (userSelectorDialog != null) {
            userSelectorDialog.dismiss();
        }
    }

    /**
     * Notifications are scheduled only for a non-anonymous user with notifications on. In every
     * other case pending notification work is stopped.
     */
    protected void setupNotifications() {
        if (!RedditSession.getInstance().isAnonymous() && SettingsUtils.getInstance().isNotificationsEnabled()) {
            NotificationScheduler.schedule(this);
            return;
        }
        NotificationScheduler.stopNotificationWork(this);
    }

    protected void handleDrawerItem(IDrawerItem drawerItem) {
        switch ((int) drawerItem.f()) {
            case 100000:
                openSubscription(subscriptions.get(findSelectedSubscriptionIndex()));
                break;
            case 200000:
                openSubscription(SubscriptionViewModel.createFrontpage());
                break;
            case 250000:
                openSubscription(SubscriptionViewModel.createPopular());
                break;
            case 300000:
                openSubscription(SubscriptionViewModel.createAll());
                break;
            case 400000:
                openSubscription(SubscriptionViewModel.createSaved());
                break;
            case 430000:
                openHistory();
                break;
            case 500000:
                if (checkLoggedIn()) {
                    openOwnProfile();
                }
                break;
            case 600000:
                if (checkLoggedIn()) {
                    openMessages();
                }
                break;
            case 640000:
                if (checkLoggedIn()) {
                    ActivityNavigator.openModeration(this);
                }
                break;
            case 650000:
                if (checkLoggedIn()) {
                    ActivityNavigator.openFriends(this);
                }
                break;
            case 655000:
                if (checkLoggedIn()) {
                    ActivityNavigator.openDrafts(this);
                }
                break;
            case 660000:
                openSearch();
                break;
            case 800000:
            case 850000:
                openCreatePost();
                break;
            case 900000:
            case 950000:
                showSearch();
                break;
            case 1100000:
            case 1150000:
                showGoToSubreddit();
                break;
            case 1160000:
                openRandom(new SubscriptionViewModel("random"));
                break;
            case 1170000:
                openRandom(new SubscriptionViewModel("randnsfw"));
                break;
            case 1200000:
            case 1250000:
                showGoToUser();
                break;
            case 1300000:
                ActivityNavigator.openMySubreddits(this);
                break;
            case 1400000:
                openRemoveAds();
                break;
            case 1450000:
                ActivityNavigator.openBuyPro(this);
                break;
            case 1500000:
                ActivityNavigator.openSettings(this);
                break;
            case 1600000:
                startActivity(new Intent(getApplicationContext(), LiveActivity.class));
                break;
            default:
                // Anything with no fixed identifier is treated as a subscription item. Its
                // identifier is used as an index into subscriptions. The size check stops a stale
                // drawer from indexing past the end of a list that has shrunk.
                if (SettingsUtils.getInstance().isSubscriptionsInDrawer() && "subscription".equals(drawerItem.getTag())
                        && subscriptions != null && drawerItem.f() < subscriptions.size()) {
                    openSubscriptionItem(subscriptions.get((int) drawerItem.f()), (int) drawerItem.f());
                }
                break;
        }
    }

    /**
     * Daily work is scheduled for everyone. Sync is cancelled for anonymous users and scheduled
     * otherwise.
     */
    protected void setupSync() {
        DailyScheduler.schedule(this);
        if (RedditSession.getInstance().isAnonymous()) {
            SyncScheduler.cancelSync(this);
            return;
        }
        SyncScheduler.schedule(this);
    }

    protected void setupDrawer(Bundle savedInstanceState) {
        // The account header must exist first, because setupMaterialDrawer hands accountHeader to
        // the DrawerBuilder.
        setupAccountHeader(savedInstanceState);
        setupMaterialDrawer(getToolbar(), savedInstanceState);
    }

    /**
     * Picking the item that is already selected only closes the drawer. Ids in isFixedItemId are
     * handled right away. All other ids are handled 250 ms later and are marked as the drawer
     * selection.
     */
    protected boolean onDrawerItemSelected(IDrawerItem drawerItem) {
        if (drawerItem.f() == selectedDrawerId) {
            drawer.d();
            return true;
        }
        if (isFixedItemId(drawerItem.f())) {
            handleDrawerItem(drawerItem);
        } else {
            postDrawerItemClick(drawerItem);
            drawer.B(drawerItem, false);
        }
        drawer.d();
        return true;
    }

    /**
     * Drawer actions use the snackbar route, while tabs call ensureLoggedIn(true) and get the
     * dialog.
     */
    protected boolean checkLoggedIn() {
        return ensureLoggedIn(false);
    }

    @Override
    protected void markFlagsDone() {
        Logger.debug("Drawer recreated");
        super.markFlagsDone();
        // This resets the static flag that shouldRecreate2 reads, after the superclass has cleared
        // its own flags.
        SettingsUtils.recreateRequired = false;
    }

    public void setupBackgroundWork() {
        setupNotifications();
        setupSync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without the extra, position is -1, which selects the anonymous profile.
        if (requestCode == AppConstants.loginRequestCode && resultCode == RESULT_OK) {
            int position = data.getIntExtra("login_result_position", -1);
            SettingsUtils.getInstance().setLastProfile(position);
            switchAccount(position);
            reloadAfterChange();
        }
    }

    @Override
    public void onBackPressed() {
        if (closeDrawer(drawer)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        getWindow().setBackgroundDrawable(null);
        contentFrame = (FrameLayout) findViewById(R.id.activity_content);
        // This is set on every create. The first time ads become ready for this activity,
        // onAdsReady gets one call through setAdsReady.
        needsDrawerRefresh = true;
        // The switch listeners and postDrawerItemClick post to this handler, so it must exist
        // before the drawer is built.
        handler = new Handler();

        // Register the event receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("subscriptions_list_changed_event");
        filter.addAction("inbox_count_changed_event");
        filter.addAction("mod_changed_event");
        // The receiver only gets these three actions. onDestroy unregisters it from the same
        // LocalBroadcastManager.
        LocalBroadcastManager.b(this).c(eventReceiver, filter);

        bottomNavEnabled = SettingsUtils.getInstance().isBottomNavEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAds();

        // Unregister the event receiver
        LocalBroadcastManager.b(this).e(eventReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onProChanged(boolean isPro) {
        super.onProChanged(isPro);
        if (isPro) {
            resetProAndAds();
            setBuyProItemVisible(false);
        }
    }

    @Override
    protected void onRemoveAdsChanged(boolean removed) {
        super.onRemoveAdsChanged(removed);
        if (removed) {
            resetProAndAds();
        } else {
            enableAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreDrawerSelection();
        restoreBottomNavSelection();
        // markFlagsDone clears SettingsUtils.recreateRequired before recreating. Without that,
        // every resume after the recreate would recreate again.
        if (shouldRecreate2()) {
            markFlagsDone();
            fadeRecreate();
        }
        // The flag is cleared before reloading, so a change event that arrives during the reload
        // marks a fresh change for the next resume.
        if (subscriptionsChanged) {
            subscriptionsChanged = false;
            onSubscriptionsChanged();
        }
        // The count is read from the session on every resume, and also by the receiver when an
        // inbox event arrives.
        refreshInboxCount();
        showBoostAnnouncement();
        checkBoostMessage();
    }

    protected void setBottomNavVisible(boolean visible) {
        setViewVisible(visible, bottomNav);
        setViewVisible(visible, bottomNavView);
    }

    /**
     * Picking the active profile does nothing. The tag is an Integer from buildProfileItems: an
     * account index, -1 for anonymous, 111111 for add account and 222222 for log out. Any other
     * value on a settings item is ignored.
     */
    @Override
    public boolean q(View view, IProfile profile, boolean current) {
        if (current) {
            Logger.debug("Current");
            return false;
        }
        if (profile instanceof ProfileDrawerItem) {
            int identifier = (Integer) ((ProfileDrawerItem) profile).getTag();
            Logger.debug("onProfileChanged() " + identifier);
            onUserSelected(identifier);
        } else if (profile instanceof ProfileSettingDrawerItem) {
            int identifier = (Integer) ((ProfileSettingDrawerItem) profile).getTag();
            Logger.debug("onProfileChanged() " + identifier);
            if (identifier != 111111) {
                if (identifier == 222222) {
                    confirmLogout();
                }
            } else {
                openAddAccount();
            }
        }
        return false;
    }

    /**
     * The session singleton is dropped and rebuilt before the account is set, so no state from the
     * previous account survives. Position -1 is the anonymous profile and only stops background
     * work. A named account that is not yet synced also syncs its subscriptions and its settings
     * map.
     */
    public void switchAccount(int position) {
        MessageNotifications.clear(this);
        // The badge goes to zero right away. refreshInboxCount sets the real count for the new
        // account on the next resume or inbox event.
        updateInboxBadge(0);
        RedditSession.instance = null;
        RedditSession.init();
        RedditSession.getInstance().setCurrentAccount(position);
        if (position == -1) {
            stopBackgroundWork();
        } else {
            User user = RedditSession.getInstance().getUser();
            if (user != null && !user.synced) {
                syncUserData();
                syncSettingsMap();
            }
            setupBackgroundWork();
            loadProfile();
            checkRating();
        }
    }

    protected boolean isBottomNavShown() {
        return isViewShown(bottomNav) || isViewShown(bottomNavView);
    }

    public void showGoToSubreddit() {
        if (SettingsUtils.getInstance().isGoToDialogEnabled()) {
            showGoToSubredditDialog();
        } else {
            openGoToSubreddit();
        }
    }

    /**
     * A new input view is inflated on every call, so the subredditInput field always points at the
     * field of the latest dialog.
     */
    public void showGoToSubredditDialog() {
        createSubredditDialogView();
        subredditDialog = new MaterialDialog.Builder(this)
                .Z(R.string.go_to_subreddit_dialog)
                .o(dialogContainer, false)
                .R(R.string.ok)
                .H(getString(R.string.cancel))
                .O(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void a(MaterialDialog dialog, DialogAction which) {
                        submitSubredditInput();
                    }
                })
                .M(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void a(MaterialDialog dialog, DialogAction which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                })
                .W();
        if (subredditInput != null) {
            subredditInput.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 1000000 is the Go to expandable item and 700000 is search. Each closes the drawer and opens
     * its dialog, and returns true. Any other id returns false.
     */
    @Override
    public boolean t0(View view, int position, IDrawerItem drawerItem) {
        if (drawerItem.f() == 1000000L) {
            drawer.d();
            showGoToSubreddit();
            return true;
        }
        if (drawerItem.f() == 700000L) {
            drawer.d();
            showSearch();
            return true;
        }
        return false;
    }

    protected void checkRating() {
        if (RedditSession.getInstance().isAnonymous()) {
            return;
        }
        RatingPrompt.check(this);
    }

    protected boolean isCurrentUser(String userName) {
        String currentUserName = RedditSession.getInstance().getUserName();
        // A null name is never treated as the current user, even when no one is logged in.
        return userName != null && userName.equals(currentUserName);
    }

    public void openGoToSubreddit() {
        ActivityNavigator.openGoToSubreddit(this);
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    /**
     * This matches only a ScrimInsetsRelativeLayout whose second child is a FrameLayout. Any other
     * view, or one with fewer than two children, returns false.
     */
    protected boolean isDrawerContent(View view) {
        if (view instanceof ScrimInsetsRelativeLayout) {
            ViewGroup group = (ScrimInsetsRelativeLayout) view;
            if (group.getChildCount() >= 2) {
                return group.getChildAt(1) instanceof FrameLayout;
            }
        }
        return false;
    }

    /**
     * Expandable items are passed over so their click only expands or collapses them. Returning
     * true in every case means the caller gets nothing back to act on.
     */
    @Override
    public boolean v(View view, int position, IDrawerItem drawerItem) {
        if (drawerItem != null && !(drawerItem instanceof ExpandableDrawerItem)) {
            onDrawerItemSelected(drawerItem);
        }
        return true;
    }

    protected void showLemmyDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).o(new LemmyView(this), true);
        builder.f(false);
        builder.e(false);
        com.melvevo.reddit.R(R.string.accept);
        builder.O(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void a(MaterialDialog dialog, DialogAction which) {
                ActivityNavigator.openLemmy(BaseDrawerActivity.this);
            }
        });
        builder.K(R.string.rate_never);
        builder.N(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void a(MaterialDialog dialog, DialogAction which) {
                // Only the negative button marks "show_lemmy" as done. The positive button opens
                // Lemmy and leaves it unmarked.
                DoneUtils.getInstance().markDone("show_lemmy");
            }
        });
        builder.W();
    }

    public void openRemoveAds() {
        ActivityNavigator.openRemoveAds(this);
    }

    public void showLoginSnackbar() {
        Snackbar.q0(contentFrame, getString(R.string.log_in_message), Snackbar.LENGTH_LONG)
                .V(bottomNavView)
                .t0(getString(R.string.log_in_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginDialog();
                    }
                })
                .a0();
    }

    /**
     * Home (100000), frontpage (200000), popular (300000... see below) and all keep this activity
     * and only rebuild the drawer and reload subscriptions. Any other selected drawer id restarts
     * MainActivity through reloadActivity. The exact mapping is 100000 home, 200000 frontpage,
     * 250000 popular and 300000 all.
     */
    public void reloadAfterChange() {
        int drawerId = selectedDrawerId;
        if (drawerId != 200000 && drawerId != 300000 && drawerId != 250000 && drawerId != 100000) {
            reloadActivity();
        } else {
            refreshUserUI();
        }
    }

    public void showSearch() {
        showSearchDialog("", null);
    }

    protected void loadProfile() {
        if (RedditSession.getInstance().isAnonymous()) {
            return;
        }
        ProfileLoader.load(this);
    }

    public void onAdsReady() {
    }

    /**
     * advanced is read once per dialog. The neutral button saves the opposite mode and reopens the
     * dialog with the current query and subscription, so input is kept across the switch.
     */
    public void showSearchDialog(String query, SubscriptionViewModel preselectedSub) {
        final boolean advanced = SettingsUtils.getInstance().isAdvancedSearch();
        setupSearchOptions(advanced, query, preselectedSub);
        new MaterialDialog.Builder(this)
                .Z(advanced ? R.string.dialog_search_advanced_search : R.string.dialog_search_basic_search)
                .o(searchOptions, false)
                .S(getString(R.string.search))
                .H(getString(R.string.cancel))
                .O(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void a(MaterialDialog dialog, DialogAction which) {
                        submitSearch();
                    }
                })
                .K(advanced ? R.string.search_dialog_basic : R.string.search_dialog_advanced)
                .N(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void a(MaterialDialog dialog, DialogAction which) {
                        // Switch between basic and advanced search keeping the current input
                        String currentQuery = searchOptions.getQuery();
                        SubscriptionViewModel subscription = searchOptions.getSubscriptionViewModel();
                        SettingsUtils.getInstance().setAdvancedSearch(!advanced);
                        showSearchDialog(currentQuery, subscription);
                    }
                })
                .M(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void a(MaterialDialog dialog, DialogAction which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                })
                .W();
        if (searchOptions != null) {
            searchOptions.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * This returns true only when it acted on the drawer, so onBackPressed stops there instead of
     * leaving the activity.
     */
    protected boolean closeDrawer(Drawer drawerToClose) {
        if (drawerToClose != null && drawerToClose.q()) {
            drawerToClose.d();
            return true;
        }
        return false;
    }

    protected void openRandom(SubscriptionViewModel subscription) {
        ActivityNavigator.openSubredditFromActivity(this, subscription);
    }

    protected void openCreatePost() {
        ActivityNavigator.openCreatePost(this);
    }

    public void releaseAds() {
    }

}
