/*
 * Hosts a Reddit post's comment thread: it works out which submission to show from the launching
 * intent, puts a CommentsFragment in the container, and sends toolbar taps, floating buttons,
 * navigation arrows and volume keys to that fragment's scroll, reply and collapse calls. It also
 * shows a banner ad through either MAX or AdMob mediation, chosen at runtime, with optional Amazon
 * header bidding, and stops and destroys the banners on pause, destroy and when ads are removed.
 * onCreate must read the intent before adding the fragment, because the fragment is built from
 * those fields. Scroll helpers all go through the commentsFragment field and do nothing while it
 * is null. Settings changes made elsewhere are picked up in onResume through a shared recreate
 * flag.
 */
package com.melvevo.reddit.ui.comments;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.PinkiePie;
import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentLinkParser;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.customviews.NavigationArrowsView;
import com.melvevo.reddit.ui.customviews.SavedCategoriesDialog;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionMenu;

import ads.AdBidder;
import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;
import app.ads.AdConfig;
import app.ads.AdProvider;
import app.ads.AdmobMediator;
import app.ads.MaxConfig;
import app.ads.MaxMediator;
import app.ads.MediationProviders;
import app.comments.SwipeBackActivity;
import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.AppConstants;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import app.widget.WidgetUpdateScheduler;

import api.RedditSession;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.core.content.ContextCompat;

/**
 * Also serves as the fragment's callback target and as the app bar offset listener, so it knows
 * when swipe-to-refresh is allowed.
 */
