/*
 * Horizontal row of award icons followed by a count label. readAttributes builds a fixed number of
 * hidden icon slots and one hidden label once at construction, using sizes from styled attributes.
 * setAwards later fills the slots from a contribution's award list, hides unused slots and shows
 * the total count, or hides the whole row when there are no awards.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.GlideUtils;

import app.core.Styleables;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.AwardModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays post awards
 */
public class AwardsView extends LinearLayout {
    private List<ImageView> imageViews;
    private TextView countTextView;
    /**
     * Number of icon slots, read from styled attributes with a default of 3; setAwards never shows
     * more icons than this.
     */
    private int awardCount;
    private int awardSize;
    private int imageSize;

    public AwardsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    /**
     * In the layout editor only a preview layout is inflated, so imageViews and countTextView stay
     * null there.
     */
    protected void readAttributes(AttributeSet attrs) {
        if (isInEditMode()) {
            View.inflate(getContext(), R.layout.view_gildings, this);
        } else {
            // Read attributes
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.AWARDS_VIEW, 0, 0);

            awardSize = a.getDimensionPixelSize(2, -1);
            imageSize = a.getDimensionPixelSize(0, -1);
            // Unset sizes are read as -1 and checked below to choose fallbacks.
            awardCount = a.getInteger(1, 3);
            a.recycle();

            // Views
            int margin = getResources().getDimensionPixelSize(R.dimen.award_margin);

            imageViews = new ArrayList<>();
            for (int i = 0; i < awardCount; i++) {
                ImageView imageView = new ImageView(getContext());
                if (imageSize == -1) {
                    // Runs only on the first pass, since imageSize is no longer -1 afterwards;
                    // e.g. an awardSize of 20 px gives icons of (int) 26.0 = 26 px.
                    imageSize = (int) (awardSize * 1.3);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(0, 0, margin, 0);
                imageView.setLayoutParams(params);
                imageView.setVisibility(GONE);
                addView(imageView);

                imageViews.add(imageView);
            }

            // Count
            countTextView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            countTextView.setLayoutParams(params);
            countTextView.setPadding(margin, 0, margin, 0);
            countTextView.setTextAppearance(getContext(), getTextStyleRes());

            countTextView.setMaxLines(1);
            countTextView.setEllipsize(TextUtils.TruncateAt.END);
            // Label text size follows awardSize in pixels only when that attribute was set;
            // otherwise the text style's size stays.
            if (awardSize != -1) {
                countTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, awardSize);
            }
            countTextView.setVisibility(GONE);

            addView(countTextView);
        }
    }

    protected int getTextStyleRes() {
        return R.style.AwardsTextStyle;
    }

    /**
     * With an empty award list the slots and label are left as they were and only the row is
     * hidden.
     */
    public void setAwards(PublicContributionModel contribution) {
        List<AwardModel> awards = contribution.getAwards();
        if (!awards.isEmpty()) {
            int i;
            // Fills slots up to the smaller of the list size and awardCount; e.g. 5 awards and 3
            // slots show the first 3, while 2 awards leave slot 2 for the next loop.
            for (i = 0; i < awards.size() && i < awardCount; i++) {
                ImageView imageView = imageViews.get(i);
                // The old image is cleared before the load so a reused view does not show the
                // previous award while the new icon loads.
                imageView.setImageDrawable(null);
                imageView.setVisibility(VISIBLE);

                AwardModel gilding = awards.get(i);
                GlideUtils.getRequestManagerForView(this)
                        .load(gilding.getIconUrl())
                        .override(imageSize, imageSize)
                        .into(imageViews.get(i));
            }

            // Continues from where the first loop stopped and hides the remaining slots, so a row
            // that earlier showed more awards shrinks correctly.
            for (; i < awardCount; i++) {
                imageViews.get(i).setVisibility(GONE);
            }

            // Award count text view
            String awardCountString = getResources().getQuantityString(R.plurals.awards, contribution.getAwardCount(), contribution.getAwardCount());
            countTextView.setText(awardCountString);
            countTextView.setVisibility(VISIBLE);
        }

        setVisibility(awards.isEmpty() ? GONE : VISIBLE);
    }

}
