// Stand-in for the unserved AppLovin SDK: privacy flags (no ad is ever requested, so nothing reads them).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }
}
