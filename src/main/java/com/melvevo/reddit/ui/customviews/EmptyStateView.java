/*
 * Shows an icon, a message and a button for empty screens, filled from XML attributes. The
 * constructor reads the attributes first and only then inflates and binds the layout, so the
 * stored values are applied as soon as the views exist. The public setters change them afterwards.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.Styleables;

import com.melvevo.reddit.R;

public class EmptyStateView extends RelativeLayout {

    @BindView(R.id.empty_state_icon) ImageView emptyImageView;
    @BindView(R.id.empty_state_text) TextView emptyTextView;
    @BindView(R.id.empty_state_button) Button emptyButton;

    private String title;
    private String buttonText;
    private Drawable icon;

    public EmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_empty_state, this);
        ButterKnife.bind(this);

        // An empty or missing title keeps the text from the inflated layout; the button text
        // behaves the same way.
        if (!TextUtils.isEmpty(title)) {
            emptyTextView.setText(title);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            emptyButton.setText(buttonText);
        }

        if (icon != null) {
            applyIcon(icon);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.emptyStateViewAttrs, 0, 0);
        // Styleable indices: 2 is the title, 0 the button text and 1 the icon; each is null when
        // its attribute is absent.
        title = a.getString(2);
        buttonText = a.getString(0);
        icon = a.getDrawable(1);
        a.recycle();
        init();
    }

    private void applyIcon(Drawable icon) {
        // Guarded against a null image view; setButtonVisible has no such guard and relies on the
        // binding done in init.
        if (emptyImageView != null) {
            emptyImageView.setImageDrawable(icon);
        }
    }

    public void setButtonVisible(boolean visible) {
        emptyButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Resolves the resource through ContextCompat, then stores and applies it as the current icon.
     */
    public void setIconDrawable(int iconRes) {
        setIconDrawable(ContextCompat.getDrawable(getContext(), iconRes));
    }

    public void setIconDrawable(Drawable icon) {
        this.icon = icon;
        applyIcon(icon);
    }

    public void setText(int textRes) {
        if (emptyTextView != null) {
            emptyTextView.setText(textRes);
        }
    }
}
