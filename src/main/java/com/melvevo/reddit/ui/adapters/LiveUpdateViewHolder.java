/*
 * Renders one live update in a list row: the body as HTML in a link text view, and an info line of
 * bold accent-colored author, a dot separator and a secondary-colored timestamp. Colors and the
 * separator span are resolved once per holder in the constructor and reused on every bind.
 */
package com.melvevo.reddit.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.LiveUpdateModel;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import app.util.ThemeUtils;

public class LiveUpdateViewHolder extends RecyclerView.ViewHolder {
    // views
    @BindView(R.id.item_update_body) LinkTextView bodyTv;
    @BindView(R.id.item_update_info) BabushkaText infoTv;

    private final int accentColor;
    private final int secondaryColor;
    private final BabushkaText.Span separator;

    public LiveUpdateViewHolder(View view) {
        super(view);
        // Fills the view fields; they can stay null when the layout lacks those ids, which is why
        // both render methods check for null.
        ButterKnife.bind(this, view);

        final Context context = view.getContext();
        this.accentColor = ThemeUtils.getAccentColor(context);
        this.secondaryColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, context);

        // The " · " separator is built once here and added to every info line this holder renders.
        final BabushkaText.Span.Builder separatorBuilder = new BabushkaText.Span.Builder("" + " " + "·" + " ");
        separatorBuilder.setColor(secondaryColor);
        this.separator = separatorBuilder.build();
    }

    private void renderBody(LiveUpdateModel liveUpdateModel) {
        if (bodyTv != null) {
            bodyTv.setTextHtml(liveUpdateModel.getBodyHtml());
        }
    }

    private void renderInfo(LiveUpdateModel liveUpdateModel) {
        if (infoTv != null) {
            // A recycled holder still carries the previous row's spans, so they are cleared before
            // the new ones are appended.
            infoTv.clearSpans();
            final BabushkaText.Span.Builder authorSpanBuilder = new BabushkaText.Span.Builder(liveUpdateModel.getAuthor());
            authorSpanBuilder.setStyle(Typeface.BOLD);
            authorSpanBuilder.setColor(this.accentColor);
            infoTv.addSpan(authorSpanBuilder.build());
            // Separator
            infoTv.addSpan(this.separator);
            final BabushkaText.Span.Builder timestampSpanBuilder = new BabushkaText.Span.Builder(liveUpdateModel.getTimeText());
            timestampSpanBuilder.setColor(this.secondaryColor);
            infoTv.addSpan(timestampSpanBuilder.build());
            // Runs only after all three spans are added, in the order author, separator,
            // timestamp.
            infoTv.buildText();
        }
    }

    public void bind(LiveUpdateModel liveUpdateModel) {
        this.renderBody(liveUpdateModel);
        this.renderInfo(liveUpdateModel);
    }
}
