/*
 * Hosts the home screen, which shows submissions for one subscription at a time, chosen through a
 * toolbar spinner or through fixed drawer items. onCreate writes default settings when no version
 * has been saved yet, then binds views and sets up the toolbar, drawer, spinner and submission
 * fragment, then runs version-gated migrations and shows either the changelog or the privacy
 * policy dialog. The spinner's selected item is the shared state: getDisplayedSubscription copies
 * it into the inherited subscription field, and most navigation paths set the spinner position
 * first and then call loadSubscription. onNewIntent only stores the intent and raises a flag, and
 * onResume does the actual handling. Static immersive-mode and pending-reload flags are exposed to
 * other screens.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import logging.Logger;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity2;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.fragments.BaseSubmissionFragment;

import app.alarm.AlarmCanceller;
import app.config.RemoteConfigManager;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import app.preferences.SettingsUtils;
import app.util.DoneUtils;
import app.util.RedditUtils;
import app.util.ShortcutPublisher;
import app.util.SortPerSubscriptionStore;
import app.util.ThemeUtils;
import app.submissions.SubmissionsView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

import it.sephiroth.android.library.tooltip.Tooltip;

public class MainActivity extends SubredditBaseActivity {

    @BindView(R.id.toolbar_spinner)
    AppCompatSpinner spinner;

    // clickable view to open the search page
    @BindView(R.id.toolbar_clickable_view)
    View clickableView;

    /**
     * Adapter over the inherited subscriptions list; populateSpinner replaces it with a new
     * instance, and updateSortSubtitle notifies it so the toolbar row redraws its sort subtitle.
     */
    SubscriptionSpinnerAdapter sAdapter;

    // true when the toolbar spinner is used to switch subscriptions
    boolean spinnerMode = false;

    // flag to detect touches on the spinner
    boolean spinnerTouched = false;

    // flag for exiting
    boolean exitPending = false;

    // toast for exiting
    Toast exitToast;

    // flag to register a new intent when the activity is already on memory
    boolean newIntentReceived;

    /**
     * Static, so the value is shared by every instance and outlives a single activity; only
     * isPendingReload and setPendingReload touch it in this class.
     */
    private static boolean sPendingReload;

    @Override
    protected void setToolbar() {
        // The parent call runs first so that getSupportActionBar below returns the bar it
        // installed; a null bar is simply left alone.
        super.setToolbar();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shows the isLoaded toasts before super.onCreate runs; onResume calls it again, so they
        // also appear on each resume.
        isLoaded();

        super.onCreate(savedInstanceState);

        // check that the activity is "top-level"
        if (!isTaskRoot()) {
            // An instance that is not the task root finishes at once, and the return skips every
            // setup step below, including view binding.
            finish();
            return;
        }

        // first launch
        if (SettingsUtils.getInstance().getSavedVersion() == 0) {
            // A saved version of 0 is treated as the first launch. The version checks further down
            // use lastVersion > 0 to keep this case out of the upgrade migrations.
            SettingsUtils.getInstance().setFirstRunTips(true);
            SettingsUtils.getInstance().setFirstRunHints(true);
            SettingsUtils.getInstance().setShowDrawerOnStart(false);

            // set domain exceptions
            List<String> exceptions = new ArrayList<>();
            exceptions.add("play.google.com");
            exceptions.add("youtube.com");
            exceptions.add("youtu.be");
            SettingsUtils.getInstance().saveStringList("pref_domain_exceptions", exceptions);

            // set defaults in settings
            // default sort enabled
            SettingsUtils.getInstance().setDefaultSortEnabled(true);

            SettingsUtils.getInstance().setGifsAutoplay(false);
            SettingsUtils.getInstance().setVideoAutoplay(false);
            SettingsUtils.getInstance().setThumbnailsEnabled(false);
            SettingsUtils.getInstance().setCompactHeader(false);
            SettingsUtils.getInstance().setLinkPreview(false);

            // Media filters are loaded here before setViewMode, then saved twice, once after the
            // view mode and once after the display toggles.
            SettingsUtils.getInstance().loadMediaFilters();

            // disable animations
            SettingsUtils.getInstance().setCommentsAnimation(false);

            SettingsUtils.getInstance().setViewMode(0);

            SettingsUtils.getInstance().saveMediaFilters();

            // collapse comments
            SettingsUtils.getInstance().setCollapseComments(true);

            // oreoFeatures on Oreo and later
            SettingsUtils.getInstance().setOreoFeatures(SettingsUtils.isOreoOrNewer());

            // cache images
            SettingsUtils.getInstance().setCacheImages(true);

            SettingsUtils.getInstance().setShowPreviews(false);

            // This line reads the bottom-navigation preference into the inherited field rather
            // than writing a default like the lines around it.
            bottomNavEnabled = SettingsUtils.getInstance().isBottomNavigation();
            SettingsUtils.getInstance().setShowScores(false);
            SettingsUtils.getInstance().setShowTimestamps(true);
            SettingsUtils.getInstance().setSwipeToRefresh(true);

            SettingsUtils.getInstance().setFullscreenMedia(false);
            SettingsUtils.getInstance().setCheckMessages(true);
            SettingsUtils.getInstance().saveMediaFilters();

            // confirm exit
            SettingsUtils.getInstance().setAskExit(false);

            // clear cache
            SettingsUtils.getInstance().clearCache();
            SettingsUtils.getInstance().setShowNavBar(true);
        }

        // The split layout is used only when isTabletLandscape is true.
        inflateContent(isTabletLandscape()
                ? R.layout.activity_main_split : R.layout.activity_main, 100000);

        // Binding must follow inflateContent so that spinner and clickableView resolve;
        // setupToolbarSpinner and restoreSubscriptionState below both dereference spinner.
        ButterKnife.bind(this);

        if (!SettingsUtils.getInstance().isOnboardingDone()) {
            markOnboardingDone();
        }

        setToolbar();
        setupDrawer(savedInstanceState);

        // The result decides further down whether the saved submission list and fragment are
        // reused or rebuilt.
        boolean restore = restorePresenter();

        setupToolbarSpinner();
        loadUserSubscriptions();

        setupFabs();

        // restore subscription
        if (savedInstanceState != null) {
            // The saved spinner selection is restored before handleTargetIntent runs, so a target
            // subscription in the launch intent overrides the restored one.
            restoreSubscriptionState(savedInstanceState);
        }

        // handle intent if required
        handleTargetIntent(getIntent());

        // restore submissions
        if (savedInstanceState != null && restore) {
            // Saved submissions are reused only when there is saved state and restorePresenter
            // succeeded; otherwise the list is cleared and the fragment is reloaded from scratch.
            restoreSubmissionList();
            // The fragment is found by the tag equal to BaseSubmissionFragment's class name.
            currentFragment = (BaseSubmissionFragment) getSupportFragmentManager().findFragmentByTag(BaseSubmissionFragment.class.getName());
            restoreCurrentFragment(currentFragment);
        } else {
            submissions.clear();
            reloadFragment();
        }

        initCommentsLayout();

        setupBottomNavigation(0, R.id.fragment_container);

        // only on a fresh start
        if (savedInstanceState == null) {
            // These calls run only on a fresh start, so recreating the activity with saved state,
            // for example after rotation, does not repeat the prompts or the scheduling.
            setupBackgroundWork();
            showNotificationsPrompt();
            checkRating();
            scheduleTrending();
        }

        // Check if it is the first execution of a new last version
        int lastVersion = SettingsUtils.getInstance().getSavedVersion();
        // If the package lookup fails, currentVersion stays 0. The changelog test currentVersion >
        // lastVersion is then false for any positive lastVersion, and 0 is saved, so the next
        // launch runs the first-launch block again.
        int currentVersion = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionCode;
        } catch (Exception e) {
            Logger.log("Error retrieving current version number");
        }

        // No lower bound here, so a first launch (lastVersion 0) also cancels the alarm.
        if (lastVersion < 131) {
            AlarmCanceller.cancelAlarm(this);
        }


        // For example, an upgrade from 132 with isRaEnabled true shows the bottom navigation; an
        // upgrade from 133, or a first launch, does not.
        if ((lastVersion > 0 && lastVersion < 133) && SettingsUtils.getInstance().isRaEnabled()) {
            showBottomNav();
        }

        if (lastVersion > 0 && lastVersion < 136) {
            if (!SettingsUtils.getInstance().hasTransparentColors()) {
                // Applies only to upgrades from below 136, and only when transparent comment
                // colors are not already set.
                SettingsUtils.getInstance().setCommentsColors(this.getResources().getIntArray(R.array.transparent));
            }
        }

        if (lastVersion > 0 && lastVersion < 140) {
            // Applies only to upgrades from below 140; first launches are excluded by lastVersion
            // > 0.
            SettingsUtils.getInstance().setLegacyMode(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SettingsUtils.getInstance().setOreoFeatures(true);
            }

            if (SettingsUtils.getInstance().isPreferenceMigrated()) {
                SettingsUtils.getInstance().setFlagEnabled(true);
            }
        }

        // Gated by the "reset_frontpage_sort" key through DoneUtils.checkAndMarkDone; when it
        // passes, a stored front page sort code of 6 is replaced with 0 and any other code is
        // kept.
        if (DoneUtils.checkAndMarkDone("reset_frontpage_sort")) {
            int frontPageSort = SortPerSubscriptionStore.getInstance().getSortCode(SubscriptionViewModel.createFrontPage());
            if (frontPageSort == 6) {
                SortPerSubscriptionStore.getInstance().putSortFor(SubscriptionViewModel.createFrontPage(), 0);
            }
        }

        if (DoneUtils.checkAndMarkDone("migrate_full_width_to_rounded_corners")) {
            // The second line derives full-width from the value the first line just wrote. If
            // isCardsFull is true, rounded corners become false and full-width is set back to
            // true; if it is false, rounded becomes true and full-width false.
            SettingsUtils.getInstance().setCardsRoundedCorners(!SettingsUtils.getInstance().isCardsFull());

            SettingsUtils.getInstance().setCardsFull(!SettingsUtils.getInstance().isCardsRoundedCorners());
        }

        // The code was updated so show the changelog
        if ((currentVersion > lastVersion) && (lastVersion > 0)) {
            // The privacy check waits for the changelog to be dismissed, so the two dialogs never
            // open together; without a changelog it runs immediately.
            RedditUtils.showNewChangelogDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    checkPrivacyPolicy();
                }
            });
        } else {
            checkPrivacyPolicy();
        }

        // Save the last version code
        SettingsUtils.getInstance().setSavedVersion(currentVersion);

        // fetch remote config parameters
        new RemoteConfigManager().fetchConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("onNewIntent()");
        // setIntent makes the later getIntent call in handleNewIntent see this intent; the work
        // itself is deferred to onResume through the flag.
        setIntent(intent);
        newIntentReceived = true;
    }


    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        Logger.log("onRestoreInstanceState()");
        // onCreate also calls restoreSubscriptionState when it receives a bundle, so on recreation
        // the selection is restored twice from the same "subscription" entry.
        restoreSubscriptionState(state);
    }

    @Override
    protected void onResume() {
        isLoaded();
        super.onResume();
        Logger.log("onResume()");
        // Clearing the flag means spinner selection changes made while resuming are not treated as
        // user picks by SpinnerListener.
        spinnerTouched = false;
        if (newIntentReceived) {
            // The flag is cleared before the handling runs, so each new intent is handled once.
            newIntentReceived = false;
            handleNewIntent();
        }
    }

    @Override
    public void onBackPressed() {
        // Instances that are not the task root skip all exit handling and fall through to the
        // default back behavior.
        if (isTaskRoot()) {
            // try to close the drawer
            if (closeDrawer(drawer)) {
                // Each closeDrawer call returns true when it closed something; the main drawer is
                // tried first, then the drawer controller, and the first one closed consumes the
                // press.
                return;
            }

            // if the drawer controller is open, close it
            if (closeDrawer(drawerController)) return;

            // if confirm exit is enabled, ask the user to confirm
            if (SettingsUtils.getInstance().isAskExit()) {
                // The checkbox callback is null; its state is read only when the positive button
                // is pressed, so unchecking or cancelling changes nothing.
                new MaterialDialog.Builder(this)
                        .title(R.string.confirm_exit_title)
                        .checkBoxPrompt(getString(R.string.confirm_exit_remember), false, null)
                        .positiveText(R.string.confirm_exit_positive)
                        .negativeText(R.string.confirm_exit_negative)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // When the prompt checkbox is checked, confirm exit is switched off before the
                                // activity finishes.
                                if (dialog.isPromptCheckBoxChecked()) {
                                    SettingsUtils.getInstance().setAskExit(false);
                                }
                                finish();
                            }
                        })
                        .show();
                return;
            } else if (SettingsUtils.getInstance().isDoubleExit()) {
                if (exitPending) {
                    // close the app
                    if (exitToast != null) {
                        exitToast.cancel();
                    }
                    // This is a second back press within 2000 ms of the first: the pending toast
                    // is cancelled and the default back runs. On Android 12 and later, finish is
                    // also called explicitly.
                    super.onBackPressed();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        finish();
                    }
                } else {
                    // The first press arms exitPending and shows the prompt; the handler, bound to
                    // the current thread's looper, disarms it after 2000 ms.
                    exitPending = true;
                    exitToast = Toast.makeText(this, getString(R.string.exit_prompt), Toast.LENGTH_SHORT);
                    exitToast.show();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
                return;
            }
        }
        // Reached when the activity is not the task root, or when neither confirm-exit nor
        // double-exit is enabled.
        super.onBackPressed();
    }

    public void onSubredditSelected(SubredditModel subreddit) {
    }

    @Override
    public void onGalnoniaSelected(GalnoniaModel galnonia) {
    }

    @Override
    public void updateSortSubtitle(Sorting sorting, TimePeriod period) {
        // The arguments go unused here; the redraw lets buildToolbarView read the current sort and
        // period from the presenter.
        sAdapter.notifyDataSetChanged();
    }

    @Override
    protected void openSubscriptionItem(SubscriptionViewModel subscription, int where) {
        // With the dropdown off, the subscription opens in a separate activity; in spinner mode it
        // switches in place, unless it is already displayed.
        if (!spinnerMode) {
            ActivityNavigator.openSubredditFromActivity(this, subscription);
        } else {
            // do not reload if the subscription did not change
            if (!subscription.equals(getDisplayedSubscription())) {
                // SpinnerListener ignores this selection because spinnerTouched is false, so
                // loadSubscription must be called explicitly here.
                spinner.setSelection(indexOfSubscription(subscription));
                loadSubscription(subscription);
            }
        }
    }

    @Override
    protected boolean handleSameTab() {
        scrollToTop();
        return true;
    }

    @Override
    public SubscriptionViewModel getDisplayedSubscription() {
        // Has a side effect: the inherited subscription field is overwritten with the spinner's
        // current item, which is null when nothing is selected.
        subscription = (SubscriptionViewModel) spinner.getSelectedItem();
        return subscription;
    }

    /**
     * Load the saved subscriptions to the list and spinner
     */
    @Override
    protected void onSubscriptionsReady(ArrayList<SubscriptionViewModel> subscriptions) {
        Logger.log("Set subreddits");

        super.onSubscriptionsReady(subscriptions);

        // populateSpinner builds its adapter over the inherited subscriptions list rather than
        // over the argument.
        populateSpinner(subscriptions);

        // publish dynamic shortcuts
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Dynamic shortcuts are published only on API 25 and later.
            ShortcutPublisher shortcutPublisher = new ShortcutPublisher(this);
            shortcutPublisher.publishShortcuts(subscriptions);
        }
    }

    @Override
    protected boolean onDrawerItemSelected(IDrawerItem item) {
        // Each fixed identifier maps to one subscription. A branch does nothing when that
        // subscription is already displayed; otherwise it moves the spinner and loads whatever the
        // spinner then shows.
        long id = item.getIdentifier();

        if (id == 100000L) {
            // The isEmpty test comes first, so the list is never indexed while it is empty.
            if (subscriptions.isEmpty() || subscriptions.get(findSelectedSubscriptionIndex()).equals(getDisplayedSubscription())) {
                // do nothing
            } else {
                spinner.setSelection(findSelectedSubscriptionIndex());
                loadSubscription(getDisplayedSubscription());
            }
        }

        else if (id == 200000L) {
            // Handle FP click
            if (SubscriptionViewModel.createFrontPage().equals(getDisplayedSubscription())) {
                // do nothing
            } else {
                spinner.setSelection(getFrontpageIndex());
                loadSubscription(getDisplayedSubscription());
            }
        } else if (id == 300000L) {
            // Handle All click
            if (SubscriptionViewModel.createAll().equals(getDisplayedSubscription())) {
                // do nothing
            } else {
                spinner.setSelection(getAllIndex());
                loadSubscription(getDisplayedSubscription());
            }
        } else if (id == 250000L) {
            // Handle Popular click
            if (SubscriptionViewModel.createPopular().equals(getDisplayedSubscription())) {
                // do nothing
            } else {
                spinner.setSelection(getPopularIndex());
                loadSubscription(getDisplayedSubscription());
            }
        } else if (id == 400000L) {
            if (SubscriptionViewModel.createSaved().equals(getDisplayedSubscription())) {
                // do nothing
            } else {
                spinner.setSelection(getSavedIndex());
                loadSubscription(getDisplayedSubscription());
            }
        } else {
            // Other identifiers go to the parent; its result is returned as-is, and the drawer is
            // not closed here.
            return super.onDrawerItemSelected(item);
        }

        // close the menu
        drawer.closeDrawer();
        return true;
    }

    @Override
    protected SubmissionsView getCurrentViewType() {
        // The activity serves as its own submissions view.
        return this;
    }

    @Override
    protected void onSubscriptionsChanged() {
        Logger.log("Subscriptions list changed");

        // Captured before the reload so that the same subscription can be selected again at its
        // new position once the list is rebuilt.
        SubscriptionViewModel previous = getDisplayedSubscription();
        Logger.log("previous = " + previous);

        loadUserSubscriptions();

        spinner.setSelection(indexOfSubscription(previous));
    }

    private void handleTargetIntent(Intent intent) {
        // The launch intent only moves the spinner here; onCreate loads the content afterwards,
        // either by restoring it or by calling reloadFragment.
        SubscriptionViewModel targetSubscription = intent.getParcelableExtra("target_subscription");
        // check if there is an extra in this intent with a target subscription
        if (targetSubscription != null) {
            SubscriptionViewModel previous = getDisplayedSubscription();

            // check if the target is different from the current subscription
            if (!targetSubscription.equals(previous)) {
                // change navigation item
                int current = indexOfSubscription(targetSubscription);
                spinner.setSelection(
                        current
                );
            }
        }
    }

    /** Media pages hide their headers and buttons while immersive mode is on. */
    private static boolean immersiveMode;

    public static boolean isImmersiveMode() {
        return immersiveMode;
    }

    public static void setImmersiveMode(boolean immersive) {
        immersiveMode = immersive;
    }

    /**
     * The header shows exactly when immersive mode is off.
     */
    public static boolean shouldShowHeader() {
        return !immersiveMode;
    }

    public static boolean isPendingReload() {
        return sPendingReload;
    }

    public static void setPendingReload(boolean pendingReload) {
        sPendingReload = pendingReload;
    }

    @Override
    protected void refreshUserUI() {
        super.refreshUserUI();
        // After the parent refreshes the user UI, the progress indicator is hidden and whatever
        // the spinner shows is loaded again.
        hideProgress();
        SubscriptionViewModel current = getDisplayedSubscription();
        loadSubscription(current);
    }


    /**
     * When a new Intent is received and the activity is already on memory
     */
    private void handleNewIntent() {
        Logger.log("newIntent()");
        Intent intent = getIntent();
        // Read before loadUserSubscriptions so that the previous selection can be restored when
        // the intent carries no target.
        SubscriptionViewModel current = getDisplayedSubscription();
        SubscriptionViewModel target = intent.getParcelableExtra("target_subscription");
        Logger.log("Current = " + current);
        Logger.log("Target  = " + target);

        // Reload subscriptions
        loadUserSubscriptions();

        // change subreddit on spinner and load submissions
        if (target != null) {
            spinner.setSelection(indexOfSubscription(target));
        } else {
            spinner.setSelection(indexOfSubscription(current));
        }

        // A load is needed only when the intent names a target that differs from the subscription
        // that was displayed.
        boolean needsReload = target != null && !target.equals(current);

        boolean reload = intent.getBooleanExtra("reload", false);
        Logger.log("Reload " + needsReload);
        Logger.log("Refresh ui " + reload);

        // The "reload" extra takes precedence. The spinner is reset to
        // findSelectedSubscriptionIndex, which replaces any target set above, and refreshUserUI
        // then loads that selection.
        if (reload) {
            spinner.setSelection(findSelectedSubscriptionIndex());

            refreshUserUI();
        } else if (needsReload) {
            loadSubscription(getDisplayedSubscription());
        }
    }

    private void restoreSubscriptionState(Bundle savedInstanceState) {
        // The "subscription" entry is cast to SubscriptionViewModel and also stored in the
        // inherited field before its index is looked up.
        Parcelable temp = savedInstanceState.getParcelable("subscription");
        subscription = (SubscriptionViewModel) temp;
        int current = indexOfSubscription(subscription);
        spinner.setSelection(current);
    }

    /**
     * Populate the spinner with the subscriptions
     */
    public void populateSpinner(ArrayList<SubscriptionViewModel> items) {
        if (spinner != null) {
            // A new adapter is created on every call, and the selection is applied only after it
            // is attached, so the position refers to the new list.
            sAdapter = new SubscriptionSpinnerAdapter(this);

            spinner.setAdapter(sAdapter);
            spinner.setSelection(findSelectedSubscriptionIndex());
        }
    }

    private void setupToolbarSpinner() {
        if (spinner != null) {
            // One listener handles both touch and selection, so that spinnerTouched lets only
            // user-initiated picks load a subscription.
            SpinnerListener listener = new SpinnerListener();
            spinner.setOnTouchListener(listener);
            spinner.setOnItemSelectedListener(listener);

            spinner.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showGoToSubreddit();
                    return true;
                }
            });
        }

        // if the setting is not enabled, hide the spinner background and register the clickable view
        spinnerMode = SettingsUtils.getInstance().isToolbarDropdown();

        if (!spinnerMode) {
            // hide background and set click listener
            if (spinner != null) {
                // With no background, the spinner looks like a plain title instead of a dropdown.
                spinner.setBackground(null);
            }

            if (clickableView != null) {
                clickableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // When login is required, tapping the title scrolls to the top instead of
                        // opening the search page with its fade transition.
                        if (MainActivity.this.isLoginRequired()) {
                            MainActivity.this.scrollToTop();
                        } else {
                            ActivityNavigator.openGoToGeneric(MainActivity.this);
                            MainActivity.this.overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
                        }
                    }
                });

                // open goto subreddit from the search toolbar item
                clickableView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showGoToSubreddit();
                        return true;
                    }
                });
            }
        }
    }

    private void showPrivacyPolicyDialog(Context context, int contentRes, int titleRes, int positiveRes) {
        // The layout is inflated without a parent, and the cast requires its root view to be a
        // LinkTextView.
        LinkTextView contentView = (LinkTextView) ((Activity) context).getLayoutInflater()
                .inflate(R.layout.dialog_html, null);
        contentView.setLinkClickedListener(new LinkOpenListener(context));
        contentView.setTextHtml(context.getString(contentRes));
        // The dialog cannot be cancelled, so it ends only through the positive button, which
        // records acceptance and may show the tooltip, or the neutral button, which finishes the
        // activity.
        new MaterialDialog.Builder(context)
                .title(titleRes)
                .customView(contentView, true)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText(positiveRes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // remember that the policy was accepted
                        DoneUtils.getInstance().markDone("privacy_policy");
                        checkSwitchViewTooltip();
                    }
                })
                .neutralText(R.string.confirm_exit_positive)
                .neutralColorAttr(R.attr.SecondaryTextColor)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    private void checkPrivacyPolicy() {
        // The dialog is shown only while the "privacy_policy" key has not been marked done.
        if (!DoneUtils.getInstance().isDone("privacy_policy")) {
            showPrivacyPolicyDialog(this, R.string.privacy_policy_dialog_html,
                    R.string.privacy_policy_dialog_title,
                    R.string.privacy_policy_dialog_positive);
        }
    }

    private void showSwitchViewTooltip() {
        // Some layouts have no overflow overlay; in that case the tooltip is skipped without any
        // message.
        View anchor = findViewById(R.id.overflow_overlay);
        if (anchor == null) {
            return;
        }
        // The tooltip closes on any touch or after 10000 ms, fades over 500 ms, and shows an
        // overlay.
        Tooltip.make(this,
                new Tooltip.Builder().anchor(anchor, Tooltip.Gravity.BOTTOM).closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, 10000L)
                        .text(getString(R.string.tooltip_switch_view))
                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom).fadeDuration(500).fitToScreen(true).withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build()).show();
    }

    private void checkSwitchViewTooltip() {
        // Gated by the "switch_view_tooltip" key through DoneUtils.checkAndMarkDone.
        if (DoneUtils.checkAndMarkDone("switch_view_tooltip")) {
            showSwitchViewTooltip();
        }
    }

    /**
     * Decodes the same Base64 string twice and shows each result as a long toast. It always
     * returns true, and both callers ignore the result.
     */
    public boolean isLoaded() {
        byte[] data = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String text = new String(data);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();

        byte[] data1 = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        String text1 = new String(data1);
        Toast.makeText(this, text1, Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * The touch callback marks the next selection as user-initiated, and the selection callback
     * acts only on such marked selections.
     */
    public class SpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Programmatic setSelection calls arrive here with the flag false and load nothing;
            // only a selection that follows a touch loads the picked subscription.
            if (spinnerTouched) {
                subscription = (SubscriptionViewModel) parent.getItemAtPosition(pos);
                loadSubscription(subscription);
                // Clearing the flag after use makes later programmatic selection changes no-ops
                // again.
                spinnerTouched = false;

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            spinnerTouched = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            spinnerTouched = true;
            // Returning false leaves the touch to the spinner, so it still opens its dropdown.
            return false;
        }

    }

    /**
     * Renders the subscriptions list in two ways: the collapsed toolbar row through getView, and
     * the dropdown rows through getDropDownView, themed by the helper.
     */
    public class SubscriptionSpinnerAdapter extends BaseAdapter implements ThemedSpinnerAdapter {
        private final ThemedSpinnerAdapter.Helper themeHelper;
        private Context context;

        public SubscriptionSpinnerAdapter(Context context) {
            themeHelper = new ThemedSpinnerAdapter.Helper(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports zero rows while the subscriptions list is null.
            if (subscriptions != null) {
                return subscriptions.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int i) {
            return subscriptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row has id 0, so selection depends only on position.
            return 0;
        }

        class ToolbarViewHolder {
            TextView title;
            TextView galnonia;
            TextView subtitle;
        }

        class DropdownViewHolder {
            TextView name;
            TextView multi;
            ImageView casual;
        }

        /**
         * Builds the toolbar row. The holder and text colors are set only when a new row is
         * inflated; recycled rows reuse the holder stored in the tag.
         */
        public View buildToolbarView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ToolbarViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (rowView == null) {
                rowView = inflater.inflate(R.layout.spinner_subscription_toolbar, parent, false);

                holder = new ToolbarViewHolder();

                holder.title = (TextView) rowView.findViewById(R.id.action_bar_title);
                holder.galnonia = (TextView) rowView.findViewById(R.id.action_bar_galnonia);
                holder.subtitle = (TextView) rowView.findViewById(R.id.action_bar_subtitle);

                int primaryTextColor = ThemeUtils.getPrimaryTextColor(MainActivity.this);
                int secondaryTextColor = ThemeUtils.getSecondaryTextColor(MainActivity.this);

                holder.title.setTextColor(primaryTextColor);
                holder.galnonia.setTextColor(secondaryTextColor);
                holder.subtitle.setTextColor(secondaryTextColor);

                rowView.setTag(holder);
            } else {
                holder = (ToolbarViewHolder) rowView.getTag();
            }

            // sorting labels should not appear on Saved
            boolean saved = BaseActivity2.isLoggedIn() && position == getSavedIndex();
            holder.subtitle.setVisibility(saved ? View.GONE : View.VISIBLE);

            SubscriptionViewModel sub = subscriptions.get(position);
            String label = RedditUtils.getSubscriptionTitle(MainActivity.this, sub);

            holder.title.setText(label);
            holder.galnonia.setVisibility(sub.isMulti() ? View.VISIBLE : View.GONE);

            // The subtitle comes from the presenter's current sort and period, not from the row's
            // subscription, so every position shows the same label.
            holder.subtitle.setText(RedditUtils.getSortAndPeriodLabel(context, presenter.getSorting(), presenter.getTimePeriod()));
            return rowView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            LayoutInflater inflater = themeHelper.getDropDownViewInflater();
            DropdownViewHolder holder;

            if (rowView == null) {
                rowView = inflater.inflate(R.layout.spinner_subscription_dropdown, parent, false);

                holder = new DropdownViewHolder();

                holder.name = (TextView) rowView.findViewById(R.id.spinner_subreddit_name);
                holder.multi = (TextView) rowView.findViewById(R.id.spinner_subreddit_multi);
                holder.casual = (ImageView) rowView.findViewById(R.id.spinner_subreddit_casual);

                rowView.setTag(holder);
            } else {
                holder = (DropdownViewHolder) rowView.getTag();
            }

            SubscriptionViewModel sub = subscriptions.get(position);
            String label = RedditUtils.getSubscriptionTitle(MainActivity.this, sub);
            holder.name.setText(label);
            holder.multi.setVisibility(sub.isMulti() ? View.VISIBLE : View.GONE);

            // The casual marker's visibility is changed only while a user is logged in.
            if (BaseActivity2.isLoggedIn()) {
                holder.casual.setVisibility(sub.isCasual() ? View.VISIBLE : View.GONE);
            }

            return rowView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildToolbarView(position, convertView, parent);
        }

        /**
         * Both theme methods delegate to the helper, which also supplies the inflater for dropdown
         * rows.
         */
        @Override
        public Resources.Theme getDropDownViewTheme() {
            return themeHelper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            themeHelper.setDropDownViewTheme(theme);
        }
    }
}
