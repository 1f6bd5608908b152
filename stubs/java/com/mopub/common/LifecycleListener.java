// Stand-in for the unserved MoPub SDK: an ad network's activity lifecycle hooks.
package com.mopub.common;

public interface LifecycleListener {
}
