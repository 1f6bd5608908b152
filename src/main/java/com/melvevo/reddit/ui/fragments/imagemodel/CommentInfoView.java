/*
 * Shows a single comment next to a gallery image. The model's title appears in the author line and
 * its HTML description appears as the body, and each is hidden when empty. A button opens the
 * comment thread. setInfo must run before the button does anything, because openComment reads the
 * stored model and returns while it is null. Link taps and long presses in the body go to their
 * own listeners, and setParentClickListener hands other body taps to the host.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.reddit.CommentLinkParser;
import app.media2.MediaItemView;
import app.preferences.SettingsUtils;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;

public class CommentInfoView extends FrameLayout implements MediaItemView {

    @BindView(R.id.item_comment_author) TextView authorTv;
    @BindView(R.id.image_description) LinkTextView descTv;
    @BindView(R.id.go_to_comment) ImageButton goTo;

    /**
     * Model from the last setInfo call, read later by openComment when the button is tapped.
     */
    ImageModel info;

    public CommentInfoView(Context context) {
        super(context);

        initViews();
    }

    private void openComment() {
        ImageModel imageModel = info;
        if (imageModel == null) {
            return;
        }


        // Parses the model's context URL into thread id, comment and context. Navigation happens
        // only when an id was found, so a URL without one makes the tap a no-op.
        CommentLinkParser parser = new CommentLinkParser(imageModel.getContextUrl());
        if (!TextUtils.isEmpty(parser.getId())) {
            ActivityNavigator.openCommentsWithContext(getContext(), parser.getId(), parser.getComment(), parser.getContext());
        }
    }

    private void initViews() {
        // Inflates into this view itself, so the following ButterKnife.bind(this) can find the
        // three bound children among its own descendants.
        inflate(getContext(), R.layout.info_view_comment, this);
        ButterKnife.bind(this);

        // Init views
        descTv.setLinkClickedListener(new LinkOpenListener(getContext()));
        descTv.setLongClickListener(new LinkLongClickListener(getContext()), false);

        goTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment();
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setInfo(ImageModel imageModel) {
        info = imageModel;
        // The model's title is shown in the author line, and its HTML description is the comment
        // body.
        String author = imageModel.getTitle();
        String body = imageModel.getDescriptionHtml();
        Typeface typeface = SettingsUtils.getInstance().getCommentsTypeface(getContext());

        // Visibility follows emptiness, so a null or empty author or body hides its view instead
        // of leaving a blank row.
        authorTv.setVisibility(TextUtils.isEmpty(author) ? GONE : VISIBLE);
        authorTv.setText(author);
        descTv.setTypeface(typeface);
        descTv.setVisibility(TextUtils.isEmpty(body) ? GONE : VISIBLE);
        descTv.setTextHtml(body);
    }

    @Override
    public void setParentClickListener(OnClickListener listener) {
        // Forwarded to the body text so the host can react to taps on the comment text, such as
        // toggling the info sheet.
        descTv.setParentClickListener(listener);
    }
}
