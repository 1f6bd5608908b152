// Stand-in for the unserved MoPub SDK: result codes.
package com.mopub.mobileads;

public enum MoPubErrorCode { ADAPTER_INITIALIZATION_SUCCESS, INTERNAL_ERROR }
