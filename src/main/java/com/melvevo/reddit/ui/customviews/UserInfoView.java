/*
 * Header view for a Reddit account that shows its avatar, banner, display name, description,
 * coins, premium badge and a one-line stats summary. The constructor inflates the layout, binds
 * the child views through ButterKnife, colours the text from the theme and makes the image views
 * open the last loaded links when tapped. setAccount() is the main entry point, and it fills each
 * section in its own try block, so a failure in one section is logged while the others still
 * render. loadImages() stores the links that the tap handlers read and chooses between the icon
 * view and the snoovatar view.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import java.util.Date;

import net.zenvora.jraw.models.Account;
import net.zenvora.jraw.models.Subreddit;

import api.GlideUtils;
import api.RedditSession;
import logging.Logger;
import app.preferences.SettingsUtils;
import text.StringUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

public class UserInfoView extends RelativeLayout {
    @BindView(R.id.user_info_images)
    ViewGroup imagesView;

    @BindView(R.id.user_info_banner)
    ImageView bannerIv;

    @BindView(R.id.user_info_icon)
    ImageView iconIv;

    @BindView(R.id.user_info_snoovatar)
    ImageView snooIv;

    @BindView(R.id.user_info_premium)
    ImageView premiumIv;

    @BindView(R.id.user_info_username)
    TextView usernameTv;

    @BindView(R.id.user_info_display_name)
    TextView displayNameTv;

    @BindView(R.id.user_info_stats)
    TextView statsTv;

    @BindView(R.id.user_info_public_description)
    TextView publicDescriptionTv;

    @BindView(R.id.user_info_coins)
    TextView coinsTv;

    /**
     * Opened when the icon or the snoovatar is tapped. It is null until loadImages runs, and until
     * then taps do nothing.
     */
    private String iconLink;
    private String bannerLink;

    public UserInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void inflateAndBind() {
        // Inflation has to come before binding, because bind looks up the child views by id inside
        // this view's hierarchy.
        inflate(getContext(), R.layout.view_user_info, this);
        ButterKnife.bind(this);

        final int primaryTextColor = ThemeUtils.getOnSurfaceColor(getContext());
        final int secondaryTextColor = ThemeUtils.getSecondaryTextColor(getContext());

        usernameTv.setTextColor(primaryTextColor);
        displayNameTv.setTextColor(primaryTextColor);
        publicDescriptionTv.setTextColor(primaryTextColor);
        statsTv.setTextColor(secondaryTextColor);
        coinsTv.setTextColor(secondaryTextColor);

        // The snoovatar and the icon open the same iconLink; loadImages makes at most one of the
        // two visible.
        snooIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                openIconLink();
            }
        });

        iconIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                openIconLink();
            }
        });

        bannerIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                openBannerLink();
            }
        });
    }

    private void init(final AttributeSet attrs) {
        inflateAndBind();
    }

    /**
     * True only when the account name is non-empty and equals the session's user name; setAccount
     * uses it to show your own avatar even when NSFW images are turned off.
     */
    private boolean isOwnAccount(final Account account) {
        return account != null && !TextUtils.isEmpty(account.getFullName()) && account.getFullName().equals(RedditSession.getInstance().getUserName());
    }

    private void openIconLink() {
        if (!TextUtils.isEmpty(iconLink)) {
            RedditUtils.openUrlInApp(getContext(), iconLink);
        }
    }

    private void openBannerLink() {
        if (!TextUtils.isEmpty(bannerLink)) {
            RedditUtils.openUrlInApp(getContext(), bannerLink);
        }
    }

    private void setDisplayName(final String name) {
        // The null checks in these setters cover views that UserInfoView_ViewBinding.unbind has
        // cleared.
        if (displayNameTv != null) {
            displayNameTv.setText(name);
            RedditUtils.fadeIn(displayNameTv);
        }
    }

    private void setPublicDescription(final String publicDescription) {
        if (publicDescriptionTv != null) {
            publicDescriptionTv.setText(publicDescription);
            RedditUtils.fadeIn(publicDescriptionTv);
        }
    }

    private void setStats(final String stats) {
        if (statsTv != null) {
            statsTv.setText(stats);
            RedditUtils.fadeIn(statsTv);
        }
    }

    public void loadImages(final String icon, final String banner, final String snoovatar) {
        // The snoovatar wins over the icon. For example, icon "a" with snoovatar "b" stores "b",
        // and an empty snoovatar stores "a".
        this.iconLink = !TextUtils.isEmpty(snoovatar) ? snoovatar : icon;
        this.bannerLink = banner;

        // Show on icon view or snoo view depending on where the image comes from
        if (!TextUtils.isEmpty(snoovatar)) {
            iconIv.setVisibility(View.GONE);
            snooIv.setVisibility(View.VISIBLE);
            imagesView.setVisibility(View.VISIBLE);
            GlideUtils.getRequestManagerForView(this).load(snoovatar).into(snooIv);
        } else if (!TextUtils.isEmpty(icon)) {
            snooIv.setVisibility(View.GONE);
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setBackgroundColor(Color.WHITE);
            imagesView.setVisibility(View.VISIBLE);
            GlideUtils.getRequestManagerForView(this).load(icon).into(iconIv);
        } else {
            // When there is neither image, only the icon view is hidden; snooIv and imagesView
            // keep whatever visibility they already had.
            iconIv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(banner)) {
            bannerIv.setVisibility(View.VISIBLE);
            imagesView.setVisibility(View.VISIBLE);
            GlideUtils.getRequestManagerForView(this).load(banner).into(bannerIv);
        } else {
            // Without a banner, a bundled pattern fills the banner view, and imagesView becomes
            // visible only if one of the avatar branches above has already set it.
            bannerIv.setImageDrawable(ContextCompat.getDrawable(bannerIv.getContext(), R.drawable.trianglespattern75));
            bannerIv.setVisibility(View.VISIBLE);
        }
    }

    public void setAccount(final Account account) {
        // account must not be null, because getFullName is called here before any try block.
        setUsername(account.getFullName());

        try {
            // Coins are shown only when the raw field exists and is above zero; zero or a negative
            // count leaves coinsTv as the layout set it.
            if (account.data("coins") != null) {
                final long coins = account.data("coins", Long.class);
                if (coins > 0) {
                    coinsTv.setText(RedditUtils.formatNumber(coins));
                    coinsTv.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.log("Error getting coins");
        }

        try {
            if (account.getSubreddit() != null) {
                final Subreddit subreddit = account.getSubreddit();

                final String snoovatar = StringUtils.unescapeHtml(account.data("snoovatar_img"));
                final String icon = StringUtils.unescapeHtml(subreddit.getIconImage());
                final String banner = StringUtils.unescapeHtml(subreddit.getBannerImage());

                final String title = StringUtils.unescapeHtml(subreddit.getTitle());
                final String publicDescription = StringUtils.unescapeHtml(subreddit.getPublicDescription());

                // Nsfw account
                if (!SettingsUtils.getInstance().isLoadNsfwImages() && RedditUtils.isOver18(subreddit) && !isOwnAccount(account) && TextUtils.isEmpty(snoovatar)) {
                    // force user avatar to "over 18" scenario only when there is no snoovatar
                    iconIv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.spoiler));
                } else {
                    // Every other case loads the real images, including your own NSFW account and
                    // an NSFW account that has a snoovatar. In the spoiler case above loadImages
                    // is skipped, so no banner is loaded and the tap links are not updated.
                    loadImages(icon, banner, snoovatar);
                }

                // An empty title or description leaves the previous text in place instead of
                // clearing it.
                if (!TextUtils.isEmpty(title)) {
                    setDisplayName(title);
                }

                if (!TextUtils.isEmpty(publicDescription)) {
                    setPublicDescription(publicDescription);
                }
            }
        } catch (Exception e) {
            Logger.log("Error getting user images");
        }

        // Premium
        try {
            if (account.data("is_gold") != null) {
                premiumIv.setVisibility(account.hasGold() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            Logger.log("Error getting user premium");
        }

        // Karma and cakeday
        try {
            final Integer commentKarma = account.getCommentKarma();
            final Integer linkKarma = account.getLinkKarma();

            // A missing karma count counts as 0, so the sum below never unboxes null.
            final int commentKarmaInteger = commentKarma == null ? 0 : commentKarma;
            final int linkKarmaInteger = linkKarma == null ? 0 : linkKarma;

            final Integer awarderKarma = account.getAwarderKarma();
            final Integer awardeeKarma = account.getAwardeeKarma();

            final int awarderKarmaInteger = awarderKarma == null ? 0 : awarderKarma;
            final int awardeeKarmaInteger = awardeeKarma == null ? 0 : awardeeKarma;

            // For example, comment 100, link 50, awarder 0 and awardee 5 sum to 155, and that sum
            // is then formatted.
            final String totalKarmaString = RedditUtils.formatNumber(commentKarmaInteger + linkKarmaInteger + awarderKarmaInteger + awardeeKarmaInteger);

            String cakeday = "";
            if (account.data("created_utc") != null) {
                final Date cakedayDate = account.getCreated();

                RedditUtils.formatAge(cakedayDate.getTime());
                // The creation date is shown in the medium date style for the device's locale.
                final String shortDate = DateFormat.getMediumDateFormat(getContext()).format(cakedayDate);

                cakeday = shortDate;
            }

            String subscribers = "";
            if (account.getSubreddit() != null) {
                final Subreddit subreddit = account.getSubreddit();
                // The count is read only when the raw subscribers field exists, and a null count
                // leaves subscribers empty.
                if (subreddit.data("subscribers") != null) {
                    final Long subscribersNumber = subreddit.getSubscriberCount();
                    if (subscribersNumber != null) {
                        subscribers = RedditUtils.formatNumber(subscribersNumber);
                    }
                }
            }

            // Joins karma, cakeday and followers with a middle dot, adding the dot only when text
            // is already there; karma and a date with no followers give "<karma> · <date>".
            final StringBuilder userKarmaBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(totalKarmaString)) {
                userKarmaBuilder.append(getContext().getString(R.string.karma_count, totalKarmaString));
            }
            if (!TextUtils.isEmpty(cakeday)) {
                if (!TextUtils.isEmpty(userKarmaBuilder)) {
                    userKarmaBuilder.append(" \u00b7 ");
                }
                userKarmaBuilder.append(cakeday);
            }
            // A follower count that formats to "0" is left out, and so is an empty one.
            if (!TextUtils.isEmpty(subscribers) && !"0".equals(subscribers)) {
                if (!TextUtils.isEmpty(userKarmaBuilder)) {
                    userKarmaBuilder.append(" \u00b7 ");
                }
                userKarmaBuilder.append(getContext().getString(R.string.followers_count, subscribers));
            }

            final String stats = userKarmaBuilder.toString();
            // An empty summary is not set, so statsTv keeps its earlier text.
            if (!TextUtils.isEmpty(userKarmaBuilder)) {
                setStats(stats);
            }
        } catch (Exception e) {
            Logger.log("Error getting user stats");
        }
    }

    /**
     * Public, so callers can set the name before an Account has loaded; it does nothing once
     * unbind has cleared usernameTv.
     */
    public void setUsername(final String username) {
        if (usernameTv != null) {
            usernameTv.setText(username);
        }
    }
}
