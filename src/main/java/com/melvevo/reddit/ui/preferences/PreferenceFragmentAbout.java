/*
 * Builds the about screen from its XML resource and wires each entry's click to a navigation
 * action: the store page, support, a subreddit, a user profile, a Twitter profile, licenses, a
 * wiki FAQ, a privacy page and the changelog. Two entries are removed by flag: support when
 * AppConstants.flagEnabled is true, and the GDPR revoke entry when isRaEnabled is true. The
 * version entry's summary comes from the package info. The fragment registers as a
 * shared-preference listener in onCreate, unregisters in onDestroy, and uses the listener only to
 * warn that a restart is needed after the statistics setting changes.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.Toast;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.util.AppConstants;
import app.util.RedditUtils;

import app.preferences.SettingsUtils;

import logging.Logger;

public class PreferenceFragmentAbout extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_about);

    // Rate app
    Preference rateAppPref = findPreference("rate_app");
    // Every click listener here returns true to mark the click handled. The findPreference results
    // are used without null checks, so every key looked up this way has to exist in the about XML.
    rateAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        ActivityNavigator.openMarketPage(getActivity());
        return true;
      }
    });

    // Support launch
    Preference supportLaunchPref = findPreference("support_launch");
    supportLaunchPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        ActivityNavigator.openSupport(getActivity());
        return true;
      }
    });

    // Hide support launch when the flag is set
    if (AppConstants.flagEnabled) {
      // Removal goes through the screen root, and a PreferenceGroup only removes its direct
      // children, so this takes effect only if the support entry is not nested inside a category.
      PreferenceGroup pref = getPreferenceScreen();
      if (pref != null) {
        pref.removePreference(supportLaunchPref);
      }
    }

    // About subreddit
    Preference aboutSubredditPref = findPreference("about_subreddit");
    aboutSubredditPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        ActivityNavigator.openSubscriptionsFromActivity(getActivity(), "BoostForReddit");
        return true;
      }
    });

    // View the developer's Reddit profile
    Preference aboutReddit = findPreference("about_reddit");
    aboutReddit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        openRedditProfile(getActivity());
        return true;
      }
    });


    // View the developer's Twitter profile
    Preference aboutTwitter = findPreference("about_twitter");
    aboutTwitter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        openTwitter();
        return true;
      }
    });

    // Open licenses activity
    Preference openLicensesPref = findPreference("licenses_preference");
    openLicensesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        openLicenses(getActivity());
        return true;
      }
    });

    // FAQ
    Preference faqPref = findPreference("about_faq");
    faqPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        ActivityNavigator.openWikiPageWithAnimation(getActivity(), "boostforreddit", "index");
        return true;
      }
    });

    // Privacy Policy
    Preference privacyPref = findPreference("privacy_policy");
    privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        ActivityNavigator.openLink(getActivity(), "https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID");
        return true;
      }
    });

    // Show changelog
    Preference changelog = findPreference("about_version");
    changelog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        RedditUtils.showChangelogDialog(getActivity(), null);
        return true;
      }
    });
    // The version lookup is wrapped so that a failure only logs and leaves the summary from the
    // XML in place.
    try {
      PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      // The version name and code fill the format string in that order; a package with versionName
      // 1.2 and versionCode 12 passes those two values.
      changelog.setSummary(getString(R.string.pref_about_version_summary, info.versionName, info.versionCode));
    } catch (Exception e) {
      Logger.error("Error retrieving current version name");
    }

    // The revoke entry sits inside the privacy category, so it is found and removed through that
    // category rather than the screen; each step is null-checked, so a missing screen, category or
    // entry just skips the removal.
    if (getPreferenceScreen() != null) {

      PreferenceCategory privacyCategory = (PreferenceCategory) findPreference("pref_category_privacy");
      if (privacyCategory != null) {
        Preference revokePreference = privacyCategory.findPreference("pref_gdpr_revoke");
        if (revokePreference != null) {
          if (SettingsUtils.getInstance().isRaEnabled()) {
            privacyCategory.removePreference(revokePreference);
          }
        }
      }
    }

    // Paired with the unregister call in onDestroy, so changes are heard for the whole life of the
    // fragment.
    SettingsUtils.registerPreferenceListener(getActivity(), this);
  }

  public void openLicenses(Context context) {
    ActivityNavigator.openLicenses(context);
  }

  public void openRedditProfile(Context context) {
    ActivityNavigator.openUserActivity(context, "sample_dev");
  }

  public void openTwitter() {
    // Tries the Twitter app's URI scheme first; if no activity can handle it,
    // ActivityNotFoundException sends the user to the web profile instead.
    Uri uri = Uri.parse("twitter://user?screen_name=sample_dev");
    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
    // NO_HISTORY keeps the opened screen off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
    // opens it as its own task in recents; the web fallback intent carries none of these flags.
    twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

    try {
      startActivity(twitterIntent);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sample_dev")));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the listener registered in onCreate so it is not called after the fragment is
    // destroyed.
    SettingsUtils.unregisterPreferenceListener(getActivity(), this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // Only the statistics key is acted on; changes to any other key are ignored.
    if ("pref_statistics".equals(key)) {
      // The change can arrive while the fragment has no activity, and a toast needs a context, so
      // it is skipped then.
      if (getActivity() == null) {
        return;
      }
      // Inform the user
      Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
      return;
    }
  }
}
