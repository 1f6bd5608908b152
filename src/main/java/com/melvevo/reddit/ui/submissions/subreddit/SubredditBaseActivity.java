/*
 * Shows a feed of submissions for one subscription, which subclasses supply through
 * getDisplayedSubscription and getCurrentViewType. A SubmissionsPresenter does the loading.
 * onSaveInstanceState parks it in ComponentRegistry under uuid, and restorePresenter takes it
 * back. SubredditViewModel fetches subreddit details and subscription state. loadSubscription sets
 * the title and sort, gives the subscription to the presenter, and fills the drawer that
 * initDrawer builds during onSetupActivity. On a split-screen tablet in landscape, a picked
 * submission opens in a comments pane that the floating buttons, the arrows and the volume keys
 * scroll. Otherwise a comments activity opens.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.comments.CommentsFragment;
import com.melvevo.reddit.ui.customviews.MenuBottomSheet;
import com.melvevo.reddit.ui.customviews.NavigationArrowsView;
import com.melvevo.reddit.ui.customviews.SavedCategoriesDialog;
import com.melvevo.reddit.ui.customviews.ScrollAwareFABMenuBehavior;
import com.melvevo.reddit.ui.customviews.SubmissionFilterDialog;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionMenu;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.fragments.BaseSubmissionFragment;
import com.melvevo.reddit.ui.fragments.DefaultCardsFragment;
import com.melvevo.reddit.ui.fragments.NewCardsFragment;
import com.melvevo.reddit.ui.fragments.SubmissionViewPagerFragment;
import com.melvevo.reddit.ui.fragments.ThingFragment;
import com.melvevo.reddit.ui.sidebar.GalnoniaFragment;
import com.melvevo.reddit.ui.sidebar.subreddit.SidebarFragmentV2;
import com.melvevo.reddit.ui.sidebar.today.TrendingTodayFragment;

import app.async.SubredditSubscriptionTask;
import app.async.SubredditSubscriptionTaskRunner;
import app.core.ComponentRegistry;
import app.data2.Resource;
import com.melvevo.reddit.ui.fragments.CompactSubmissionFragment;
import com.melvevo.reddit.ui.fragments.DenseSubmissionFragment;
import com.melvevo.reddit.ui.fragments.SubmissionListFragment;
import com.melvevo.reddit.ui.fragments.GridSubmissionFragment;
import com.melvevo.reddit.ui.fragments.PreviewSubmissionFragment;
import app.menu.MenuOptionFactory;
import app.galnonia.GalnoniaDialogs;
import app.preferences.SettingsUtils;
import app.submissions.SubmissionsPresenter;
import app.submissions.SubmissionsView;
import app.subreddit2.SubredditViewModel;
import app.util.AppConstants;
import app.util.DoneUtils;
import app.util.RecentPostsStore;
import app.util.RedditUtils;
import app.util.SortOption;
import app.util.SortPerSubscriptionStore;
import app.util.ViewUtils;

import api.RedditSession;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

import java.util.List;
import it.sephiroth.android.library.tooltip.Tooltip;
import timber.log.Timber;

public abstract class SubredditBaseActivity extends SubmissionsActivity implements SubmissionsView,
        ThingFragment.Callbacks, CommentsFragment.Callbacks, MenuBottomSheet.MenuOptionListener {

    /**
     * Obtained in onCreate through ViewModelProvider, so the same instance survives configuration
     * changes. loadSubscription asks it for subreddit details, and onCreate observes its two
     * LiveData streams.
     */
    SubredditViewModel subredditViewModel;

    // Presenter
    protected SubmissionsPresenter presenter;

    // Layout stuff
    @Nullable
    com.mikepenz.materialdrawer.Drawer drawerController;
    /**
     * Stays null until initDrawer inflates it. showSubscriptionContent uses its id as the
     * container for the sidebar, trending and galnonia fragments.
     */
    @Nullable
    FrameLayout sidebarContainer;

    /* Sidebar */
    @Nullable
    SidebarFragmentV2 sidebarFragment;

    // Menu items
    @Nullable
    MenuItem themeItem, themeDayItem, themeNightItem, themeAutoItem;
    /**
     * Menu item fields are filled by onCreateOptionsMenu from whichever menu resource the settings
     * pick. Any of them is null when that menu lacks the id, so every use checks for null first.
     */
    @Nullable
    MenuItem randomNsfwItem;
    @Nullable
    MenuItem savedFilterItem;
    /**
     * Visible only for the front page and popular. onSubscriptionChanged and onPrepareOptionsMenu
     * both apply this same rule.
     */
    @Nullable
    MenuItem sortBestItem;
    @Nullable
    MenuItem flairItem, addToMultiItem, clearHistoryItem, sidebarItem;

    // Sort and filters
    @Nullable
    MaterialDialog popupMenu;

    /* Comments layout */
    @Nullable
    CommentsFragment commentsFragment;
    /**
     * Bound views are null when the current layout has no view with that id. setupCommentsFabs,
     * setupNavigationArrows and hideSearchHint skip any that are missing.
     */
    @Nullable
    @BindView(R.id.menu)
    FloatingActionMenu fabCommentsMenu;
    @Nullable
    @BindView(R.id.fab_down)
    FloatingActionButton fabDown;
    @Nullable
    @BindView(R.id.fab_up)
    FloatingActionButton fabUp;
    @Nullable
    @BindView(R.id.fab_navigation)
    FloatingActionButton fabNavigation;
    @Nullable
    @BindView(R.id.fab_reply)
    FloatingActionButton fabReply;
    @Nullable
    @BindView(R.id.fab_collapse)
    FloatingActionButton fabCollapse;
    @Nullable
    @BindView(R.id.comments_navigation_arrows)
    NavigationArrowsView navigationArrows;
    /**
     * Holds the last sheet shown by showBottomSheetMenu, so that onMenuOptionSelected can dismiss
     * it after handling the pick.
     */
    @Nullable
    MenuBottomSheet bottomSheet;

    /**
     * Read from settings in initCommentsLayout before the fab and arrow setup runs. When true, the
     * up and down buttons are hidden and the navigation arrows are shown in their place.
     */
    private boolean hideFabs = false;

    /**
     * Builds the sidebar drawer only once: a non-null drawerController returns early. The inflated
     * sidebarContainer becomes the drawer's custom view, and later fragment transactions use its
     * id as their container.
     */
    private void initDrawer() {
        if (drawerController != null) return;

        sidebarContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.sidebar_framgment_layout, null);
        sidebarContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Window insets are read in the attach callback because getRootWindowInsets
                // returns null until the view is attached. On API 28 and higher in portrait, the
                // top padding is set to the cutout's safe inset so the sidebar content starts
                // below a notch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getResources() != null && getResources().getConfiguration() != null) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Handle notches
                        if (v != null && v.getRootWindowInsets() != null && v.getRootWindowInsets().getDisplayCutout() != null) {
                            v.setPadding(0, v.getRootWindowInsets().getDisplayCutout().getSafeInsetTop(), 0, 0);
                        }
                    }

                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        int drawerGravity;

        drawerGravity = !SettingsUtils.getInstance().isDrawerEnd() ? Gravity.END : Gravity.START;

        // Appended to the inherited drawer, so both drawers share one DrawerLayout.
        // setupFragmentLayout locks and unlocks drawers on that layout, and onBackPressed closes
        // this controller's drawer.
        drawerController = new com.mikepenz.materialdrawer.DrawerBuilder()
                .withActivity(this)
                .withCustomView(sidebarContainer)
                .withDrawerGravity(drawerGravity)
                .append(drawer);
    }

    /**
     * Scroll Comments layout to bottom
     */
    private void scrollCommentsToBottom() {
        // All comment scroll helpers do nothing while commentsFragment is null. Only
        // initCommentsLayout and onSubmissionSelected create it, and both do so only when
        // isTabletLandscape holds.
        if (commentsFragment != null) {
            commentsFragment.scrollToBottom();
        }
    }

    /**
     * Scroll Comments layout to top
     */
    private void scrollCommentsToTop() {
        if (commentsFragment != null) {
            commentsFragment.scrollToPosition(0);
        }
    }

    private void hideSplitEmptyView() {
        // This is the placeholder in the comments pane shown before any submission is picked. It
        // is null in layouts without it.
        TextView emptyView = findViewById(R.id.comments_split_emtpy);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever occupies the comments_fragment container. The class-name tag lets
     * initCommentsLayout find a restored instance after recreation. initCommentsLayout passes null
     * to get an empty pane.
     */
    private void showCommentsFragment(SubmissionModel s) {
        commentsFragment = CommentsFragment.newInstance(s, null);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.comments_fragment, commentsFragment, CommentsFragment.class.getName());
        // commit only schedules the transaction, so the new fragment is attached later on the main
        // thread, not by the time this method returns.
        fragmentTransaction.commit();
    }

    /**
     * Scroll comments down
     */
    private void scrollCommentsDown() {
        if (commentsFragment != null) {
            commentsFragment.scrollDown();
        }
    }

    /**
     * Scroll comments up
     */
    private void scrollCommentsUp() {
        if (commentsFragment != null) {
            commentsFragment.scrollUp();
        }
    }

    /**
     * Subscribes to the displayed subscription by name. On success, loadSubscription runs again so
     * the title, sort and side content are rebuilt. Errors go to showErrorMessage. Nothing happens
     * when no subscription is displayed.
     */
    private void subscribeCurrent() {
        final SubscriptionViewModel subscription = getDisplayedSubscription();
        if (subscription != null) {
            SubredditSubscriptionTaskRunner.start(subscription.getName(), true, new SubredditSubscriptionTask.SubredditSubscriptionCallback() {
                @Override
                public void onError(Exception e) {
                    showErrorMessage(RedditUtils.errorMessage(e));
                }

                @Override
                public void onSuccess() {
                    loadSubscription(subscription);
                }
            });
        }
    }

    /**
     * Picks the sort and period in priority order. A stored per-subscription SortOption comes
     * first, then the presenter's current SortOption, and finally the default sort and period from
     * settings. loadSubscription calls this before it hands the subscription to the presenter.
     */
    private void applyColors(final SubscriptionViewModel subscription) {
        // If sort per subreddit is enabled, apply the preference
        final SortOption sortOption = SortPerSubscriptionStore.getInstance().getSortOption(subscription);
        if (sortOption != null) {
            presenter.setSortAndPeriod(sortOption.getSorting(), sortOption.getTimePeriod());
        } else {
            if (presenter.getSortOption() != null) {
                // If presenter already has a sort option, use it
                presenter.setSortAndPeriod(presenter.getSortOption().getSorting(), presenter.getSortOption().getTimePeriod());
            } else {
                // Otherwise use the default option
                presenter.setSorting(SettingsUtils.getInstance().getDefaultPostSorting());
                presenter.setTimePeriod(SettingsUtils.getInstance().getDefaultPostPeriod());
            }

        }
    }

    /**
     * Set a FAB menu at bottom
     */
    private void setupCommentsFabs() {
        if (fabCommentsMenu == null) return;

        // The listeners below are attached even when the setting hides the menu. Only the menu's
        // visibility depends on the setting.
        final boolean enabled = SettingsUtils.getInstance().isCommentsFloatingButton();
        fabCommentsMenu.setVisibility(enabled ? View.VISIBLE : View.GONE);

        // The cast requires the menu's parent to be a CoordinatorLayout. The new behavior lets the
        // menu react to scrolling of the coordinated content.
        final ScrollAwareFABMenuBehavior scrollAwareFABMenuBehavior = new ScrollAwareFABMenuBehavior(true);
        CoordinatorLayout.LayoutParams fabLayoutParams = (CoordinatorLayout.LayoutParams) fabCommentsMenu.getLayoutParams();
        fabLayoutParams.setBehavior(scrollAwareFABMenuBehavior);

        // A tap scrolls one step and a long press jumps to the end. The long-click handler returns
        // true, which consumes the event so no click fires after it.
        if (fabDown != null) {
            if (hideFabs)
                fabDown.setVisibility(View.GONE);
            fabDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollCommentsDown();
                }
            });

            fabDown.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    scrollCommentsToBottom();
                    return true;
                }
            });
        }

        if (fabUp != null) {
            if (hideFabs)
                fabUp.setVisibility(View.GONE);

            fabUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollCommentsUp();
                }
            });

            fabUp.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    scrollCommentsToTop();
                    return true;
                }
            });
        }

        if (fabNavigation != null) {
            fabNavigation.setVisibility(View.GONE);
            fabNavigation.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentsNavigation();
                        }
                    });
        }

        if (fabReply != null) {
            fabReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentReply();
                    // The menu is collapsed after opening the reply.
                    setCommentsFabMenuExpanded(false);
                }
            });
        }

        if (fabCollapse != null) {
            fabCollapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentsFragment != null) {
                        // toggleCollapse returns the new state, so the icon always matches what
                        // the comments pane now shows.
                        final boolean hidden = commentsFragment.toggleCollapse();

                        final int drawable;
                        if (hidden) {
                            drawable = R.drawable.ic_format_align_right_white_24dp;
                        } else {
                            drawable = R.drawable.ic_format_align_justify_white_24dp;
                        }
                        fabCollapse.setImageDrawable(ContextCompat.getDrawable(SubredditBaseActivity.this, drawable));
                    }
                }
            });
        }

    }

    /**
     * The arrows stand in for the up and down buttons when hideFabs is set. Their scroll and jump
     * callbacks use the same helpers as the floating buttons.
     */
    private void setupNavigationArrows() {
        if (navigationArrows != null) {
            boolean visible = hideFabs;
            navigationArrows.setVisibility(visible ? View.VISIBLE : View.GONE);

            navigationArrows.setNavigationArrowsListener(new NavigationArrowsView.ArrowsListener() {
                @Override
                public void scrollUp() {
                    scrollCommentsUp();
                }

                @Override
                public void scrollDown() {
                    scrollCommentsDown();
                }

                @Override
                public void goToTop() {
                    scrollCommentsToTop();
                }

                @Override
                public void reply() {

                }

                @Override
                public void search() {

                }

                @Override
                public void collapseComments() {

                }

                @Override
                public void scrollToBottom() {
                    scrollCommentsToBottom();
                }

            });
        }
    }

    /**
     * Keeps the sheet in bottomSheet so it can be dismissed later, then shows it through the
     * support fragment manager under a fixed tag.
     */
    private void showBottomSheetMenu(@NonNull List<MenuOption> options) {
        bottomSheet = MenuBottomSheet.newInstance(options);
        bottomSheet.show(getSupportFragmentManager(), "bottomSheetMenuInterface");
    }

    private void openCommentsNavigation() {
        if (commentsFragment != null) {
            commentsFragment.showNavigation();
        }
    }

    /**
     * Reached only on the first sort choice, through applySortPreference. Accepting turns on
     * sort-per-subscription and stores code for this subscription. Cancelling turns the setting
     * off and shows a toast explaining it.
     */
    private void showSortPerSubscriptionDialog(final SubscriptionViewModel subscription, final int code) {
        new MaterialDialog.Builder(this)
                .content(R.string.pref_sort_per_subscription_dialog)
                .positiveText(R.string.pref_view_per_subscription_dialog_positive)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SettingsUtils.getInstance().setSortPerSubscription(true);
                        SortPerSubscriptionStore.getInstance().putSortFor(subscription, code);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SettingsUtils.getInstance().setSortPerSubscription(false);
                        showToastMessage(R.string.pref_view_per_subscription_dialog_toggle);
                    }
                })
                .show();
    }

    // Show saved categories
    private void showSavedCategoriesDialog() {
        // The chosen category becomes the presenter's filter through setSavedCategory, which then
        // refreshes the feed. The id and item arguments are ignored here.
        new SavedCategoriesDialog(this, new SavedCategoriesDialog.CategoryListener() {
            @Override
            public void onCategorySelected(int appCategoryId, PublicContributionModel item, String category) {
                setSavedCategory(category);
            }
        }).show();
    }

    /**
     * Opened from the snackbar of showPostSavedSnackbar for the item that was just saved. The
     * chosen category goes to RedditSession together with that item.
     */
    private void showSavedCategoryPicker(final int appCategoryId, final PublicContributionModel s) {
        new SavedCategoriesDialog(this, appCategoryId, s, new SavedCategoriesDialog.CategoryListener() {
            @Override
            public void onCategorySelected(int appCategoryId, PublicContributionModel item, String category) {
                RedditSession.getInstance().sendReply(null, item, category);
            }
        }).show();
    }

    private void showPostSavedSnackbar(final int appCategoryId, final PublicContributionModel s) {
        // Sessions without gold get no snackbar at all. Anchoring to bottomNavView places the
        // snackbar above that view rather than behind it.
        if (RedditSession.getInstance().isGold()) {
            Snackbar.make(contentFrame, R.string.post_saved, Snackbar.LENGTH_LONG)
                    .setAnchorView(bottomNavView)
                    .setAction(R.string.popup_saved_categories, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSavedCategoryPicker(appCategoryId, s);
                        }
                    })
                    .show();
        }
    }

    /**
     * Anchors the tooltip at the right edge, halfway down, pointing left. For a 1080 by 1920
     * display the anchor is (1080, 960). The tooltip appears after 3 s and closes on any touch or
     * after 10 s. A touch inside it opens the drawer.
     */
    private void showTooltip(int stringId) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        int y = size.y / 2;

        final Point p = new Point(x, y);

        Tooltip.make(this,
                new Tooltip.Builder()
                        .anchor(p, Tooltip.Gravity.LEFT)
                        .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, 10000L)
                        .text(getString(stringId))
                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom)
                        .fadeDuration(500)
                        .showDelay(3000L)
                        .fitToScreen(true)
                        .withOverlay(true)
                        .withCallback(new Tooltip.Callback() {
                            @Override
                            public void onTooltipFailed(Tooltip.TooltipView v) {

                            }

                            @Override
                            public void onTooltipShown(Tooltip.TooltipView v) {

                            }

                            @Override
                            public void onTooltipClose(Tooltip.TooltipView v, boolean fromInside, boolean fromOutside) {
                                if (fromInside) {
                                    if (drawerController != null) {
                                        drawerController.openDrawer();
                                    }
                                }
                            }

                            @Override
                            public void onTooltipHidden(Tooltip.TooltipView v) {

                            }
                        })
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()
        ).show();
    }

    /**
     * Filters the feed by a typed subreddit name. The All button calls goToSubreddit with an empty
     * name, the same value clearFilters sets. Both paths end in a refresh.
     */
    private void showSavedSubredditFilterDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.subreddit)
                .negativeText(R.string.cancel)
                .neutralText(R.string.all)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        goToSubreddit("");
                    }
                })
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.go_to_subreddit_hint), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        goToSubreddit(input.toString());
                    }
                }).show();
    }

    private void openCommentReply() {
        if (commentsFragment != null)
            commentsFragment.openReply();
    }

    /**
     * Add current subreddit to a galnonia.
     */
    private void addToGalnonia() {
        // Logged-out users get the login dialog instead. Otherwise the dialog is shown for the
        // displayed subscription.
        if (RedditSession.getInstance().isLoggedOut()) {
            showLoginDialog();
            return;
        }

        final SubscriptionViewModel subscription = getDisplayedSubscription();
        GalnoniaDialogs.showAddToGalnoniaDialog(this, subscription);
    }

    // Implementations

    @Override
    public void onReloadRequested() {
        // A reload reuses onFragmentReady. With submissions already in memory it refills the
        // fragment; otherwise it starts loading.
        onFragmentReady();
    }

    /**
     * Either pushes the cached submissions into the current fragment or, when none are cached,
     * starts loading the displayed subscription. The saved position is re-applied only when no
     * fragment switch was pending. needsFragmentSwitch is cleared after every refill.
     */
    @Override
    public void onFragmentReady() {
        // Fill the fragment with the results
        if (!submissions.isEmpty()) {
            // The cached list is left untouched, so a later call can still fill a fragment once
            // one is attached.
            if (currentFragment == null || !currentFragment.isAdded()) {
                return;
            }

            currentFragment.onItemsReplaced(submissions);

            if (!needsFragmentSwitch) {
                // Move to the saved position
                Timber.d("fragmentReady, Move to position %d", position);
                currentFragment.onItemChanged(position);
            }

            needsFragmentSwitch = false;
        } else {
            // If there are no results, start with the loading process
            final SubscriptionViewModel sub = getDisplayedSubscription();
            if (sub != null) {
                // Random subscriptions go through openRandom again instead of
                // loadSubscription.
                if (sub.isRandom() || sub.isRandNsfw()) {
                    // Load the subscription again
                    openRandom(sub);
                } else {
                    // Load the subscription
                    loadSubscription(sub);
                }
            }
        }
    }

    /**
     * Each of these setters ends in refreshSubmissions, which does nothing while offline or without a
     * subscription.
     */
    protected void setSavedCategory(String category) {
        presenter.setCategory(category);
        refreshSubmissions();
    }

    protected void goToSubreddit(String subreddit) {
        presenter.setSubreddit(subreddit);
        refreshSubmissions();
    }

    /**
     * Stores the option itself on the presenter as well as its sort and period. This is what lets
     * applyColors reuse it for subscriptions that have no stored preference.
     */
    protected void applySortOption(final SortOption sortOption) {
        // Set the current sort and period
        presenter.setSortOption(sortOption);
        presenter.setSortAndPeriod(sortOption.getSorting(), sortOption.getTimePeriod());

        refreshSubmissions();
    }

    /**
     * Both filters are reset before a single refresh, rather than refreshing once per filter.
     */
    protected void clearFilters() {
        presenter.setSubreddit("");
        presenter.setCategory("");

        refreshSubmissions();
    }

    /**
     * Picks from the bottom sheet go through the same handleMenuOption as the popup sort menu, and
     * the sheet is closed afterwards.
     */
    @Override
    public void onMenuOptionSelected(MenuOption option) {
        handleMenuOption(option);

        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Updates the best-sort item when the subscription changes, without waiting for
     * onPrepareOptionsMenu to run again.
     */
    @Override
    public void onSubscriptionChanged(SubscriptionViewModel s) {
        if (sortBestItem != null) {
            sortBestItem.setVisible(SubscriptionViewModel.createFrontPage().equals(s) || SubscriptionViewModel.createPopular().equals(s));
        }
    }

    public void setCommentsFabMenuExpanded(boolean expanded) {
        if (fabCommentsMenu != null) {
            fabCommentsMenu.setExpanded(expanded);
        }
    }

    /**
     * Reuses the presenter that onSaveInstanceState parked in ComponentRegistry under uuid and
     * returns true in that case, so the caller can tell a recreation from a fresh start. Otherwise
     * a new presenter is created with the default sort and period from settings. In both cases the
     * presenter is attached to this activity.
     */
    public boolean restorePresenter() {
        boolean rotated = false;
        presenter = (SubmissionsPresenter) ComponentRegistry.getInstance().get(uuid);

        if (presenter == null) {
            presenter = new SubmissionsPresenter();

            presenter.setSorting(SettingsUtils.getInstance().getDefaultPostSorting());
            presenter.setTimePeriod(SettingsUtils.getInstance().getDefaultPostPeriod());
        } else {
            rotated = true;
        }
        presenter.attach(this);

        return rotated;
    }

    /** The details of the shown subreddit have loaded. */
    protected void onSubredditLoaded(SubredditModel subreddit) {
    }

    /**
     * The sort type opens a bottom sheet of sort options built for the displayed subscription,
     * with the list depending on gold status, and returns false. All other types go to the
     * superclass.
     */
    @Override
    protected boolean handleMenuAction(int type, boolean is_default) {
        // Sort action
        if (type == 2) {
            showBottomSheetMenu(MenuOptionFactory.createSubscriptionSortOptions(getDisplayedSubscription(), false, RedditSession.getInstance().isGold()));
            return false;
        }
        return super.handleMenuAction(type, is_default);
    }

    // ABSTRACT METHODS
    public abstract SubscriptionViewModel getDisplayedSubscription();

    /**
     * The presenter attaches to this view in onResume. It can differ from the activity itself, to
     * which restorePresenter attaches the presenter.
     */
    protected abstract SubmissionsView getCurrentViewType();

    /**
     * Only the activity's own list changes here; neither the presenter nor the fragment is told.
     */
    @Override
    public void onItemRemoved(int index, SubmissionModel s) {
        submissions.remove(index);
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Submit options are taken by MenuOptionFactory first, and handling stops there. Otherwise the
     * type decides the action. The listed sort codes apply a sort and may store it for the
     * subscription. Codes 445 to 448 set the displayed subscription's title from the option tag
     * and refresh. Codes 521 to 523 open the saved subreddit or category dialogs or clear both
     * filters.
     */
    protected void handleMenuOption(MenuOption option) {
        if (MenuOptionFactory.handleSubmitOption(this, option, getCurrentSubscription())) {
            return;
        }

        switch (option.getType()) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                // menu item sort per subreddit has been chosen
                applySortOption(SortPerSubscriptionStore.fromCode(option.getType()));
                // Runs after the sort is applied, so the feed refresh starts first. The first
                // time, applySortPreference asks through a dialog instead of storing silently.
                applySortPreference(getDisplayedSubscription(), option.getType());
                break;
            case 445:
            case 446:
            case 447:
            case 448:
                getDisplayedSubscription().setTitle(option.getTag());
                refreshSubmissions();
                break;
            case 521:
                showSavedSubredditFilterDialog();
                break;
            case 522:
                showSavedCategoriesDialog();
                break;
            case 523:
                clearFilters();
                break;
            default:
                break;
        }
    }

    @Override
    public void setItemHidden(int index, SubmissionModel s, boolean visible) {
        if (visible) {
            presenter.hideSubmission(s);
            submissions.remove(index);
        } else {
            presenter.showSubmission(s);
            submissions.add(index, s);
        }
    }

    /**
     * Does nothing while offline or for a null subscription. The presenter gets the sort from
     * applyColors before it receives the subscription, then the side content is shown. Subreddit
     * details are fetched only for real subreddits, and they arrive through the observer set in
     * onCreate.
     */
    protected void loadSubscription(final SubscriptionViewModel subscription) {

        if (!isConnected()) return;


        if (subscription != null) {
            // Update the toolbar title
            updateToolbarTitle(subscription);
            // Apply the proper sort and period
            applyColors(subscription);

            // Init the presenter
            presenter.setSubscription(subscription);

            // Show the sidebar fragment
            showSubscriptionContent(subscription);

            if (subscription.isSubreddit()) {
                // Load the subreddit details
                subredditViewModel.loadSubreddit(subscription.getName());
            }
        }

    }

    @Override
    public void onEmptyResults() {
        collapseAppBar();
    }

    /**
     * Does nothing until onCreate has created the view model. Otherwise the flag is passed on as
     * the subscribed value.
     */
    protected void updateLoadingState(SubredditModel s, boolean loaded) {
        if (subredditViewModel != null) {
            subredditViewModel.setSubscribed(loaded);
        }
    }

    /**
     * Asks the presenter for the next page of the displayed subscription. It is skipped while
     * offline or when nothing is displayed.
     */
    @Override
    public void loadMore() {
        if (!isConnected()) return;

        if (getDisplayedSubscription() != null) {
            presenter.loadMore(getDisplayedSubscription());
        }
    }

    /**
     * The first call under this DoneUtils key shows the choice dialog. After that, the sort is
     * stored only while sort-per-subscription is enabled in settings.
     */
    protected void applySortPreference(SubscriptionViewModel subscriptionViewModel, int type) {
        if (DoneUtils.checkAndMarkDone("show_sort_per_subreddit_dialog")) {
            showSortPerSubscriptionDialog(subscriptionViewModel, type);
        } else {
            if (SettingsUtils.getInstance().isSortPerSubscription()) {
                SortPerSubscriptionStore.getInstance().putSortFor(subscriptionViewModel, type);
            }
        }
    }

    /**
     * Takes back the list the presenter kept in onSaveInstanceState. Without a presenter, the
     * current list stays as it is.
     */
    protected void restoreSubmissionList() {
        if (presenter != null) {
            submissions = presenter.getSubmissions();
        }
    }

    /**
     * Continuing calls subscribeCurrent, which reloads the subscription on success. The negative
     * button only closes the dialog.
     */
    @Override
    public void showQuarantinedDialog(final String n) {
        new MaterialDialog.Builder(this)
                .title("⚠️ " + getString(R.string.quarantined_title))
                .content(R.string.quarantined_explanation, n)
                .positiveText(R.string.button_continue)
                .negativeText(R.string.rate_never)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // subscribe to quarantined sub
                        subscribeCurrent();
                    }
                })
                .show();
    }

    /**
     * Also refreshes the inherited subscription field. It returns null when nothing is displayed
     * and for a multi; otherwise it returns the subscription's name. onModeratorsLoaded builds its
     * message target from this value.
     */
    @Override
    protected String getCurrentSubredditName() {
        this.subscription = getDisplayedSubscription();
        if (this.subscription == null) {
            return null;
        } else if (subscription.isMulti()) {
            return null;
        }

        return subscription.getName();
    }

    protected void updateToolbarTitle(final SubscriptionViewModel subscription) {
        String title = RedditUtils.getSubscriptionTitle(this, subscription);

        // Galnonia titles get a " m" suffix, e.g. "pics" becomes "pics m". subscription must
        // not be null.
        if (subscription.isMulti()) {
            title = title + " m";
        }

        setToolbarTitle(title);
    }

    /**
     * Each read re-syncs the inherited field with the subclass's current choice before returning
     * it.
     */
    @Override
    public SubscriptionViewModel getSubscription() {
        subscription = getDisplayedSubscription();
        return subscription;
    }

    @Override
    protected SubscriptionViewModel getSearchSubscription() {
        return getDisplayedSubscription();
    }

    /**
     * Runs only in the split tablet landscape layout. It expands the app bar, turns off toolbar
     * auto-hide, and reads hideFabs before the fab and arrow setup that depends on it. Then it
     * reuses a comments fragment restored by the fragment manager or creates an empty one.
     */
    protected void initCommentsLayout() {
        if (!isTabletLandscape()) return;

        // Make sure appbar is expanded
        appBarLayout.setExpanded(true, true);
        setAutohide(toolbar, false);

        // Check if fabs should be hidden
        hideFabs = SettingsUtils.getInstance().isHideFabsEnabled();
        setupCommentsFabs();
        setupNavigationArrows();

        // If commentsFragment is null, it was not restored, so setup an empty one
        FragmentManager fm = getSupportFragmentManager();
        // Looks the fragment up by the tag that showCommentsFragment uses. A fragment restored
        // after recreation is kept, and only its placeholder is hidden.
        commentsFragment = (CommentsFragment) fm.findFragmentByTag(CommentsFragment.class.getName());
        if (commentsFragment == null) {
            showCommentsFragment(null);
        } else {
            hideSplitEmptyView();
        }
    }

    public void onActionNeedsLogin() {
        showLoginDialog();
    }

    /**
     * Random subscriptions get no side content. Defaults get trending today, multireddits the
     * galnonia fragment, and subreddits the sidebar. Each tooltip shows once under its own
     * DoneUtils key.
     */
    protected void showSubscriptionContent(final SubscriptionViewModel subscription) {
        if (subscription == null) {
            return;
        }


        // For random subscriptions the container is left as it is; no transaction runs.
        if (!subscription.isRandom() && !subscription.isRandNsfw()) {
            if (subscription.isDefaultSubreddit()) {
                // show tutorial to access saved if applicable
                if (subscription.equals(SubscriptionViewModel.createSaved())) {
                    if (DoneUtils.checkAndMarkDone("saved_tooltip")) {
                        Toast t = Toast.makeText(this, R.string.tooltip_saved_posts, Toast.LENGTH_LONG);
                        t.show();
                    }
                }

                // Default subscriptions show trending today instead of a sidebar
                Fragment current = getSupportFragmentManager().findFragmentByTag(TrendingTodayFragment.class.getName());
                // An existing trending fragment is kept, so moving between default subscriptions
                // does not rebuild it.
                if (current instanceof TrendingTodayFragment) {
                    // keep showing it
                } else {
                    TrendingTodayFragment f = new TrendingTodayFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // sidebarContainer must already exist here; initDrawer creates it during
                    // onSetupActivity.
                    fragmentTransaction.replace(sidebarContainer.getId(), f, TrendingTodayFragment.class.getName());
                    fragmentTransaction.commit();
                }

            } else if (subscription.isMulti()) {
                // galnonia fragment. Display all the subs
                GalnoniaFragment f = GalnoniaFragment.newInstance(subscription);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(sidebarContainer.getId(), f, GalnoniaFragment.class.getName());
                fragmentTransaction.commit();

                if (DoneUtils.checkAndMarkDone("multi_tooltip")) {
                    showTooltip(R.string.tooltip_open_multi);
                }
            } else {
                // open sidebar
                sidebarFragment = (SidebarFragmentV2) getSupportFragmentManager().findFragmentByTag(SidebarFragmentV2.class.getName());
                if (sidebarFragment == null) {
                    // Show the fragment
                    sidebarFragment = SidebarFragmentV2.newInstance(subscription.getName());
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(sidebarContainer.getId(), sidebarFragment, SidebarFragmentV2.class.getName());
                    fragmentTransaction.commit();
                }

                // The tooltip is shown once under this key, whether or not a new sidebar fragment
                // was created above.
                if (DoneUtils.checkAndMarkDone("sidebar_tooltip")) {
                    showTooltip(R.string.tooltip_open_sidebar);
                }
            }
        }
    }

    /**
     * Saving a contribution offers the category snackbar. showPostSavedSnackbar shows it only to
     * gold accounts.
     */
    @Override
    public void onContributionChanged(PublicContributionModel s) {
        // Create confirmation snackbar
        showPostSavedSnackbar(0, s);
    }

    /**
     * Notifies that subscriptions changed, then opens the picked galnonia in its own screen,
     * wrapped in a new SubscriptionViewModel.
     */
    public void onGalnoniaSelected(GalnoniaModel m) {
        RedditUtils.notifySubscriptionsChanged(this);
        // create viewmodel
        final SubscriptionViewModel subscriptionViewModel = new SubscriptionViewModel(m);

        // open it
        ActivityNavigator.openGalnoniaFromModel(SubredditBaseActivity.this, subscriptionViewModel);
    }

    /**
     * Also reached through openReviewFilter. Applying a filter refreshes the feed for the
     * displayed subscription.
     */
    protected void showFilterDialog() {
        new SubmissionFilterDialog(this, new SubmissionFilterDialog.FilterChangeListener() {
            @Override
            public void onFilterApplied() {
                refreshSubmissions();
            }
        }).showFilterDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are taken over only when volume scrolling is enabled and the split layout is
        // active. In every other case they keep their normal system handling.
        if (!SettingsUtils.getInstance().isCommentsVolumeScroll() || !isTabletLandscape()) {
            return super.dispatchKeyEvent(event);
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // Both press and release return true, so the system volume does not change. Scrolling
        // happens only on ACTION_DOWN, and a held key sends repeated ACTION_DOWN events, so it
        // keeps scrolling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    scrollCommentsUp();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    scrollCommentsDown();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * The dialog has autoDismiss off, so it stays open until the MenuView callback handles the
     * pick and dismisses popupMenu. That field is assigned below, before any tap can arrive.
     */
    protected void showSortMenu(List<MenuOption> options) {
        MenuView menuView = new MenuView(this);
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuOption(option);

                if (popupMenu != null) {
                    popupMenu.dismiss();
                }

            }
        });
        menuView.setMenuOptions(options);

        popupMenu = new MaterialDialog.Builder(this)
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    /**
     * Each new feed fragment first unlocks all drawers of the layout. This clears a lock left by
     * an earlier view-pager fragment. With the lock-sidebar setting on, the right drawer is then
     * locked closed while a view-pager feed is shown.
     */
    @Override
    protected void setupFragmentLayout(BaseSubmissionFragment f) {
        super.setupFragmentLayout(f);

        if (drawerController != null) {
            drawerController.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            // Lock the right drawer while the view pager is shown
            if (f instanceof SubmissionViewPagerFragment && SettingsUtils.getInstance().isLockSidebar()) {
                drawerController.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        }
    }

    // Implementations
    @Override
    public void refreshSubmissions() {
        // Every filter, sort and menu refresh ends here. While offline, or when nothing is
        // displayed, the call is dropped rather than queued.
        if (!isConnected()) return;

        if (getDisplayedSubscription() != null)
            presenter.refresh(getDisplayedSubscription());
    }

    /**
     * Tapping a moderator's name opens that user's profile. The positive button opens a message
     * addressed to /r/ followed by getCurrentSubredditName.
     */
    @Override
    public void onModeratorsLoaded(List<String> mods) {
        new MaterialDialog.Builder(this)
                .title(R.string.moderators)
                .items(mods)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        ActivityNavigator.openUserActivity(SubredditBaseActivity.this, text.toString());
                    }
                })
                .positiveText(R.string.sidebar_message_mods)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ActivityNavigator.openMessageCompose(SubredditBaseActivity.this, "/r/" + getCurrentSubredditName());
                    }
                })
                .negativeText(R.string.cancel)
                .show();

    }


    @Override
    protected void onSetupActivity(Bundle savedInstanceState) {
        super.onSetupActivity(savedInstanceState);

        // After this call sidebarContainer is set. showSubscriptionContent needs it for its
        // container id.
        initDrawer();
    }

    @Override
    protected void showMenu() {
        // getMenuOptions must return a list that allows add. The appended cancel entry falls to
        // the default case of handleMenuOption's switch, so unless handleSubmitOption takes it,
        // picking it only closes the sheet.
        List<MenuOption> options = getMenuOptions();
        options.add(new MenuOption().setType(603556).setTitleRes(R.string.cancel).setDivider(true));

        showBottomSheetMenu(options);
    }

    protected boolean isTabletLandscape() {
        // The boolean resource can differ per configuration, so the result may change after a
        // rotation. Split screen must also be enabled in settings.
        return getResources().getBoolean(R.bool.tablet_landscape) && SettingsUtils.getInstance().isSplitScreen();
    }

    /**
     * The feed's delete entry (SubmissionRecyclerViewFragment.reportPostAt) arrives here.
     */
    @Override
    public void onItemAdded(int index, SubmissionModel s) {
        confirmDelete(index, s);
    }

    /**
     * The positive button hands the submission and index to DeleteConfirmListener, which starts
     * the delete. Cancel does nothing. The list is not changed here; DeleteCallback reports
     * success to the current fragment.
     */
    @Override
    public void confirmDelete(int index, SubmissionModel s) {
        new MaterialDialog.Builder(this)
                .title(R.string.popup_delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new DeleteConfirmListener(this, s, index))
                .show();
    }

    /**
     * Calls switchFragment and returns true when the view type stored for the displayed
     * subscription does not match the current fragment's class. For example, a stored view of 2
     * while a DefaultCardsFragment is shown runs switchFragment(2). An empty feed, tabs turned
     * off, no subscription, or an unknown view code never switches.
     */
    @Override
    protected boolean shouldSwitchFragment() {
        if (submissions.isEmpty()) {
            return false;
        }

        // This should only happen when tabs are enabled
        if (!SettingsUtils.getInstance().isTabsEnabled()) {
            // Tabs not activated
            return false;
        }

        final SubscriptionViewModel subscription = getDisplayedSubscription();
        if (subscription == null) return false;

        // Check current subscription view
        final int view = ViewUtils.getInstance().getView(subscription);

        switch (view) {
            case 0:
                if (!(currentFragment instanceof DefaultCardsFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            case 1:
                if (!(currentFragment instanceof CompactSubmissionFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            case 2:
                if (!(currentFragment instanceof GridSubmissionFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            case 3:
                if (!(currentFragment instanceof SubmissionViewPagerFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            case 4:
                if (!(currentFragment instanceof SubmissionListFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            case 5:
                if (!(currentFragment instanceof DenseSubmissionFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            case 6:
                if (!(currentFragment instanceof PreviewSubmissionFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            case 7:
                if (!(currentFragment instanceof NewCardsFragment)) {
                    switchFragment(view);
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    // OVERRIDES
    @Override
    public void onBackPressed() {
        // Back first closes an open sidebar drawer. Normal back handling runs only when
        // closeDrawer returns false.
        if (closeDrawer(drawerController)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observers below are bound to this activity's lifecycle, so they stop on destroy and
        // receive the latest value when the activity starts again.
        subredditViewModel = new ViewModelProvider(this).get(SubredditViewModel.class);

        subredditViewModel.getSubredditData().observe(this, new Observer<Resource<SubredditModel>>() {
            @Override
            public void onChanged(Resource<SubredditModel> resource) {
                // Only SUCCESS results reach onSubredditLoaded; every other status is ignored.
                switch (resource.status) {
                    case SUCCESS:
                        SubredditModel s = resource.data;
                        onSubredditLoaded(s);
                        break;
                }
            }
        });

        subredditViewModel.getSubscribedData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subscribed) {
                // Any change in subscribed state, whatever its value, sends the
                // subscriptions-changed notice.
                RedditUtils.notifySubscriptionsChanged(SubredditBaseActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(SettingsUtils.getInstance().getToolbarMenuRes(), menu);

        // The menu resource depends on settings, so any of these lookups can return null. Every
        // later use of these fields checks for that.
        themeItem = menu.findItem(R.id.action_theme);
        themeDayItem = menu.findItem(R.id.theme_day);
        themeNightItem = menu.findItem(R.id.theme_night);
        themeAutoItem = menu.findItem(R.id.theme_auto);
        randomNsfwItem = menu.findItem(R.id.action_go_to_random_nsfw);
        savedFilterItem = menu.findItem(R.id.action_saved_filter);
        sortBestItem = menu.findItem(R.id.sort_best);
        flairItem = menu.findItem(R.id.action_flair);
        addToMultiItem = menu.findItem(R.id.action_add_to_multi);
        clearHistoryItem = menu.findItem(R.id.action_clear_history);
        sidebarItem = menu.findItem(R.id.action_sidebar);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // release(true) also runs in onSaveInstanceState before the presenter is parked in
        // ComponentRegistry.
        super.onDestroy();

        if (presenter != null) {
            presenter.release(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only settings returns early. Every other id runs its action and then falls through to
        // the superclass, which decides the return value.
        if (id == R.id.action_settings) {
            ActivityNavigator.openSettings(this);
            return true;
        }

        if (id == R.id.action_sort) {
            showSortMenu(MenuOptionFactory.createSubscriptionSortOptions(getDisplayedSubscription(), false, RedditSession.getInstance().isGold()));
        }

        if (id == R.id.action_submit) {
            onSubmitClicked();
        }

        if (id == R.id.action_go_to_random) {
            // Random picks use fixed subscription names. onFragmentReady also sends random
            // subscriptions back through openRandom when their feed is empty.
            openRandom(new SubscriptionViewModel("random"));
        }

        if (id == R.id.action_go_to_random_nsfw) {
            openRandom(new SubscriptionViewModel("randnsfw"));
        }

        if (id == R.id.action_go_to_subreddit) {
            showGoToSubredditDialog();
        }

        if (id == R.id.action_go_to_user) {
            showGoToUser();
        }

        if (id == R.id.action_search_subreddits) {
            ActivityNavigator.openSubredditSearchDefault(this);
        }

        if (id == R.id.action_filter) {
            showFilterDialog();
        }

        if (id == R.id.action_sidebar) {
            drawerController.openDrawer();
        }

        if (id == R.id.action_refresh) {
            refreshSubmissions();
        }

        if (id == R.id.action_theme_configure) {
            openAppearanceSettings();
        }

        if (id == R.id.theme_day) {
            applyLightTheme();
        }

        if (id == R.id.theme_night) {
            applyDarkTheme();
        }

        if (id == R.id.theme_auto) {
            applyBlackTheme();
        }

        if (id == R.id.action_saved_category) {
            showSavedCategoriesDialog();
        }

        if (id == R.id.action_saved_subreddit) {
            showSavedSubredditFilterDialog();
        }

        if (id == R.id.action_saved_clear) {
            clearFilters();
        }

        if (id == R.id.action_flair) {
            openSidebarFragment();
        }

        if (id == R.id.action_add_to_multi) {
            addToGalnonia();
        }

        if (id == R.id.action_clear_history) {
            // Empties RecentPostsStore first, so the refresh runs against the cleared store.
            RecentPostsStore.getInstance().clear();
            refreshSubmissions();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Recomputes the menu each time it is prepared. The theme submenu stays hidden. The check mark
     * follows auto mode first, then light or dark. Flair and add-to-galnonia need a subreddit, and
     * clear history needs the history feed. The random NSFW item is only ever turned on here, so
     * when the setting is off it keeps the visibility from the menu resource.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (themeItem != null) {
            themeItem.setVisible(false);
        }

        boolean isLight = SettingsUtils.getInstance().isThemeLight();

        if (SettingsUtils.getInstance().isAnyThemeAutoMode()) {
            if (themeAutoItem != null) {
                themeAutoItem.setChecked(true);
            }
        } else {
            if (isLight) {
                if (themeDayItem != null) {
                    themeDayItem.setChecked(true);
                }
            } else {
                if (themeNightItem != null) {
                    themeNightItem.setChecked(true);
                }
            }
        }

        if (randomNsfwItem != null) {
            if (SettingsUtils.getInstance().isSearchShowRandomNsfw()) {
                randomNsfwItem.setVisible(true);
            }
        }

        if (savedFilterItem != null) {
            savedFilterItem.setVisible(false);
        }

        final SubscriptionViewModel source = getDisplayedSubscription();
        if (sortBestItem != null) {
            sortBestItem.setVisible(SubscriptionViewModel.createFrontPage().equals(source) || SubscriptionViewModel.createPopular().equals(source));
        }
        if (flairItem != null) {
            flairItem.setVisible(source != null && source.isSubreddit());
        }
        if (addToMultiItem != null) {
            addToMultiItem.setVisible(source != null && source.isSubreddit());
        }
        if (clearHistoryItem != null) {
            clearHistoryItem.setVisible(source != null && source.isHistory());
        }
        if (sidebarItem != null) {
            // A subreddit shows subreddit_info and a multi shows galnonia_info. Any other
            // subscription, or none at all, shows view_sidebar.
            int menu_title_res;

            if (source != null) {
                if (source.isSubreddit()) {
                    menu_title_res = R.string.subreddit_info;
                } else if (source.isMulti()) {
                    menu_title_res = R.string.galnonia_info;
                } else {
                    menu_title_res = R.string.view_sidebar;
                }
            } else {
                menu_title_res = R.string.view_sidebar;
            }

            sidebarItem.setTitle(menu_title_res);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reattaches the presenter to the subclass's view on every resume. Before restorePresenter
        // has run, presenter is null and this step is skipped.
        if (presenter != null) {
            presenter.attach(getCurrentViewType());
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Hands the current list to the presenter, releases the presenter, and parks it in
        // ComponentRegistry under uuid. After recreation, restorePresenter and
        // restoreSubmissionList get both back. Nothing is parked when no presenter exists.
        if (presenter != null) {
            presenter.saveSubmissions(submissions);

            presenter.release(true);

            // Save presenter into cache
            ComponentRegistry.getInstance().put(uuid, presenter);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void openReviewFilter() {
        showFilterDialog();
    }

    @Override
    public void hideSearchHint() {
        if (navigationArrows != null) {
            navigationArrows.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSortSubtitle(Sorting sorting, TimePeriod timePeriod) {
        // One label is built from both values, and the toolbar subtitle shows it.
        String sort = RedditUtils.getSortAndPeriodLabel(this, sorting, timePeriod);

        setToolbarSubtitle(sort);
    }

    @Override
    public void onSubmissionSelected(SubmissionModel model) {
        // If tablet open split view
        if (isTabletLandscape()) {
            showCommentsFragment(model);

            hideSplitEmptyView();
        } else { // if phone open activity
            ActivityNavigator.openCommentsForSubmission(SubredditBaseActivity.this, model);
        }
    }

    /**
     * Used by the flair menu action. Logged-out users get the login dialog. Otherwise the flair
     * editor opens only when a sidebar fragment exists and isCurrentUser accepts the displayed
     * subscription; in every other case nothing happens.
     */
    protected void openSidebarFragment() {
        if (RedditSession.getInstance().isLoggedOut()) {
            showLoginDialog();
            return;
        }

        final SidebarFragmentV2 sidebarFragment = (SidebarFragmentV2) getSupportFragmentManager().findFragmentByTag(SidebarFragmentV2.class.getName());
        if (sidebarFragment != null) {
            if (!sidebarFragment.isCurrentUser(getDisplayedSubscription())) {
                return;
            }

            sidebarFragment.showFlairEditor();
        }
    }
}
