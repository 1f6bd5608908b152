/*
 * Starts the AppLovin MAX SDK once per process through a lazily created singleton, using the same
 * 0/1/2 state and pending-callback queue as the AdMob mediator. Before starting, it writes fixed
 * privacy flags, then sets the mediation provider to "max", mutes audio and ties verbose logging
 * to MediationProviders.isDebugMode.
 */
package app.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import logging.Logger;

import java.util.ArrayList;

public class MaxMediator {

    private static MaxMediator instance;
    /**
     * 0 = not initialized
     * 1 = initializing
     * 2 = initialized
     */
    private Integer initState = 0;
    private final ArrayList<MaxInitCallback> pendingCallbacks = new ArrayList<>();

    private MaxMediator() {

    }

    public static MaxMediator getInstance() {
        if (instance == null) {
            instance = new MaxMediator();
        }

        return instance;
    }

    /**
     * Callbacks registered before onSdkInitialized are queued and all run there. Once the state is
     * 2, each later call runs its callback synchronously. Example: a third call made after
     * completion gets an immediate callback and starts no new SDK initialization.
     */
    public void initialize(Context context, MaxInitCallback initCallback) {
        if (Integer.valueOf(2).equals(initState)) {
            Logger.debug("MaxMediation: Already initialized");
            initCallback.onInitialized();
            return;
        }

        pendingCallbacks.add(initCallback);

        if (Integer.valueOf(1).equals(initState)) {
            Logger.debug("MaxMediation: Initializing");
            return;
        }

        initState = 1;

        Logger.debug("MaxMediation: Attempting to initialize SDK");

        // Set AppLovin privacy settings
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context);
        AppLovinPrivacySettings.setHasUserConsent(true, context);
        AppLovinPrivacySettings.setDoNotSell(true, context);

        // Initialize AppLovin MAX
        final AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setMediationProvider("max");
        sdk.getSettings().setMuted(true);
        sdk.getSettings().setVerboseLogging(MediationProviders.isDebugMode());
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                initState = 2;
                for (MaxInitCallback callback : pendingCallbacks) {
                    callback.onInitialized();
                }
                pendingCallbacks.clear();
            }
        });
    }


    public interface MaxInitCallback {
        void onInitialized();
    }

}
