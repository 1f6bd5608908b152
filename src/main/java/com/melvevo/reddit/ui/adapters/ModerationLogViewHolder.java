/*
 * Shows one moderation log entry as a row with a top line of time, subreddit and moderator, a
 * bottom line describing the action, and an optional link to the affected item. Colors and the
 * separator span are resolved once in the constructor. bind rebuilds all three parts each time,
 * and each part is skipped when its view is absent from the layout. Links in the link view open
 * through a LinkOpenListener.
 */
package com.melvevo.reddit.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.ModActionModel;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;

import app.util.RedditUtils;
import app.util.ThemeUtils;

import app.ui.callbacks.SubmissionActionListener;

import logging.Logger;

public class ModerationLogViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final SubmissionActionListener listener;
    @BindView(R.id.mod_log_info_bottom)
    BabushkaText infoBottom;
    @BindView(R.id.mod_log_info)
    BabushkaText infoTop;
    @BindView(R.id.mod_log_link)
    LinkTextView link;
    private ModActionModel modAction;
    private final int secondaryTextColor;
    private final int primaryTextColor;
    private final int accentColor;

    /**
     * One shared middle-dot span reused between parts of the top line.
     */
    private final BabushkaText.Span separator;

    public ModerationLogViewHolder(View itemView, SubmissionActionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.context = itemView.getContext();
        this.listener = listener;

        secondaryTextColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, context);
        primaryTextColor = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, context);
        accentColor = ThemeUtils.getHighlightTextColor(context);

        separator = new BabushkaText.Span.Builder(" \u00B7 ")
                .setColor(secondaryTextColor)
                .build();

        if (link != null) {
            link.setLinkClickedListener(new LinkOpenListener(context));
        }
    }

    public void bind(ModActionModel modAction) {
        this.modAction = modAction;
        bindTopInfo(modAction);
        bindBottomInfo(modAction);
        bindLink(modAction);
    }

    public void bindBottomInfo(ModActionModel modAction) {
        if (infoBottom != null) {
            infoBottom.clearSpans();

            if (!TextUtils.isEmpty(modAction.getAction())) {
                // Looks for a string resource named "mod_action_" plus the action, for example
                // "mod_action_banuser". getIdentifier returns 0 when none exists, and getString(0)
                // then throws, so the catch keeps the raw action name.
                int identifier = context.getResources().getIdentifier("mod_action_" + modAction.getAction(), "string", context.getPackageName());

                String modActionName = modAction.getAction();
                try {
                    modActionName = context.getString(identifier);
                } catch (Exception ex) {
                    Logger.log("String resource for mod action %s not found", modAction.getAction());
                }
                // Only the first letter is uppercased, for example "banuser" becomes "Banuser".
                String actionName = modActionName.substring(0, 1).toUpperCase() + modActionName.substring(1);
                infoBottom.addSpan(new BabushkaText.Span.Builder(actionName).setColor(primaryTextColor).build());
            }

            if (!TextUtils.isEmpty(modAction.getDetails())) {
                infoBottom.addSpan(new BabushkaText.Span.Builder(" ").build());
                infoBottom.addSpan(new BabushkaText.Span.Builder(modAction.getDetails()).setColor(secondaryTextColor).build());
            }

            // Target author and description share one italic span in parentheses; ": " is placed
            // between them only when both are present, giving "(A: D)".
            if (!TextUtils.isEmpty(modAction.getTargetAuthor()) || !TextUtils.isEmpty(modAction.getDescription())) {
                infoBottom.addSpan(new BabushkaText.Span.Builder(" ").build());

                String separator = "";

                if (!TextUtils.isEmpty(modAction.getTargetAuthor()) && !TextUtils.isEmpty(modAction.getDescription())) {
                    separator = ": ";
                }

                infoBottom.addSpan(new BabushkaText.Span.Builder("(" + modAction.getTargetAuthor() + separator + modAction.getDescription() + ")").setStyle(Typeface.ITALIC).setColor(secondaryTextColor).build());
            }

            infoBottom.buildText();
        }
    }

    /**
     * The time comes first; subreddit and moderator are each preceded by the separator span when
     * present.
     */
    public void bindTopInfo(ModActionModel modAction) {
        if (infoTop != null) {
            infoTop.clearSpans();

            if (!TextUtils.isEmpty(modAction.getFormattedTime())) {
                String date = modAction.getFormattedTime();
                infoTop.addSpan(new BabushkaText.Span.Builder(date).setColor(secondaryTextColor).build());
            }

            if (!TextUtils.isEmpty(modAction.getSubreddit())) {
                infoTop.addSpan(separator);
                infoTop.addSpan(new BabushkaText.Span.Builder(RedditUtils.getSubredditPath(modAction.getSubreddit())).setColor(accentColor).build());
            }

            if (!TextUtils.isEmpty(modAction.getModerator())) {
                infoTop.addSpan(separator);
                infoTop.addSpan(new BabushkaText.Span.Builder(modAction.getModerator()).setColor(secondaryTextColor).build());
            }

            infoTop.buildText();
        }
    }

    /**
     * Hidden when there is no permalink. Otherwise the permalink path is appended to the site root
     * and shown as an HTML anchor, using the target title as text, or "Link" when there is no
     * title.
     */
    public void bindLink(ModActionModel modAction) {
        if (link != null) {
            if (TextUtils.isEmpty(modAction.getTargetPermalink())) {
                link.setVisibility(View.GONE);
            } else {
                link.setVisibility(View.VISIBLE);

                String url = "https://www.reddit.com" + modAction.getTargetPermalink();
                String title = modAction.getTargetTitle();
                if (TextUtils.isEmpty(title)) {
                    title = "Link";
                }

                String text = "<a href=\"" + url + "\">" + title + "</a>" + "&nbsp;&nbsp;";
                link.setTextHtml(text);
            }
        }
    }
}
