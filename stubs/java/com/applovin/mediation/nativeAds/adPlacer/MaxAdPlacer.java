// Stand-in for the unserved AppLovin MAX SDK: the ad positions of a MaxRecyclerAdapter; no ads load, so there are none.
package com.applovin.mediation.nativeAds.adPlacer;

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public class MaxAdPlacer {
    MaxAdPlacer() {
    }

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) {
    }

    public void setAdSize(int width, int height) {
    }

    public void clearAds() {
    }

    public boolean isAdPosition(int position) {
        return false;
    }

    public int getOriginalPosition(int position) {
        return position;
    }
}
