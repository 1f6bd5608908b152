/*
 * Renders one galnonia model into an inflated row of name, icon, info and NSFW views. The
 * constructor reads two boolean style attributes before it inflates and binds the layout. setInfo
 * and setNsfw then read those flags each time setGalnonia fills the four views. The two colour
 * setters can be called on their own and change only the name or info text.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import app.core.Styleables;
import app.util.RedditUtils;
import app.galnonia.GalnoniaUtils;
import api.GlideUtils;

/**
 * Row view for a galnonia. The icon, NSFW tag and info views may be absent from the layout, so
 * every setter null-checks its view first.
 */
public class GalnoniaCustomView extends RelativeLayout {

    @BindView(R.id.item_subreddit_icon)
    ImageView iconIv;
    @BindView(R.id.item_subreddit_name)
    TextView nameTv;
    @BindView(R.id.item_subreddit_nsfw)
    TextView nsfwTv;
    @BindView(R.id.item_subreddit_info)
    TextView infoTv;

    /**
     * Read once in the constructor from the first styleable attribute, default true; when false
     * the NSFW tag stays hidden even for over-18 models.
     */
    private boolean nsfwVisible;
    /**
     * Read from the second styleable attribute, default true, and passed through to the summary
     * formatter.
     */
    private boolean showSubscribers;

    public GalnoniaCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_subreddit, this);
        ButterKnife.bind(this);
    }

    private void readAttributes(AttributeSet attrs) {
        // Both flags are copied into fields before the TypedArray is recycled, because it must not
        // be read after recycle.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.customViewAttrs, 0, 0);
        nsfwVisible = a.getBoolean(0, true);
        showSubscribers = a.getBoolean(1, true);
        a.recycle();

        // Inflation happens only here and only after both flags are set, so the bound views never
        // exist with unset flags.
        initView();
    }

    private void setIcon(GalnoniaModel model) {
        if (iconIv != null) {
            RedditUtils.loadGalnoniaIcon(iconIv, model, GlideUtils.getRequestManagerForView(this));
        }
    }

    private void setInfo(GalnoniaModel model) {
        if (infoTv != null) {
            String summary = GalnoniaUtils.formatGalnoniaSummary(getContext(), model, showSubscribers);
            infoTv.setText(summary);
            // TextUtils.isEmpty treats null and an empty string alike, so either result hides the
            // info view instead of leaving a blank gap.
            if (TextUtils.isEmpty(summary)) {
                infoTv.setVisibility(GONE);
            } else {
                infoTv.setVisibility(VISIBLE);
            }
        }
    }

    private void setName(GalnoniaModel model) {
        if (nameTv != null) {
            nameTv.setText(model.getName());
        }
    }

    private void setNsfw(GalnoniaModel model) {
        if (nsfwTv != null) {
            // Shown only when both agree; for example, nsfwVisible false with an over-18 model
            // still gives GONE.
            nsfwTv.setVisibility(nsfwVisible && model.isOver18() ? View.VISIBLE : View.GONE);
        }
    }

    public void setInfoTextColor(int color) {
        if (infoTv != null) {
            infoTv.setTextColor(color);
        }
    }

    public void setGalnonia(GalnoniaModel model) {
        setName(model);
        setIcon(model);
        setInfo(model);
        setNsfw(model);
    }

    public void setTextColor(int color) {
        if (nameTv != null) {
            nameTv.setTextColor(color);
        }
    }

}
