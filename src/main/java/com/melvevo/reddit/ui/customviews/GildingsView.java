/*
 * Shows silver, gold and platinum award counts from a contribution model, each label only when its
 * count is positive, and hides the whole row when none is. The constructor inflates the layout and
 * binds the three labels, so setGildings works right after construction.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PublicContributionModel;

public class GildingsView extends LinearLayout {

    @BindView(R.id.silver)
    TextView silver;

    @BindView(R.id.gold)
    TextView gold;

    @BindView(R.id.platinum)
    TextView platinum;

    private void bindCounts(int silverCount, int goldCount, int platinumCount) {
        bindCount(silver, silverCount);
        bindCount(gold, goldCount);
        bindCount(platinum, platinumCount);

        // Example: counts 0, 2 and 0 show only the gold label, with text 2, and keep the row
        // visible; all zeros hide the row.
        setVisibility(silverCount > 0 || goldCount > 0 || platinumCount > 0 ? VISIBLE : GONE);
    }

    private void bindCount(TextView textView, int count) {
        if (count > 0) {
            textView.setText(String.valueOf(count));
        }
        textView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setGildings(PublicContributionModel model) {
        bindCounts(model.getSilverGildings(), model.getGoldGildings(), model.getPlatinumGildings());
    }

    public GildingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_gildings, this);
        ButterKnife.bind(this);
    }
}
