package com.melvevo.reddit.ui.preferences.v2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity;

import app.preferences.SettingsHeader;

/**
 * Settings host: shows the section named by "extra_show_fragment" (a fragment class name), else
 * the list of top sections. A preference that names a fragment opens it on a new screen.
 */
public class SettingsActivityCompat extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("extra_show_fragment");
            Fragment fragment = name == null ? new HeadersFragment()
                    : getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        ActivityNavigator.openSettingsFragment(this, pref.getFragment());
        return true;
    }

    /**
     * The top sections; the others are reached from within them (as SettingsSearchActivity's
     * paths show).
     */
    public static class HeadersFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            for (int index : new int[]{0, 1, 3, 4, 6, 14, 18, 19}) {
                Preference p = new Preference(requireContext());
                p.setTitle(SettingsHeader.titleForIndex(requireContext(), index));
                p.setIcon(SettingsHeader.iconForIndex(index));
                p.setFragment(new SettingsHeader("", "", index, "", 0).getFragmentClassName());
                screen.addPreference(p);
            }
            setPreferenceScreen(screen);
        }
    }
}
