/*
 * Shows one message inside a conversation thread. It extends the general message holder but turns
 * off mark-read, reply and single click. The constructor caches the dimensions and theme colours
 * used by setContainerBackground. It also routes long presses, including those on the body text,
 * to the options menu, and lets the avatar and author name open the author's profile. bind adds
 * avatar loading, and bindInfo fills the author, time and subject for each message.
 */
package com.melvevo.reddit.ui.adapters;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.TableTextView;

import api.GlideUtils;

import app.ui.callbacks.MessageActionListener;
import app.util.RedditUtils;
import app.util.ThemeUtils;

/**
 * View holder to show a message in a message thread.
 */
public class MessageThreadViewHolder extends MessageViewHolder implements View.OnLongClickListener {
    @BindView(R.id.row_message_author)
    TextView authorTv;

    @BindView(R.id.row_message_time)
    TextView timeTv;

    @BindView(R.id.row_message_subject)
    TextView subjectTv;

    @BindView(R.id.row_message_avatar)
    ImageView authorAvatarIv;

    /**
     * Resolved once per holder in the constructor, so they are not looked up again on every bind.
     */
    int cornerRadius;
    int strokeWidth;
    int lineColor;
    int subtleBackground;
    boolean darkTheme;

    public MessageThreadViewHolder(View view, MessageActionListener listener) {
        super(view, listener);

        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.speech_bubble_corner_radius);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.theme_base_item_stroke_width);
        lineColor = ThemeUtils.resolveColorAttr(R.attr.LineColor, context);
        subtleBackground = ThemeUtils.resolveColorAttr(R.attr.SubtleBackground, context);
        // Captured at construction, so a theme change after the holder exists is not reflected in
        // backgrounds.
        darkTheme = ThemeUtils.isAmoledTheme();

        view.setOnLongClickListener(this);

        if (bodyTv != null) {
            // Lets a long press on the body text reach onLongClick, as a press on the row does.
            bodyTv.setParentLongClickListener(this);
        }

        UserClickListener userClickListener = new UserClickListener();

        // Tag 15 marks the views that open the author's profile
        if (authorAvatarIv != null) {
            authorAvatarIv.setTag(15);
            authorAvatarIv.setOnClickListener(userClickListener);
        }

        if (authorTv != null) {
            authorTv.setTag(15);
            authorTv.setOnClickListener(userClickListener);
        }
    }

    private void loadAvatar(MessageModel message) {
        if (authorAvatarIv != null) {
            // Glide shows the person icon when the URL is null (fallback) or when loading fails
            // (error), and crops the result to a circle.
            GlideUtils.getRequestManagerForView(authorAvatarIv)
                    .load(message.getAvatarUrl())
                    .fallback(R.drawable.ic_person_18dp)
                    .error(R.drawable.ic_person_18dp)
                    .circleCrop()
                    .into(authorAvatarIv);
        }
    }

    @Override
    protected boolean canMarkRead(MessageModel message) {
        // Thread messages never offer mark-read, whatever the message state.
        return false;
    }

    @Override
    protected boolean canReply(MessageModel message) {
        // Thread messages never offer reply from this row.
        return false;
    }

    @Override
    public void bind(MessageModel v) {
        // The parent's binding runs first, then the avatar is loaded for the same message.
        super.bind(v);

        loadAvatar(v);
    }

    @Override
    public void recycle() {
        // Clears the body text view's state so a recycled row does not carry content from its
        // previous message.
        super.recycle();

        if (bodyTv != null) {
            bodyTv.reset();
        }
    }

    @Override
    protected void setContainerBackground(int viewType) {
        if (containerViewGroup != null) {
            // Messages written by the current user get a filled rounded bubble on non-AMOLED
            // themes; every other case gets an outlined border in the line colour.
            if (message.isAuthoredByCurrentUser() && !darkTheme) {
                RedditUtils.setRoundedBackground(containerViewGroup, cornerRadius, subtleBackground);
            } else {
                RedditUtils.applyBorderBackground(containerViewGroup, cornerRadius, 0, strokeWidth, lineColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the press, so no click follows it.
        showOptionsMenu(view);
        return true;
    }

    @Override
    public void bindInfo(MessageModel message) {
        // Author
        if (authorTv != null) {
            String author;
            // An empty author falls back to the destination; if both are empty, the author view is
            // hidden.
            if (!TextUtils.isEmpty(message.getAuthor())) {
                author = message.getAuthor();
            } else {
                author = message.getDestination();
            }
            authorTv.setText(author);

            authorTv.setVisibility(!TextUtils.isEmpty(author) ? View.VISIBLE : View.GONE);
        }

        // Time
        if (timeTv != null) {
            // Formats follow the device locale and 12/24-hour setting. getCreated is used as epoch
            // milliseconds, since that is what DateUtils.isToday expects. A message from today
            // shows only its time; an older one shows "date time".
            String date = DateFormat.getDateFormat(context).format(message.getCreated());
            String time = DateFormat.getTimeFormat(context).format(message.getCreated());
            boolean isToday = DateUtils.isToday(message.getCreated());

            String text = isToday ? time : date + " " + time;
            timeTv.setText(text);
        }

        // Subject
        if (subjectTv != null) {
            // The subject is shown only when the message has no parent id, and hidden for every
            // other message.
            if (TextUtils.isEmpty(message.getParentId())) {
                subjectTv.setText(message.getSubject());
                subjectTv.setVisibility(View.VISIBLE);
            } else {
                subjectTv.setVisibility(View.GONE);
            }
        }
    }

    private class UserClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both the avatar and the author view carry this tag. The profile opened is always
            // that of the message author, even when the author view showed the destination.
            if ((int) view.getTag() == 15) {
                ActivityNavigator.openUserActivity(context, message.getAuthor());
            }
        }
    }
}
