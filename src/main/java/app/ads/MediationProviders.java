/*
 * Picks the banner and native ad providers from remote config names, with any unknown name
 * resolving to ADMOB; debug mode is fixed off.
 */
package app.ads;

import app.config.RemoteConfigManager;

public abstract class MediationProviders {
    public static AdProvider getPrimaryProvider() {
        return AdProvider.fromName(RemoteConfigManager.getAdsMediationBanner());
    }

    public static AdProvider getSecondaryProvider() {
        return AdProvider.fromName(RemoteConfigManager.getAdsMediationNative());
    }

    public static boolean isDebugMode() {
        return false;
    }
}
