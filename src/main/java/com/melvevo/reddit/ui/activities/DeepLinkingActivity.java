/*
 * Handles an incoming link and then closes. It reads the intent's data URI, and when the URL
 * contains the checked app-link host and a non-empty "$og_redirect" query value, it uses that
 * value instead. It then tries ActivityNavigator.routeUrl and falls back to opening the URL in a
 * web view. No layout is set, and onResume finishes the activity.
 */
package com.melvevo.reddit.ui.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class DeepLinkingActivity extends Activity {

    private void handleIntent() {
        // A missing intent or data URI leaves nothing to route, and onResume still closes the
        // activity.
        if (getIntent() == null) {
            return;
        }

        if (getIntent().getData() == null) {
            return;
        }


        // read the url
        String url = getIntent().getData().toString();

        if (!TextUtils.isEmpty(url) && url.contains("reddit.app.link")) {
            // open the url given in the redirect parameter instead
            Uri uri = Uri.parse(url);
            String redirect = uri.getQueryParameter("$og_redirect");
            if (!TextUtils.isEmpty(redirect)) {
                url = uri.getQueryParameter("$og_redirect");
            }
        }

        // try to route
        boolean routed = ActivityNavigator.routeUrl(this, url, true);
        // Only URLs that routeUrl reports as not handled go to the web view.
        if (!routed) {
            ActivityNavigator.openWebViewUrl(this, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // nothing to show, close right away
        finish();
    }
}
