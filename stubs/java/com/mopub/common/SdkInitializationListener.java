// Stand-in for the unserved MoPub SDK: told when the SDK is initialized.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
