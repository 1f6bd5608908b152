/*
 * Starts the Google Mobile Ads SDK once per process through a lazily created singleton and, when
 * given an Activity, also runs the UMP consent flow. initialize moves initState from 0 to 1 to 2.
 * Callbacks that arrive before the SDK reports completion are queued in pendingCallbacks and run
 * inside onInitializationComplete; calls made after that run their callback at once. The consent
 * request and the SDK start are issued together, so ad initialization does not wait for consent.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import logging.Logger;
import app.preferences.SettingsUtils;

import java.util.ArrayList;
import java.util.Map;

public class AdmobMediator {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AdmobMediator instance;
    /**
     * Set by requestConsent and read by its success listener and by showConsentForm, so
     * showConsentForm depends on requestConsent having run first.
     */
    private ConsentInformation consentInfo;
    /**
     * 0 = not initialized
     * 1 = initializing
     * 2 = initialized
     */
    private Integer initState = 0;
    /**
     * Filled by initialize whenever the SDK is not yet initialized, and emptied after every queued
     * callback has been invoked.
     */
    private final ArrayList<AdmobInitCallback> pendingCallbacks = new ArrayList<>();

    private AdmobMediator() {

    }

    public static AdmobMediator getInstance() {
        if (instance == null) {
            instance = new AdmobMediator();
        }

        return instance;
    }

    /**
     * Starts the SDK. On completion it logs each adapter's description and latency, sets state 2,
     * and runs the queued callbacks in the order they were added.
     */
    private void initializeMobileAds(final Context context) {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Logger.debug("Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency());
                }
                // State becomes 2 before the callbacks run. A callback that calls initialize again
                // is then answered immediately instead of being added to the list that is being
                // iterated.
                initState = 2;
                for (AdmobInitCallback callback : pendingCallbacks) {
                    callback.onInitialized();
                }
                // After the list is cleared, every new request takes the immediate path at the top
                // of initialize.
                pendingCallbacks.clear();
            }
        });
    }

    /**
     * Fetches the current consent information for the activity and loads a form only when one is
     * available; update failures are only logged.
     */
    private void requestConsent(final Activity activity) {
        // Build the consent request parameters.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInfo.isConsentFormAvailable()) {
                            loadConsentForm(activity);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Logger.info("Consent: %s", formError.getMessage());
                    }
                });
    }

    /**
     * Loads a form and passes it to showConsentForm. The dismiss listener calls this method again,
     * so the form keeps reappearing while the status check in showConsentForm still passes.
     */
    public void loadConsentForm(final Activity activity) {
        UserMessagingPlatform.loadConsentForm(
                activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        showConsentForm(activity, consentForm);
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Form load errors are ignored.
                    }
                }
        );
    }

    /**
     * Shows the form only while consentInfo reports status value 2; for any other value the loaded
     * form is left unused. consentInfo must already have been set by requestConsent.
     */
    private void showConsentForm(final Activity activity, ConsentForm consentForm) {
        if (consentInfo.getConsentStatus() == 2) {
            consentForm.show(
                    activity,
                    new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            loadConsentForm(activity);
                        }
                    });
        }
    }

    /**
     * State 2 calls back synchronously. State 1 queues the callback and returns. State 0 queues
     * it, sets state 1, notifies SettingsUtils, requests consent if the context is an Activity,
     * and starts the SDK. Example: two calls before completion cause one SDK start and two
     * callbacks once it completes.
     */
    public void initialize(Context context, AdmobInitCallback initCallback) {
        if (Integer.valueOf(2).equals(initState)) {
            Logger.debug("AdmobMediation: Already initialized");
            initCallback.onInitialized();
            return;
        }

        pendingCallbacks.add(initCallback);

        if (Integer.valueOf(1).equals(initState)) {
            Logger.debug("AdmobMediation: Initializing");
            return;
        }

        // Set before any SDK call, so a repeated initialize during startup only queues its
        // callback.
        initState = 1;

        Logger.debug("AdmobMediation: Attempting to initialize SDK");

        SettingsUtils settings = SettingsUtils.getInstance();
        settings.onAdsInitializing();

        // Request consent
        if (context instanceof Activity) {
            requestConsent((Activity) context);
        }

        // Initialize AdMob
        initializeMobileAds(context);
    }


    /**
     * Invoked once the SDK is ready, either immediately or from the completion listener.
     */
    public interface AdmobInitCallback {
        void onInitialized();
    }

}
