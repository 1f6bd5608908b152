/*
 * Shows the submission feed for one subscription (a subreddit, a galnonia, or a special feed such
 * as saved or history), with an optional collapsing header above it. onCreate picks the layout
 * from settings, binds the views, then either restores the bundle saved by onSaveInstanceState or
 * reads the launching intent into the shared subscription field before reloading the fragment.
 * That field drives the rest: loadSubscription leads to refreshHeader, which clears the header and
 * requests details, and onSubredditLoaded or setGalnonia stores one model and fills the header
 * from it. The header fields are @Nullable because not every layout has them, so code checks them
 * before use. The search screen result, menu options and the randomize button all lead back to
 * switching the subscription.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import api.GlideUtils;
import api.RedditSession;

import app.config.RemoteConfigManager;
import logging.Logger;
import app.menu.MenuOptionFactory;
import app.galnonia.GalnoniaDialogs;
import app.galnonia.GalnoniaTasks;
import app.galnonia.SubscriptionLoadTask;
import net.zenvora.jraw.models.GalnoNia;
import app.galnonia.GalnoniaUtils;
import app.preferences.SettingsUtils;
import app.submissions.SubmissionsView;
import app.util.RedditUtils;
import app.util.SubredditHistoryStore;
import app.util.ShortcutPublisher;
import app.util.ThemeUtils;
import app.widget.prefs.WidgetPrefs;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentLinkParser;
import com.melvevo.reddit.models.reddit.GalnoniaLinkParser;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubredditUrlParser;
import com.melvevo.reddit.models.reddit.SubscriptionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.ChipToggleListener;
import com.melvevo.reddit.ui.customviews.GalnoniaDialog;
import com.melvevo.reddit.ui.customviews.RuleListDialog;
import com.melvevo.reddit.ui.customviews.SubscribeChip;
import com.melvevo.reddit.ui.customviews.SubscribeImageButton;
import com.melvevo.reddit.ui.customviews.ToggleListener;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.fragments.BaseSubmissionFragment;
import com.melvevo.reddit.ui.fragments.SubmissionViewPagerFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

/**
 * collapsingEnabled is set once in onCreate from the header setting and is forced off in tablet
 * landscape. It gates the collapsing header, the app bar listener, the autohide overrides, the
 * toolbar color override and the scroll flags.
 */
public class SubredditActivity extends SubredditBaseActivity {
    // Other members
    boolean collapsingEnabled = false;
    /**
     * Set from the current subscription in setSubmissions and restored from the bundle in
     * onCreate. Together with randomNsfwEnabled it decides whether the randomize button shows and
     * which feed it reopens.
     */
    boolean randomEnabled;
    boolean randomNsfwEnabled;
    /**
     * Details of the loaded subreddit. It is null until onSubredditLoaded runs, and clearHeader
     * and setGalnonia null it again. Menus, saved state and the header buttons read it.
     */
    SubredditModel subredditModel;
    /**
     * Details of the loaded galnonia. It is set only by setGalnonia or the restore path, and
     * clearHeader and onSubredditLoaded null it.
     */
    GalnoniaModel galnoniaModel;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    // Generic header
    @BindView(R.id.action_bar_title)
    TextView toolbarTitle;
    @BindView(R.id.action_bar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.action_bar_galnonia)
    TextView toolbarMulti;
    /**
     * Remembers the last fade applied to the toolbar title and subtitle, so the offset listener
     * starts an animation only when the state flips and not on every scroll tick.
     */
    private boolean toolbarTitleVisible = true;

    // Collapsible header
    @Nullable
    @BindView(R.id.fab_random)
    FloatingActionButton randomizeButton;
    @Nullable
    @BindView(R.id.banner)
    ImageView banner;
    @Nullable
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @Nullable
    @BindView(R.id.subreddit_title)
    TextView subredditTitle;
    @Nullable
    @BindView(R.id.subreddit_title_container)
    View subredditTitleContainer;
    @Nullable
    @BindView(R.id.public_description)
    TextView publicDescription;
    @Nullable
    @BindView(R.id.subscribe_view)
    SubscribeChip subscribeView;
    @Nullable
    @BindView(R.id.subscribe_button)
    SubscribeImageButton subscribeButton;
    @Nullable
    @BindView(R.id.sidebar_subscribers_textview)
    TextView subscribersTv;
    @Nullable
    @BindView(R.id.sidebar_options_button)
    ImageButton menuButton;
    @Nullable
    @BindView(R.id.edit_button)
    ImageButton editGalnoniaButton;

    // "Extra" background display
    @Nullable
    @BindView(R.id.toolbar_gradient)
    View toolbarGradient;

    /**
     * True when the layout has a description view, whatever its text. It decides whether
     * setHeaderVisible sizes the app bar and whether the title container margin is subtracted
     * while scrolling.
     */
    private boolean hasPublicDescription() {
        return publicDescription != null;
    }

    /**
     * A null currentFragment counts as not a view pager, because instanceof is false for null.
     */
    private boolean isNotViewPager() {
        return !(currentFragment instanceof SubmissionViewPagerFragment);
    }

    /**
     * Both type checks return false while subscription is null, so the header stays hidden until a
     * subscription is set.
     */
    private boolean isGalnonia() {
        return subscription != null && subscription.isMulti();
    }

    private boolean isSubredditView() {
        return subscription != null && subscription.isRegular();
    }

    /**
     * The base class loads the subscription first. The header is rebuilt only in collapsing mode,
     * because the plain layout has no collapsible header.
     */
    @Override
    protected void loadSubscription(SubscriptionViewModel subscriptionViewModel) {
        super.loadSubscription(subscriptionViewModel);
        if (collapsingEnabled) {
            refreshHeader();
        }
    }

    /**
     * The header is cleared synchronously and the details are requested after that. Subreddit data
     * goes through subredditViewModel, and galnonia data comes back through setGalnonia in the
     * callback below.
     */
    private void refreshHeader() {
        // Clean up views to prevent stuck stuff. collapsing. LOL
        clearHeader();

        if (isSubredditView()) {
            subredditViewModel.loadSubreddit(subscription.getName());
        } else if (isGalnonia()) {
            // The galnonia's details, as the subreddit's above, for its header and options
            new GalnoniaTasks().loadSubscription(subscription, new SubscriptionLoadTask.SubscriptionLoadCallback() {
                @Override
                public void onLoaded(GalnoNia galnoNia) {
                    // setGalnonia checks isGalnonia again, so a result that arrives after the user
                    // has switched to a subreddit does not change the header.
                    setGalnonia(new GalnoniaModel(galnoNia));
                }

                // On failure the header keeps the cleared state that clearHeader left.
                @Override
                public void onError(Exception error) {
                }
            });
        }

        // Set visibility for subreddit/galnonia
        boolean expanded = (isSubredditView() || isGalnonia()) && isNotViewPager();
        // This runs before any details arrive, so the header shows with empty text. Buttons gated
        // on a model stay hidden because clearHeader nulled both models. For example, a galnonia
        // shown in a SubmissionViewPagerFragment gives false, and the app bar shrinks to the
        // toolbar.
        setHeaderVisible(expanded);
    }

