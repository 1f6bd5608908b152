/*
 * Row for one search suggestion or result, drawn from a SubscriptionParams whose integer type
 * decides how the row looks. The constructor binds the views and sends row clicks and long clicks
 * to this holder, which passes the params stored by the last bind to OnSearchOptionListener. bind
 * resets the icon and the favourite marker, clears the text spans, runs the single type branch
 * that matches, and then builds the text. The set*Icon and bind* helpers fill the icon, info and
 * description views for those branches, and any view missing from the layout is null and skipped.
 */
package com.melvevo.reddit.ui.adapters;

import android.graphics.Bitmap;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;

import com.bumptech.glide.load.MultiTransformation;

import app.util.ThemeUtils;
import app.util.RedditUtils;

import app.subscriptions.SubscriptionParams;

import app.preferences.SettingsUtils;

import net.zenvora.jraw.paginators.SubmissionSearchPaginator;
import net.zenvora.jraw.paginators.TimePeriod;

import api.RedditSession;
import api.GlideUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * View holder for search elements
 */

public class SearchOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    // Listener
    private OnSearchOptionListener listener;
    /**
     * Set by bind and read by the click handlers. It stays null until the first bind, so a click
     * before then passes null to the listener.
     */
    private SubscriptionParams model;

    // Butterbind views
    @BindView(R.id.item_search_text)
    BabushkaText searchTextView;
    @BindView(R.id.item_search_icon)
    ImageView icon;
    @BindView(R.id.item_search_thumbnail)
    ImageView thumbnail;
    @BindView(R.id.item_search_favorite)
    ImageView favoriteIv;
    @BindView(R.id.item_search_info)
    TextView infoTv;
    @BindView(R.id.item_search_subreddit)
    SubredditCustomView subredditCustomView;
    @BindView(R.id.item_description)
    LinkTextView descriptionTv;

    public SearchOptionViewHolder(View itemView, OnSearchOptionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.listener = listener;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // The description view gets this holder as its parent click and long-click listener, so
        // both kinds of click reach the same handlers as the row.
        if (descriptionTv != null) {
            descriptionTv.setParentClickListener(this);
            descriptionTv.setParentLongClickListener(this);
        }
    }

    /**
     * Shows the subreddit's public description as HTML, or hides the view when the HTML is null or
     * empty.
     */
    private void bindDescription(SubredditModel subredditModel) {
        if (descriptionTv != null) {
            String html = subredditModel.getPublicDescriptionHtml();
            if (!TextUtils.isEmpty(html)) {
                descriptionTv.setTextHtml(html);
                descriptionTv.setVisibility(View.VISIBLE);
            } else {
                descriptionTv.setVisibility(View.GONE);
            }
        }
    }

    private void setRestoreIcon(ImageView imageView, int iconColor) {
        setIcon(imageView, R.drawable.ic_restore_black_24dp, iconColor);
    }

    /**
     * All the fixed-icon helpers end here, and each one tints its drawable with the colour
     * resolved in bind.
     */
    private void setIcon(ImageView imageView, int icon, int iconColor) {
        RedditUtils.setIconWithTint(imageView, icon, iconColor);
    }

    /**
     * The count text is always set, but the view is hidden when the subscriber count is negative:
     * -1 gives GONE, while 0 gives VISIBLE.
     */
    private void bindSubscribers(SubredditModel subredditModel) {
        if (infoTv != null) {
            infoTv.setText(infoTv.getContext().getString(R.string.sidebar_subscribers, RedditUtils.formatNumber(subredditModel.getSubscribers())));
            infoTv.setVisibility(subredditModel.getSubscribers() < 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setSearchIcon(ImageView imageView, int iconColor) {
        setIcon(imageView, R.drawable.ic_search_24dp, iconColor);
    }

    private void setPersonIcon(ImageView imageView, int iconColor) {
        setIcon(imageView, R.drawable.ic_person_outline_24dp, iconColor);
    }

    private void setStarIcon(ImageView imageView, int iconColor) {
        setIcon(imageView, R.drawable.ic_star_24dp, iconColor);
    }

    private void setSubredditIcon(ImageView imageView, int iconColor) {
        setIcon(imageView, R.drawable.ic_subreddit_24dp, iconColor);
    }

    /**
     * Unlike the tinted icons, this loads the subscription's own icon through the RequestManager
     * given to bind.
     */
    private void loadIcon(ImageView imageView, SubscriptionViewModel subscriptionViewModel, RequestManager requestManager) {
        RedditUtils.loadSubscriptionIcon(imageView, subscriptionViewModel, requestManager);
    }

    private void setTrendingIcon(ImageView imageView, int iconColor) {
        setIcon(imageView, R.drawable.ic_trending_up_24dp, iconColor);
    }

    private void setLinkIcon(ImageView imageView, int iconColor) {
        setIcon(imageView, R.drawable.ic_link_24dp, iconColor);
    }

    /**
     * Puts getAccountsActive into the karma_count string. Visibility still depends on
     * getSubscribers and is GONE when that count is below zero.
     */
    private void bindKarma(SubredditModel user) {
        if (infoTv != null) {
            infoTv.setText(infoTv.getContext().getString(R.string.karma_count, RedditUtils.formatNumber(user.getAccountsActive())));
            infoTv.setVisibility(user.getSubscribers() < 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The type branches are separate ifs, but no type value appears in two of them, so at most one
     * runs per call. A type that matches none leaves the text empty and the default icon in place.
     * infoTv is changed only by the branches that touch it, and callers use hideInfo to clear info
     * left over from a recycled row.
     */
    public void bind(SubscriptionParams subscriptionParams, RequestManager requestManager) {
        Context context = itemView.getContext();
        model = subscriptionParams;
        String text = subscriptionParams.getName();
        int type = subscriptionParams.getType();
        int primaryColor = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, itemView.getContext());
        int iconColor = ThemeUtils.getIconTint(itemView.getContext());

        // Clearing cancels any Glide load still aimed at this recycled icon, so a late result
        // can't replace the icon set below. The default drawable stays when no branch sets an
        // icon.
        if (icon != null) {
            requestManager.clear(icon);
            icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), R.drawable.ic_search_color_24dp));
        }

        // Hidden by default; only the subscription branch can make it visible again.
        if (favoriteIv != null) {
            favoriteIv.setVisibility(View.GONE);
        }

        // Everything below needs the text view. Without it, only the icon and favourite resets
        // above take place.
        if (searchTextView != null) {
            searchTextView.clearSpans();

            // Types 0 and 1 show a posts-with prompt followed by the bold query. Type 1 also names
            // the subscription in infoTv when one is set.
            if (type == 0 || type == 1) {
                searchTextView.addSpan(new BabushkaText.Span.Builder(context.getString(R.string.search_suggestion_posts_with) + " ").setColor(primaryColor).build());
                searchTextView.addSpan(new BabushkaText.Span.Builder(text).setStyle(Typeface.BOLD).setColor(primaryColor).build());
                if (infoTv != null && type == 1 && subscriptionParams.getSubscription() != null) {
                    String textInfo = context.getString(R.string.search_suggestion_in) + " " + RedditUtils.getSubscriptionTitle(context, subscriptionParams.getSubscription());
                    infoTv.setText(textInfo);
                    infoTv.setVisibility(View.VISIBLE);
                }
                if (icon != null) {
                    setSearchIcon(icon, iconColor);
                }
            }

            // Types 2 and 10 differ only in the prompt string: subs_with for 2 and more_subs_with
            // for 10.
            if (type == 2 || type == 10) {
                int resId = type == 2 ? R.string.search_suggestion_subs_with : R.string.search_suggestion_more_subs_with;
                String textInfo = context.getString(resId);
                searchTextView.addSpan(new BabushkaText.Span.Builder(textInfo + " ").setColor(primaryColor).build());
                searchTextView.addSpan(new BabushkaText.Span.Builder(text).setStyle(Typeface.BOLD).setColor(primaryColor).build());
                if (icon != null) {
                    setSubredditIcon(icon, iconColor);
                }
            }

            // Types 4, 5, 14 and 15 show a subscription. Its title is adjusted for user profiles,
            // random, random NSFW and regular entries, and is then split by the tag length below.
            if (type == 5 || type == 4 || type == 15 || type == 14) {
                SubscriptionViewModel subreddit = subscriptionParams.getSubscription();
                text = RedditUtils.getSubscriptionTitle(itemView.getContext(), subreddit);
                if (subreddit.isUserProfile()) {
                    searchTextView.addSpan(new BabushkaText.Span.Builder("u/").setColor(primaryColor).build());
                    // u/ is added as its own span and the first two characters of the title are
                    // dropped, so the title must have at least two characters.
                    text = text.substring(2);
                } else {
                    if (subreddit.isRandom()) {
                        text = context.getString(R.string.random);
                    } else if (subreddit.isRandNsfw()) {
                        text = context.getString(R.string.random_nsfw);
                    } else if (subreddit.isRegular()) {
                        // The regular label is a static setting, and an empty label adds no span.
                        if (!TextUtils.isEmpty(SettingsUtils.regularLabel)) {
                            searchTextView.addSpan(new BabushkaText.Span.Builder(SettingsUtils.regularLabel).setColor(primaryColor).build());
                        }
                        text = subreddit.getName();
                    }
                }

                // Only the tag's length is used: the first n characters of the text are plain and
                // the rest are bold. With tag "pic" and text "pics", n is 3, which gives plain
                // "pic" and bold "s". An empty tag, or one longer than the text, leaves the whole
                // text plain and adds an empty bold span.
                String tag = TextUtils.isEmpty(subscriptionParams.getTag()) ? "" : subscriptionParams.getTag();
                int textLength = tag.length();
                String firstText = text;
                String lastText = "";
                if (textLength > 0 && textLength <= text.length()) {
                    firstText = text.substring(0, textLength);
                    lastText = text.substring(textLength, text.length());
                }
                searchTextView.addSpan(new BabushkaText.Span.Builder(firstText).setColor(primaryColor).build());
                searchTextView.addSpan(new BabushkaText.Span.Builder(lastText).setColor(primaryColor).setStyle(Typeface.BOLD).build());

                // Only type 14 that has a subreddit model shows the description.
                if (type == 14 && subscriptionParams.getSubreddit() != null) {
                    bindDescription(subscriptionParams.getSubreddit());
                }

                if (icon != null) {
                    // The icon comes from the first source that exists: the subreddit model
                    // wrapped in a new SubscriptionViewModel, then the subscription itself, and
                    // otherwise the tinted generic subreddit icon.
                    if (subscriptionParams.getSubreddit() != null) {
                        loadIcon(icon, new SubscriptionViewModel(subscriptionParams.getSubreddit()), requestManager);
                    } else if (subscriptionParams.getSubscription() != null) {
                        SubscriptionViewModel subscriptionViewModel = subscriptionParams.getSubscription();
                        // For type 4, the subscription's colour is set to a fixed value before the
                        // icon loads.
                        if (type == 4) {
                            subscriptionViewModel.setColor("#24a0ed");
                        }
                        loadIcon(icon, subscriptionViewModel, requestManager);
                    } else {
                        setSubredditIcon(icon, iconColor);
                    }
                }

                if (favoriteIv != null) {
                    // Shown only when the session is logged in and the subscription's isCasual
                    // returns true.
                    favoriteIv.setVisibility((RedditSession.getInstance().isLoggedIn() && subreddit.isCasual()) ? View.VISIBLE : View.GONE);
                }

                if (infoTv != null) {
                    // User profiles show karma and other subreddits show subscribers. Without a
                    // subreddit model the info line is hidden.
                    if (subscriptionParams.getSubreddit() != null) {
                        if (subreddit.isUserProfile()) {
                            bindKarma(subscriptionParams.getSubreddit());
                        } else {
                            bindSubscribers(subscriptionParams.getSubreddit());
                        }
                    } else {
                        infoTv.setVisibility(View.GONE);
                    }
                }
            }

            // Type 3 puts the go_to_user prompt before the bold text and uses the person icon.
            // Types 16 and 8 below follow the same pattern with a link or restore icon, and type 8
            // has no prompt.
            if (type == 3) {
                searchTextView.addSpan(new BabushkaText.Span.Builder(context.getString(R.string.search_suggestion_go_to_user) + " ").setColor(primaryColor).build());
                searchTextView.addSpan(new BabushkaText.Span.Builder(text).setStyle(Typeface.BOLD).setColor(primaryColor).build());
                if (icon != null) {
                    setPersonIcon(icon, iconColor);
                }
            }

            if (type == 16) {
                searchTextView.addSpan(new BabushkaText.Span.Builder(context.getString(R.string.search_suggestion_go_to) + " ").setColor(primaryColor).build());
                searchTextView.addSpan(new BabushkaText.Span.Builder(text).setStyle(Typeface.BOLD).setColor(primaryColor).build());
                if (icon != null) {
                    setLinkIcon(icon, iconColor);
                }
            }

            if (type == 8) {
                searchTextView.addSpan(new BabushkaText.Span.Builder(text).setStyle(Typeface.BOLD).setColor(primaryColor).build());
                if (icon != null) {
                    setRestoreIcon(icon, iconColor);
                }
            }

            // Type 11 shows plain text with a star icon. infoTv combines the tag, an "in"
            // subscription title when that subscription has a non-empty name, and a sort and
            // period label.
            if (type == 11) {
                searchTextView.addSpan(new BabushkaText.Span.Builder(text).setColor(primaryColor).build());
                if (icon != null) {
                    setStarIcon(icon, iconColor);
                }
                if (infoTv != null) {
                    String textInfo = subscriptionParams.getTag();
                    if (subscriptionParams.getSubscription() != null && !TextUtils.isEmpty(subscriptionParams.getSubscription().getName())) {
                        textInfo += " " + context.getString(R.string.search_suggestion_in) + " " + RedditUtils.getSubscriptionTitle(context, subscriptionParams.getSubscription());
                    }
                    // getGroup and getIcon are upper-cased and looked up as SearchSort and
                    // TimePeriod constant names. Enum.valueOf throws IllegalArgumentException when
                    // the result matches no constant.
                    textInfo += " · " + RedditUtils.getSearchSortAndPeriodLabel(context, SubmissionSearchPaginator.SearchSort.valueOf(subscriptionParams.getGroup().toUpperCase()), TimePeriod.valueOf(subscriptionParams.getIcon().toUpperCase()));
                    infoTv.setText(textInfo);
                    infoTv.setVisibility(View.VISIBLE);
                }
            }

            // Types 18 and 20 show the tag in bold as the main text and the name in infoTv, with a
            // trending icon, an optional subreddit view and an optional thumbnail.
            if (type == 18 || type == 20) {
                searchTextView.addSpan(new BabushkaText.Span.Builder(model.getTag()).setColor(primaryColor).setStyle(Typeface.BOLD).build());
                if (icon != null) {
                    setTrendingIcon(icon, iconColor);
                }
                if (infoTv != null) {
                    infoTv.setText(text);
                    infoTv.setVisibility(View.VISIBLE);
                }
                if (subredditCustomView != null) {
                    SubredditModel subredditModel = model.getSubreddit();
                    if (subredditModel != null) {
                        subredditCustomView.setSubreddit(subredditModel);
                        subredditCustomView.setVisibility(View.VISIBLE);
                    } else {
                        subredditCustomView.setVisibility(View.GONE);
                    }
                }
                if (thumbnail != null) {
                    SubmissionModel submissionModel = model.getSubmission();
                    // url starts empty, so a missing submission hides the thumbnail.
                    String url = "";
                    if (submissionModel != null) {
                        url = submissionModel.getThumbnailForMode(true);
                    }
                    // For type 20, the URL comes from the submission's display text instead, or
                    // stays empty when there is no submission.
                    if (type == 20) {
                        url = submissionModel != null ? submissionModel.getDisplayText(true) : "";
                    }
                    if (!TextUtils.isEmpty(url)) {
                        thumbnail.setVisibility(View.VISIBLE);

                        // Centre-crop runs first and rounding second, with radius 10 and margin 0,
                        // so the cropped image gets rounded corners on all four sides.
                        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL));

                        // The load uses a request manager obtained for the thumbnail view, not the
                        // one passed to bind. A failed load shows R.drawable.error.
                        GlideUtils.getRequestManagerForView(thumbnail)
                                .load(url)
                                .transform(multi)
                                .error(R.drawable.error)
                                .into(thumbnail);
                    } else {
                        thumbnail.setVisibility(View.GONE);
                    }
                }
            }

            // Builds the text from every span added above. It runs once per bind, after the chosen
            // branch.
            searchTextView.buildText();
        }
    }

    /**
     * Lets callers hide the info line, which bind leaves unchanged for most types.
     */
    public void hideInfo() {
        if (infoTv != null) {
            infoTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(model);
        }
    }

    /**
     * Returns true only when a listener received the event. With no listener it returns false, so
     * the long press counts as unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(model);
            return true;
        }
        return false;
    }

    public interface OnSearchOptionListener {
        void onItemClick(SubscriptionParams subscriptionParams);

        void onItemLongClick(SubscriptionParams subscriptionParams);
    }
}