public class CommentsActivity extends SwipeBackActivity implements AppBarLayout.OnOffsetChangedListener, CommentsFragment.Callbacks {
    /**
     * Parcelled submission from the intent; when set it takes priority over submissionId and also
     * makes the sidebar menu item visible.
     */
    private SubmissionModel submission;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.main_content)
    View mainContent;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.menu)
    FloatingActionMenu fabMenu;

    @BindView(R.id.fab_down)
    FloatingActionButton fabDown;

    @BindView(R.id.fab_up)
    FloatingActionButton fabUp;

    @BindView(R.id.fab_navigation)
    FloatingActionButton fabNavigation;

    @BindView(R.id.fab_reply)
    FloatingActionButton fabReply;

    @BindView(R.id.fab_collapse)
    FloatingActionButton fabCollapse;

    @BindView(R.id.comments_navigation_arrows)
    NavigationArrowsView navigationArrows;

    /**
     * Read once in onCreate; when true the arrows bar is shown and the up/down fabs are hidden.
     */
    private boolean navigationArrowsEnabled = false;

    /**
     * Filled either from the intent extras or, if those are missing, from the intent's data URI.
     */
    private String submissionId = null;
    private String commentId = null;

    /**
     * How many parent comments to show around commentId; defaults to 3 when the extra is absent
     * and is only passed to the fragment on the id-based path.
     */
    private int commentContext;

    private AdView admobAdView;
    private MaxAdView maxAdView;
    /**
     * One-shot gate: set in onCreate and cleared by the first startAdmobAds or loadMaxAd call, so
     * only one explicit load happens per activity.
     */
    private boolean adRequestPending;

    /**
     * Null when no submission could be resolved; every helper that uses it checks for null first.
     */
    CommentsFragment commentsFragment;

    /**
     * Makes only the first startMaxAds call request an Amazon bid; after that, bids are requested
     * from the banner listener.
     */
    private boolean corgiBidPending = true;

    /**
     * Remote-config switch: when true, bid results are not followed by loadMaxAd and the listener
     * does not chain new bids.
     */
    private boolean corgiBid;

    /**
     * Latest vertical offset reported by the AppBarLayout; 0 means the bar is fully expanded.
     */
    int appBarOffset = 0;

    /**
     * Kept from onCreateOptionsMenu so onPrepareOptionsMenu can show it once a submission is
     * known.
     */
    MenuItem sidebarMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.title_activity_post));

        // Settings are read before the fab and arrow setup below, since both use
        // navigationArrowsEnabled.
        navigationArrowsEnabled = SettingsUtils.getInstance().isCommentsNavigationBar();
        corgiBid = RemoteConfigManager.isMaxAutoRefreshMethod();

        setToolbar();
        setupFabs();
        setupNavigationArrows();

        // Intent
        readIntentExtras();
        // After a restore the fragment manager has already re-added the fragment, so it is looked
        // up by the same class-name tag used in showCommentsFragment instead of being created
        // again.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag(CommentsFragment.class.getName());
        } else {
            showCommentsFragment();
        }

        adRequestPending = true;

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTop();
            }
        });

        // Sets up a rating prompt via the five-stars library with an upper bound of 5 and 40
        // passed to showAfter; only the negative-review path does anything here.
        new FiveStarsDialog(this, "support@mail.example").setForceMode(false).setUpperBound(5).setNegativeReviewListener(new NegativeReviewListener() {
            @Override
            public void onNegativeReview(int rates) {
                final String rateMessage = getString(R.string.rate_message);
                final String rateMail = getString(R.string.rate_mail);
                final String rateVisit = getString(R.string.rate_visit);

                // The message option is added only for logged-in users, so list positions shift;
                // the selection callback therefore matches on item text, not position.
                List<CharSequence> options = new ArrayList<>();
                if (BaseActivity.isLoggedIn()) options.add(rateMessage);
                options.add(rateMail);
                options.add(rateVisit);

                new MaterialDialog.Builder(CommentsActivity.this)
                        .title(R.string.rate_leave_feedback)
                        .items(options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                if (rateMessage.equals(text)) {
                                    // message
                                    ActivityNavigator.openMessageCompose(CommentsActivity.this, "devaccount");
                                } else if (rateMail.equals(text)) {
                                    // mail
                                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    emailIntent.setType("text/email");
                                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Boost feedback");
                                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                                    // createChooser still throws if nothing can handle the send
                                    // intent, so that case is caught and shown as a toast.
                                    try {
                                        startActivity(Intent.createChooser(emailIntent, getString(R.string.rate_mail)));
                                    } catch (android.content.ActivityNotFoundException ex) {
                                        Toast.makeText(CommentsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (rateVisit.equals(text)) {
                                    // visit
                                    ActivityNavigator.openSubscriptionsFromActivity(CommentsActivity.this,
                                            "BoostForReddit");
                                }
                            }
                        })
                        .positiveText(android.R.string.cancel)
                        .show();
            }
        }).setReviewListener(new ReviewListener() {
            @Override
            public void onReview(int rates) {
            }
        }).showAfter(40);


        // A freshly created activity already reflects current settings, so the pending recreate
        // request is cleared to stop onResume recreating it again.
        SettingsUtils.recreateRequired = false;
    }

    private void jumpToBottom() {
        if (commentsFragment != null) commentsFragment.scrollToBottom();
    }

    private void jumpToTop() {
        if (commentsFragment != null) commentsFragment.scrollToPosition(0);
    }

    private boolean needsRecreate() {
        return SettingsUtils.recreateRequired;
    }

    private void setupFabs() {
        // Only the menu is null-checked; the other fab fields are expected to be bound together
        // with it from the same layout.
        if (fabMenu == null) return;

        // Visibility
        fabMenu.setVisibility(SettingsUtils.getInstance().isCommentsFloatingButton() ? View.VISIBLE : View.GONE);

        // Listeners
        fabDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollDown();
            }
        });
        // Long press jumps all the way to the bottom; returning true consumes it so a normal click
        // does not also fire.
        fabDown.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                jumpToBottom();
                return true;
            }
        });

        fabUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollUp();
            }
        });
        fabUp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                jumpToTop();
                return true;
            }
        });


        // The navigation fab always starts hidden; its listener only matters if some other code
        // shows it.
        fabNavigation.setVisibility(View.GONE);
        fabNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigation();
            }
        });

        fabReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReply();
                // Closes the fab menu after opening the reply so it does not stay over the editor.
                setFabMenuExpanded(false);
            }
        });

        fabCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentsFragment == null) return;
                // toggleCollapse returns the new state, which picks the icon in
                // updateCollapseIcon.
                boolean collapsed = commentsFragment.toggleCollapse();
                updateCollapseIcon(collapsed);
            }
        });

        // If arrows enabled, hide
        if (navigationArrowsEnabled) {
            fabUp.setVisibility(View.GONE);
            fabDown.setVisibility(View.GONE);
        }

        // Add autohide listener
        setAutohide(toolbar);
    }

    private void showNavigation() {
        if (commentsFragment != null) commentsFragment.showNavigation();
    }

    private void openReply() {
        if (commentsFragment != null) commentsFragment.openReply();
    }

    /**
     * Governs Amazon (APS) bidding only; the mediated banner itself is started whether or not this
     * is true.
     */
    private boolean shouldShowAds() {
        return RemoteConfigManager.isApsAdsEnabled();
    }

    public void setFabMenuExpanded(boolean expanded) {
        if (fabMenu == null) return;
        fabMenu.setOpened(expanded);
    }

    private void initMediation() {
        // MAX gets its own setup; every other provider value falls back to AdMob.
        switch (MediationProviders.getPrimaryProvider()) {
            case MAX:
                initMax();
                break;
            default:
                initAdmob();
                break;
        }
    }

    private void initMax() {
        Logger.info("MaxMediation: Initialize MAX");
        MaxMediator.getInstance().initialize(this, new MaxMediator.MaxInitCallback() {
            @Override
            public void onInitialized() {
                Logger.info("MaxMediation: Initialize success");
                AppConstants.flagEnabled = true;

                startMaxAds();
            }
        });
    }

    private void initAdmob() {
        Logger.info("AdmobMediation: Initialize Admob");
        // The MAX SDK is initialized on the AdMob path too, with an empty callback, so nothing
        // waits on it.
        MaxMediator.getInstance().initialize(this, new MaxMediator.MaxInitCallback() {
            @Override
            public void onInitialized() {
            }
        });

        AdmobMediator.getInstance().initialize(this, new AdmobMediator.AdmobInitCallback() {
            @Override
            public void onInitialized() {
                Logger.info("AdmobMediation: Initialize success");
                // Ads are marked enabled only after the mediator reports it is ready; disableAds
                // sets the flag back to false.
                AppConstants.flagEnabled = true;

                startAdmobAds();
            }
        });
    }

    public void startAdmobAds() {
        Logger.info("AdmobMediation: Start Admob ads");

        // Create if not exists
        if (admobAdView == null) {
            createAdmobBanner();
        }

        // Runs at most once, because adRequestPending is cleared here.
        if (adRequestPending) {
            adRequestPending = false;

            // Build request
            AdRequest.Builder builder = new AdRequest.Builder();
            boolean shouldShowAds = shouldShowAds();

            if (shouldShowAds) {
                AdBidder.requestBid(this, AdProvider.ADMOB);
                // Attaches a 320x50 APS banner request bundle for the AdMob custom event, but only
                // when APS bidding is on.
                builder.addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, DTBAdUtil.createAdMobBannerRequestBundle(AdConfig.apsBannerSlotId, 320, 50));
            }

            builder.build();
            PinkiePie.DianePie();
        }
    }

    private void startMaxAds() {
        Logger.info("MaxMediation: Start Max ads");

        // Create if not exists
        if (maxAdView == null) {
            createMaxBanner();
        }

        // With bidding on, only the first call requests an Amazon bid and no load happens here;
        // with bidding off the banner is loaded directly.
        if (shouldShowAds()) {
            // Only the first load goes through an Amazon bid here
            if (corgiBidPending) {
                corgiBidPending = false;
                loadAmazonBid();
            }
        } else {
            loadMaxAd();
        }

        Logger.info("MaxMediation: Start Auto refresh in start");
        // Auto refresh is restarted on every call, including after onPause stopped it.
        maxAdView.startAutoRefresh();
    }

    private AdSize getAdaptiveAdSize() {
        // Converts the screen width from pixels to dp for the adaptive size; for example 1080 px
        // at density 2.625 gives 411 dp, after the cast drops the fraction.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void createAdmobBanner() {
        Logger.info("AdmobMediation: Create AdView");

        // Create view
        admobAdView = new AdView(this);
        // Adaptive anchored sizing when AdConfig is enabled, otherwise the fixed standard banner
        // size.
        admobAdView.setAdSize(AdConfig.isEnabled() ? getAdaptiveAdSize() : AdSize.BANNER);
        admobAdView.setAdUnitId(AdConfig.adUnitId);

        // Set adView listener
        admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                Logger.warn("AdmobMediation: Banner failed %s", loadAdError.toString());
            }

            @Override
            public void onAdLoaded() {
                PinkiePie.DianePie();
                Logger.info("AdmobMediation: Banner loaded");

                admobAdView.setVisibility(View.VISIBLE);
            }
        });

        admobAdView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup menuContainer = (ViewGroup) findViewById(R.id.ad_container);
        // Starts hidden; onAdLoaded makes it visible, so a failed load leaves no blank space.
        admobAdView.setVisibility(View.GONE);
    }


    private void createMaxBanner() {
        Logger.info("MaxMediation: Create MaxAdView");

        // Create view
        maxAdView = new MaxAdView(MaxConfig.adUnitId, this);

        // Set adView listener
        maxAdView.setListener(new MaxBannerAdListener());

        // Calculate size
        int height = getResources().getDimensionPixelSize(R.dimen.applovin_banner_height);
        if (MaxConfig.isEnabled()) {
            height = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight());

            // Asks MAX for an adaptive banner so the ad matches the height computed above.
            maxAdView.setExtraParameter("adaptive_banner", "true");
        }

        // Add view to the container
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Painted with the theme's content background so the area behind a narrower ad blends in.
        maxAdView.setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.ContentBackground, this));
        ViewGroup menuContainer = (ViewGroup) findViewById(R.id.ad_container);
        menuContainer.addView(maxAdView);
        // Added to ad_container but hidden until MaxBannerAdListener.onAdLoaded.
        maxAdView.setVisibility(View.GONE);
    }

    public void hideAds() {
        hideMaxBanner();
        hideAdmobBanner();
    }


    /**
     * Each hide method returns early when its banner was never created, so hideAds is safe to call
     * whichever provider was used.
     */
    public void hideMaxBanner() {
        if (maxAdView == null) return;

        maxAdView.setEnabled(false);
        maxAdView.setVisibility(View.GONE);
        // Same extra parameter and stopAutoRefresh sequence as onPause, so refresh stops right
        // away instead of after the current cycle.
        maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        maxAdView.stopAutoRefresh();
    }

    public void hideAdmobBanner() {
        if (admobAdView == null) return;

        admobAdView.setEnabled(false);
        admobAdView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys keep their normal behaviour unless the volume-scroll setting is on.
        if (!SettingsUtils.getInstance().isCommentsVolumeScroll()) {
            return super.dispatchKeyEvent(event);
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Only key-down scrolls, but down and up are both consumed so the system volume
                // never changes while the setting is on.
                if (action == KeyEvent.ACTION_DOWN) {
                    scrollUp();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    scrollDown();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The empty ACTION_DOWN block has no break, so down, up and cancel all reach the code
        // below.
        final int actionMasked = MotionEventCompat.getActionMasked(event);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (commentsFragment != null) {
                    // Pull-to-refresh is allowed only while the app bar is fully expanded (offset
                    // 0), so a downward drag with the bar partly collapsed expands the bar instead
                    // of refreshing.
                    if (appBarOffset == 0) commentsFragment.setSwipeRefreshEnabled(true);
                    else commentsFragment.setSwipeRefreshEnabled(false);
                }
                break;
            }
        }

        // Always passed on to super; this method only adjusts the fragment and never consumes the
        // touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        appBarOffset = i;
    }

    private void readIntentExtras() {
        // With no intent every field stays null, and showCommentsFragment then shows the not-found
        // toast.
        if (getIntent() == null) {
            return;
        }

        // Extra submission
        submission = getIntent().getParcelableExtra("submission");
        submissionId = getIntent().getStringExtra("submission_id");
        commentId = getIntent().getStringExtra("comment_id");

        commentContext = getIntent().getIntExtra("comment_context", 3);

        // App widget
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            WidgetUpdateScheduler.enqueueUpdateWithDelay(this, appWidgetId, 15);
        }

        // Uri open intent
        if (submission == null && TextUtils.isEmpty(submissionId)) {
            // Get data from intent uri
            Uri intentData = getIntent().getData();
            CommentLinkParser path = new CommentLinkParser(intentData);
            Logger.debug("PATH: " + path);
            submissionId = path.getId();
            commentId = path.getComment();
            commentContext = path.getContext();
        }
    }

    @Override
    public void setTitle(String title) {
        setToolbarSubtitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comments_activity, menu);
        sidebarMenuItem = menu.findItem(R.id.action_sidebar);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This method only ever makes the item visible, and only once a parcelled submission is
        // known.
        if (sidebarMenuItem != null && submission != null) {
            sidebarMenuItem.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_comment_settings:
                ActivityNavigator.openCommentsSettings(this);
                break;
            case R.id.action_sort:
                if (commentsFragment != null) commentsFragment.showSortMenu();
                break;
            case R.id.action_sidebar:
                if (submission != null) {
                    ActivityNavigator.openSidebarWithAnimation(this, submission.getSubredditName());
                }
                break;
            case android.R.id.home:
                // finishWithTransition runs after finish to apply the exit animation; returning
                // true stops super from handling home again.
                finish();
                finishWithTransition();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void markFlagsDone() {
        super.markFlagsDone();

        // Clears the shared recreate flag alongside the base class's own flags.
        SettingsUtils.recreateRequired = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onContributionChanged(PublicContributionModel contribution) {
        // Always passes position 0 to the snackbar, and from there to the category dialog.
        showSavedSnackbar(0, contribution);
    }

    private void showSaveCategoryDialog(int layoutPosition, PublicContributionModel contribution) {
        new SavedCategoriesDialog(this, layoutPosition, contribution, new SavedCategoriesDialog.CategoryListener() {
            @Override
            public void onCategorySelected(int layoutPosition, PublicContributionModel contribution, String category) {
                // The picked category is sent through RedditSession.sendReply with a null first
                // argument and the contribution.
                RedditSession.getInstance().sendReply(null, contribution, category);
            }
        }).show();
    }

    private void showSavedSnackbar(final int layoutPosition, final PublicContributionModel contribution) {
        // Only gold sessions see the saved snackbar and its category action; for others a save
        // shows nothing here.
        if (!RedditSession.getInstance().isGold()) return;

        Snackbar
                .make(mainContent, R.string.post_saved, Snackbar.LENGTH_LONG)
                .setAction(R.string.popup_saved_categories, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSaveCategoryDialog(layoutPosition, contribution);
                    }
                })
                .show();
    }

    @Override
    public void closeMenu() {
        // The fragment's closeMenu callback is answered by showing the log-in snackbar over the
        // main content.
        RedditUtils.showLogInSnackbar(this, mainContent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag may have been set while another screen was on top; it is cleared first so the
        // recreated activity does not loop.
        if (needsRecreate()) {
            markFlagsDone();

            fadeRecreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides and stops refresh first, then destroys and nulls each view so late listener
        // callbacks hit their null checks.
        hideAds();

        if (maxAdView != null) {
            maxAdView.destroy();
            maxAdView = null;
        }

        if (admobAdView != null) {
            admobAdView.destroy();
            admobAdView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (maxAdView != null) {
            Logger.info("MaxMediation: Stopped Auto refresh");

            // Stops MAX refresh while in the background; startMaxAds and loadMaxAd start it again.
            maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            maxAdView.stopAutoRefresh();
        }
    }

    private void loadMaxAd() {
        if (maxAdView == null) {
            return;
        }

        // Shares the one-shot gate with startAdmobAds, so repeated calls from the bid chain only
        // restart auto refresh.
        if (adRequestPending) {
            adRequestPending = false;

            Logger.info("MaxMediation: Calling MaxAdView.loadAd()");

            PinkiePie.DianePie();
        }

        Logger.info("MaxMediation: Start Auto refresh in load");
        maxAdView.startAutoRefresh();
    }

    private void loadAmazonBid() {
        Logger.info("MaxMediation: Load Amazon bid");

        AdBidder.requestBid(this, AdProvider.MAX);

        String slotUUID;
        MaxAdFormat adFormat;
        // Tablets use the leaderboard format with the tablet slot, phones the banner format with
        // the phone slot, and the bid size comes from the chosen format.
        if (AppLovinSdkUtils.isTablet(getApplicationContext())) {
            slotUUID = MaxConfig.apsTabletSlotId;
            adFormat = MaxAdFormat.LEADER;
        } else {
            slotUUID = MaxConfig.apsPhoneSlotId;
            adFormat = MaxAdFormat.BANNER;
        }

        AppLovinSdkUtils.Size size = adFormat.getSize();
        DTBAdSize apsAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), slotUUID);

        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(apsAdSize);
        new DTBAdCallback() {
            @Override
            public void onFailure(final AdError adError) {
                Logger.warn("MaxMediation: Amazon bid Failure: %s %s", adError.getCode(), adError.getMessage());
                if (maxAdView != null) {
                    maxAdView.setLocalExtraParameter("amazon_ad_error", adError);

                    if (corgiBid) {
                        PinkiePie.DianePie();
                    } else {
                        loadMaxAd();
                    }
                }

            }

            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                Logger.info("MaxMediation: Amazon bid Success");
                if (maxAdView != null) {
                    maxAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);

                    if (corgiBid) {
                        PinkiePie.DianePie();
                    } else {
                        loadMaxAd();
                    }
                }
            }
        };
        PinkiePie.DianePie();
    }

    /**
     * Shows the banner on its first successful load, and when bidding is on and corgiBid is off,
     * asks for a new Amazon bid after each load or failure.
     */
    class MaxBannerAdListener implements MaxAdViewAdListener {

        @Override
        public void onAdLoaded(MaxAd ad) {
            Logger.info("MaxMediation: MAX banner loaded for %s", ad.getAdUnitId());

            if (maxAdView != null) {
                maxAdView.setVisibility(View.VISIBLE);

                if (shouldShowAds() && !corgiBid) {
                    loadAmazonBid();
                }
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Logger.warn("MaxMediation: MAX banner failed %s", error);

            if (maxAdView != null) {
                // A failed refresh leaves the banner visible, so the previous ad stays on screen
                // rather than leaving a gap.
                Logger.info("Don't hide, keep previous ad on screen");

                if (shouldShowAds() && !corgiBid) {
                    loadAmazonBid();
                }
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }
    }


    @Override
    protected void onProChanged(boolean isPro) {
        super.onProChanged(isPro);

        // Only turning pro on removes ads; losing pro does not start them again here.
        if (isPro) {
            disableAds();
        }
    }

    private void disableAds() {
        AppConstants.flagEnabled = false;
        hideAds();
    }

    @Override
    protected void onRemoveAdsChanged(boolean isRemoveAds) {
        super.onRemoveAdsChanged(isRemoveAds);

        // Turning remove-ads off restarts mediation through initAdsIfNeeded.
        if (isRemoveAds) {
            disableAds();
        } else {
            initAdsIfNeeded();
        }
    }

    private void initAdsIfNeeded() {
        SettingsUtils sm = SettingsUtils.getInstance();
        // Mediation is started only when shouldUseDarkTheme returns true.
        if (sm.shouldUseDarkTheme()) {
            initMediation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop so the offset, and with it the pull-to-refresh rule,
        // is tracked only while visible.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onStop() {
        appBarLayout.removeOnOffsetChangedListener(this);
        super.onStop();
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    private void setupNavigationArrows() {
        if (navigationArrows == null) return;

        // The arrows bar follows the setting read in onCreate; hideSearchHint applies the same
        // rule again later.
        navigationArrows.setVisibility(navigationArrowsEnabled ? View.VISIBLE : View.GONE);

        navigationArrows.setNavigationArrowsListener(new NavigationArrowsView.ArrowsListener() {
            @Override
            public void scrollUp() {
                CommentsActivity.this.scrollUp();
            }

            @Override
            public void goToTop() {
                CommentsActivity.this.jumpToTop();
            }

            @Override
            public void collapseComments() {
            }

            @Override
            public void scrollDown() {
                CommentsActivity.this.scrollDown();
            }


            @Override
            public void scrollToBottom() {
                CommentsActivity.this.jumpToBottom();
            }

            @Override
            public void search() {
                showNavigation();
            }

            @Override
            public void reply() {
                openReply();
            }
        });
    }

    private void updateCollapseIcon(boolean collapsed) {
        if (fabCollapse == null) return;

        fabCollapse.setImageDrawable(
                ContextCompat.getDrawable(this, collapsed ? R.drawable.ic_format_align_right_white_24dp : R.drawable.ic_format_align_justify_white_24dp)
        );
    }

    private void scrollDown() {
        if (commentsFragment != null) commentsFragment.scrollDown();

        // When the toolbar setting is on, scrolling down also collapses the app bar at once,
        // without animation.
        if (SettingsUtils.getInstance().isToolbarEnabled()) appBarLayout.setExpanded(false, false);
    }

    private void scrollUp() {
        if (commentsFragment != null) commentsFragment.scrollUp();
    }

    private void showCommentsFragment() {
        // Comments Fragment
        if (submission != null) {
            commentsFragment = CommentsFragment.newInstance(submission, commentId);
        } else if (!TextUtils.isEmpty(submissionId)) {
            commentsFragment = CommentsFragment.newInstanceById(submissionId, commentId, commentContext);
        } else {
            // With no submission at all, no fragment is added and commentsFragment stays null.
            showToastMessage(R.string.error_submission_not_found);
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag must match the one used in onCreate to find the fragment again after a restore.
        transaction.replace(R.id.fragment_container, commentsFragment, CommentsFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void hideSearchHint() {
        // Restores the arrows bar according to the setting once the search hint goes away.
        if (navigationArrows != null) navigationArrows.setVisibility(navigationArrowsEnabled ? View.VISIBLE : View.GONE);
    }
}
