/*
 * Adapts LinkTextView's long-click callback by opening the LinkMenu for the pressed URL with the
 * context given at construction.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

public class LinkLongClickListener implements LinkTextView.LinkLongClickListener {

    private Context context;

    public LinkLongClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLinkLongClicked(String url) {
        LinkMenu.openLinkMenu(context, url);
    }
}
