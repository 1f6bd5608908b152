/*
 * Serves an in-app banner view through MoPub's custom ad interface instead of a network ad. load
 * builds the view, wires its click to open the boost screen and forward the click to MoPub, and
 * reports the ad as loaded. getAdView then returns that view until onInvalidate clears it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.LifecycleListener;
import com.melvevo.reddit.ui.activities.ActivityLauncher;
import com.melvevo.reddit.ui.customviews.BoostBannerView;

public class BoostEventBanner extends BaseAd {

    private BoostBannerView boostBanner;

    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity, AdData adData) throws Exception {
        // Returns false; no SDK setup is done for this ad.
        return false;
    }

    @Override
    protected void load(Context context, AdData adData) throws Exception {

        // Each load call builds a fresh view and replaces any earlier one.
        boostBanner = new BoostBannerView(context);
        boostBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        boostBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boost banner click
                ActivityLauncher.openBoostScreen(context);
                // The click is forwarded only if MoPub has set an interaction listener; the screen
                // opens either way.
                if (mInteractionListener != null) {
                    mInteractionListener.onAdClicked();
                }
            }
        });
        // Loading never fails and finishes synchronously, so only onAdLoaded is ever sent.
        if (mLoadListener != null) {
            mLoadListener.onAdLoaded();
        }
    }

    @Override
    protected void onInvalidate() {
        // After this, getAdView returns null until the next load.
        boostBanner = null;
    }

    @Override
    protected View getAdView() {
        return boostBanner;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // An empty string is returned as the network id.
        return "";
    }
}
