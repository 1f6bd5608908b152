/*
 * Shows one subreddit as a name, icon, banner, subscriber and activity line, NSFW badge and type
 * label. The layout comes from the constructor or a styled attribute, and is inflated and bound
 * once. setSubreddit runs one setter for each piece. Each setter skips its work when its view is
 * absent, since all views except the name are bound optionally.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubredditModel;

import api.GlideUtils;
import app.core.Styleables;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;

public class SubredditCustomView extends RelativeLayout {

    @BindView(R.id.item_subreddit_name)
    TextView nameTv;
    @BindView(R.id.item_subreddit_icon)
    ImageView iconIv;
    @BindView(R.id.item_subreddit_banner)
    ImageView bannerIv;
    @BindView(R.id.item_subreddit_nsfw)
    TextView nsfwTv;
    @BindView(R.id.item_subreddit_type)
    TextView typeTv;
    @BindView(R.id.item_subreddit_info)
    TextView infoTv;

    /**
     * Replaced by the layout constructor's argument or by attribute index 0 of
     * SUBREDDIT_CUSTOM_VIEW before setupView inflates it.
     */
    private int layoutRes = R.layout.view_subreddit;

    public SubredditCustomView(Context context, @LayoutRes int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
        setupView();
    }

    // Allow view to be instantiated with custom style
    public SubredditCustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    private void setupView() {

        inflate(getContext(), layoutRes, this);
        ButterKnife.bind(this);
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attributeSet, Styleables.SUBREDDIT_CUSTOM_VIEW, 0, 0);
        layoutRes = styledAttributes.getResourceId(0, R.layout.view_subreddit);
        styledAttributes.recycle();

        setupView();
    }

    /**
     * Loads the banner centre-cropped through a Glide request manager obtained for this view.
     */
    private void loadBanner(ImageView target, String bannerUrl) {
        GlideUtils.getRequestManagerForView(SubredditCustomView.this)
                .load(bannerUrl)
                .centerCrop()
                .into(target);
    }

    private void showDefaultBanner() {
        if (bannerIv != null) {
            setPlaceholderBanner(bannerIv, Color.TRANSPARENT);
        }
    }

    /**
     * Draws the triangle pattern over a solid background colour.
     */
    private void setPlaceholderBanner(ImageView target, int bg) {
        target.setBackgroundColor(bg);
        target.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.trianglespattern75));
    }

    /**
     * The banner image is used only when the subreddit has one and is either not over 18 or NSFW
     * is enabled. Otherwise its own colour is used, and otherwise a transparent background. For
     * example, an over-18 subreddit with a banner and a colour, with NSFW disabled, gets the
     * pattern over that colour.
     */
    private void setBanner(SubredditModel subredditModel) {
        if (bannerIv == null) return;

        if (subredditModel.hasBanner() && (!subredditModel.isOver18() || SettingsUtils.getInstance().isNsfwEnabled())) {
            loadBanner(bannerIv, subredditModel.getBanner());
        } else if (subredditModel.hasColor()) {
            setPlaceholderBanner(bannerIv, Color.parseColor(subredditModel.getColor()));
        } else {
            showDefaultBanner();
        }
    }

    private void setIcon(SubredditModel subredditViewModel) {
        if (iconIv != null) {
            RedditUtils.loadSubredditIcon(
                    iconIv,
                    subredditViewModel,
                    GlideUtils.getRequestManagerForView(SubredditCustomView.this));
        }
    }

    /**
     * A negative subscriber count gives no subscriber text. A positive active count is appended,
     * with " · " only when text precedes it. Both present gives "subscribers · active"; neither
     * gives empty text and hides the view.
     */
    private void setInfo(SubredditModel subredditViewModel) {
        if (infoTv != null) {
            String infoText = subredditViewModel.getSubscribers() >= 0 ? getContext().getString(R.string.sidebar_subscribers, RedditUtils.formatNumber(subredditViewModel.getSubscribers())) : "";
            if (subredditViewModel.getAccountsActive() > 0) {
                if (!TextUtils.isEmpty(infoText)) infoText += " " + "·" + " ";
                infoText += subredditViewModel.getActiveUsersText();
            }

            infoTv.setText(infoText);
            infoTv.setVisibility(TextUtils.isEmpty(infoText) ? GONE : VISIBLE);
        }
    }

    private void setName(SubredditModel subredditViewModel) {
        if (nameTv != null) {
            nameTv.setText(RedditUtils.getSubredditPath(subredditViewModel.getDisplayName()));
        }
    }

    private void setNsfw(SubredditModel subredditViewModel) {
        if (nsfwTv != null) {
            nsfwTv.setVisibility(subredditViewModel.isOver18() ? VISIBLE : GONE);
        }
    }

    /**
     * Types 0 to 4 map to labels; any other value leaves the text empty. Only type 0 hides the
     * view, so such a value shows an empty label.
     */
    private void setType(SubredditModel subredditViewModel) {
        if (typeTv != null) {
            String typeString = "";
            switch (subredditViewModel.getSubredditType()) {
                case 0:
                    typeString = getContext().getString(R.string.subreddit_type_public);
                    break;
                case 1:
                    typeString = getContext().getString(R.string.subreddit_type_private);
                    break;
                case 2:
                    typeString = getContext().getString(R.string.subreddit_type_restricted);
                    break;
                case 3:
                    typeString = getContext().getString(R.string.subreddit_type_gold_restricted);
                    break;
                case 4:
                    typeString = getContext().getString(R.string.subreddit_type_archived);
                    break;
            }
            typeTv.setText(typeString);
            // The public type (0) is not shown
            typeTv.setVisibility(subredditViewModel.getSubredditType() != 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Each setter touches only its own view, so the call order does not change the result.
     */
    public void setSubreddit(SubredditModel subredditViewModel) {
        setName(subredditViewModel);
        setIcon(subredditViewModel);
        setBanner(subredditViewModel);
        setInfo(subredditViewModel);
        setNsfw(subredditViewModel);
        setType(subredditViewModel);
    }
}
