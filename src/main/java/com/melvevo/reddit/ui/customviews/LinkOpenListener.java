/*
 * Handles a tap on a link in LinkTextView by passing the URL, with the context given at
 * construction, to ActivityNavigator.routeLink.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;

import com.melvevo.reddit.ui.activities.ActivityNavigator;

public class LinkOpenListener implements LinkTextView.LinkClickListener {

    Context context;

    public LinkOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLinkClicked(String url) {
        ActivityNavigator.routeLink(context, url);
    }
}
