// Stand-in for the unserved AppLovin MAX SDK: a loaded ad (the stand-in never loads one).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
