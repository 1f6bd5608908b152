// Stand-in for the unserved Google Mobile Ads SDK: told of an AdView's load result.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
