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
import com.melvevo.reddit.utils.UiUtils;

/**
 * Shows one live update: an HTML body, then an info line of bold accent-coloured author, separator
 * and timestamp.
 */
public class LiveUpdateViewHolder extends RecyclerView.ViewHolder {
    // views
    @BindView(R.id.item_update_body) LinkTextView bodyTv;
    @BindView(R.id.item_update_info) BabushkaText infoTv;

    private final int accentColor;
    private final int secondaryColor;
    /**
     * Built once per holder and reused on every bind, so its color is resolved only at
     * construction.
     */
    private final BabushkaText.Span separator;

    public LiveUpdateViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

        final Context context = view.getContext();
        this.accentColor = UiUtils.getAccentColor(context);
        this.secondaryColor = UiUtils.resolveAttrColor(R.attr.SecondaryTextColor, context);

        final BabushkaText.Span.Builder separatorBuilder = new BabushkaText.Span.Builder("" + " " + "·" + " ");
        separatorBuilder.color(secondaryColor);
        this.separator = separatorBuilder.build();
    }

    private void renderBody(LiveUpdateModel liveUpdateModel) {
        // Both views are bound optionally and may be null when the layout lacks their ids; that
        // part is then skipped.
        if (bodyTv != null) {
            bodyTv.setTextHtml(liveUpdateModel.getBodyHtml());
        }
    }

    private void renderInfo(LiveUpdateModel liveUpdateModel) {
        if (infoTv != null) {
            // Cleared first because holders are reused; without it, spans from the previous update
            // would pile up.
            infoTv.clear();
            final BabushkaText.Span.Builder authorSpanBuilder = new BabushkaText.Span.Builder(liveUpdateModel.getAuthor());
            authorSpanBuilder.style(Typeface.BOLD);
            authorSpanBuilder.color(this.accentColor);
            infoTv.append(authorSpanBuilder.build());
            // Separator
            infoTv.append(this.separator);
            final BabushkaText.Span.Builder timestampSpanBuilder = new BabushkaText.Span.Builder(liveUpdateModel.getTimeText());
            timestampSpanBuilder.color(this.secondaryColor);
            infoTv.append(timestampSpanBuilder.build());
            infoTv.render();
        }
    }

    public void bind(LiveUpdateModel liveUpdateModel) {
        this.renderBody(liveUpdateModel);
        this.renderInfo(liveUpdateModel);
    }
}
