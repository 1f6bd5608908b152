// Stand-in for the unserved MoPub SDK: GDPR does not apply here, so no consent dialog exists; revoking consent is recorded and reported to listeners.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public Boolean gdprApplies() {
        return Boolean.FALSE;
    }

    public ConsentStatus getPersonalInfoConsentStatus() {
        return status;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        listener.onConsentDialogLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
    }

    public boolean showConsentDialog() {
        return false;
    }

    public void revokeConsent() {
        ConsentStatus old = status;
        status = ConsentStatus.EXPLICIT_NO;
        for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConsentStateChange(old, status, false);
        }
    }
}
