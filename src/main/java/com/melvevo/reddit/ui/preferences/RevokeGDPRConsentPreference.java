/*
 * A yes/no preference that, when its dialog closes with a positive answer, asks the MoPub SDK's
 * personal information manager to revoke consent; a negative answer does nothing.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

public class RevokeGDPRConsentPreference extends YesNoPreference {

    public RevokeGDPRConsentPreference(Context context) {
        super(context);
    }

    public RevokeGDPRConsentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevokeGDPRConsentPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RevokeGDPRConsentPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Revocation is attempted only once the SDK reports it is initialized; a confirmation
            // given before then does nothing and is not retried later.
            if (MoPub.isSdkInitialized()) {
                final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
                // The manager is null-checked, so a missing manager also means nothing is revoked.
                if (personalInformationManager != null) {
                    personalInformationManager.revokeConsent();
                }
            }
        }
    }
}
