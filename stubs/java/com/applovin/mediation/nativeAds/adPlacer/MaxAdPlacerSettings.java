// Stand-in for the unserved AppLovin MAX SDK: where native ads would go in a list (no ads load, so none are placed).
package com.applovin.mediation.nativeAds.adPlacer;

public class MaxAdPlacerSettings {
    public MaxAdPlacerSettings(String adUnitId) {
    }

    public void addFixedPosition(int position) {
    }

    public void setRepeatingInterval(int interval) {
    }
}
