/*
 * Builds the About settings screen from an XML resource and wires each entry to a navigation
 * action: the store page, support, a community page, a user profile, an external social profile,
 * licenses, a wiki FAQ, the privacy policy and the changelog. onCreatePreferences also decides
 * visibility for the support entry and the consent-revoke entry. It fills the version summary from
 * the package info. It registers the fragment as a shared-preference listener, and onDestroy
 * unregisters it, so the two calls stay paired. Preference dialogs are routed through
 * onDisplayPreferenceDialog, which shows a custom dialog for the consent-revoke preference.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.preferences.v2.custom.RevokeGDPRConsentPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.RevokeGDPRConstentPreferenceDialogFragmentCompat;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.AppConstants;
import app.util.RedditUtils;

import logging.Logger;

public class PreferenceFragmentAboutCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_about_v2, s);

        findPreference("rate_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openMarketPage(getActivity());
                return true;
            }
        });

        Preference support_button = findPreference("support_launch");
        support_button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSupport(getActivity());
                return true;
            }
        });
        // The two checks run in order, so the second wins: the support entry ends up hidden only
        // when flagEnabled is true and isRaEnabled() returns true, and is shown whenever
        // isRaEnabled() returns false.
        if (AppConstants.flagEnabled) {
            support_button.setVisible(false);
        }
        if (!RemoteConfigManager.isRaEnabled()) {
            support_button.setVisible(true);
        }


        findPreference("about_subreddit").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSubscriptionsFromActivity(getActivity(), "BoostForReddit");
                return true;
            }
        });
        findPreference("about_reddit").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                redditUsername(getActivity());
                return true;
            }
        });
        findPreference("about_twitter").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                twitter();
                return true;
            }
        });
        findPreference("licenses_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                licenses(getActivity());
                return true;
            }
        });
        findPreference("about_faq").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openWikiPageWithAnimation(getActivity(), "boostforreddit", "index");
                return true;
            }
        });
        findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openLink(getActivity(), "https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID");
                return true;
            }
        });

        // Version
        final Preference version = findPreference("about_version");
        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passing null as the second argument opens the changelog with no extra data.
                RedditUtils.showChangelogDialog(getActivity(), null);
                return true;
            }
        });
        // Any failure here, including a missing activity, only logs a message; the version entry
        // then keeps the summary from the XML.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String appName = pInfo.versionName;
            int versionNumber = pInfo.versionCode;
            // Both the version name and the integer version code are formatted into the summary
            // string.
            version.setSummary(getString(R.string.pref_about_version_summary, appName, versionNumber));
        } catch (Exception e) {
            Logger.log("Error retrieving current version name");
        }


        // Privacy
        PreferenceCategory category = findPreference("pref_category_privacy");
        // Both lookups are null-checked, so a layout without the privacy category or without the
        // revoke key just skips this step.
        if (category != null) {
            Preference revoke = category.findPreference("pref_gdpr_revoke");
            if (revoke != null) {
                // The revoke entry is hidden when the settings report isRaEnabled(), which is the
                // same condition that can hide the support button above.
                if (SettingsUtils.getInstance().isRaEnabled()) {
                    revoke.setVisible(false);
                }
            }
        }



        // This is paired with the unregister call in onDestroy; onSharedPreferenceChanged below
        // only reacts while the fragment is registered.
        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void licenses(final Context context) {
        ActivityNavigator.openLicenses(context);
    }

    /**
     * Tries the store app's publisher search first, then falls back to the web search page when no
     * activity can handle the market URI.
     */
    public void otherApps(final Context context) {
        final Uri marketUri = Uri.parse("market://search?q=pub:" + "Alex+Sample");
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY, together with NEW_DOCUMENT and MULTIPLE_TASK, opens the external page as its
        // own task, so it is not kept on this app's back stack.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e1) {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + "Alex+Sample"));
            startActivity(webIntent);
        }
    }

    public void redditUsername(final Context context) {
        ActivityNavigator.openUserActivity(context, "sampledev");
    }

    /**
     * This follows the same pattern as otherApps: the native app URI is tried first, and the web
     * profile opens only when ActivityNotFoundException is thrown.
     */
    public void twitter() {
        final Uri twitterUri = Uri.parse("twitter://user?screen_name=sampledev");
        final Intent twitterIntent = new Intent(Intent.ACTION_VIEW, twitterUri);
        twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(twitterIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampledev")));
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        androidx.preference.PreferenceDialogFragmentCompat dialogFragment = null;
        // Only the consent-revoke preference gets a custom dialog, built from its key; every other
        // preference falls through to the default handling in the superclass.
        if (preference instanceof RevokeGDPRConsentPreference) {
            final String key = preference.getKey();
            dialogFragment = RevokeGDPRConstentPreferenceDialogFragmentCompat.newInstance(key);
        }

        if (dialogFragment != null) {
            // The target fragment links the dialog back to this fragment.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "androidx.fragment.app.DialogFragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A toast says a restart is needed only for the statistics key; the activity check skips
        // the toast when a change arrives after the fragment has lost its activity.
        if ("pref_statistics".equals(key) && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
        }
    }
}
