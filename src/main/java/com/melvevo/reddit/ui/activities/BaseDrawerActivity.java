/*
 * Builds the shared chrome for the app's main screens: a navigation drawer with an account header,
 * an optional bottom navigation bar, and the dialogs those controls open (search, go to subreddit,
 * user selection, logout, announcements). Subclasses supply the toolbar, call setupDrawer to build
 * the header and then the drawer items from user settings, inflate their own layout into
 * contentFrame, and may call setupBottomNavigation. Drawer items and bottom tabs are told apart by
 * numeric identifiers and tab indices that handleDrawerItem and openTab turn into navigation. The
 * subscriptions list, selectedDrawerId and currentTabIndex are shared state: onResume restores the
 * selections, applies subscription changes flagged by local broadcasts, and refreshes the inbox
 * badge. Account switches, logout and ad or pro status changes rebuild the session, background
 * work and drawer items through switchAccount, reloadAfterChange and setAdsReady.
 */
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
import androidx.core.app.ActivityCompat;
import android.content.pm.PackageManager;
import android.os.Build;
import android.Manifest;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.User;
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
import com.melvevo.reddit.work.friends.CheckFriendsWorker;
import com.melvevo.reddit.work.daily.DailyScheduler;
import com.melvevo.reddit.work.sync.SyncScheduler;
import com.melvevo.reddit.work.trending.TrendingWorker;

import app.ads.AdmobMediator;
import app.ads.MaxMediator;
import app.ads.MediationProviders;
import api.RedditSession;
import app.work.ModWorkScheduler;
import app.config.RemoteConfigManager;
import drawer.ButtonDrawerItem;
import drawer.SubscriptionDrawerItem;
import notifications.MessageNotifications;
import logging.Logger;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import notifications2.NotificationScheduler;
import app.preferences.SettingsUtils;
import profile.ProfileLoader;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import rating.RatingPrompt;
import app.store.RedditDao;
import subscriptions.SubscriptionManager;
import subscriptions.UserSyncCallbacks;
import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import app.async.AccountPreferencesMapTask;
import app.async.RefreshTask;
import app.core.ThemeManager;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SwitchDrawerItem;
import app.util.AppConstants;
import app.util.AvatarStore;
import app.util.DoneUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply getToolbar, which setupDrawer passes to the drawer builder, and they get
 * header profile clicks, drawer clicks and long clicks, and user selector callbacks routed through
 * the methods below.
 */
public abstract class BaseDrawerActivity extends BaseActivity2 implements AccountHeader.OnAccountHeaderListener, Drawer.OnDrawerItemClickListener, Drawer.OnDrawerItemLongClickListener, UserSelectorView.Callback2 {


    /**
     * Drawer subscription items use their position in this list as their identifier, so
     * handleDrawerItem reads the subscription back with get(identifier); replacing the list
     * without rebuilding the drawer items would send taps to the wrong entry.
     */
    protected ArrayList<SubscriptionViewModel> subscriptions = new ArrayList<>();
    /**
     * Null until setupAccountHeader runs; setupMaterialDrawer passes it to the drawer builder, so
     * it must be built first.
     */
    protected AccountHeader accountHeader = null;
    /**
     * Null until setupMaterialDrawer runs; badge, visibility and item removal helpers check for
     * null because bottom bar setup and broadcasts can reach them before the drawer exists.
     */
    protected Drawer drawer = null;
    /**
     * Set in onCreate from the activity_drawer layout; inflateContent adds the subclass layout
     * here, and the snackbars use it as their parent view.
     */
    protected FrameLayout contentFrame;

    // Event receiver to manage the event
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action can be null, so each test calls equals on the constant string rather than
            // on the action.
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

    /**
     * Created in onCreate; the switch items and postDrawerItemClick post work on it with a 250 ms
     * delay so the change runs after the drawer close animation has started.
     */
    private Handler handler;

    /**
     * Set true in onCreate and onPendingReset. setAdsReady(true) calls onAdsReady only while it is
     * true and clears it, and loadAdsIfReady clears it too, so onAdsReady runs once per reset.
     */
    private boolean needsDrawerRefresh;
    /**
     * Set by markSubscriptionsChanged; onResume clears it and calls onSubscriptionsChanged.
     */
    protected boolean subscriptionsChanged = false;

    // The current selected drawer
    private int selectedDrawerId;

    // Bottom tabs
    protected boolean bottomNavEnabled = false;
    /**
     * Material bottom bar, set only when remote config chooses it in setupBottomNavigation;
     * otherwise bottomNav is used and this stays null.
     */
    protected BottomNavigationView bottomNavView;
    /**
     * Bottom bar from the AHBottomNavigation library; only one of the two bars is set up per
     * screen, so helpers check both for null.
     */
    AHBottomNavigation bottomNav;
    /**
     * Tab order is 0 home, 1 search, 2 subscriptions, 3 inbox, 4 profile, matching
     * tabIndexToItemId and the item order in setupAHBottomNav.
     */
    int currentTabIndex = 0;

    // Dialogs
    SearchOptionsView searchOptions;
    /**
     * Rebuilt each time showGoToSubredditDialog runs, together with subredditInput.
     */
    ViewGroup dialogContainer;
    AutoCompleteTextView subredditInput;
    /**
     * Kept so the autocomplete pick and the keyboard done action can dismiss the dialog after
     * opening the subreddit.
     */
    MaterialDialog subredditDialog;
    /**
     * Both selector holders are kept so onAddAccountClicked and onUserSelected can dismiss
     * whichever one is open.
     */
    MaterialDialog userSelectorDialog;
    UserSelectorBottomSheet userSelectorSheet;

    @SuppressWarnings("ConstantConditions")
    private void setupAccountHeader(Bundle savedInstanceState) {
        Logger.debug("createAccountsHeader()");

        boolean hasAvatar = false;
        if (SettingsUtils.getInstance().isAccountsShowUsername() && !TextUtils.isEmpty(RedditSession.getInstance().getUserName())) {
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

        // The current profile is hidden from the list and profile clicks close the drawer, so the
        // list only offers other accounts and the setting items built by buildProfileItems.
        AccountHeaderBuilder builder = new AccountHeaderBuilder()
                .withActivity(this)
                .withTextColor(ThemeUtils.getOnSurfaceColor(this))
                .withTranslucentStatusBar(true)
                .withCloseDrawerOnProfileListClick(true)
                .withCurrentProfileHiddenInList(true)
                .withDividerBelowHeader(true)
                .withProfileImagesVisible(hasAvatar)
                .withPaddingBelowHeader(!hasAvatar)
                .withProfiles(buildProfileItems())
                .withOnAccountHeaderListener(this)
                .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                    @Override
                    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
                        if (accountHeader != null) {
                            accountHeader.toggleSelectionList(BaseDrawerActivity.this);
                        }
                        return true;
                    }

                    @Override
                    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState);
        builder.withHeaderBackground(R.drawable.trianglespattern75);
        builder.withHeaderBackgroundScaleType(ImageView.ScaleType.CENTER_CROP);
        // Building first is required: getView and the background color below need the built
        // header.
        accountHeader = builder.build();
        View headerView = accountHeader.getView();
        // The toolbar color replaces the pattern background set just above as the view's
        // background.
        headerView.setBackgroundColor(ThemeUtils.getToolbarColor(this));

