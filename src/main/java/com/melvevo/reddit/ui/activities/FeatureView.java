package com.melvevo.reddit.ui.activities;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the Pro feature list in BillingProActivity: an icon beside a title and a description.
 */
public class FeatureView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView description;

    public FeatureView(Context context) {
        super(context);
        icon = new ImageView(context);
        addView(icon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        description = new TextView(context);
        texts.addView(title);
        texts.addView(description);
        addView(texts);
    }

    public void setFeature(String title, String description, int iconRes) {
        this.title.setText(title);
        this.description.setText(description);
        icon.setImageResource(iconRes);
    }
}
