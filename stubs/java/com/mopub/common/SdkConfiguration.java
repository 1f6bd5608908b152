// Stand-in for the unserved MoPub SDK: the SDK's start configuration (no network is contacted).
package com.mopub.common;

public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClass) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