        // The last profile is stored as the tag value from buildProfileItems, so -1 picks the
        // anonymous item; when no tag matches, findProfileItem returns null.
        ProfileDrawerItem profile = findProfileItem(SettingsUtils.getInstance().getLastProfile());
        accountHeader.setActiveProfile(profile, false);
        accountHeader.setSelectionFirstLineShown(false);
        // The account name line is shown only when the show-username setting is on; the first line
        // is always hidden.
        accountHeader.setSelectionSecondLineShown(SettingsUtils.getInstance().isAccountsShowUsername());


    }

    /**
     * The drawer closes first and the preference is written 250 ms later on the handler; isChecked
     * is final so the runnable can read it.
     */
    private SwitchDrawerItem createBlurSwitchItem() {
        return new SwitchDrawerItem()
                    .withChecked(SettingsUtils.getInstance().isBlurNsfwImages())
                    .withOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, final boolean isChecked) {
                            drawer.closeDrawer();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setBlurNsfw(isChecked);
                                }
                            }, 250);
                        }
                    });
    }

    /**
     * Items are added in a fixed order: primary destinations, a divider, personal items, the
     * divider with identifier 450000, go-to items, switches, purchase items, settings, then the
     * subscription heading. Each identifier passed to createPrimaryItem is the value
     * handleDrawerItem switches on.
     */
    private List<IDrawerItem> buildDrawerItems(FastAdapter<IDrawerItem> currentItems) {

        List<IDrawerItem> drawerItems = new ArrayList<>();

        // Counts the enabled destination items above the first divider; search is not counted.
        int primaryItems = 0;

        if (SettingsUtils.getInstance().isDrawerShowHome()) {
            drawerItems.add(createPrimaryItem(R.string.home, R.drawable.ic_home_round_24dp, 100000));
            ++primaryItems;
        }

        if (RedditSession.getInstance().isLoggedIn() && SettingsUtils.getInstance().isDrawerShowFrontpage()) {
            drawerItems.add(createPrimaryItem(R.string.frontpage_drawer, R.drawable.ic_library_24dp, 200000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isDrawerShowPopular()) {
            drawerItems.add(createPrimaryItem(R.string.popular, R.drawable.ic_trending_up_24dp, 250000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isDrawerShowAll()) {
            drawerItems.add(createPrimaryItem(R.string.all, R.drawable.ic_poll_24dp, 300000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isDrawerShowSaved()) {
            // Section 2 shows saved and history
            drawerItems.add(createPrimaryItem(R.string.saved, R.drawable.ic_bookmark_fa_outline_24dp, 400000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isDrawerShowHistory()) {
            drawerItems.add(createPrimaryItem(R.string.history, R.drawable.ic_restore_black_24dp, 430000));
            ++primaryItems;
        }

        if (SettingsUtils.getInstance().isDrawerShowSearch()) {
            drawerItems.add(createPrimaryItem(R.string.search, R.drawable.ic_search_24dp, 660000));
        }

        // A divider is added only when more than one destination is counted. Example: home and
        // popular enabled gives 2 and a divider; home alone gives 1 and none.
        if (primaryItems > 1) {
            drawerItems.add(new DividerDrawerItem());
        }

        if (SettingsUtils.getInstance().isDrawerShowProfile()) {
            drawerItems.add(createPrimaryItem(R.string.action_profile, R.drawable.ic_person_24dp, 500000));
        }

        if (SettingsUtils.getInstance().isDrawerShowInbox()) {
            drawerItems.add(createPrimaryItem(R.string.title_activity_inbox, R.drawable.ic_email_24dp, 600000)
                    .withBadgeStyle(new BadgeStyle().withTextColor(ThemeUtils.resolveColorAttr(R.attr.colorOnSecondary, this)).withColor(ThemeUtils.getPrimaryColor(this))));
        }

        if (SettingsUtils.getInstance().isDrawerShowFriends()) {
            drawerItems.add(createPrimaryItem(R.string.title_activity_friends, R.drawable.ic_people_24dp, 650000));
        }

        if (SettingsUtils.getInstance().isDrawerShowDrafts()) {
            drawerItems.add(createPrimaryItem(R.string.format_draft, R.drawable.ic_post_24dp, 655000));
        }

        // If the last item is a divider, then remove, to avoid double dividers
        IDrawerItem lastItem;
        // When profile, inbox, friends and drafts are all hidden, the list can end with the
        // divider added above; it is removed here so the 450000 divider below does not sit next to
        // it. updateModBadge later inserts the moderator item at the position of that 450000
        // divider.
        if (!drawerItems.isEmpty() && (lastItem = drawerItems.get(drawerItems.size() - 1)) instanceof DividerDrawerItem) {
            drawerItems.remove(drawerItems.size() - 1);
        }

        // Divider
        drawerItems.add((IDrawerItem) new DividerDrawerItem().withIdentifier(450000L));

        // "GO TO" section
        if (SettingsUtils.getInstance().isDrawerShowGoTo()) {
            // The expandable item is not selectable and onItemClick skips expandable items, so
            // tapping it only opens its sub items; a long press is handled in onItemLongClick.
            drawerItems.add(new ExpandableDrawerItem()
                    .withName(R.string.go_to)
                    .withIcon(R.drawable.ic_input_black_24dp)
                    .withIdentifier(1000000L).withIconTinted(true).withIconColor(ThemeUtils.getIconTint(this))
                    .withSelectable(false)
                    .withSubItems(buildGoToItems()));
        }

        // go to subreddit
        if (SettingsUtils.getInstance().isDrawerShowGoToSubreddit()) {
            drawerItems.add(createPrimaryItem(R.string.drawer_go_to_subreddit, R.drawable.ic_subreddit_24dp, 1150000));
        }

        // go to user
        if (SettingsUtils.getInstance().isDrawerShowGoToUser()) {
            drawerItems.add(createPrimaryItem(R.string.drawer_go_to_user, R.drawable.ic_person_outline_24dp, 1250000));
        }

        // Subs section
        if (!SettingsUtils.getInstance().isSubscriptionsDrawer()) {
            // This item and the heading added at the end of the list share identifier 1300000, so
            // both open the subscriptions screen; only one is added, depending on whether
            // subscriptions are listed in the drawer.
            drawerItems.add(createPrimaryItem(R.string.action_my_subreddit, R.drawable.ic_list_24dp, 1300000));
        }

        // Theme switch
        if (SettingsUtils.getInstance().isDrawerShowNightMode()) {
            // Switch items are not selectable, so toggling them leaves the current drawer
            // selection in place.
            drawerItems.add(
                    (IDrawerItem) createNightModeSwitch()
                            .withName(R.string.theme_mode_switch)
                            .withIcon(R.drawable.ic_night_24dp).withIconTinted(true).withIconColor(ThemeUtils.getIconTint(this))
                            .withSelectable(false));
        }

        // NSFW switch
        if (SettingsUtils.getInstance().isDrawerShowNsfwSwitch()) {
            drawerItems.add(
                    (IDrawerItem) createNsfwSwitch()
                            .withName(R.string.nsfw_switch)
                            .withIcon(R.drawable.ic_emoticon_neutral).withIconTinted(true).withIconColor(ThemeUtils.getIconTint(this))
                            .withSelectable(false));
        }

        // Blur switch
        if (SettingsUtils.getInstance().isNsfwEnabled() && SettingsUtils.getInstance().isOverEighteen() && SettingsUtils.getInstance().isDrawerShowBlurSwitch()) {
            // The blur switch appears only when NSFW is enabled, the user is marked over eighteen
            // and the blur switch setting is on.
            drawerItems.add(
                    (IDrawerItem) createBlurSwitchItem()
                            .withName(R.string.blur_nsfw)
                            .withIcon(R.drawable.ic_blur_on_black_24dp).withIconTinted(true).withIconColor(ThemeUtils.getIconTint(this))
                            .withSelectable(false));
        }

        // Remove ads
        if (RemoteConfigManager.isRaEnabled() && !RemoteConfigManager.isSubscriptionsEnabled() && AppConstants.flagEnabled) {
            // The remove-ads item also needs AppConstants.flagEnabled, which setAdsReady sets;
            // resetProAndAds and setRemoveAdsItemVisible(false) remove the item again by
            // identifier 1400000.
            drawerItems.add(
                    (IDrawerItem) createPrimaryItem(R.string.action_remove_ads, R.drawable.ic_thumb_up_black_24dp, 1400000)
                            .withSelectable(false)
            );
        }

        // Buy pro
        if (RemoteConfigManager.isSubscriptionsEnabled() && !SettingsUtils.getInstance().isBpEnabled()) {
            // Shown only while subscriptions are enabled remotely and isBpEnabled is false;
            // onProChanged removes it through setBuyProItemVisible.
            drawerItems.add(
                    (IDrawerItem) createPrimaryItem(R.string.action_buy_pro, R.drawable.ic_baseline_favorite_border_24, 1450000)
                            .withSelectable(false)
            );
        }

        // Settings button
        if (!SettingsUtils.getInstance().isDrawerStickySettings()) {
            // The settings item goes either here or into the sticky footer in setupMaterialDrawer,
            // never both.
            drawerItems.add(createSettingsItem());
        }

        // Render subscription
        if (SettingsUtils.getInstance().isSubscriptionsDrawer()) {
            // A divider separates the heading from the items above unless the list already ends
            // with one; updateDrawerSubscriptions appends the subscription items after this
            // heading.
            if (!drawerItems.isEmpty()) {
                IDrawerItem lastDrawerItem = drawerItems.get(drawerItems.size() - 1);
                if (!(lastDrawerItem instanceof DividerDrawerItem)) {
                    drawerItems.add(new DividerDrawerItem());
                }
            }
            drawerItems.add(
                    new SecondaryDrawerItem().withIdentifier(1300000L)
                            .withName(R.string.action_my_subreddit)
                            .withSelectable(false)
                            .withDescription(R.string.popup_edit)
            );
        }

        return drawerItems;
    }

    /**
     * Starts MainActivity with the subscription as the target_subscription extra;
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and clears activities above
     * it. reloadActivity passes null here.
     */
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
                        .withName(R.string.go_to_subreddit)
                        .withIcon(R.drawable.ic_empty_24dp)
                        .withIdentifier(1100000L).withIconTinted(false)
                        .withSelectable(false));

        // go to user
        goToItems.add((SecondaryDrawerItem) new SecondaryDrawerItem()
                .withName(R.string.go_to_user).withIcon(R.drawable.ic_empty_24dp)
                .withIdentifier(1200000L).withIconTinted(false)
                .withSelectable(false));

        // Random
        goToItems.add(
                (SecondaryDrawerItem) new SecondaryDrawerItem()
                        .withName(R.string.random).withIcon(R.drawable.ic_empty_24dp)
                        .withIdentifier(1160000L).withIconTinted(false)
                        .withSelectable(false));

        // Nsfw random, only if NSFW is enabled
        if (SettingsUtils.getInstance().isNsfwEnabled()) {
            // The NSFW random item depends on the NSFW setting at build time; toggling NSFW does
            // not change it until the drawer is rebuilt.
            goToItems.add((SecondaryDrawerItem) new SecondaryDrawerItem()
                    .withName(R.string.random_nsfw).withIcon(R.drawable.ic_empty_24dp)
                    .withIdentifier(1170000L).withIconTinted(false)
                    .withSelectable(false));
        }

        return goToItems;
    }

    /**
     * Needs accountHeader to be built first. The drawer is placed at the end edge when the
     * drawer-end setting is on, otherwise at the start.
     */
    private void setupMaterialDrawer(Toolbar toolbar, Bundle savedInstanceState) {
        Logger.debug("createMaterialDrawer()");
        int gravity = SettingsUtils.getInstance().isDrawerEnd() ? Gravity.END : Gravity.START;
        drawer = new DrawerBuilder()
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withHasStableIds(true)
                    .withActionBarDrawerToggleAnimated(false)
                    .withDrawerLayout(R.layout.material_drawer)
                    .withAccountHeader(accountHeader)
                    .withOnDrawerItemClickListener(this)
                    .withOnDrawerItemLongClickListener(this)
                    .withSavedInstance(savedInstanceState)
                    .withShowDrawerOnFirstLaunch(false)
                    .withDrawerGravity(gravity)
                    .withStickyFooterShadow(false)
                    .withStickyFooterDivider(true)
                    .withOnDrawerListener(new Drawer.OnDrawerListener() {

                        @Override
                        public void onDrawerOpened(View drawerView) {
                            // The listener fires for any drawer view, so only the view shaped like
                            // this drawer's content, as isDrawerContent checks, is logged.
                            if (isDrawerContent(drawerView)) {
                                Logger.debug("Opened sidebar");
                            }
                        }

                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {

                        }

                        @Override
                        public void onDrawerClosed(View drawerView) {

                        }
                    })
                    .build();

        // Store the drawer status bar color
        drawer.getDrawerLayout().setStatusBarBackgroundColor(ThemeUtils.getSurfaceColor(this));

        // Build the items
        FastAdapter<IDrawerItem> currentItems = drawer.getAdapter();
        // Items are added one by one in list order, so the positions that updateModBadge looks up
        // follow buildDrawerItems.
        List<IDrawerItem> drawerItems = buildDrawerItems(currentItems);

        for (IDrawerItem item : drawerItems) {
            drawer.addItem(item);
        }

        // Settings button in footer
        if (SettingsUtils.getInstance().isDrawerStickySettings()) {
            // Sticky footer placement is the alternative to the inline settings item skipped in
            // buildDrawerItems.
            drawer.addStickyFooterItem(createSettingsItem());
        }

        // restore the selected item
        if (savedInstanceState == null) {
            // With saved state, selection is left to withSavedInstance; on fresh creation, the
            // identifier set earlier by inflateContent, or 0 when none was set, is selected
            // without firing the click listener.
            drawer.setSelection(selectedDrawerId, false);
        }

        // setup the item visibility
        updateDrawerVisibility();

        // Mods badge
        updateModBadge();
    }

    // Nightmode switch

    private SwitchDrawerItem createNightModeSwitch() {
        // Checked means a dark theme; the toggle applies right away without closing the drawer or
        // waiting on the handler.
        return new SwitchDrawerItem()
                .withChecked(!SettingsUtils.getInstance().isThemeLight())
                .withOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                        toggleTheme();
                    }
                });
    }

    private SwitchDrawerItem createNsfwSwitch() {
        // Like the blur switch, this closes the drawer and writes the setting 250 ms later.
        return new SwitchDrawerItem()
                .withChecked(SettingsUtils.getInstance().isNsfwEnabled())
                .withOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(IDrawerItem drawerItem, CompoundButton buttonView, final boolean isChecked) {
                        drawer.closeDrawer();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setNsfwEnabled(isChecked);
                            }
                        }, 250);
                    }
                });
    }

    /**
     * The int identifier is widened to the drawer's long identifier; every primary item gets the
     * same tinted icon color.
     */
    private PrimaryDrawerItem createPrimaryItem(int titleRes, int iconRes, int identifier) {
        return (PrimaryDrawerItem) new PrimaryDrawerItem().withName(titleRes).withIcon(iconRes).withIdentifier(identifier)
                .withIconTinted(true).withIconColor(ThemeUtils.getIconTint(this));
    }

    /**
     * Tabs
     */

    @SuppressWarnings("deprecation")
    private boolean onTabSelected(int position, boolean wasSelected) {

        // A tab that is already current goes to handleSameTab, which returns false in this class;
        // any other tab is opened by openTab, whose return value the AH bar receives.
        if (wasSelected || position == currentTabIndex) {
            // reselect
            return handleSameTab();
        } else {
            return openTab(position);
        }
    }

    /**
     * Each tag tells onProfileChanged what the entry means: the index in the session's user list
     * for real accounts, -1 for anonymous, 111111 for add account and 222222 for log out.
     * setupAccountHeader finds the active profile by the same tag. Name and email both show the
     * account name, and accounts without a stored avatar get the default one.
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
                        .withName(profiles.get(i).name)
                        .withEmail(profiles.get(i).name)
                        .withTag(i);
                String avatar = AvatarStore.getAvatar(this, profiles.get(i).name);
                if (!TextUtils.isEmpty(avatar)) {
                    profile.withIcon(avatar);
                } else {
                    profile.withIcon(RedditUtils.defaultAvatar(this));
                }
                drawerItems.add(profile);
            }
        }

        // Anonymous item

        drawerItems.add(
                new ProfileDrawerItem().withIcon(RedditUtils.defaultAvatar(this)).withName(getString(R.string.anonymous)).withEmail(getString(R.string.anonymous))
                .withTag(Integer.valueOf(-1)));

        // Add account button
        drawerItems.add(new ProfileSettingDrawerItem()
                .withName(getString(R.string.add_account))
                .withIcon(R.drawable.ic_add_grey_24dp)
                .withIconTinted(true)
                .withIconColor(ThemeUtils.getIconTint(this))
                .withTag(Integer.valueOf(111111)));

        // Logout button
        if (!(profiles == null || user == null || profiles.isEmpty())) {
            drawerItems.add(new ProfileSettingDrawerItem()
                    .withName(getString(R.string.log_out)).withIcon(R.drawable.ic_exit_to_app_24dp)
                    .withIconTinted(true).withIconColor(ThemeUtils.getIconTint(this)).withTag(Integer.valueOf(222222)));
        }

        return drawerItems;
    }

    /**
     * Settings footer
     */

    private IDrawerItem createSettingsItem() {
        // The inline theme button is hidden when the night mode switch item is shown, so the
        // drawer offers one theme toggle. Its icon follows the current light or dark setting, a
        // tap toggles the theme even when automatic theme mode is on, after a toast, and a long
        // press opens the appearance settings.
        return ((ButtonDrawerItem) new ButtonDrawerItem()
                .withName(R.string.action_settings)
                .withIcon(R.drawable.ic_settings_24dp)
                .withIdentifier(1500000L)
                .withIconTinted(true).withIconColor(ThemeUtils.getIconTint(BaseDrawerActivity.this))
                .withSelectable(false))
                .withButtonVisible(!SettingsUtils.getInstance().isDrawerShowNightMode())
                .withButtonIcon(SettingsUtils.getInstance().isThemeLight() ? R.drawable.ic_brightness_outline_24dp : R.drawable.ic_outline_wb_sunny_24)
                .withButtonTinted(false)
                .withButtonClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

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
        // Reads the stored theme, so light switches to dark and dark switches to light; the black
        // theme is only reached through applyBlackTheme.
        if (SettingsUtils.getInstance().isThemeLight()) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
    }

    /**
     * Used by switchAccount for accounts not yet synced; success reloads the subscriptions from
     * the session into the drawer and errors are shown as a toast. Unlike refreshSubscriptions, it
     * does not mark subscriptions as synced.
     */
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
        // Takes the count from the session, so the broadcast carries no value and both badges
        // follow the session.
        int inboxCount = RedditSession.getInstance().getInboxCountValue();
        updateInboxBadge(inboxCount);
    }

    /**
     * Clears the ads flag, and setAdsReady(false) then calls releaseAds, before the remove-ads
     * drawer item is taken out.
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
        // The drawer badge uses identifier 600000, the inbox item. Example: a count of 5 shows "5"
        // in the drawer, on AH tab 3 and on the material inbox item; a count of 0 clears the
        // drawer badge with a null text, sets an empty AH notification and removes the material
        // badge.
        if (drawer != null) {
            String badgeString = inboxCount > 0 ? String.valueOf(inboxCount) : null;
            drawer.updateBadge(600000L, new StringHolder(badgeString));
        }

        // Bottom badges are updated only while the bottom bar setting is on, even if the view
        // exists.
        if (bottomNavEnabled && bottomNav != null) {
            String text = inboxCount > 0 ? String.valueOf(inboxCount) : "";
            bottomNav.setNotification(text, 3);
        }

        if (bottomNavEnabled && bottomNavView != null) {
            if (inboxCount > 0) {
                BadgeDrawable badge = bottomNavView.getOrCreateBadge(R.id.item_inbox);
                badge.setBadgeTextColor(ThemeUtils.resolveColorAttr(R.attr.colorOnSecondary, this));
                badge.setBackgroundColor(ThemeUtils.getPrimaryColor(this));
                badge.setNumber(inboxCount);
                badge.setVisible(true);
            } else {
                bottomNavView.removeBadge(R.id.item_inbox);
            }
        }
    }

    private void enableAds() {
        // Mediation starts only when isRaEnabled is on; the remove-ads item call only removes
        // items for false, so passing true changes nothing in the drawer.
        if (SettingsUtils.getInstance().isRaEnabled()) {
            initMediation();
        }
        setRemoveAdsItemVisible(true);
    }

    /**
     * The moderator item is inserted at the position of the 450000 divider, which puts it just
     * above that divider, and only when it is not already present. When the divider has been
     * removed, as for logged-out users, nothing is inserted; for non-moderators or a hidden
     * setting the item is removed.
     */
    private void updateModBadge() {
        if (drawer != null) {
            if (RedditSession.getInstance().isModerator() && SettingsUtils.getInstance().isDrawerShowMod()) {
                if (drawer.getPosition(640000L) < 0) {
                    int modPosition = drawer.getPosition(450000L);
                    if (modPosition >= 0) {
                        drawer.addItemsAtPosition(
                                modPosition,
                                createPrimaryItem(R.string.title_activity_mod, R.drawable.ic_verified_user_24dp, 640000)
                        );
                    }
                }
            } else {
                drawer.removeItem(640000L);
            }
        }
    }

    /**
     * Search
     */

    private void submitSearch() {

        // An empty query keeps the options unsearched and only shows a warning toast.
        if (TextUtils.isEmpty(searchOptions.getQuery())) {
            showToastMessage(R.string.search_dialog_text_empty_warning);
            return;
        }

        // The search runs from the options view, then the keyboard that showSearchDialog forced
        // open is toggled.
        searchOptions.startSearch(this);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Navigation
     */

    private int tabIndexToItemId(int index) {
        // Inverse of itemIdToTabIndex; an index outside 0 to 4 falls back to the home item.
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
        // Puts the AH bar back on this screen's tab when it resumes, since a tap may have moved
        // the highlight to another tab.
        if (bottomNavEnabled && bottomNav != null) {
            bottomNav.setCurrentItem(currentTabIndex, false);
        }
    }

    private int itemIdToTabIndex(int menuId) {
        int index;
        // Menu ids outside the five known items map to index 0, home.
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
        // Takes the session's current list and hands it to onSubscriptionsReady, which also
        // refills the drawer.
        this.subscriptions = RedditSession.getInstance().getSubscriptions();
        // Store the current subscriptions
        onSubscriptionsReady(this.subscriptions);
    }

    private void restoreDrawerSelection() {
        if (drawer != null) {
            // Selects without firing the click listener, so restoring never navigates.
            drawer.setSelection(selectedDrawerId, false);
        }
    }

    /**
     * Each tab starts its screen and may finish the current one: home and subscriptions finish
     * unless the current tab is home, while search, inbox and profile finish unless the current
     * tab is home or subscriptions. Example: on the search tab (1), tapping inbox while logged in
     * opens messages and finishes the search screen. Inbox and profile need a login; when logged
     * out the user selector dialog opens and false is returned. The home branch reads the
     * subscriptions list, so it needs at least one entry.
     */
    private boolean openTab(int tabIndex) {
        if (tabIndex == 0) {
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
            ActivityNavigator.openSubscriptions(this);
            overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);

            if (currentTabIndex != 0) {
                finish();
            }
        }
        return true;
    }

    protected void openSubscription(SubscriptionViewModel sr) {
        // Always finishes the current activity after starting MainActivity.
        Intent subsIntent = createSubscriptionIntent(sr);
        startActivity(subsIntent);
        finish();
    }

    private void reloadActivity() {
        // The null subscription with reload set to true asks MainActivity to reload; the current
        // screen is finished.
        Intent reloadIntent = createSubscriptionIntent(null);
        reloadIntent.putExtra("reload", true);
        startActivity(reloadIntent);
        finish();
    }

    @SuppressWarnings("deprecation")
    private void submitSubredditInput() {
        if (subredditInput != null && subredditInput.getText() != null) {
            // All whitespace is removed, so "ask science " becomes "askscience". An empty result
            // opens nothing and leaves the dialog closed.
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
     * Needs drawer to be built. Logged-in state is taken from the session user, and for logged-out
     * users profile, inbox, saved, the 450000 divider, friends and drafts are removed. Items are
     * only removed here, so they come back only when the drawer is rebuilt, as refreshUserUI does.
     */
    private void updateDrawerVisibility() {
        Logger.debug("setupDrawerMenuItemsVisibility");

        // Setup visibility in the menu items depending on whether there is a user logged in or not
        boolean isLoggedIn = RedditSession.getInstance().getUser() != null;

        Logger.debug("setupDrawerMenuItemsVisibility logged in " + isLoggedIn);

        // Profile
        IDrawerItem profileItem = drawer.getDrawerItem(500000L);
        if (profileItem != null && !isLoggedIn) {
            drawer.removeItem(profileItem.getIdentifier());
        }

        // Inbox
        IDrawerItem inboxItem = drawer.getDrawerItem(600000L);
        if (inboxItem != null && !isLoggedIn) {
            drawer.removeItem(inboxItem.getIdentifier());
        }

        // Saved
        IDrawerItem savedItem = drawer.getDrawerItem(400000L);
        if (savedItem != null && !isLoggedIn) {
            drawer.removeItem(savedItem.getIdentifier());
        }

        // Divider
        IDrawerItem dividerItem = drawer.getDrawerItem(450000L);
        if (dividerItem != null && !isLoggedIn) {
            drawer.removeItem(dividerItem.getIdentifier());
        }

        // Friends
        IDrawerItem friendsItem = drawer.getDrawerItem(650000L);
        if (friendsItem != null && !isLoggedIn) {
            drawer.removeItem(friendsItem.getIdentifier());
        }

        // Drafts
        IDrawerItem draftsItem = drawer.getDrawerItem(655000L);
        if (draftsItem != null && !isLoggedIn) {
            drawer.removeItem(draftsItem.getIdentifier());
        }
    }

    // Dialogs from menu
    private void setupSearchOptions(boolean overrride, String query, SubscriptionViewModel preselectedSub) {
        // A new options view is made for each dialog. preselectedSub wins over
        // getSearchSubscription, which returns null in this class, and an empty query leaves the
        // field as the view sets it.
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
        // Tabs pass true to show the user selector dialog; drawer items go through checkLoggedIn
        // with false and show a snackbar whose action opens the same dialog.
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
        // The view is inflated fresh for each dialog, so the adapter and listeners below are set
        // on every open.
        dialogContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_autocomplete, null);
        subredditInput = dialogContainer.findViewById(R.id.dialog_autocomplete_text_view);
        subredditInput.setHint(R.string.go_to_subreddit_hint);
        subredditInput.setAdapter(getAutocompleteTextViewSubredditsAdapter());
        // A suggestion tap first writes the suggestion into the field, because
        // submitSubredditInput reads the field text, then dismisses the dialog.
        subredditInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                // Only the done key submits; other editor actions return false and keep their
                // default behavior.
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
        // Ads are marked ready only from the initialization callback, which is when pending
        // onAdsReady work runs.
        AdmobMediator.getInstance().initialize(this, new AdmobMediator.AdmobInitCallback() {
            @Override
            public void onInitialized() {
                Logger.info("AdmobMediation: Initialize success");
                setAdsReady(true);
            }
        });
    }

    private boolean isRecreateRequired() {
        // A static flag shared by all screens; markFlagsDone clears it once onResume has seen it.
        return SettingsUtils.recreateRequired;
    }

    private void syncSettingsMap() {
        Map<String, String> map = RemoteConfigManager.getPrefs();
        // Without a remote preferences map nothing is applied; otherwise AccountPreferencesMapTask
        // applies it, started by execute.
        if (map != null) {
            AccountPreferencesMapTask task = new AccountPreferencesMapTask(map, null);
            task.execute();
        }
    }

    private void initMediation() {
        // The MAX provider uses its own mediator; any other provider value falls back to Admob.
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

    private void setViewVisible(boolean visible, View v) {
        // When the bottom bar setting is off this does nothing, so the bar is neither shown nor
        // hidden here.
        if (bottomNavEnabled && v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showBoostAnnouncement() {

        final BoostMessage boost = RemoteConfigManager.getBoostAnnouncement();
        // Nothing is shown when remote config has no announcement, it is disabled, or its id is
        // already done.
        if (boost == null || !boost.isEnabled() || DoneUtils.getInstance().isDone(boost.getId())) {
            return;
        }

        // The Lemmy variant is marked done before its dialog opens, so it shows once even if the
        // dialog is left without a choice.
        if (boost.isLemmy()) {
            DoneUtils.getInstance().markDone(boost.getId());
            showLemmyDialog();
            return;
        }

        if (contentFrame == null) {
            return;
        }

        // The snackbar stays until dismissed, and the id is marked done only when its action is
        // tapped, so an ignored announcement appears again on the next onResume.
        Snackbar.make(contentFrame, boost.getSubject(), Snackbar.LENGTH_INDEFINITE)
            .setAction(
                R.string.read_boost_announcement, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DoneUtils.getInstance().markDone(boost.getId());

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseDrawerActivity.this)
                                .title(boost.getSubject())
                                .content(boost.getMessage());

                        // The positive button exists only when the announcement has a link; a
                        // rocket announcement then opens support instead of the link.
                        if (!TextUtils.isEmpty(boost.getLink())) {
                            builder.positiveText(boost.getButton())
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        if (boost.isRocket()) {
                                            ActivityNavigator.openSupport(BaseDrawerActivity.this);
                                            return;
                                        }

                                        String uri = boost.getLink();
                                        // External links go to another app through
                                        // openUriExternal; others open through openLink.
                                        if (boost.isExternal()) {
                                            ActivityNavigator.openUriExternal(BaseDrawerActivity.this, Uri.parse(uri));
                                        } else {
                                            ActivityNavigator.openLink(BaseDrawerActivity.this, uri);
                                        }
                                    }
                                });
                        }
                        builder.show();
                    }
                }
            )
            .show();
    }

    private boolean isViewShown(View v) {
        // Returns false while the bottom bar setting is off, even if a view is on screen.
        if (!bottomNavEnabled || v == null) {
            return false;
        }
        return v.isShown();
    }

    private void checkBoostMessage() {

        final BoostMessage boost = RemoteConfigManager.getBoostGoodbye();
        if (boost == null || !boost.isEnabled()) {
            return;
        }

        // Shows the dialog only when DoneUtils.checkAndMarkDone returns true for this id.
        if (!DoneUtils.checkAndMarkDone(boost.getId())) {
            return;
        }

        showBoostDialog(boost);
    }

    private void showBoostDialog(final BoostMessage boost) {
        // The dialog body is the goodbye string, rendered as HTML with clickable links; the
        // announcement supplies only the button text and the action.
        LinkTextView content = (LinkTextView) getLayoutInflater().inflate(R.layout.dialog_html, null);
        content.setLinkClickedListener(new LinkOpenListener(this));
        content.setTextHtml(getString(R.string.goodbye));

        new MaterialDialog.Builder(this)
            .customView(content, true)
            .positiveText(boost.getButton())
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // The button first checks for a rocket announcement, then a Lemmy one, and
                    // only then opens the link.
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
            .show();
    }

    // Items handled right away instead of after the drawer closes
    private boolean isFixedItemId(long id) {
        // These identifiers open dialogs or screens at once in onDrawerItemSelected, without the
        // 250 ms delay and without becoming the drawer selection.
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
        // The dialog is kept in userSelectorDialog so the selector callbacks can dismiss it.
        UserSelectorView userSelector = new UserSelectorView(this, true, true);
        userSelector.setCallback(this);

        userSelectorDialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_users_list)
                .customView(userSelector, false)
                .show();

    }

    @Override
    public void onAddAccountClicked() {
        // The login screen starts first, then whichever selector is open is dismissed.
        openAddAccount();
        if (userSelectorSheet != null) {
            userSelectorSheet.dismiss();
        }
        if (userSelectorDialog != null) {
            userSelectorDialog.dismiss();
        }
    }

    public void confirmLogout() {
        // Logout runs only from the positive button; cancel leaves the account unchanged.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.log_out_user, RedditSession.getInstance().getUserName()))
                .iconRes(R.drawable.ic_exit_to_app_24dp)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.log_out)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        logOutUser();
                    }
                })
                .show();
    }

    public void logOutUser() {
        // The session is changed only inside the RefreshTask callback. The user record is deleted
        // by the current user name, so this has to come before clearState and selectUser(-1)
        // change the session.
        new RefreshTask(new RefreshTask.RefreshCallback() {
            @Override
            public void onRefreshed() {
                // Delete the user from the database
                RedditDao.deleteUserByName(RedditSession.getInstance().getUserName());

                // Reset the state of the session so the new user data is fetched
                RedditSession.getInstance().clearState();

                // Go back to the anonymous profile
                SettingsUtils.getInstance().setLastProfile(-1);
                RedditSession.getInstance().selectUser(-1);

                // Stop the pending notifications and sync tasks
                stopBackgroundWork();

                // Reload
                reloadAfterChange();
            }
        }).execute();
    }

    /**
     * Called on logout and when switching to the anonymous profile, position -1; it cancels the
     * notification check and the sync.
     */
    public void stopBackgroundWork() {
        // Tell scheduler to not send notifications
        NotificationScheduler.cancelCheck(this);

        // Cancel the sync
        SyncScheduler.cancelSync(this);
    }

    public void openAppearanceSettings() {
        ActivityNavigator.openAppearanceSettings(this);
    }

    protected void applyBlackTheme() {
        // The window animation is set before the night mode changes, so the theme change uses it.
        setWindowAnimation();
        ThemeManager.applyDefaultNightMode();
    }

    public void openAddAccount() {
        // The login result comes back to onActivityResult with the new account's position.
        ActivityNavigator.openLoginForResult(this);
    }

    protected void showUserSheet() {
        // Kept in userSelectorSheet so onAddAccountClicked and onUserSelected can dismiss it.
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
        // Opens the subreddit through ActivityNavigator; subclasses can override this to use the
        // identifier.
        ActivityNavigator.openSubredditFromActivity(this, sr);
    }

    protected void onSubscriptionsChanged() {
        // Called from onResume after a subscription change broadcast; it reloads the list and
        // refills the drawer.
        Logger.debug("Subscriptions list changed");
        loadUserSubscriptions();
    }

    protected void markSubscriptionsChanged() {
        // Only sets the flag; the reload waits for onResume.
        this.subscriptionsChanged = true;
    }

    protected boolean handleSameTab() {
        // Returns false in this class; subclasses override it to act on a tap of their own tab.
        return false;
    }

    protected boolean onTabReselected(int position, boolean wasSelected) {
        // Profile reselect opens the account sheet and subscriptions reselect opens the
        // subscriptions screen; false is always returned. The material bar's long presses on these
        // items call this too.
        if (position == 4) {
            showUserSheet();
            return false;
        }
        if (position == 2) {
            ActivityNavigator.openSubscriptions(this);
        }
        // keep the selection
        return false;
    }

    protected void setNsfwEnabled(boolean nsfwEnabled) {
        // Only the setting is written; the NSFW random item and blur switch follow it on the next
        // drawer rebuild.
        SettingsUtils.getInstance().setNsfwEnabled(nsfwEnabled);
    }

    protected void setBlurNsfw(boolean checked) {
        SettingsUtils.getInstance().setBlurNsfwImages(checked);
    }

    public IDrawerItem createSubscriptionItem(SubscriptionViewModel subscription, int identifier, boolean showFavorite) {
        // The tag "subscription" marks these items for updateDrawerSubscriptions and the default
        // branch of handleDrawerItem; level 2 indents them under the heading.
        String name = RedditUtils.getSubscriptionTitle(this, subscription);
        // With icons enabled a SubscriptionDrawerItem carries the subscription itself; otherwise a
        // plain SecondaryDrawerItem shows only the title.
        if (SettingsUtils.getInstance().isSubscriptionsDrawerShowIcon()) {
            SubscriptionDrawerItem item = (SubscriptionDrawerItem) new SubscriptionDrawerItem().withName(name).withIdentifier(identifier).withLevel(2)
                    .withTag("subscription").withSubscription(subscription);
            // The star shows only for favorites when showFavorite is true and the user is logged
            // in. The followed badge is set afterwards, so a followed favorite ends with the "f"
            // badge.
            if (subscription.isFavorite() && showFavorite && RedditSession.getInstance().isLoggedIn()) {
                item.withBadge("\u2605").withBadgeStyle(new BadgeStyle().withTextColor(ContextCompat.getColor(this, R.color.saved_color)));
            }
            if (subscription.isFollowed()) {
                item.withBadge("f").withBadgeStyle(new BadgeStyle().withTextColor(ContextCompat.getColor(this, R.color.reddit_blue)));
            }
            return item;
        }
        SecondaryDrawerItem item = (SecondaryDrawerItem) new SecondaryDrawerItem().withName(name).withIdentifier(identifier).withLevel(2)
                .withTag("subscription").withIconTinted(true);
        if (subscription.isFavorite() && showFavorite && RedditSession.getInstance().isLoggedIn()) {
            ((SecondaryDrawerItem) item.withBadge("\u2605")).withBadgeStyle(new BadgeStyle().withTextColor(ContextCompat.getColor(this, R.color.saved_color)));
        }
        if (subscription.isFollowed()) {
            ((SecondaryDrawerItem) item.withBadge("f")).withBadgeStyle(new BadgeStyle().withTextColor(ContextCompat.getColor(this, R.color.reddit_blue)));
        }
        return item;
    }

    public void onUserSelected(int position) {
        Logger.debug("OnUserSelected " + position);
        // The profile is stored before switching so a rebuilt header selects it in
        // setupAccountHeader; reloadAfterChange then refreshes or restarts the screen.
        SettingsUtils.getInstance().setLastProfile(position);
        switchAccount(position);
        reloadAfterChange();
    }

    /**
     * Identifiers are positions in the full list, counting hidden entries, so they match the
     * subscriptions list used by handleDrawerItem. Example: [A hidden, B, C favorite] with
     * favorites only gives one item for C with identifier 2; without it, B with 1 and C with 2.
     * Favorites-only mode passes showFavorite false, so no stars appear there.
     */
    public List<IDrawerItem> buildSubscriptionItems(ArrayList<SubscriptionViewModel> list) {
        List<IDrawerItem> items = new ArrayList<>();
        boolean favoritesOnly = SettingsUtils.getInstance().isSubscriptionsOnlyCasual();
        for (int i = 0; i < list.size(); i++) {
            SubscriptionViewModel subscription = list.get(i);
            if (!subscription.isHidden()) {
                if (favoritesOnly) {
                    if (subscription.isFavorite()) {
                        items.add(createSubscriptionItem(subscription, i, false));
                    }
                } else {
                    items.add(createSubscriptionItem(subscription, i, true));
                }
            }
        }
        return items;
    }

    protected void postDrawerItemClick(final IDrawerItem drawerItem) {
        // The drawer item runs 250 ms later on the handler, after onDrawerItemSelected has started
        // closing the drawer.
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
        // Uses the fade animation of the other tab screens.
        startActivity(new Intent(this, MessagesActivity.class));
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    protected void showBottomNav() {
        // Stores the setting and shows only the AH bar; the material bar's visibility is not
        // changed here.
        SettingsUtils.getInstance().setBottomNavigation(true);
        bottomNavEnabled = true;
        if (bottomNav != null) {
            bottomNav.setVisibility(View.VISIBLE);
        }
    }

    protected void openOwnProfile() {
        openProfile(RedditSession.getInstance().getUserName());
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    protected void switchToUser(User user, int position) {
        // A null user means anonymous, which is selected only when the session is not already
        // logged out; selecting the account already in use does nothing.
        if (user == null) {
            if (!RedditSession.instance.isLoggedOut()) {
                onUserSelected(-1);
            }
            return;
        }
        if (!user.name.equals(RedditSession.getInstance().getUserName())) {
            onUserSelected(position);
        }
    }

    protected int getAllIndex() {
        // Indexes come from indexOfSubscription, so a missing entry gives 0.
        return indexOfSubscription(SubscriptionViewModel.createAll());
    }

    protected void openSearch() {
        ActivityNavigator.openGenericSearch(this, getSearchSubscription());
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    protected int getFrontpageIndex() {
        return indexOfSubscription(SubscriptionViewModel.createFrontPage());
    }

    public void openSubreddit(String subreddit) {
        ActivityNavigator.openSubscriptionInContext(this, subreddit);
    }

    protected int findSelectedSubscriptionIndex() {
        // The first home subscription wins; when none is home, index 0 is returned.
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
        // Like syncUserData, but success also records that subscriptions are synced.
        new SubscriptionManager().sync(new UserSyncCallbacks.UserSyncCallback() {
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

    protected int indexOfSubscription(SubscriptionViewModel subscription) {
        // Equality comes from SubscriptionViewModel.equals; a missing subscription gives 0, the
        // same as a match in the first place.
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
        // Rebuilding with null saved state makes setupMaterialDrawer select selectedDrawerId
        // again, and also rebuilds the header for the new account.
        setupDrawer(null);
        loadUserSubscriptions();
    }

    protected int getSavedIndex() {
        return indexOfSubscription(SubscriptionViewModel.createSaved());
    }

    protected void loadAdsIfReady() {
        // When ads are already ready, onAdsReady runs now and the pending flag is cleared so
        // setAdsReady does not run it again.
        if (AppConstants.flagEnabled) {
            needsDrawerRefresh = false;
            onAdsReady();
        }
    }

    protected String getCurrentSubredditName() {
        // Returns null in this class; subclasses can return their subreddit name.
        return null;
    }

    protected void setAdsReady(boolean ready) {
        // The flag is static and shared with buildDrawerItems and loadAdsIfReady. True runs
        // onAdsReady only if a reset is pending; false releases ads.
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
        // Null means no preselected subscription in the search dialog and the search screen.
        return null;
    }

    protected void setBuyProItemVisible(boolean visible) {
        // Only removal is handled; passing true leaves the drawer as it is.
        if (drawer != null && !visible) {
            drawer.removeItem(1450000L);
        }
    }

    public ProfileDrawerItem findProfileItem(int identifier) {
        // Only account entries are checked, not the setting entries, and the tag must be an
        // Integer as set in buildProfileItems; null is returned when no tag matches.
        for (IProfile profile : accountHeader.getProfiles()) {
            if (profile instanceof ProfileDrawerItem) {
                ProfileDrawerItem profileItem = (ProfileDrawerItem) profile;
                if (((Integer) profileItem.getTag()).intValue() == identifier) {
                    return profileItem;
                }
            }
        }
        return null;
    }

    protected void inflateContent(int layoutRes, int drawerId) {
        // The layout is added inside contentFrame. A drawerId of -1 records no drawer selection;
        // otherwise the selection is applied now if the drawer exists, or later by
        // setupMaterialDrawer and onResume.
        getLayoutInflater().inflate(layoutRes, contentFrame);
        selectedDrawerId = drawerId;
        if (drawerId != -1) {
            restoreDrawerSelection();
        }
    }

    protected int getSearchFrom() {
        // Default from settings; subclasses can override it for their own search.
        return SettingsUtils.getInstance().getDefaultSearchFrom();
    }

    public void updateDrawerSubscriptions(ArrayList<SubscriptionViewModel> list) {
        // Nothing happens before the drawer is built or when subscriptions are not listed in the
        // drawer.
        if (drawer == null) {
            return;
        }
        if (!SettingsUtils.getInstance().isSubscriptionsDrawer()) {
            return;
        }
        // Remove the current subscription items before adding the new ones
        List<Long> identifiers = new ArrayList<>();
        // Identifiers are collected first and removed afterwards, so the drawer's item list is not
        // changed while it is being iterated.
        for (IDrawerItem item : drawer.getDrawerItems()) {
            if ("subscription".equals(item.getTag())) {
                identifiers.add(Long.valueOf(item.getIdentifier()));
            }
        }
        for (Long identifier : identifiers) {
            drawer.removeItem(identifier);
        }
        // New items are appended at the end of the drawer, after the heading added by
        // buildDrawerItems.
        for (IDrawerItem item : buildSubscriptionItems(list)) {
            drawer.addItem(item);
        }
    }

    protected int getSearchSort() {
        return SettingsUtils.getInstance().getDefaultSearchSortValue();
    }

    protected void setRemoveAdsItemVisible(boolean visible) {
        if (drawer != null && !visible) {
            drawer.removeItem(1400000L);
        }
    }

    /**
     * Called by setupDrawer, so it must return the toolbar before the drawer is built.
     */
    public abstract Toolbar getToolbar();

    protected void onSubscriptionsReady(ArrayList<SubscriptionViewModel> list) {
        // Replaces the shared list before the drawer is refilled, keeping identifiers and list
        // positions in step.
        subscriptions = list;
        updateDrawerSubscriptions(list);
    }

    protected void scheduleTrending() {
        // Trending searches are queued only when that search setting is on.
        if (!SettingsUtils.getInstance().isSearchShowTrendingSearches()) {
            return;
        }
        TrendingWorker.enqueueTrending(this, 20);
    }

    /**
     * Returns early when the layout has no AH bar. The five items are added in tab index order, so
     * positions match openTab and badge index 3. The bar is hidden while the setting is off, and
     * the listeners send taps to onTabSelected and repeat taps to onTabReselected.
     */
    protected void setupAHBottomNav(int tabIndex) {
        AHBottomNavigation navigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNav = navigation;
        if (navigation == null) {
            return;
        }
        if (!bottomNavEnabled) {
            navigation.setVisibility(View.GONE);
        }
        currentTabIndex = tabIndex;
        AHBottomNavigationItem homeItem = new AHBottomNavigationItem(R.string.home, R.drawable.ic_home_round_24dp, R.color.reddit_downvote);
        AHBottomNavigationItem searchItem = new AHBottomNavigationItem(R.string.search, R.drawable.ic_search_24dp, R.color.imgur_blue);
        AHBottomNavigationItem subsItem = new AHBottomNavigationItem(R.string.title_activity_subscriptions, R.drawable.ic_list_24dp, R.color.reddit_upvote);
        AHBottomNavigationItem inboxItem = new AHBottomNavigationItem(R.string.action_inbox, R.drawable.ic_email_24dp, R.color.imgur_blue);
        AHBottomNavigationItem profileItem = new AHBottomNavigationItem(R.string.action_profile, R.drawable.ic_person_24dp, R.color.imgur_blue);
        bottomNav.addItem(homeItem);
        bottomNav.addItem(searchItem);
        bottomNav.addItem(subsItem);
        bottomNav.addItem(inboxItem);
        bottomNav.addItem(profileItem);
        bottomNav.setUseElevation(true);
        bottomNav.setDefaultBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, this));
        // Hide on scroll follows the setting here; setAutoHideEnabled can turn it off for a
        // screen.
        bottomNav.setBehaviorTranslationEnabled(SettingsUtils.getInstance().isBottomNavigationHideOnScroll());
        bottomNav.setAccentColor(ThemeUtils.getPrimaryColor(this));
        bottomNav.setInactiveColor(ThemeUtils.getSecondaryTextColor(this));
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
        // Remote config chooses the bar; the material bar takes a menu item id, so the tab index
        // is converted first.
        if (RemoteConfigManager.isUseMaterialBottomBar()) {
            setupMaterialBottomNav(tabIndexToItemId(tabIndex));
        } else {
            setupAHBottomNav(tabIndex);
        }
    }

    /**
     * Returns early when the layout has no material bar. The selection listener opens the tab and
     * returns false, so the bar does not highlight the item itself; the opened screen sets its own
     * selection. Long presses on profile and subscriptions act like a reselect.
     */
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
        currentTabIndex = itemIdToTabIndex(selectedItemId);
        bottomNavView.setSelectedItemId(selectedItemId);
        bottomNavView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                openTab(itemIdToTabIndex(item.getItemId()));
                return false;
            }
        });
        bottomNavView.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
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
        if (!SettingsUtils.getInstance().isBottomNavigationHideOnScroll()) {
            // Removing the CoordinatorLayout behavior keeps the bar in place while scrolling; this
            // applies only when the bar's parent is a CoordinatorLayout.
            if (bottomNavView != null && bottomNavView.getParent() instanceof CoordinatorLayout) {
                ((CoordinatorLayout.LayoutParams) bottomNavView.getLayoutParams()).setBehavior(null);
            }
        }
        if (bottomNavEnabled) {
            setBottomNavVisible(true);
        }
    }

    @Override
    public void onUserSelected(User user, int position) {
        // Whichever selector showed the list is dismissed after the switch.
        switchToUser(user, position);
        if (userSelectorSheet != null) {
            userSelectorSheet.dismiss();
        }
        if (userSelectorDialog != null) {
            userSelectorDialog.dismiss();
        }
    }

    protected void setupNotifications() {
        // The message check is scheduled only for a logged-in session with message checking on;
        // otherwise any scheduled check is cancelled.
        if (!RedditSession.getInstance().isLoggedOut() && SettingsUtils.getInstance().isCheckMessages()) {
            NotificationScheduler.scheduleCheck(this);
            return;
        }
        NotificationScheduler.cancelCheck(this);
    }

    protected void handleDrawerItem(IDrawerItem drawerItem) {
        // The identifier is cast to int to match the constants used when the items were built.
        // Profile, inbox, moderation, friends and drafts need a login and show the login snackbar
        // otherwise.
        switch ((int) drawerItem.getIdentifier()) {
            case 100000:
                openSubscription(subscriptions.get(findSelectedSubscriptionIndex()));
                break;
            case 200000:
                openSubscription(SubscriptionViewModel.createFrontPage());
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
                ActivityNavigator.openSubscriptions(this);
                break;
            case 1400000:
                openRemoveAds();
                break;
            case 1450000:
                ActivityNavigator.openProBilling(this);
                break;
            case 1500000:
                ActivityNavigator.openSettings(this);
                break;
            case 1600000:
                startActivity(new Intent(getApplicationContext(), LiveActivity.class));
                break;
            default:
                // Any other identifier is treated as a subscription position, and only when
                // subscriptions are listed in the drawer, the item is tagged as one and the
                // position is inside the list.
                if (SettingsUtils.getInstance().isSubscriptionsDrawer() && "subscription".equals(drawerItem.getTag())
                        && subscriptions != null && drawerItem.getIdentifier() < subscriptions.size()) {
                    openSubscriptionItem(subscriptions.get((int) drawerItem.getIdentifier()), (int) drawerItem.getIdentifier());
                }
                break;
        }
    }

    protected void setupSync() {
        // The daily job is scheduled for every session; sync is scheduled only when logged in and
        // cancelled otherwise.
        DailyScheduler.scheduleDaily(this);
        if (RedditSession.getInstance().isLoggedOut()) {
            SyncScheduler.cancelSync(this);
            return;
        }
        SyncScheduler.scheduleSync(this);
    }

    protected void setupDrawer(Bundle savedInstanceState) {
        // The header must come first because the drawer builder takes it; onSetupActivity runs
        // last so subclasses see a complete drawer.
        setupAccountHeader(savedInstanceState);
        setupMaterialDrawer(getToolbar(), savedInstanceState);
        onSetupActivity(savedInstanceState);
    }

    /** Runs once the drawer is built, for screens that attach more to it. */
    protected void onSetupActivity(Bundle savedInstanceState) {
    }

    /** Lets the bottom bar hide on scroll when the setting allows and the screen wants it. */
    protected void setAutoHideEnabled(boolean autoHide) {
        if (bottomNav != null) {
            // The bar hides on scroll only when the screen asks for it and the setting allows it.
            bottomNav.setBehaviorTranslationEnabled(autoHide && SettingsUtils.getInstance().isBottomNavigationHideOnScroll());
        }
    }

    /** Marks the ads of this screen as not yet shown, so the next ready ads show again. */
    protected void onPendingReset() {
        needsDrawerRefresh = true;
    }

    protected boolean onDrawerItemSelected(IDrawerItem drawerItem) {
        // Tapping the item already selected only closes the drawer.
        if (drawerItem.getIdentifier() == selectedDrawerId) {
            drawer.closeDrawer();
            return true;
        }
        // Fixed items run at once; others run after the delay, and the selection is set now
        // without firing the listener.
        if (isFixedItemId(drawerItem.getIdentifier())) {
            handleDrawerItem(drawerItem);
        } else {
            postDrawerItemClick(drawerItem);
            drawer.setSelection(drawerItem, false);
        }
        drawer.closeDrawer();
        return true;
    }

    protected boolean checkLoggedIn() {
        // Shows the login snackbar rather than the dialog when logged out.
        return ensureLoggedIn(false);
    }

    @Override
    protected void markFlagsDone() {
        Logger.debug("Drawer recreated");
        super.markFlagsDone();
        // This resets the static flag that isRecreateRequired reads, after the superclass has cleared
        // its own flags.
        SettingsUtils.recreateRequired = false;
    }

    public void setupBackgroundWork() {
        // Notifications and sync follow the login state, while the moderator and friends checks
        // are scheduled for each call.
        setupNotifications();
        setupSync();
        ModWorkScheduler.scheduleModCheck(this);
        CheckFriendsWorker.scheduleFriendsCheck(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request with RESULT_OK is handled; the new account's position comes in
        // the extra, with -1 when missing.
        if (requestCode == AppConstants.defaultIndex && resultCode == RESULT_OK) {
            int position = data.getIntExtra("login_result_position", -1);
            SettingsUtils.getInstance().setLastProfile(position);
            switchAccount(position);
            reloadAfterChange();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (closeDrawer(drawer)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findViewById, and the handler must exist before any
        // drawer switch or delayed click can fire.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        getWindow().setBackgroundDrawable(null);
        contentFrame = (FrameLayout) findViewById(R.id.activity_content);
        needsDrawerRefresh = true;
        handler = new Handler();

        // Register the event receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("subscriptions_list_changed_event");
        filter.addAction("inbox_count_changed_event");
        filter.addAction("mod_changed_event");
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, filter);

        // Read once here, so setupBottomNavigation and the badge code see the setting as it was
        // when the screen was created.
        bottomNavEnabled = SettingsUtils.getInstance().isBottomNavigation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ads are released before the receiver is unregistered.
        releaseAds();

        // Unregister the event receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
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
        // Becoming pro resets the ads state and removes the buy-pro item; losing pro changes
        // nothing here.
        super.onProChanged(isPro);
        if (isPro) {
            resetProAndAds();
            setBuyProItemVisible(false);
        }
    }

    @Override
    protected void onRemoveAdsChanged(boolean removed) {
        super.onRemoveAdsChanged(removed);
        // Removed ads reset the ads state; otherwise enableAds starts mediation when allowed.
        if (removed) {
            resetProAndAds();
        } else {
            enableAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selections are restored first; a pending recreate clears the shared flag before
        // fadeRecreate; then flagged subscription changes, the inbox badge and announcements are
        // handled.
        restoreDrawerSelection();
        restoreBottomNavSelection();
        if (isRecreateRequired()) {
            markFlagsDone();
            fadeRecreate();
        }
        if (subscriptionsChanged) {
            subscriptionsChanged = false;
            onSubscriptionsChanged();
        }
        refreshInboxCount();
        showBoostAnnouncement();
        checkBoostMessage();
    }

    protected void setBottomNavVisible(boolean visible) {
        // Both bars are passed because only one is set up and the other is null.
        setViewVisible(visible, bottomNav);
        setViewVisible(visible, bottomNavView);
    }

    @Override
    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
        // Tapping the current profile changes nothing. Returning false in every case leaves the
        // header to close the list as configured.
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
            // Setting entries act by tag: 111111 opens login, 222222 asks to confirm logout, and
            // any other tag does nothing.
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

    public void switchAccount(int position) {
        // Notifications and the inbox badge are cleared before the session singleton is recreated
        // and pointed at the new account.
        MessageNotifications.cancelAll(this);
        updateInboxBadge(0);
        RedditSession.instance = null;
        RedditSession.initInstance();
        RedditSession.getInstance().selectUser(position);
        // Position -1 is the anonymous profile and stops background work. For a real account, data
        // is synced only when the user record is not yet synced, then work, profile and rating
        // prompt are set up.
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
        // True when either bar exists, the setting is on and the view is shown.
        return isViewShown(bottomNav) || isViewShown(bottomNavView);
    }

    public void showGoToSubreddit() {
        // The setting chooses between the dialog here and a separate go-to screen.
        if (SettingsUtils.getInstance().isGoToSubDialog()) {
            showGoToSubredditDialog();
        } else {
            openGoToSubreddit();
        }
    }

    public void showGoToSubredditDialog() {
        // The view is built before the dialog uses it. After showing, the field takes focus and
        // the keyboard is forced open; cancel toggles it with SHOW_IMPLICIT.
        createSubredditDialogView();
        subredditDialog = new MaterialDialog.Builder(this)
                .title(R.string.go_to_subreddit_dialog)
                .customView(dialogContainer, false)
                .positiveText(R.string.ok)
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submitSubredditInput();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                })
                .show();
        if (subredditInput != null) {
            subredditInput.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 1000000 is the Go to expandable item and 660000 is search. Each closes the drawer and opens
     * its dialog, and returns true. Any other id returns false.
     */
    @Override
    public boolean onItemLongClick(View view, int position, IDrawerItem drawerItem) {
        if (drawerItem.getIdentifier() == 1000000L) {
            drawer.closeDrawer();
            showGoToSubreddit();
            return true;
        }
        if (drawerItem.getIdentifier() == 660000L) {
            drawer.closeDrawer();
            showSearch();
            return true;
        }
        return false;
    }

    protected void checkRating() {
        // Rating checks only run for logged-in sessions.
        if (RedditSession.getInstance().isLoggedOut()) {
            return;
        }
        RatingPrompt.check(this);
    }

    protected boolean isCurrentUser(String userName) {
        String currentUserName = RedditSession.getInstance().getUserName();
        // A null name never matches, even when the session has no user name.
        return userName != null && userName.equals(currentUserName);
    }

    public void openGoToSubreddit() {
        // Opens the go-to screen with the same fade animation as the tabs.
        ActivityNavigator.openGoToGeneric(this);
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    protected boolean isDrawerContent(View view) {
        // Only a ScrimInsetsRelativeLayout whose second child is a FrameLayout counts as the
        // drawer content.
        if (view instanceof ScrimInsetsRelativeLayout) {
            ViewGroup group = (ScrimInsetsRelativeLayout) view;
            if (group.getChildCount() >= 2) {
                return group.getChildAt(1) instanceof FrameLayout;
            }
        }
        return false;
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // Expandable items are skipped so they only open their sub items; returning true stops the
        // drawer from handling the click further.
        if (drawerItem != null && !(drawerItem instanceof ExpandableDrawerItem)) {
            onDrawerItemSelected(drawerItem);
        }
        return true;
    }

    protected void showLemmyDialog() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so one of its
        // buttons has to be used.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).customView(new LemmyView(this), true);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.positiveText(R.string.accept);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ActivityNavigator.openLemmyPromo(BaseDrawerActivity.this);
            }
        });
        builder.neutralText(R.string.rate_never);
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Marks the fixed "show_lemmy" id done, not the announcement id.
                DoneUtils.getInstance().markDone("show_lemmy");
            }
        });
        builder.show();
    }

    public void openRemoveAds() {
        ActivityNavigator.openBilling(this);
    }

    public void showLoginSnackbar() {
        // The snackbar is anchored to the material bar so it sits above it; with the AH bar that
        // field is null.
        Snackbar.make(contentFrame, getString(R.string.log_in_message), Snackbar.LENGTH_LONG)
                .setAnchorView(bottomNavView)
                .setAction(getString(R.string.log_in_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginDialog();
                    }
                })
                .show();
    }

    public void reloadAfterChange() {
        int drawerId = selectedDrawerId;
        // On home, frontpage, popular or all the screen refreshes in place through refreshUserUI;
        // any other selected drawer id restarts MainActivity through reloadActivity.
        if (drawerId != 200000 && drawerId != 300000 && drawerId != 250000 && drawerId != 100000) {
            reloadActivity();
        } else {
            refreshUserUI();
        }
    }

    public void showSearch() {
        // Opens with an empty query and no preselected subscription, so getSearchSubscription
        // decides the subscription.
        showSearchDialog("", null);
    }

    protected void loadProfile() {
        if (RedditSession.getInstance().isLoggedOut()) {
            return;
        }
        ProfileLoader.load(this);
    }

    public void onAdsReady() {
    }

    public void showSearchDialog(String query, SubscriptionViewModel preselectedSub) {
        // The advanced setting chooses the title and the neutral button; the neutral button flips
        // the setting and opens a new dialog with the current query and subscription.
        final boolean advanced = SettingsUtils.getInstance().isSearchPostsAdvanced();
        setupSearchOptions(advanced, query, preselectedSub);
        new MaterialDialog.Builder(this)
                .title(advanced ? R.string.dialog_search_advanced_search : R.string.dialog_search_basic_search)
                .customView(searchOptions, false)
                .positiveText(getString(R.string.search))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submitSearch();
                    }
                })
                .neutralText(advanced ? R.string.search_dialog_basic : R.string.search_dialog_advanced)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Switch between basic and advanced search keeping the current input
                        String currentQuery = searchOptions.getQuery();
                        SubscriptionViewModel subscription = searchOptions.getSubscriptionViewModel();
                        SettingsUtils.getInstance().setSearchPostsAdvanced(!advanced);
                        showSearchDialog(currentQuery, subscription);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                })
                .show();
        // After showing, the options view takes focus and the keyboard is forced open; cancel
        // toggles it with SHOW_IMPLICIT.
        if (searchOptions != null) {
            searchOptions.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    protected boolean closeDrawer(Drawer drawerToClose) {
        // Returns true only when it closed an open drawer, which onBackPressed uses to consume the
        // press.
        if (drawerToClose != null && drawerToClose.isDrawerOpen()) {
            drawerToClose.closeDrawer();
            return true;
        }
        return false;
    }

    protected void showNotificationsPrompt() {
        // The permission is requested only on API 33 and later and only when not yet granted,
        // using request code 0.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    protected void markOnboardingDone() {
        // Stores that onboarding is done for later launches.
        SettingsUtils.getInstance().setOnboardingDone(true);
    }

    protected void openRandom(SubscriptionViewModel subscription) {
        // Random subreddits open like any other subscription.
        ActivityNavigator.openSubredditFromActivity(this, subscription);
    }

    protected void openCreatePost() {
        // Opens the submit page without a preset subreddit.
        ActivityNavigator.openSubmitPage(this, null);
    }

    /**
     * Empty in this class; setAdsReady(false) and onDestroy call it so subclasses can free their
     * ads.
     */
    public void releaseAds() {
    }

}
