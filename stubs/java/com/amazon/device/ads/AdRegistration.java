// Stand-in for the unserved Amazon APS SDK: keeps the registration settings; it requests no ads.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();
    private static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public enum CMPFlavor { MOPUB_CMP }

    public enum ConsentStatus { EXPLICIT_YES, EXPLICIT_NO, UNKNOWN }

    /**
     * Both arguments are ignored here and one shared instance is returned, unlike the APS SDK,
     * which registers the app key with the given context.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableLogging(boolean enabled) {
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void setCMPFlavor(CMPFlavor flavor) {
    }

    public static void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }
}
