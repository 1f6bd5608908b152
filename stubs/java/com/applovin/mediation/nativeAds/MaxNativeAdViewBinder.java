// Stand-in for the unserved AppLovin MAX SDK: the views a native ad would fill (the stand-in loads no native ads).
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
    private MaxNativeAdViewBinder() {
    }

    public static class Builder {
        public Builder(int layoutResId) {
        }

        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder();
        }
    }
}
