// Stand-in for the unserved MoPub SDK: told when an ad network adapter finished initializing.
package com.mopub.common;

import com.mopub.mobileads.MoPubErrorCode;

public interface OnNetworkInitializationFinishedListener {
    void onNetworkInitializationFinished(Class<?> adapterClass, MoPubErrorCode code);
}
