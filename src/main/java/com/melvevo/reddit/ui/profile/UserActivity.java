/*
 * Shows a user's profile as a collapsing header with account details and a subscribe chip, above a
 * scrollable tab strip whose pages the inner ProfilePagerAdapter builds on demand. onCreate sets
 * things up in a fixed order: inflate and bind the layout, then theme and wire the toolbar, drawer
 * and buttons, then read the username from the intent. It then builds the tabs (eleven for the
 * signed-in user's own profile, five otherwise), and finally observes AccountViewModel and asks it
 * to load the account. The fields username, isFriend, tabKeys and tabTitles are shared by the menu
 * handlers, the click listeners and the adapter. onPrepareOptionsMenu decides which profile
 * actions appear.
 */
package com.melvevo.reddit.ui.profile;

import profile.AccountViewModel;
import profile.Result;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.activities.BaseDrawerActivity;
import com.melvevo.reddit.ui.customviews.SubscribeChip;
import com.melvevo.reddit.ui.customviews.ToggleListener;
import com.melvevo.reddit.ui.customviews.UserInfoView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.friends.ImportantUsersFragment;
import com.melvevo.reddit.ui.userinfo.UserInfoFragment;

import app.util.AppConstants;
import app.util.AvatarStore;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import app.util.UserTags;

import app.friends.FriendService;
import app.friends.SetFriendTask;
import app.menu.MenuOptionFactory;
import app.galnonia.GalnoniaDialogs;
import app.config.RemoteConfigManager;

import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.models.Account;

import api.RedditSession;
import com.afollestad.materialdialogs.DialogAction;

public class UserActivity extends BaseDrawerActivity {

