/*
 * A frame layout that inflates its promotional layout into itself and opens the promo screen
 * through ActivityNavigator when the preregister view is tapped.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

public class LemmyView extends FrameLayout {

    public LemmyView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        // Attaches the layout to this view, so findViewById below searches the inflated children.
        inflate(getContext(), R.layout.view_lemmy, this);

        findViewById(R.id.preregister).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openLemmyPromo(getContext());
            }
        });
    }
}
