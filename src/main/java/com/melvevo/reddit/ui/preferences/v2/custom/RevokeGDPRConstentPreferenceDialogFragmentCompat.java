/*
 * When the dialog is confirmed, asks the User Messaging Platform to refresh consent information
 * for the host activity. If a consent form is available, it loads the form and shows it so the
 * user can answer again. The steps chain through callbacks: onDialogClosed, checkConsent,
 * loadForm, then onConsentFormLoaded, with the same activity passed along each step. Only a failed
 * information update is logged.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import logging.Logger;

public class RevokeGDPRConstentPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    /**
     * Kept in a field so the success callback can ask, after the asynchronous update, whether a
     * form is available.
     */
    private ConsentInformation consentInformation;

    public static RevokeGDPRConstentPreferenceDialogFragmentCompat newInstance(
            String key) {
        final RevokeGDPRConstentPreferenceDialogFragmentCompat fragment =
                new RevokeGDPRConstentPreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // When the fragment is no longer attached, there is no activity to show a form over,
            // so the flow stops.
            if (getActivity() == null) {
                return;
            }
            checkConsent(getActivity());
        }
    }

    private void checkConsent(final Activity activity) {
        // The request marks the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                // A form is loaded only when the refreshed information reports one; otherwise the
                // flow ends.
                if (consentInformation.isConsentFormAvailable()) {
                    loadForm(activity);
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                // The update failure is logged with the platform's error message and goes no
                // further.
                Logger.log("Consent: %s", formError.getMessage());

            }
        });
    }

    /**
     * Loading is asynchronous. On success the loaded form is shown over the same activity; a load
     * failure ends the flow without logging.
     */
    public void loadForm(final Activity activity) {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        onConsentFormLoaded(activity, consentForm);

                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }

    private void onConsentFormLoaded(final Activity activity, ConsentForm consentForm) {
        // The form is shown over the given activity, and its dismissal callback does not use the
        // returned error.
        consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
            }
        });
    }

}
