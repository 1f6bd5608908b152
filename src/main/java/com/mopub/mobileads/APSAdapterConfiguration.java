/*
 * Registers the APS banner network with MoPub under the name "aps_banner". It reports a fixed
 * adapter version and the version taken from AdRegistration, and it has no bidding token. Network
 * setup happens entirely in initializeNetwork, which configures AdRegistration and signals
 * success.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import app.util.StringResolver;

import java.util.Map;

public class APSAdapterConfiguration extends BaseAdapterConfiguration {

    private static final String ADAPTER_VERSION = "8.2.1";

    private static final String MOPUB_NETWORK_NAME = "aps_banner";

    @Override
    public String getBiddingToken(Context context) {
        // No bidding token is offered for this network.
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
        // Sets up AdRegistration with a key from StringResolver.resolve, using MoPub's MRAID
        // policy, with logging and test mode off. Success is reported right after, without waiting
        // on Amazon.
        AdRegistration.getInstance(StringResolver.resolve("Xl0aTl4HRQNfBkxaFkFbCl1ZQ14DXUVFUk9FUQNAAEFUQFpF"), context);
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
        AdRegistration.enableLogging(false);
        AdRegistration.enableTesting(false);
        // The configuration map is never read, and success is reported unconditionally, so MoPub
        // treats this network as ready even if setup did not take effect.
        listener.onNetworkInitializationFinished(APSAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }
}
