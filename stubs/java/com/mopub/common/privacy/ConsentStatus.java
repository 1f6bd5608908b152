// Stand-in for the unserved MoPub SDK: a user's personal-data consent.
package com.mopub.common.privacy;

public enum ConsentStatus { EXPLICIT_YES, EXPLICIT_NO, POTENTIAL_WHITELIST, DNT, UNKNOWN }
