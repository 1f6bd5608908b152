/*
 * Registers a second banner network, "amazon_banner", with MoPub. It uses the repackaged
 * AdRegistration class only to report the SDK version. Initialization does no setup at all and
 * reports success at once.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import com.repackage.amazon.device.ads.AdRegistration;

import java.util.Map;

public class AmazonAdapterConfiguration extends BaseAdapterConfiguration {

    private static final String ADAPTER_VERSION = "5.8.1.1";

    private static final String MOPUB_NETWORK_NAME = "amazon_banner";

    @Override
    public String getBiddingToken(Context context) {
        return null;
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    public String getMoPubNetworkName() {
        return MOPUB_NETWORK_NAME;
    }

    @Override
    public String getNetworkSdkVersion() {
        return AdRegistration.getVersion();
    }

    @Override
    public void initializeNetwork(Context context, Map<String, String> configuration, OnNetworkInitializationFinishedListener listener) {
        // Neither context nor configuration is used; success is reported synchronously every time.
        listener.onNetworkInitializationFinished(AmazonAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }
}