    /**
     * Passes the new subscribed state, together with the current subreddit model, to
     * updateLoadingState.
     */
    private void onSubscribeChanged(boolean subscribed) {
        updateLoadingState(subredditModel, subscribed);
    }

    /**
     * Reached from handleMenuOption. It wraps the galnonia model in a SubscriptionViewModel for
     * ShortcutPublisher, and openSubredditOptions below does the same for a subreddit.
     */
    private void openGalnoniaOptions(GalnoniaModel galnoniaModel) {
        new ShortcutPublisher(this).pinShortcut(new SubscriptionViewModel(galnoniaModel));
    }

    private void openSubredditOptions(SubredditModel subredditModel) {
        new ShortcutPublisher(this).pinShortcut(new SubscriptionViewModel(subredditModel));
    }

    /**
     * The banner is not emptied here. It gets a transparent background plus the pattern drawable
     * through setBannerColor, which replaces any image loaded before.
     */
    private void clearBanner() {
        // Clear banner for subreddit and galnonia
        if (banner != null) {
            setBannerColor(banner, Color.TRANSPARENT);
        }
    }

    /**
     * Hides the action widgets and empties the text fields, so no data from the previous
     * subscription shows while the next one loads.
     */
    private void clearHeader() {
        // Clear info for both subreddit, galnonia, user styles

        if (subscribersTv != null) {
            subscribersTv.setText("");
        }
        if (subscribeView != null) {
            subscribeView.setVisibility(View.GONE);
        }
        if (menuButton != null) {
            menuButton.setVisibility(View.GONE);
        }
        if (publicDescription != null) {
            publicDescription.setText("");
        }
        if (subscribeButton != null) {
            subscribeButton.setImageDrawable(null);
            subscribeButton.setVisibility(View.GONE);
        }

        if (editGalnoniaButton != null) {
            editGalnoniaButton.setVisibility(View.GONE);
        }

        // The app bar is re-expanded so the next header isn't shown half collapsed. The models are
        // nulled so buttons gated on them stay hidden until setSubreddit or setGalnonia
        // delivers fresh data. The avatar and banner are not touched here.
        appBarLayout.setExpanded(true, true);
        subredditModel = null;
        galnoniaModel = null;
    }

    /**
     * Removes the bitmap and makes the icon background transparent. The border width and color set
     * by loadAvatar are left as they were.
     */
    private void clearAvatar() {
        // Clear avatar for subreddit and galnonia
        if (avatar != null) {
            avatar.setImageBitmap(null);
            RedditUtils.setIconBackground(avatar, Color.TRANSPARENT);
        }
    }

    /**
     * A galnonia header always gets the cleared banner, whatever the model holds.
     */
    private void resetGalnoniaBanner(GalnoniaModel galnoniaModel) {
        if (banner == null) {
            return;
        }

        clearBanner();
    }

    /**
     * Precedence is image, then color, then cleared. An over-18 subreddit with the NSFW setting
     * off skips its image. For example, if it has both a banner and a color, it falls to the color
     * branch and shows a solid color with the pattern.
     */
    private void updateSubredditBanner(SubredditModel subredditModel) {
        if (banner == null) {
            return;
        }

        if (subredditModel.hasBanner() && !(subredditModel.isOver18() && !SettingsUtils.getInstance().isNsfw())) {
            loadBannerImage(banner, subredditModel.getBanner());
        } else if (subredditModel.hasColor() && subredditModel.hasName()) {
            // Color.parseColor throws IllegalArgumentException for a string it can't parse, such
            // as one without a leading '#'.
            setBannerColor(banner, Color.parseColor(subredditModel.getColor()));
        } else {
            clearBanner();
        }
    }

    /**
     * Used before full details load, with data carried by the view model. Unlike
     * updateSubredditBanner there is no NSFW check, and the color branch needs an icon rather than
     * a name.
     */
    private void updateBanner(SubscriptionViewModel subscriptionViewModel) {
        if (banner == null) {
            return;
        }

        // Update banner with a subreddit banner
        if (subscriptionViewModel.hasBanner()) {
            this.loadBannerImage(banner, subscriptionViewModel.getBanner());
        } else if (subscriptionViewModel.hasColor() && subscriptionViewModel.hasIcon()) {
            setBannerColor(banner, Color.parseColor(subscriptionViewModel.getColor()));
        } else {
            clearBanner();
        }
    }