    /*Views*/
    @BindView(R.id.container)
    ViewPager mViewPager;
    /**
     * Created by setupViewPager. The adapter reads tabCount, tabKeys, tabTitles and username from
     * this activity whenever the pager asks it for a page.
     */
    private ProfilePagerAdapter pagerAdapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.action_bar_title)
    TextView toolbarTitle;

    @BindView(R.id.action_bar_galnonia)
    TextView toolbarMulti;

    @BindView(R.id.action_bar_subtitle)
    TextView toolbarSubtitle;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.user_info_view)
    UserInfoView userInfoView;

    @BindView(R.id.user_info_follow_view)
    SubscribeChip subscribeView;

    // menu
    private MaterialDialog dialog;

    // Data
    String username;
    /**
     * Starts at 11, but initTabs always overwrites it before the adapter exists. It must equal the
     * length of tabTitles and tabKeys, because getCount returns it and getItem and getPageTitle
     * index both arrays with positions below it.
     */
    int tabCount = 11;
    /**
     * Parallel to tabKeys: tabTitles[i] is the label shown for tab i, and tabKeys[i] is the key
     * the adapter turns into that tab's fragment.
     */
    String[] tabTitles;
    String[] tabKeys;
    /**
     * Remembers whether the toolbar title and subtitle are currently faded in. The offset listener
     * uses it to start a fade only when the state flips, not on every scroll callback.
     */
    private boolean toolbarTextVisible = true;

    /**
     * Seeded from the session in onCreate and flipped optimistically by setFriend. toggleFriend
     * reads it to choose between confirm-then-remove and a direct add, and onPrepareOptionsMenu
     * uses it for the friend item's title and icon.
     */
    boolean isFriend = false;

    /**
     * Assigned in onCreate. The subscribe chip listener and the submit menu callback both
     * dereference it, so neither may run before onCreate reaches that assignment.
     */
    private AccountViewModel viewModel;

    /**
     * Sends the block request through a fresh FriendService and reports the outcome only by toast.
     * On success nothing else on the screen changes.
     */
    private void blockUser(final String username) {
        FriendService service = new FriendService();

        service.blockUser(username, new UserActionTask.ProfileListener() {
            @Override
            public void onSuccess() {
                showToastMessage(getString(R.string.block_user_blocked, username));
            }

            @Override
            public void onError(Exception e) {
                showToastMessage(RedditUtils.errorMessage(e));
            }
        });

    }

    /**
     * Prefixes "u_" to the username to form the profile subreddit name, e.g. "example_user"
     * becomes "u_example_user"; setSubscribed hands this to the subscribe chip. By Java string
     * concatenation, a null username yields "u_null".
     */
    private String getSubredditName() {
        return "u_" + username;
    }

    private void showBlockDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.block_user, username))
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.block)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        blockUser(username);
                    }
                }).show();
    }

    @Override
    protected boolean handleSameTab() {
        // When signed in and viewing someone else, reselecting this screen's tab jumps to the
        // signed-in user's own profile and returns true to mark the event handled. Otherwise it
        // returns false and the caller decides.
        if (BaseActivity2.isLoggedIn() && !isCurrentUser(username)) {
            openOwnProfile();
            return true;
        }
        return false;
    }

    /**
     * Removing an existing friend asks for confirmation first, while adding happens immediately.
     * Both paths go through setFriend with the current username.
     */
    private void toggleFriend() {
        if (isFriend) {
            new MaterialDialog.Builder(this)
                    .title(R.string.delete_friend)
                    .content(R.string.delete_confirmation)
                    .positiveColor(AppConstants.color13)
                    .positiveText(R.string.popup_delete)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            setFriend(username, false);
                        }
                    }).show();
        } else {
            setFriend(username, true);
        }
    }

    private void showTagDialog() {
        // The callback's username argument, not the field, is used to refresh the toolbar subtitle
        // after a tag change.
        UserTags.showTagDialog(this, this.username, new UserTags.TagChangeListener() {
            @Override
            public void onTagChanged(String tag, String username) {
                updateSubtitle(username);
            }
        });
    }

    /**
     * Applies the new state to isFriend before the request, so the menu reflects it at once, and
     * restores !type if the request fails. type true means add, with the subreddit_added toast on
     * success; false means remove, with subreddit_removed.
     */
    private void setFriend(final String username, final boolean type) {
        setFriendState(type);

        FriendService service = new FriendService();
        service.setFriend(username, null, type, new SetFriendTask.SetFriendListener() {
            @Override
            public void onSuccess() {
                showToastMessage(type ? getString(R.string.subreddit_added, username) : getString(R.string.subreddit_removed, username));
            }

            @Override
            public void onError(Exception e) {
                showToastMessage(RedditUtils.errorMessage(e));
                setFriendState(!type);
            }
        });

    }

    private void updateSubtitle(String username) {
        // Set tag as subtitle
        String tag = UserTags.getTag(this, username);
        // Passes the locally stored tag for the given name to setToolbarSubtitle unchanged.
        setToolbarSubtitle(tag);
    }


    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setupAppBarListener() {
        // Without the header view there is nothing to measure, so no offset listener is installed
        // and the toolbar text keeps its current state.
        if (userInfoView == null) {
            return;
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar the header collapses under: toolbar height plus status bar height, e.g.
                // 56 + 24 = 80 pixels.
                float threshold = toolbar.getHeight() + getStatusBarHeight();

                // Assumes userInfoView sits directly inside a CollapsingToolbarLayout, whose
                // LayoutParams extend FrameLayout's. Its bottomMargin is subtracted in the test
                // below.
                FrameLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) userInfoView.getLayoutParams();

                // Compares the visible header height above the tabs with the threshold. With
                // bottom 400, status bar 24, tabs 48 and margin 0, the left side is 376, which
                // exceeds 80, so the header is open and the toolbar text fades out. Fully
                // collapsed with bottom 104, the left side is exactly 80, not above it, so the
                // text fades back in.
                if (appBarLayout.getBottom() + getStatusBarHeight() - tabs.getHeight() - lp.bottomMargin > threshold) {
                    if (toolbarTextVisible) {
                        // fade out
                        fadeView(toolbarTitle, 150, View.INVISIBLE);
                        fadeView(toolbarSubtitle, 150, View.INVISIBLE);
                        toolbarTextVisible = false;
                    }
                } else {
                    if (!toolbarTextVisible) {
                        // fade in
                        fadeView(toolbarTitle, 150, View.VISIBLE);
                        fadeView(toolbarSubtitle, 150, View.VISIBLE);
                        toolbarTextVisible = true;
                    }
                }
            }
        });
    }


    /**
     * Must run after viewModel is assigned, because the listener dereferences it on every toggle;
     * onCreate calls it last for that reason.
     */
    private void setupSubscribeListener() {
        subscribeView.setSubscribeViewListener(new ToggleListener() {
            @Override
            public void onToggle(boolean checked) {
                viewModel.toggleSubscription(checked);
            }
        });
    }


    /**
     * A null intent leaves username untouched, so it stays null on first creation. The alias "me"
     * is replaced by the session's user name only when signed in; when signed out, the literal
     * "me" stays and is used for everything that follows.
     */
    void readIntent(final Intent intent) {
        if (intent != null) {
            username = intent.getStringExtra("username");
            if ("me".equals(username) && BaseActivity2.isLoggedIn()) {
                username = RedditSession.getInstance().getUserName();
            }
            setToolbarTitle(username);

            // Must follow setToolbarTitle, which hides the subtitle view, so that the tag lookup
            // is applied last.
            updateSubtitle(username);
        }
    }


    /**
     * Animates alpha only, and setFillAfter keeps the last frame, so a faded-out view stays
     * transparent while its visibility property is never changed. The visibility argument only
     * picks the direction: VISIBLE fades from 0 to 1, anything else from 1 to 0.
     */
    static public void fadeView(final View view, final long duration, int visibility) {
        Animation animation;
        if (visibility == View.VISIBLE) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Chooses the tab set by whether username is the signed-in user: eleven tabs starting with
     * overview for your own profile, five for anyone else. Titles come from string resources and
     * can vary by locale. The keys stay fixed strings, which getItem matches on and passes to the
     * fragments it creates.
     */
    private void initTabs() {
        String aboutTitle = getString(R.string.profile_info);
        String overviewTitle = getString(R.string.profile_overview);
        String savedTitle = getString(R.string.profile_saved);
        String likedTitle = getString(R.string.profile_liked);
        String dislikedTitle = getString(R.string.profile_disliked);
        String gildedTitle = getString(R.string.profile_gilded);
        String hiddenTitle = getString(R.string.profile_hidden);
        String submittedTitle = getString(R.string.profile_submitted);
        String commentsTitle = getString(R.string.profile_comments);
        String friendsTitle = getString(R.string.title_activity_friends);
        String blockedTitle = getString(R.string.blocked);

        // Tab keys
        String info = "info";
        String overview = "overview";
        String saved = "saved";
        String liked = "liked";
        String disliked = "disliked";
        String gilded = "gilded";
        String hidden = "hidden";
        String submitted = "submitted";
        String comments = "comments";
        String friends = "friends";
        String blocked = "blocked";

        if (isCurrentUser(username)) {
            tabCount = 11;
            // Positions in the two arrays must stay aligned. For example, index 9 holds the
            // friends title and the friends key, which getItem maps to ImportantUsersFragment.
            tabTitles = new String[]{overviewTitle, aboutTitle, submittedTitle, commentsTitle, savedTitle, likedTitle, dislikedTitle, hiddenTitle, gildedTitle, friendsTitle, blockedTitle};
            tabKeys = new String[]{overview, info, submitted, comments, saved, liked, disliked, hidden, gilded, friends, blocked};

        } else {
            tabCount = 5;
            tabTitles = new String[]{overviewTitle, aboutTitle, submittedTitle, commentsTitle, gildedTitle};
            tabKeys = new String[]{overview, info, submitted, comments, gilded};
        }
    }

    /**
     * initTabs must run before the adapter is attached, because the adapter pulls tabCount,
     * tabKeys and tabTitles when the pager asks for pages.
     */
    private void setupViewPager() {
        initTabs();

        // Create the adapter that will return a fragment for each of the primary sections of the activity.
        pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(pagerAdapter);

        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Builds the tab strip from the adapter, taking labels from getPageTitle, and keeps the
        // selected tab and the shown page in sync.
        tabs.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Both overloads are empty, so autohide calls made through the base class do nothing on this
     * screen.
     */
    @Override
    protected void setAutohide(View v) {

    }

    @Override
    protected void setAutohide(View v, boolean immersive) {

    }

    /**
     * The view argument is ignored. The base coloring is applied to the collapsing toolbar
     * instead, and its content scrim gets the theme's toolbar color. When the layout lacks
     * collapsing_toolbar, which the binding treats as optional, nothing is colored.
     */
    @Override
    protected void setToolbarColor(View view) {
        if (collapsingToolbar != null) {
            super.setToolbarColor(collapsingToolbar);

            collapsingToolbar.setContentScrimColor(ThemeUtils.getToolbarColor(this));
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);

            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        setToolbarColor(toolbar);

        setTabsColor(tabs);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must precede ButterKnife.bind, which looks up the annotated views in this
        // content. 500000 is the same identifier that onDrawerItemSelected later compares drawer
        // item ids against.
        inflateContent(R.layout.activity_user, 500000);

        ButterKnife.bind(this);
        toolbarMulti.setVisibility(View.GONE);

        int primaryColor = ThemeUtils.getOnSurfaceColor(this);
        int iconColor = ThemeUtils.getIconColor(this);

        toolbarTitle.setTextColor(primaryColor);
        toolbarMulti.setTextColor(iconColor);
        toolbarSubtitle.setTextColor(iconColor);

        subscribeView.setColor(ThemeUtils.getBackgroundColor(this));
        subscribeView.setTextColor(primaryColor);
        subscribeView.setIcons(R.drawable.ic_check_circle_sub_24dp, R.drawable.ic_add_circle_nosub_24dp, ThemeUtils.getSecondaryTextColor(this));


        Chip chatView = findViewById(R.id.user_info_message_chip);
        chatView.setChipBackgroundColor(ColorStateList.valueOf(ThemeUtils.getBackgroundColor(this)));
        chatView.setTextColor(primaryColor);
        chatView.setChipIconTint(ColorStateList.valueOf(ThemeUtils.getSecondaryTextColor(this)));
        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openMessageCompose(UserActivity.this, username);
            }
        });

        setToolbar();
        setupAppBarListener();

        setupDrawer(savedInstanceState);

        loadUserSubscriptions();

        // Set up the ViewPager with the sections adapter.
        readIntent(getIntent());
        // readIntent has run just above, so username is known before initTabs chooses between the
        // own-profile and visitor tab sets.
        setupViewPager();
        setupBottomNavigation(4, R.id.container);

        // Floating action Button for messages
        final FloatingActionButton fabMessage = findViewById(R.id.fab);
        // Opens message compose for the viewed username. The visibility rules below show this
        // button only to a signed-in user viewing someone else.
        fabMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openMessageCompose(UserActivity.this, username);
            }
        });

        // Floating action Button for submit
        final FloatingActionButton fabSubmit = findViewById(R.id.fab_submit);
        fabSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the remote flag on, a menu of submit options opens; otherwise the submit
                // page opens directly for "u_" plus the username.
                if (RemoteConfigManager.isSubmitSingle()) {
                    showSubmitMenu();
                } else {
                    // If the menu option is disabled, go directly to the submit page
                    ActivityNavigator.openSubmitPage(UserActivity.this, getUserSubredditName());
                }
            }
        });


        // The message button and the chat chip show only when signed in and viewing another user.
        // The submit button shows only on your own profile when the session reports a profile
        // subreddit.
        fabMessage.setVisibility(BaseActivity2.isLoggedIn() && !TextUtils.equals(username, RedditSession.getInstance().getUserName())
                ? View.VISIBLE : View.GONE);
        fabSubmit.setVisibility(BaseActivity2.isLoggedIn() && TextUtils.equals(username, RedditSession.getInstance().getUserName())
                && RedditSession.getInstance().hasSubreddit() ? View.VISIBLE : View.GONE);

        chatView.setVisibility(BaseActivity2.isLoggedIn() && !TextUtils.equals(username, RedditSession.getInstance().getUserName()) ? View.VISIBLE : View.GONE);

        // A null username, from a missing intent or extra, skips the friend lookup, and isFriend
        // stays false.
        if (username != null) {
            isFriend = RedditSession.getInstance().isFriend(this.username);
        }

        // Scoped to this activity, so the same AccountViewModel instance and its data survive
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        // Create the observer which updates the user info
        Observer<Result<Account>> accountObserver = new Observer<Result<Account>>() {
            @Override
            public void onChanged(final Result<Account> result) {
                // A null result is ignored. An error only shows a toast and leaves the header as
                // it was, while a value updates both the account view and the subscribe chip from
                // that same account.
                if (result != null) {
                    if (result.getError() != null) {
                        showToastMessage(RedditUtils.errorMessage(result.getError()));
                    } else {
                        setAccount(result.getValue());
                        setSubscribed(RedditUtils.isUserSubscriber(result.getValue()));
                    }
                }
            }
        };

        // Create the observer which updates the subreddit subscription
        Observer<Boolean> followObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean subscribed) {
                // Each non-null follow value updates the chip and then broadcasts a subscription
                // change through onSubscriptionChanged.
                if (subscribed != null) {
                    setSubscribed(subscribed);
                    onSubscriptionChanged();
                }
            }
        };
        // Tied to this activity's lifecycle, so LiveData delivers values only while the activity
        // is started and drops these observers when it is destroyed. Both observers are registered
        // before loadAccount is called.
        viewModel.getAccountData().observe(this, accountObserver);
        viewModel.getFollowData().observe(this, followObserver);

        userInfoView.setUsername(this.username);

        // Always attempt to load the avatar directly
        String photoLink = AvatarStore.getAvatar(this, this.username);
        // A cached avatar from AvatarStore is used for any user, but the snoovatar URL only for
        // your own profile. Images load only when at least one link is non-empty, and the middle
        // argument is always empty.
        String snoovatarLink = "";
        if (isCurrentUser(this.username)) {
            snoovatarLink = RedditSession.getInstance().getSnoovatarUrl();
        }

        if (!TextUtils.isEmpty(photoLink) || !TextUtils.isEmpty(snoovatarLink)) {
            userInfoView.loadImages(photoLink, "", snoovatarLink);
        }
        // Load user data
        viewModel.loadAccount(this.username);

        // Listen to subscription changes
        setupSubscribeListener();
    }

    /**
     * Builds a fresh MenuView on each call and keeps the dialog in the dialog field, so the option
     * callback can close it.
     */
    private void showSubmitMenu() {
        // Menu view
        final MenuView menuView = new MenuView(this);
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                // Create a subreddit view model from this subreddit instance
                SubscriptionViewModel subscription;
                // Prefers the subreddit the view model already holds; until one is available, it
                // falls back to the name "u_" plus the username.
                if (viewModel.getCurrentSubreddit() != null) {
                    subscription = new SubscriptionViewModel(viewModel.getCurrentSubreddit());
                } else {
                    subscription = new SubscriptionViewModel(getUserSubredditName());
                }

                MenuOptionFactory.handleSubmitOption(UserActivity.this, option, subscription);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        menuView.setMenuOptions(MenuOptionFactory.createSubredditSubmitOptions(null));

        // autoDismiss(false) leaves closing to the option callback above, which dismisses the
        // dialog after the chosen option has been handled.
        dialog = new MaterialDialog.Builder(this)
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    @Override
    protected void setToolbarTitle(String t) {
        toolbarTitle.setText(t);
        // Every title change hides the subtitle, so a caller that wants a tag shown must set it
        // afterwards, as readIntent does.
        toolbarSubtitle.setVisibility(View.GONE);
    }

    public void setFriendState(final boolean value) {
        this.isFriend = value;
    }

    @Override
    protected boolean onDrawerItemSelected(com.mikepenz.materialdrawer.model.interfaces.IDrawerItem selectableItem) {
        // Intercepts only the item whose id equals 500000, the value passed to inflateContent, and
        // only when viewing a non-empty username other than the signed-in one. That click goes to
        // postDrawerItemClick and is consumed; every other case falls through to the base class.
        final long id = selectableItem.getIdentifier();
        if (id == 500000L && !TextUtils.isEmpty(username) && !username.equals(RedditSession.getInstance().getUserName())) {
            postDrawerItemClick(selectableItem);
            return true;
        }

        return super.onDrawerItemSelected(selectableItem);
    }

    public void setAccount(Account account) {
        // Update UI item
        if (userInfoView != null) {
            userInfoView.setAccount(account);
        }
    }

    public void setSubscribed(boolean b) {
        // Update UI icon
        if (subscribeView != null) {
            // Sets the "u_" subreddit name on the chip before its state, then fades the chip in.
            subscribeView.setSubredditName(getSubredditName());
            subscribeView.setSubscribed(b);

            RedditUtils.fadeIn(subscribeView);
        }
    }

    protected String getUserSubredditName() {
        return "u_" + username;
    }


    /**
     * Called from the follow observer each time a non-null subscription value arrives.
     */
    public void onSubscriptionChanged() {
        RedditUtils.notifySubscriptionsChanged(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognized id is handled here and returns true; any other id goes to the base
        // class.
        int id = item.getItemId();

        if (id == R.id.action_friend) {
            toggleFriend();
            return true;
        }
        if (id == R.id.action_block) {
            showBlockDialog();
            return true;
        }
        if (id == R.id.action_tag) {
            showTagDialog();
            return true;
        }
        if (id == R.id.action_add_to_multi) {
            GalnoniaDialogs.showAddToGalnoniaDialogByName(UserActivity.this, getUserSubredditName());
            return true;
        }
        if (id == R.id.action_share) {
            RedditUtils.shareText(UserActivity.this, "", "https://www.reddit.com/user/" + username);
            return true;
        }
        if (id == R.id.edit_snoovatar) {
            ActivityNavigator.openUriExternal(UserActivity.this, Uri.parse("https://snoovatar.reddit.com/static/client/?platform=mobileapp"));
            return true;
        }
        if (id == R.id.action_switch_accounts) {
            showUserSheet();
            return true;
        }
        if (id == R.id.action_log_out) {
            confirmLogout();
            return true;
        }
        if (id == R.id.action_settings) {
            // Open settings activity
            ActivityNavigator.openSettings(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Recomputed each time the menu is prepared. Friend and block need sign-in and another user's
     * profile. Switch accounts and log out need sign-in and your own profile, and snoovatar
     * editing also needs a non-empty snoovatar URL. Tag needs no sign-in and shows whenever the
     * profile is not yours, while settings shows only on your own profile.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Check if this is your profile
        boolean isYourProfile = TextUtils.equals(username, RedditSession.getInstance().getUserName());

        // Set friend options
        menu.findItem(R.id.action_friend).setTitle(isFriend ? R.string.delete_friend : R.string.add_friend);
        menu.findItem(R.id.action_friend).setIcon(isFriend ? R.drawable.ic_group_remove_24dp : R.drawable.ic_group_add_24dp);

        menu.findItem(R.id.action_friend).setVisible(BaseActivity2.isLoggedIn() && !isYourProfile);

        menu.findItem(R.id.action_block).setVisible(BaseActivity2.isLoggedIn() && !isYourProfile);

        // Tag only when it's not your profile.
        menu.findItem(R.id.action_tag).setVisible(!isYourProfile);

        menu.findItem(R.id.edit_snoovatar).setVisible(BaseActivity2.isLoggedIn() && isYourProfile && !TextUtils.isEmpty(RedditSession.getInstance().getSnoovatarUrl()));

        menu.findItem(R.id.action_switch_accounts).setVisible(BaseActivity2.isLoggedIn() && isYourProfile);
        menu.findItem(R.id.action_log_out).setVisible(BaseActivity2.isLoggedIn() && isYourProfile);

        // Set visible only if your profile
        menu.findItem(R.id.action_settings).setVisible(isYourProfile);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so each page's
     * key and username are fixed when that page is first built.
     */
    public class ProfilePagerAdapter extends FragmentPagerAdapter {

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Dispatches by key: "info" gives the user info fragment for username, and "friends"
            // and "blocked" give ImportantUsersFragment for that list. Every other key becomes a
            // contribution list, using the video variant when the remote autoplay flag is on at
            // the moment the page is built.
            final String key = tabKeys[position];

            if ("info".equals(key)) {
                return UserInfoFragment.newInstance(username);
            } else if ("friends".equals(key) || "blocked".equals(key)) {
                return ImportantUsersFragment.newInstance(key);
            }

            // If the autoplay option is enabled, use an autoplay adapter
            if (RemoteConfigManager.isAutoplayInProfile()) {
                return UserContributionListVideoFragment.newVideoInstance(key, username);
            } else {
                return UserContributionListFragment.newInstance(key, username);
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
