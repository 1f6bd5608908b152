/*
 * Sets up the MoPub SDK once and keeps the AdRegistration consent state in line with MoPub's GDPR
 * consent. initializeMopub is the entry point. If the SDK is already up, it only notifies the
 * listener. Otherwise it builds the configuration, adding the APS adapter on API 19 and above, and
 * starts initialization. It then stores the PersonalInfoManager that the callbacks use. When
 * initialization finishes, the callback copies consent into AdRegistration and follows later
 * changes, loads the consent dialog when one is needed, and then notifies the settings and the
 * listener.
 */
package com.mopub;

import android.content.Context;
import android.os.Build;

import com.amazon.device.ads.AdRegistration;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.APSAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import app.preferences.SettingsUtils;
import app.util.StringResolver;

import logging.Logger;

public class MopubHelper {

    private Context context;
    private MopubListener listener;
    /**
     * Null until initializeMopub has called MoPub.initializeSdk, so every callback checks it
     * before use.
     */
    private PersonalInfoManager personalInfoManager;

    public MopubHelper(Context context, MopubListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Called at most once per initializeMopub call: either at once when the SDK was already
     * initialized, or from the initialization-finished callback.
     */
    public interface MopubListener {
        void onSdkInitialized();
    }

    private ConsentStatusChangeListener createConsentStatusChangeListener() {
        return new ConsentStatusChangeListener() {
            @Override
            public void onConsentStateChange(
                    ConsentStatus oldConsentStatus,
                    ConsentStatus newConsentStatus,
                    boolean canCollectPersonalInformation) {
                // Same API 19 guard as the one that adds the APS network, so AdRegistration is
                // only touched where that adapter was registered.
                if (Build.VERSION.SDK_INT >= 19) {
                    applyConsentStatus(newConsentStatus);
                }
            }
        };
    }

    private ConsentDialogListener createConsentDialogListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                // The dialog is shown as soon as it has loaded; a load failure is only logged and
                // never retried.
                if (personalInfoManager != null) {
                    personalInfoManager.showConsentDialog();
                }
            }

            @Override
            public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                Logger.log("Consent dialog failed to load.");
            }
        };
    }

    private SdkInitializationListener createSdkInitializationListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Logger.log("MoPub SDK initialized.");
                if (Build.VERSION.SDK_INT >= 19) {
                    // Amazon code
                    if (personalInfoManager != null && Boolean.TRUE.equals(personalInfoManager.gdprApplies())) {
                        AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.MOPUB_CMP);
                        applyConsentStatus(personalInfoManager.getPersonalInfoConsentStatus());
                        // Subscribing after pushing the current status means AdRegistration starts
                        // correct and then follows each later change.
                        personalInfoManager.subscribeConsentStatusChangeListener(createConsentStatusChangeListener());
                    }
                }

                if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
                    personalInfoManager.loadConsentDialog(createConsentDialogListener());
                }

                // Settings are told before the listener, so the listener runs after that update.
                SettingsUtils.getInstance().onAdsInitializing();

                notifySdkInitialized();
            }
        };
    }

    private void notifySdkInitialized() {
        if (listener != null) {
            listener.onSdkInitialized();
        }
    }

    /**
     * Maps MoPub consent onto AdRegistration's three states: EXPLICIT_YES and POTENTIAL_WHITELIST
     * become EXPLICIT_YES, and EXPLICIT_NO and DNT become EXPLICIT_NO. Every other value, null
     * included, becomes UNKNOWN; for example, DNT logs "NO" and sets EXPLICIT_NO.
     */
    private void applyConsentStatus(ConsentStatus consentStatus) {
        if (consentStatus == ConsentStatus.EXPLICIT_YES || consentStatus == ConsentStatus.POTENTIAL_WHITELIST) {
            Logger.log("ConsentStatus YES");
            AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_YES);
        } else if (consentStatus == ConsentStatus.EXPLICIT_NO  || consentStatus == ConsentStatus.DNT) {
            Logger.log("ConsentStatus NO");
            AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_NO);
        } else {
            Logger.log("ConsentStatus UNKNOWN");
            AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.UNKNOWN);
        }
    }

    public void initializeMopub() {

        // This path returns before personalInfoManager is assigned or any new callback is created,
        // and it notifies the listener synchronously.
        if (MoPub.isSdkInitialized()) {
            notifySdkInitialized();
            return;
        }

        // A null context ends the call without notifying the listener, so onSdkInitialized never
        // fires.
        if (context == null) {
            Logger.log("Context is null initializing Mopub");
            return;
        }

        Logger.log("MPB MoPub: Initialize Mopub");
        // The ad unit id is passed through StringResolver.resolve.
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(StringResolver.resolve("XgZIFVBTRlBHVEwJQVlbDFMLXgJWWEtfXUkRWVYSAEE="));

        // The adapter is added by class name, and only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            builder.withAdditionalNetwork(APSAdapterConfiguration.class.getName());
        }

        SdkConfiguration sdkConfiguration = builder.build();
        // personalInfoManager is assigned only after this call returns.
        MoPub.initializeSdk(context, sdkConfiguration, createSdkInitializationListener());

        // Load GDPR configuration
        personalInfoManager = MoPub.getPersonalInformationManager();
    }
}
