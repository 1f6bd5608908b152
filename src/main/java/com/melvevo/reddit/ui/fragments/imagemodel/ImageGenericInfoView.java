/*
 * Shows a gallery image's title and description in the info sheet. The title uses the title
 * typeface and the description uses the comments typeface. setInfo hides either view when it would
 * be empty, and it prefers the HTML description over the plain one. Link clicks and long presses
 * in the description go to dedicated listeners, and other taps reach the host through
 * setParentClickListener.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.generic.ImageModel;
import app.media2.MediaItemView;
import app.preferences.SettingsUtils;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;

public class ImageGenericInfoView extends FrameLayout implements MediaItemView {

    @BindView(R.id.image_title) TextView titleTv;
    @BindView(R.id.image_description) LinkTextView descTv;

    ImageModel info;

    public ImageGenericInfoView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        // Inflated into this view before binding, so ButterKnife can find image_title and
        // image_description among its children.
        inflate(getContext(), R.layout.info_view_generic, this);
        ButterKnife.bind(this);

            descTv.setLinkClickedListener(new LinkOpenListener(getContext()));
            descTv.setLongClickListener(new LinkLongClickListener(getContext()), false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setInfo(ImageModel imageModel) {
        info = imageModel;
        String title = imageModel.getTitle();
        String description = imageModel.getDescription();
        String descriptionHtml = imageModel.getDescriptionHtml();
        Typeface typeface = SettingsUtils.getInstance().getCommentsTypeface(getContext());
        Typeface baseTypeface = SettingsUtils.getInstance().getTitleTypeface(getContext());

        titleTv.setTypeface(baseTypeface);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleTv.setText(title);
        descTv.setTypeface(typeface);
        // Shown when either form has text. For example, an empty HTML string with plain text "abc"
        // still shows the view, and the else branch below sets "abc".
        descTv.setVisibility((!TextUtils.isEmpty(description) || !TextUtils.isEmpty(descriptionHtml)) ? VISIBLE : GONE);
        // HTML wins when both exist, so the plain description is used only as a fallback.
        if (!TextUtils.isEmpty(descriptionHtml)) {
            descTv.setTextHtml(descriptionHtml);
        } else {
            descTv.setText(description);
        }

    }

    @Override
    public void setParentClickListener(OnClickListener listener) {
        descTv.setParentClickListener(listener);
    }
}
