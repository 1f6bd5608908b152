// Stand-in for the unserved Amazon APS AdMob adapter: names the adapter whose extras an AdMob request carries (no ad loads).
package com.amazon.admob_adapter;

public class APSAdMobCustomBannerEvent {
}
