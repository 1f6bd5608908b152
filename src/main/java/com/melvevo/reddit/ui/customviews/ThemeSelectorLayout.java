/*
 * Row for picking a theme colour, made of a coloured circle, a title, an optional summary and a
 * revert button. The constructor reads the title and summary from XML attributes, then inflates
 * the layout, binds the child views and applies the texts to them. Clicks on the revert button go
 * to the OnRevertListener if one is set.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import app.core.Styleables;
import app.util.ThemeUtils;

public class ThemeSelectorLayout extends RelativeLayout {

    @BindView(R.id.theme_color)
    View themeColor;

    @BindView(R.id.theme_title)
    TextView themeTitle;

    @BindView(R.id.theme_summary)
    TextView themeSummary;

    @BindView(R.id.theme_revert)
    ImageButton themeRevert;

    private String summary;
    private String title;
    OnRevertListener listener;

    public ThemeSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    private void initView() {
        inflate(getContext(), R.layout.theme_selector, this);

        // Fills the @BindView fields from the layout just inflated. The listener and text calls
        // below need these fields.
        ButterKnife.bind(this);

        themeRevert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRevert();
                }
            }
        });

        // Empty or absent attributes leave the inflated defaults in place.
        if (!TextUtils.isEmpty(summary)) {
            setSummary(summary);
        }

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * In Styleables.ThemeSelectorLayout, index 0 is the summary and index 1 the title. They are
     * read before initView so that it can apply them once the views are bound.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleables.ThemeSelectorLayout, 0, 0);
        summary = ta.getString(0);
        title = ta.getString(1);
        ta.recycle();

        initView();
    }

    public void setRevertVisible(boolean visible) {
        themeRevert.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * mutate gives this view its own copy of the shape's state, so changing the stroke and fill
     * does not alter other users of circle_shape. The cast requires that drawable to be a shape.
     * The stroke is a darker shade of the fill.
     */
    public void setColor(@ColorInt int color) {
        themeColor.setBackgroundResource(R.drawable.circle_shape);
        GradientDrawable bgShape = (GradientDrawable) themeColor.getBackground().mutate();
        bgShape.setStroke(getResources().getDimensionPixelSize(R.dimen.theme_circle_stroke), ThemeUtils.darkenColor(color));
        bgShape.setColor(color);
    }

    public void setListener(OnRevertListener listener) {
        this.listener = listener;
    }

    /**
     * Both setSummary overloads also make the summary visible.
     */
    public void setSummary(int resId) {
        themeSummary.setText(resId);
        themeSummary.setVisibility(VISIBLE);
    }

    public void setSummary(String summary) {
        themeSummary.setText(summary);
        themeSummary.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        themeTitle.setText(resId);
    }

    public void setTitle(String title) {
        themeTitle.setText(title);
    }

    public interface OnRevertListener {
        void onRevert();
    }
}