    private void setBannerColor(@NonNull ImageView banner, int color) {
        // Set the background color and an overlay texture
        banner.setBackgroundColor(color);
        // The image is replaced by the pattern drawable, and the color set as the background fills
        // the view behind it.
        banner.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.trianglespattern75));
    }

    /**
     * Requests the image at the screen width and the banner height from resources, and centerCrop
     * fills that box while keeping the aspect ratio.
     */
    private void loadBannerImage(@NonNull ImageView bannerImage, String url) {
        // Load and resize banner picture to screen dimensions
        GlideUtils.getRequestManagerForActivity(this)
                .load(url)
                .override(getScreenWidth(), getResources().getDimensionPixelSize(R.dimen.subreddit_banner_height))
                .centerCrop()
                .into(bannerImage);
    }

    /**
     * Called from the intent paths, openSubscriptionItem and switchToSubscription. It fills the
     * avatar and banner from the view model straight away. A null model, for example an intent
     * without a "subreddit" extra, leaves the header unchanged.
     */
    private void updateHeaderFromModel(SubscriptionViewModel subscriptionViewModel) {

        if (subscriptionViewModel == null) {
            return;
        }

        // Update the section reserved for this
        updateAvatarFromViewModel(subscriptionViewModel);
        updateBanner(subscriptionViewModel);
    }

    /**
     * The app bar height is set in code only for layouts without a description view, and other
     * layouts keep their own height. With visible false, the height becomes actionBarSize, so only
     * the toolbar remains.
     */
    private void setHeaderVisible(boolean visible) {
        // Header struct:
        // <banner /top><container/ content><subscribebutton, menubutton/ buttons container>

        if (!hasPublicDescription()) {
            // Set the global container height.
            // Set by resources
            appBarLayout.getLayoutParams().height = visible ? getResources().getDimensionPixelSize(R.dimen.collapsing_height) : getActionBarHeight();
        }

        // Turn on or off all the views. We could add them into a holder.
        if (avatar != null) {
            // The other widgets follow visible only when their type or login rules also hold.
            avatar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (banner != null) {
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (subredditTitle != null) {
            subredditTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (subscribeButton != null) {
            // Unlike the chip and the menu button, the subscribe button does not wait for
            // subredditModel. It needs only a subreddit view and a signed-in session.
            subscribeButton.setVisible(visible && isSubredditView() && RedditSession.getInstance().isLoggedIn());
        }
        if (editGalnoniaButton != null) {
            // The edit button needs a loaded galnonia the user can edit, on top of being signed
            // in.
            editGalnoniaButton.setVisibility(visible && isGalnonia() && galnoniaModel != null && galnoniaModel.canEdit() && RedditSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }
        if (subscribersTv != null) {
            subscribersTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (subscribeView != null) {
            // The chip and the menu button need subredditModel as well, so right after clearHeader
            // they stay hidden until onSubredditLoaded runs setupSubscribeChip and
            // setupMenuButton.
            subscribeView.setVisibility(visible && isSubredditView() && subredditModel != null && RedditSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }
        if (menuButton != null) {
            menuButton.setVisibility(visible && isSubredditView() && subredditModel != null && RedditSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }
        if (publicDescription != null) {
            // The description is shown only if setDescription left text in it and the description
            // setting is on.
            publicDescription.setVisibility(visible && !TextUtils.isEmpty(publicDescription.getText()) && SettingsUtils.getInstance().isHeaderShowDescription() ? View.VISIBLE : View.GONE);
        }
        if (toolbarGradient != null) {
            toolbarGradient.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An over-18 subreddit with NSFW off passes an empty name, which sends loadAvatar to its
     * placeholder branch. In every other case the name is what loadAvatar hands to Glide as the
     * load source.
     */
    private void updateAvatar(SubscriptionModel subscription) {
        if (subscription instanceof SubredditModel && subscription.hasName() && ((SubredditModel) subscription).isOver18() && !SettingsUtils.getInstance().isNsfw()) {
            // Display default icon for 18+
            loadAvatar(avatar, "", subscription.getColor());
        } else {
            // If possible, update with the asset
            loadAvatar(avatar, subscription.getName(), subscription.getColor());
        }
    }

    /**
     * The random feeds get a blank avatar, because the actual subreddit is known only once
     * submissions arrive in setSubmissions.
     */
    private void updateAvatarFromViewModel(SubscriptionViewModel subscriptionViewModel) {
        if (subscriptionViewModel.isRandom() || subscriptionViewModel.isRandNsfw()) {
            clearAvatar();
        } else {
            loadAvatar(avatar, subscriptionViewModel.getIcon(), subscriptionViewModel.getColor());
        }
    }

    /**
     * Exits when the layout has no avatar view. If the name is non-empty, Glide loads it and the
     * border is removed. Otherwise a tinted placeholder is shown with a border. For example, color
     * "#336699" gives that background with a white border and a white placeholder. An empty color
     * gives the toolbar color with the theme icon color.
     */
    private void loadAvatar(CircleImageView imageView, String name, String color) {
        // Load an avatar into the imageView.
        if (imageView == null) {
            return;
        }

        // 3 behaviors: icon, color, fallback drawable
        if (!TextUtils.isEmpty(name)) {
            // The transparent background and zero border width below undo the placeholder styling
            // left by an earlier call.
            GlideUtils.getRequestManagerForActivity(this)
                    .load(name)
                    .into(imageView);
            // Reset colors
            RedditUtils.setIconBackground(imageView, Color.TRANSPARENT);
            imageView.setBorderWidth(0);
        } else {
            int thisColor = ThemeUtils.getToolbarColor(this);
            if (!TextUtils.isEmpty(color)) {
                thisColor = Color.parseColor(color);
                setAvatarBorderColor(imageView, Color.WHITE);
            } else {
                setAvatarBorderColor(imageView, ThemeUtils.getIconColor(this));
            }
            RedditUtils.setIconBackground(imageView, thisColor);
            imageView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.avatar_border_width));
        }
    }

    /**
     * Tints the placeholder icon and the border with one color, so they always match.
     */
    private void setAvatarBorderColor(CircleImageView avatar, int color) {
        // Set the drawable and border color for the avatar one match the other
        setAvatarPlaceholder(avatar, color);
        avatar.setBorderColor(color);
    }

    /**
     * The late-data guard means a galnonia result arriving after a switch to a subreddit leaves
     * that subreddit's header alone. A galnonia header sets up only the edit button, and none of
     * the subscribe or menu controls.
     */
    private void updateGalnoniaHeader(GalnoniaModel galnoniaModel) {
        // Late data is ignored if the current subscription is no longer a galnonia.
        if (galnoniaModel == null || !isGalnonia()) {
            return;
        }

        // Update the section reserved for this
        updateAvatar(galnoniaModel);
        resetGalnoniaBanner(galnoniaModel);
        updateGalnoniaSubscribers(galnoniaModel);
        setupGalnoniaEditButton(galnoniaModel);
        setDescription(galnoniaModel.getDescription());
    }

    /**
     * The summary text comes from GalnoniaUtils. The fade-in is skipped under a view pager because
     * the header is hidden there.
     */
    private void updateGalnoniaSubscribers(GalnoniaModel galnoniaModel) {
        if (subscribersTv != null) {
            String subscriberText = GalnoniaUtils.formatGalnoniaSummary(this, galnoniaModel, true);
            subscribersTv.setText(subscriberText);
            if (isNotViewPager()) {
                RedditUtils.fadeIn(subscribersTv);
            }
        }
    }

    /**
     * Mirrors updateGalnoniaHeader. If the current subscription is no longer a subreddit, or the
     * model is null, nothing changes.
     */
    private void updateSubredditHeader(SubredditModel subredditModel) {
        if (subredditModel == null || !isSubredditView()) {
            return;
        }

        // Update the section reserved for this
        updateAvatar(subredditModel);
        updateSubredditBanner(subredditModel);
        updateSubredditSubscribers(subredditModel);
        setupSubscribeButton(subredditModel);
        setupSubscribeChip(subredditModel);
        setupMenuButton(subredditModel);
        setDescription(subredditModel.getPublicDescription());
    }

    private void setAvatarPlaceholder(ImageView avatar, int color) {
        RedditUtils.setIconWithTint(avatar, R.drawable.ic_subreddit_80dp, color);
    }

    /**
     * The subscriber and active counts go into one format string, each passed through
     * RedditUtils.formatNumber first.
     */
    private void updateSubredditSubscribers(SubredditModel subredditModel) {
        if (this.subscribersTv != null) {
            // Set and display animation
            long subscribers = subredditModel.getSubscribers();
            long active = subredditModel.getAccountsActive();
            this.subscribersTv.setText(getString(R.string.sidebar_subscribers_active, RedditUtils.formatNumber(subscribers), RedditUtils.formatNumber(active)));
            if (isNotViewPager()) {
                RedditUtils.fadeIn(this.subscribersTv);
            }
        }
    }

    /**
     * Called once from onCreate. The listener captures avatar, subredditTitle and
     * subredditTitleContainer, so it is added only when the layout has all three.
     */
    private void setupAppBarListener() {
        // AppBar scroll listener. Only needed for collapsingEnabled
        if (!collapsingEnabled) {
            return;
        }

        if (avatar == null || subredditTitle == null || subredditTitleContainer == null) {
            return;
        }

        // For the theme value 100 the gradient background is removed, while the view itself stays.
        if (toolbarGradient != null && currentToolbarTheme == 100) {
            // Disable gradients for this theme
            toolbarGradient.setBackground(null);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Scroll percentage
                int maxScroll = appBarLayout.getTotalScrollRange() - getActionBarHeight();
                // The scroll range excludes the action bar, because the toolbar stays on screen.
                // With a range of 600 and a bar of 168, maxScroll is 432. Offset -86 gives about
                // 0.2, so the avatar scales to about 0.8. Offset -130 gives about 0.3, and scaling
                // stops, keeping the last scale applied. If the range equals the bar height, the
                // float division gives NaN or Infinity and this branch is skipped.
                float percentage = (float) Math.abs(offset) / (float) maxScroll;
                if (percentage < 0.3f) {
                    // The pivot is the bottom center, so the avatar shrinks toward its base and
                    // not toward its middle.
                    avatar.setPivotY(avatar.getHeight());
                    avatar.setPivotX(avatar.getWidth() / 2);

                    avatar.setScaleX(1 - percentage);
                    avatar.setScaleY(1 - percentage);
                }

                // Toolbar position, relative to status bar
                float tbPos = toolbar.getHeight() + getStatusBarHeight();
                // Title relative position
                float titPos = appBarLayout.getBottom() + getStatusBarHeight() - subredditTitle.getHeight();
                // With no description view, the title container's bottom margin is subtracted from
                // titPos, so the merge point follows the visible title and not the container's
                // bottom.
                if (!hasPublicDescription()) {
                    // Discount the title container's bottom margin
                    CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) subredditTitleContainer.getLayoutParams();
                    titPos -= layoutParams.bottomMargin;
                }

                // Once the big title reaches the toolbar bottom, the toolbar title and subtitle
                // fade in. Scrolling back fades them out. The flag stops repeated animations while
                // the condition stays the same.
                if (titPos <= tbPos) {
                    if (!toolbarTitleVisible) {
                        // Merging header
                        fadeView(toolbarTitle, 150, View.VISIBLE);
                        fadeView(toolbarSubtitle, 150, View.VISIBLE);
                        toolbarTitleVisible = true;
                    }
                } else {
                    if (toolbarTitleVisible) {
                        // Scrolling up
                        fadeView(toolbarTitle, 150, View.INVISIBLE);
                        fadeView(toolbarSubtitle, 150, View.INVISIBLE);
                        toolbarTitleVisible = false;
                    }
                }
            }
        });
    }

    /**
     * Here visibility depends only on the view pager check, while setHeaderVisible also requires
     * canEdit and a login, so whichever of the two runs last decides. The click listener keeps the
     * model passed in.
     */
    private void setupGalnoniaEditButton(GalnoniaModel galnoniaModel) {
        // Setup the button for the galnonia options
        if (editGalnoniaButton != null) {
            editGalnoniaButton.setVisibility(isNotViewPager() ? View.VISIBLE : View.GONE);
            editGalnoniaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortMenu(MenuOptionFactory.createGalnoniaOptions(galnoniaModel));
                }
            });
        }
    }

    private void setDescription(String description) {
        if (publicDescription != null) {
            publicDescription.setText(description);
            // A null or empty description, the description setting being off, or a view pager all
            // hide the view. Only the first case clears the text, which setHeaderVisible later
            // reads.
            if (isNotViewPager() && !TextUtils.isEmpty(description) && SettingsUtils.getInstance().isHeaderShowDescription()) {
                RedditUtils.fadeIn(publicDescription);
            } else {
                publicDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The options are built from the model captured when the header was filled, not from the field
     * at click time.
     */
    private void setupMenuButton(SubredditModel subredditModel) {
        // Setup the button for options
        if (menuButton != null) {
            menuButton.setVisibility(isNotViewPager() ? View.VISIBLE : View.GONE);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSortMenu(MenuOptionFactory.createSubredditModOptions(subredditModel));
                }
            });
        }
    }

    /**
     * Skipped entirely when signed out, so the button keeps whatever clearHeader left.
     */
    private void setupSubscribeButton(SubredditModel subredditModel) {
        // Setup the button for subscribe/unsubscribe
        if (subscribeButton != null && RedditSession.getInstance().isLoggedIn()) {
            subscribeButton.setSubredditName(subredditModel.getDisplayName());
            subscribeButton.setVisible(isNotViewPager());
            subscribeButton.setIcons(R.drawable.ic_check_circle_sub_18dp, R.drawable.ic_add_circle_nosub_18dp, ThemeUtils.getSecondaryTextColor(this));
            // The initial state comes from isUserSubscriber. Later toggles arrive through
            // onFilterChanged and go to onSubscribeChanged.
            subscribeButton.setSubscribed(subredditModel.isUserSubscriber());
            subscribeButton.setStatusListener(new ChipToggleListener() {
                @Override
                public void onSelectionChanged(boolean filtered) {

                }

                @Override
                public void onFilterChanged(boolean filtered) {
                    onSubscribeChanged(filtered);
                }
            });
        }
    }

    /**
     * Same wiring as the button above, but for the chip, whose toggle callback reports the new
     * state directly.
     */
    private void setupSubscribeChip(SubredditModel subredditModel) {
        // Setup the chip for subscribe/unsubscribe
        if (subscribeView != null && RedditSession.getInstance().isLoggedIn()) {
            subscribeView.setSubredditName(subredditModel.getDisplayName());
            subscribeView.setVisibility(isNotViewPager() ? View.VISIBLE : View.GONE);
            subscribeView.setSubscribed(subredditModel.isUserSubscriber());
            subscribeView.setSubscribeViewListener(new ToggleListener() {
                @Override
                public void onToggle(boolean subscribed) {
                    onSubscribeChanged(subscribed);
                }
            });
        }
    }

    /**
     * Does nothing until galnoniaModel is loaded. On submit, only the title and visibility are
     * passed to addToGalnonia, and the description is not forwarded.
     */
    private void showGalnoniaDialog() {
        // Show a dialog with options for current multi
        if (galnoniaModel != null) {
            GalnoniaDialog dialog = new GalnoniaDialog(this, galnoniaModel, true, new GalnoniaDialog.GalnoniaListener() {
                @Override
                public void onSubmit(String title, String description, String visibility) {
                    addToGalnonia(title, visibility);
                }
            });
            dialog.show();
        }
    }

    /**
     * Shown when either random flag is set. While a view pager is shown the button is left alone,
     * and setupFragmentLayout hides it.
     */
    private void updateRandomizeButton() {
        if (randomizeButton != null && !(currentFragment instanceof SubmissionViewPagerFragment)) {
            randomizeButton.setVisibility((!randomEnabled && !randomNsfwEnabled) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The visible argument only picks the direction of the fade, and setVisibility is never
     * called.
     */
    public static void fadeView(View v, long duration, int visible) {
        // Default from fade in/out
        Animation anim = visible == View.VISIBLE ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        // setFillAfter keeps the final alpha, so a faded-out view stays transparent while its
        // visibility is still VISIBLE.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    /**
     * An enter animation of 0 means the screen underneath appears at once, while this one slides
     * out to the right.
     */
    private void animateExit() {
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Needs a current subscription. The presenter does the work using the title and visibility
     * from the dialog.
     */
    private void addToGalnonia(String multiTitle, String multiVisibility) {
        if (subscription != null) {
            presenter.addToGalnonia(subscription, multiTitle, multiVisibility);
        }
    }

    /**
     * Width in pixels of the default display, used as the banner's target width.
     */
    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Checks in order: a data URI, then the widget flag, then a plain "subreddit" extra.
     */
    private void handleIntent(Intent intent) {
        SubscriptionViewModel subscriptionModel;

        if (intent == null) {
            return;
        }

        // From a url intent?
        if (intent.getData() != null) {
            // Initial content. This is a request to a single reddit item. From a URL request.
            // Let's see if it's from a subreddit or if it's from a submission link
            Uri data = intent.getData();
            // For the URI, three parsers are tried on the path in turn: the comment-link parser's
            // subreddit name, then the subreddit URL parser, then the galnonia parser. If none
            // matches, subscription is not changed. This branch does not call
            // updateHeaderFromModel.
            String pathSegment = data.getPath();
            Logger.log("Intent: " + pathSegment);

            CommentLinkParser linkParser = new CommentLinkParser(pathSegment);
            String subredditName = linkParser.getSubreddit();
            if (!TextUtils.isEmpty(subredditName)) {
                // if from a url, create a subreddit holder with this as a name
                subscriptionModel = new SubscriptionViewModel(subredditName);
                subscription = subscriptionModel;
                Logger.log("subreddit del intent " + subscription);
            } else {
                // check if it's from a subreddit link or galnonia link
                SubredditUrlParser subParser = new SubredditUrlParser(pathSegment);

                SubscriptionViewModel subredditSubscription = subParser.getSubreddit();
                if (subredditSubscription != null) {
                    // we have a subreddit
                    subscription = subParser.getSubreddit();
                } else {
                    // no subreddit
                    GalnoniaLinkParser galnoniaLinkParcer = new GalnoniaLinkParser(pathSegment);
                    SubscriptionViewModel galnoniaSubscription = galnoniaLinkParcer.getGalnonia();
                    if (galnoniaSubscription != null) {
                        // we have a multi
                        subscription = galnoniaLinkParcer.getGalnonia();
                    }
                }
            }
        } else if (intent.getBooleanExtra("widget", false)) {
            // The id defaults to -1 when the extra is missing. The sort and period stored for that
            // widget are given to the presenter before the subscription is set.
            int widgetId = intent.getIntExtra("widget_id", -1);

            TimePeriod timePeriod = WidgetPrefs.getPostTimePeriod(this, widgetId);
            Sorting sorting = WidgetPrefs.getPostSorting(this, widgetId);
            presenter.setSortAndPeriod(sorting, timePeriod);

            subscription = (SubscriptionViewModel) intent.getParcelableExtra("subreddit");
            updateHeaderFromModel(subscription);
        } else {
            // Restore the sub/multi reddit
            subscriptionModel = intent.getParcelableExtra("subreddit");
            subscription = subscriptionModel;
            updateHeaderFromModel(subscriptionModel);
        }
    }

    private void hideRandomizeButton() {
        if (randomizeButton != null) {
            randomizeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 143 ties this call to the check in onActivityResult. The current subscription
     * goes along as "target_subscription".
     */
    protected void openSubscriptionSearch() {
        Intent intent = ActivityNavigator.buildGoToGenericIntent(this, false);
        intent.putExtra("target_subscription", subscription);
        startActivityForResult(intent, 143);
        overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
    }

    /**
     * The random flags are read from the subscription before it may be replaced by the first
     * submission's subreddit. For example, the random feed returning a first post from "example"
     * becomes a view model for "example". Its path is used as the title, and the header is
     * rebuilt.
     */
    @Override
    public void setSubmissions(ArrayList<SubmissionModel> submissions) {
        super.setSubmissions(submissions);
        // Check if current is a random subreddit
        randomEnabled = subscription.isRandom();
        randomNsfwEnabled = subscription.isRandNsfw();
        updateRandomizeButton();

        if (isSubredditView() && submissions != null && !submissions.isEmpty()) {
            SubmissionModel submissionModel = submissions.get(0);
            String subName = submissionModel.getSubredditName();
            subscription = new SubscriptionViewModel(subName);

            // Update toolbar title? Could happen when the tap action goes to a random/randnsfw
            String toolbarTitle = RedditUtils.getSubredditPath(subName);
            setToolbarTitle(toolbarTitle);
            // In collapsing mode the avatar and banner are cleared first, because clearHeader
            // leaves both alone. In plain mode only the subreddit details are requested.
            if(randomEnabled || randomNsfwEnabled) {
                showSubscriptionContent(subscription);
                if(collapsingEnabled) {
                    clearAvatar();
                    clearBanner();
                    refreshHeader();
                } else {
                    subredditViewModel.loadSubreddit(subName);
                }
            }
        }

        // Record history if needed
        if (SettingsUtils.getInstance().isHistorySave() && isSubredditView() && !randomEnabled && !randomNsfwEnabled && submissions != null && !submissions.isEmpty()) {
            // History is recorded only with the setting on, for a subreddit view that is not
            // random. The name comes from the first submission, stamped with the current time in
            // milliseconds.
            SubmissionModel submissionModel = submissions.get(0);
            String name = submissionModel.getSubredditName();

            SubredditHistoryStore.getInstance().recordVisit(name, System.currentTimeMillis());
        }
    }

    /**
     * Only an OK result from the search screen opened with 143 is handled. A missing
     * "subscription" extra is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 143 && resultCode == RESULT_OK) {
            SubscriptionViewModel subscriptionModel = data.getParcelableExtra("subscription");
            if (subscriptionModel != null) {
                switchToSubscription(subscriptionModel);
            }
        }
    }

    /**
     * The exit animation is set after super.onBackPressed, so it applies to the transition that
     * call starts.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animateExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When collapsing is on, the layout comes from RemoteConfigManager. Otherwise it is the
        // plain subreddit layout. Tablet landscape overrides both with the split layout and turns
        // collapsing off.
        collapsingEnabled = SettingsUtils.getInstance().isShowSubredditHeader();
        int layout = collapsingEnabled ? RemoteConfigManager.getSubredditLayout() : R.layout.activity_subreddit;

        if (isTabletLandscape()) {
            // Override choice
            collapsingEnabled = false;
            layout = R.layout.activity_subreddit_split;
        }

        // The layout must be inflated before ButterKnife.bind, and binding must come before any
        // bound view is touched below.
        inflateContent(layout, -1);
        ButterKnife.bind(this);

        // Hide properties that might be initially hidden
        toolbarMulti.setVisibility(View.GONE);

        // UI customization
        int onSurfaceTextColor = ThemeUtils.getOnSurfaceColor(this);
        int textSecondaryColor = ThemeUtils.getSecondaryTextColor(this);
        toolbarTitle.setTextColor(onSurfaceTextColor);
        toolbarMulti.setTextColor(textSecondaryColor);
        toolbarSubtitle.setTextColor(textSecondaryColor);
        if (subredditTitle != null) {
            subredditTitle.setTextColor(onSurfaceTextColor);
        }
        if (subscribersTv != null) {
            subscribersTv.setTextColor(textSecondaryColor);
        }
        if (publicDescription != null) {
            publicDescription.setTextColor(onSurfaceTextColor);
            publicDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open drawer for sidebar
                    if (drawerController != null) {
                        drawerController.openDrawer();
                    }
                }
            });
        }
        if (avatar != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open drawer for sidebar
                    if (drawerController != null) {
                        drawerController.openDrawer();
                    }
                }
            });
        }
        if (subredditTitle != null) {
            subredditTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open drawer for sidebar
                    if (drawerController != null) {
                        drawerController.openDrawer();
                    }
                }
            });
        }

        if (menuButton != null) {
            RedditUtils.setIconWithTint(menuButton, R.drawable.ic_more_vert_24dp, textSecondaryColor);
            RedditUtils.tintDrawable(menuButton.getBackground(), textSecondaryColor);
        }
        if (editGalnoniaButton != null) {
            RedditUtils.setIconWithTint(editGalnoniaButton, R.drawable.ic_more_vert_24dp, textSecondaryColor);
            RedditUtils.tintDrawable(editGalnoniaButton.getBackground(), textSecondaryColor);
        }
        if (subscribeView != null) {
            subscribeView.setColor(ThemeUtils.getBackgroundColor(this));
            subscribeView.setTextColor(onSurfaceTextColor);
            subscribeView.setIcons(R.drawable.ic_check_circle_sub_24dp, R.drawable.ic_add_circle_nosub_24dp, ThemeUtils.getSecondaryTextColor(this));
        }

        // If both flags are set, the plain random feed wins. The button hides after a tap until
        // setSubmissions or setupFragmentLayout shows it again.
        if (randomizeButton != null) {
            randomizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (randomEnabled) {
                        openRandom(new SubscriptionViewModel("random"));
                    } else if (randomNsfwEnabled) {
                        openRandom(new SubscriptionViewModel("randnsfw"));
                    }
                    hideRandomizeButton();
                }
            });
        }

        // Toolbar set up
        setToolbar();
        // The offset listener is added only in collapsing mode, after the toolbar is set.
        if (collapsingEnabled) {
            setupAppBarListener();
        }

        // Presenter, threadholders, etc
        setupDrawer(savedInstanceState);
        loadUserSubscriptions();
        setupFabs();
        // The result decides between restoring saved state and starting from the intent. A bundle
        // alone is not enough if the presenter did not survive.
        boolean presenterRestored = restorePresenter();

        Logger.log("savedInstanceState " + savedInstanceState);
        Logger.log("presenterRestored " + presenterRestored);

        // Restore the previous state if the presenter survived
        if (savedInstanceState != null && presenterRestored) {

            // The flags are restored before the fragment layout is set up, because
            // setupFragmentLayout calls updateRandomizeButton.
            randomEnabled = savedInstanceState.getBoolean("random");
            randomNsfwEnabled = savedInstanceState.getBoolean("randnsfw");
            updateRandomizeButton();

            restoreSubmissionList();
            // The subscription is read back under the same key that onSaveInstanceState writes,
            // and the title updates only when it is present.
            this.subscription = savedInstanceState.getParcelable("subscription");
            if (subscription != null) {
                updateToolbarTitle(subscription);
            }

            updateSortSubtitle(presenter.getSorting(), presenter.getTimePeriod());

            // Current fragment
            currentFragment = (BaseSubmissionFragment) getSupportFragmentManager().findFragmentByTag(BaseSubmissionFragment.class.getName());
            // The fragment is looked up by the class-name tag, and setupFragmentLayout then
            // applies the header and randomize rules to it.
            setupFragmentLayout(currentFragment);

            // Update header
            if (collapsingEnabled) {
                // Restore subreddit model
                subredditModel = savedInstanceState.getParcelable("subreddit_model");
                // Both models are read back under the keys that onSaveInstanceState writes. Their
                // headers are filled without a network request.
                galnoniaModel = savedInstanceState.getParcelable("galnonia_model");

                // At most one model is expected, because setSubreddit and setGalnonia each null
                // the other. If both somehow exist, the subreddit wins.
                if (subredditModel != null) {
                    updateSubredditHeader(subredditModel);
                } else if (galnoniaModel != null) {
                    updateGalnoniaHeader(galnoniaModel);
                } else {
                    // Refresh the header visibility only to hide
                    refreshHeader();
                }
            }
        } else {
            // If any submission has been sneaked by
            submissions.clear();

            // On the fresh path, the subscription comes from the intent before the fragment
            // reloads, so the first load uses it.
            handleIntent(getIntent());
            reloadFragment();
        }

        initCommentsLayout();

        setupBottomNavigation(2, R.id.fragment_container);

        // When a login is required, a toolbar tap only scrolls to the top. Otherwise it opens the
        // same search screen as handleSameTab.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginRequired()) {
                    scrollToTop();
                    return;
                }
                openSubscriptionSearch();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys must match the reads in onCreate: "subscription", "random", "randnsfw",
        // "subreddit_model" and "galnonia_model".
        savedInstanceState.putParcelable("subscription", subscription);
        savedInstanceState.putBoolean("random", randomEnabled);
        savedInstanceState.putBoolean("randnsfw", randomNsfwEnabled);
        savedInstanceState.putParcelable("subreddit_model", subredditModel);
        savedInstanceState.putParcelable("galnonia_model", galnoniaModel);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Does nothing in collapsing mode. There, setupFragmentLayout calls super.setAutohide on the
     * collapsing toolbar directly.
     */
    @Override
    protected void setAutohide(final View hideableView) {
        if (!collapsingEnabled) {
            super.setAutohide(hideableView);
        }
    }

    @Override
    protected void setAutohide(final View hideableView, boolean snap) {
        if (!collapsingEnabled) {
            super.setAutohide(hideableView, snap);
        }
    }

    // Collapsing toolbar methods

    @Override
    protected void setToolbar() {
        // The built-in title is turned off because the title and subtitle are the custom TextViews
        // bound above.
        super.setToolbar();

        // Disable title. Use a custom one
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void setToolbarColor(View view) {
        // In collapsing mode the view passed in is ignored. The collapsing toolbar is colored, and
        // its content scrim matches the toolbar color once it is collapsed. Without a collapsing
        // toolbar, nothing is colored.
        if (!collapsingEnabled) {
            super.setToolbarColor(view);
        } else {
            if (collapsingToolbar != null) {
                super.setToolbarColor(collapsingToolbar);
                collapsingToolbar.setContentScrimColor(ThemeUtils.getToolbarColor(this));
            }
        }
    }

    // Views

    @Override
    public void setToolbarSubtitle(String subtitle) {
        toolbarSubtitle.setText(subtitle);
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
        // The large header title mirrors the toolbar title whenever the layout has one.
        if(subredditTitle != null) {
            subredditTitle.setText(title);
        }
    }

    @Override
    public void updateSortSubtitle(Sorting sorting, TimePeriod timePeriod) {
        // Special feeds are recognized with equals against freshly created view models. Friends
        // hides the subtitle. Saved uses the presenter's subtitle, history a profile section
        // label, and every other feed the sort and period label.
        if (SubscriptionViewModel.createFriends().equals(subscription)) {
            toolbarSubtitle.setVisibility(View.GONE);
        } else if (SubscriptionViewModel.createSaved().equals(subscription) && presenter != null) {
            String subtitle = presenter.getSubtitle();
            setToolbarSubtitle(subtitle);
            toolbarSubtitle.setVisibility(!TextUtils.isEmpty(subtitle) ? View.VISIBLE : View.GONE);
        } else if (SubscriptionViewModel.createHistory().equals(subscription)) {
            String subtitle = getString(RedditUtils.getProfileSectionLabel(subscription.getTitle()));
            setToolbarSubtitle(subtitle);
            toolbarSubtitle.setVisibility(!TextUtils.isEmpty(subtitle) ? View.VISIBLE : View.GONE);
        } else {
            toolbarSubtitle.setVisibility(View.VISIBLE);
            setToolbarSubtitle(RedditUtils.getSortAndPeriodLabel(this, sorting, timePeriod));
        }
    }

    @Override
    protected void updateToolbarTitle(SubscriptionViewModel subscription) {
        // The title text comes from RedditUtils.getSubscriptionTitle, so special feeds and
        // galnonias get their own labels.
        String titleToDisplay = RedditUtils.getSubscriptionTitle(this, subscription);
        // In collapsing mode the galnonia label stays hidden.
        toolbarMulti.setVisibility(subscription.isMulti() && !collapsingEnabled ? View.VISIBLE : View.GONE);

        setToolbarTitle(titleToDisplay);
    }

    @Override
    protected int getScrollFlags(boolean autoHide) {
        if (!collapsingEnabled) {
            return super.getScrollFlags(autoHide);
        } else {
            // Do not enable scroll flags when the fragment being shown is a viewpager
            if (!isNotViewPager()) {
                // Zero flags keep the app bar fixed while a view pager is shown.
                return 0;
            }

            if (autoHide) {
                // With autohide, the whole app bar scrolls away and comes back collapsed to the
                // toolbar when scrolling up. Without it, the app bar collapses to the toolbar and
                // stays there.
                return AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED;
            } else {
                return AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
            }
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform "status_bar_height" dimen and returns 0 when that resource is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeight() {
        TypedArray tv = null;
        int toolbarHeight = 0;
        try {
            // Calculate ActionBar height
            int[] attrs = {R.attr.actionBarSize};
            tv = obtainStyledAttributes(attrs);

            // Resolves the theme's actionBarSize, falling back to 0 when the attribute is not set.
            // The TypedArray is recycled in finally even if resolving throws.
            toolbarHeight = tv.getDimensionPixelSize(0, 0);

        } finally {
            if (tv != null) {
                tv.recycle();
            }
        }
        return toolbarHeight;
    }

    @Override
    protected void openSubscriptionItem(SubscriptionViewModel subscriptionViewModel, int targetPosition) {
        subscription = subscriptionViewModel;

        // subscription is set first, so getDisplayedSubscription returns the new value and
        // refreshHeader sees the right type.
        loadSubscription(getDisplayedSubscription());
        updateHeaderFromModel(subscriptionViewModel);
    }

    @Override
    public SubscriptionViewModel getDisplayedSubscription() {
        return subscription;
    }

    @Override
    protected SubmissionsView getCurrentViewType() {
        return this;
    }

    /**
     * Tapping the current tab again does the same thing as tapping the toolbar.
     */
    @Override
    protected boolean handleSameTab() {
        // Use same operation for header and bottom bar tap
        openSubscriptionSearch();
        return true;
    }

    /**
     * Uses the current subredditModel, which is null for a galnonia because setGalnonia clears it.
     */
    @Override
    protected List<MenuOption> getMenuOptions() {
        return MenuOptionFactory.createSubredditSubmitOptions(subredditModel);
    }

    @Override
    public void onSubredditLoaded(SubredditModel subredditModel) {
        // Only one model is kept at a time, so menus, saved state and header buttons never mix
        // subreddit and galnonia data.
        this.subredditModel = subredditModel;
        this.galnoniaModel = null;

        updateSubredditHeader(subredditModel);
    }

    /**
     * Public because the GalnoniaTasks callback in refreshHeader delivers its result here.
     */
    public void setGalnonia(GalnoniaModel galnoniaModel) {
        this.galnoniaModel = galnoniaModel;
        this.subredditModel = null;

        updateGalnoniaHeader(galnoniaModel);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * When subreddit details are loaded, a view model built from them is returned in place of the
     * base class's value.
     */
    @Override
    protected SubscriptionViewModel getCurrentSubscription() {
        if (subredditModel != null) {
            return new SubscriptionViewModel(subredditModel);
        }
        return super.getCurrentSubscription();
    }

    protected void switchToSubscription(SubscriptionViewModel subscriptionViewModel) {

        // If it's a user profile, open it in a different screen
        if (subscriptionViewModel.isUserProfile()) {
            // A user profile opens in its own activity, and this screen's subscription and header
            // stay as they were.
            ActivityNavigator.openUserActivity(this, subscriptionViewModel.getShortName());
            return;
        }

        // The subscription must be assigned before loadSubscription runs, because refreshHeader
        // reads it through isSubredditView and isGalnonia.
        subscription = subscriptionViewModel;
        // After loading and showing the content, the subtitle is recomputed for the new
        // subscription, and the header is filled from the view model until details arrive.
        hideProgress();

        loadSubscription(subscriptionViewModel);
        showSubscriptionContent(subscriptionViewModel);

        // Update subtitle
        updateSortSubtitle(presenter.getSorting(), presenter.getTimePeriod());
        updateHeaderFromModel(subscriptionViewModel);
    }

    @Override
    protected void setupFragmentLayout(BaseSubmissionFragment currentFragment) {
        super.setupFragmentLayout(currentFragment);
        // The header expands only for a subreddit or galnonia outside a view pager. The collapsing
        // toolbar autohides only under the same view pager rule and with the toolbar setting on.
        if (collapsingEnabled) {
            // Make the content header visible only with subreddits and multireddits
            boolean expanded = (isSubredditView() || isGalnonia()) && isNotViewPager();
            setHeaderVisible(expanded);
            super.setAutohide(collapsingToolbar, isNotViewPager() && SettingsUtils.getInstance().isToolbarEnabled());
        }
        if (currentFragment instanceof SubmissionViewPagerFragment) {
            hideRandomizeButton();
        } else {
            updateRandomizeButton();
        }
    }

    @Override
    protected void openHistory() {
        // Nothing happens offline. Two separate createHistory instances are used, which
        // updateSortSubtitle later matches with equals.
        if (isConnected()) {
            this.subscription = SubscriptionViewModel.createHistory();
            loadSubscription(SubscriptionViewModel.createHistory());
        }
    }

    @Override
    protected void handleMenuOption(MenuOption menuOption) {
        // The base class handles its options first. After that, subreddit codes act only with a
        // loaded subredditModel, and galnonia codes only with a loaded galnoniaModel. A code
        // matching no case does nothing.
        super.handleMenuOption(menuOption);

        // The display name is read once and used to build each subreddit-specific action below.
        if (subredditModel != null) {
            String subreddit = subredditModel.getDisplayName();
            switch (menuOption.getType()) {
                case 3211: {
                    onSubmitClicked();
                    break;
                }
                case 3214: {
                    ActivityNavigator.openMessageCompose(this, "/r/" + subreddit);
                    break;
                }
                case 3212: {
                    openSidebarFragment();
                    break;
                }
                case 3213: {
                    presenter.blockSubreddit(subreddit);
                    break;
                }
                case 3216: {
                    new RuleListDialog(this, subreddit).show();
                    break;
                }
                case 3210: {
                    ActivityNavigator.openModeration(this);
                    break;
                }
                case 3215: {
                    ActivityNavigator.openWikiPageWithAnimation(this, subreddit, "");
                    break;
                }
                case 3217: {
                    RedditUtils.shareText(this, "", "https://www.reddit.com/r/" + subreddit);
                    break;
                }
                case 3218: {
                    GalnoniaDialogs.showAddToGalnoniaDialogByName(this, subreddit);
                    break;
                }
                case 3219: {
                    openSubredditOptions(subredditModel);
                    break;
                }
            }
        }

        // The galnonia link is built from the model's owner and name, and the edit action reopens
        // the current subscription.
        if (galnoniaModel != null) {
            switch (menuOption.getType()) {
                case 4217: {
                    showGalnoniaDialog();
                    break;
                }
                case 4216: {
                    ActivityNavigator.openGalnoniaFromModel(this, subscription);
                    break;
                }
                case 4218: {
                    RedditUtils.copyToClipboard(this, "https://www.reddit.com/user/" + galnoniaModel.getOwner() + "/m/" + galnoniaModel.getName());
                    break;
                }
                case 4219: {
                    openGalnoniaOptions(galnoniaModel);
                    break;
                }
            }
        }
    }

    /**
     * Only sets the subscription and hands it to the presenter, without touching the header. The
     * concrete subreddit is found later in setSubmissions from the first submission.
     */
    @Override
    protected void openRandom(SubscriptionViewModel subscription) {
        // Open the given subscription in this screen
        if (isConnected() && subscription != null) {
            this.subscription = subscription;
            presenter.setSubscription(subscription);
        }
    }
}
