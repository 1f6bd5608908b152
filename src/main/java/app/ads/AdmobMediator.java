package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import logging.Logger;
import app.preferences.SettingsUtils;

import java.util.ArrayList;
import java.util.Map;

public class AdmobMediator {

    private static AdmobMediator instance;
    private s7.c_2 consentInfo;
    /**
     * 0 = not initialized
     * 1 = initializing
     * 2 = initialized
     */
    private Integer initState = 0;
    private final ArrayList<AdmobInitCallback> pendingCallbacks = new ArrayList<>();

    private AdmobMediator() {

    }

    public static AdmobMediator getInstance() {
        if (instance == null) {
            instance = new AdmobMediator();
        }

        return instance;
    }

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
                initState = 2;
                for (AdmobInitCallback callback : pendingCallbacks) {
                    callback.onInitialized();
                }
                pendingCallbacks.clear();
            }
        });
    }

    private void requestConsent(final Activity activity) {
        // Build the consent request parameters.
        s7.d_2 params = new s7.d_2.a_2()
                .b(false)
                .a();

        consentInfo = s7.f_2.a(activity);
        consentInfo.c(
                activity,
                params,
                new s7.c_2.b_2() {
                    @Override
                    public void a() {
                        if (consentInfo.b()) {
                            loadConsentForm(activity);
                        }
                    }
                },
                new s7.c_2.a_2() {
                    @Override
                    public void a(s7.e_2 formError) {
                        Logger.info("Consent: %s", formError.a());
                    }
                });
    }

    public void loadConsentForm(final Activity activity) {
        s7.f_2.b(
                activity,
                new s7.f_2.b_2() {
                    @Override
                    public void a(s7.b_2 consentForm) {
                        showConsentForm(activity, consentForm);
                    }
                },
                new s7.f_2.a_2() {
                    @Override
                    public void b(s7.e_2 formError) {
                        // Form load errors are ignored.
                    }
                }
        );
    }

    private void showConsentForm(final Activity activity, s7.b_2 consentForm) {
        if (consentInfo.a() == 2) {
            consentForm.a(
                    activity,
                    new s7.b_2.a_2() {
                        @Override
                        public void a(s7.e_2 formError) {
                            loadConsentForm(activity);
                        }
                    });
        }
    }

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


    public interface AdmobInitCallback {
        void onInitialized();
    }

}
