/*
 * Shows the post settings screen and lets the user pick two sort orders through custom menu
 * dialogs: a saved sort for the front-page subscription and an app-wide default sort. A click on
 * either preference builds menu options, shows them in a MaterialDialog, and routes the chosen
 * option to a handler that writes the choice and then refreshes that preference's summary. The two
 * preference fields and the dialog reference are shared by these paths and are filled in
 * onCreatePreferences. While the fragment exists it also listens to shared preference changes and
 * raises a static view-mode flag for display-related keys.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteReadPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteReadPreferenceDialogFragmentCompat;

import app.util.SortOption;
import app.util.SortPerSubscriptionStore;
import app.util.RedditUtils;

import app.preferences.SettingsUtils;

import java.util.List;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

import app.menu.MenuOptionFactory;

import api.RedditSession;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentPostsCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Both preference fields are set in onCreatePreferences and stay null when the XML lacks the
     * key; both summary methods return early in that case.
     */
    private Preference defaultSorting;
    private Preference frontpageSorting;
    /**
     * Holds the most recently shown menu dialog and is reused by both dialog builders, so each
     * show replaces it; the option callback dismisses it because autoDismiss is turned off.
     */
    private MaterialDialog menuDialog;

    /**
     * Stores the chosen sort for the front-page subscription. Every type in the two listed groups
     * goes to putSortFor unchanged, type 100 removes the saved front-page sort, and any other type
     * stores nothing. The summary is refreshed in every case.
     */
    private void handleMenuItemSelected(MenuOption selectedOption) {
        SubscriptionViewModel subscription = SubscriptionViewModel.createFrontPage();
        switch (selectedOption.getType()) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
                SortPerSubscriptionStore.getInstance().putSortFor(subscription, selectedOption.getType());
                break;

            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                SortPerSubscriptionStore.getInstance().putSortFor(subscription, selectedOption.getType());
                break;

            default:
                break;

            // This case sits after default, but a switch matches by value, so type 100 still lands
            // here.
            case 100: {
                SortPerSubscriptionStore.getInstance().removeFor(subscription);
                break;
            }
        }

        // The summary is read back from the store, so it shows whatever is actually saved,
        // including no change after an unlisted type.
        setFrontpageSortingSummary();
    }

    /**
     * Writes the app-wide default sort as strings. Types 0, 1, 2 and 5 set only the sorting and
     * leave the saved period as it was. Types 30 to 35 and 40 to 45 split into tens and units, so
     * 42 writes sorting "4" and period "2". Any other type, including -1, 6 and 100, changes
     * nothing before the summary is refreshed.
     */
    private void handleMenuItemSelectedDefault(MenuOption selectedOption) {
        switch (selectedOption.getType()) {
            case 0:
                SettingsUtils.getInstance().setDefaultPostSorting("0");
                break;
            case 1:
                SettingsUtils.getInstance().setDefaultPostSorting("1");
                break;
            case 2:
                SettingsUtils.getInstance().setDefaultPostSorting("2");
                break;
            case 5:
                SettingsUtils.getInstance().setDefaultPostSorting("5");
                break;

            case 30:
                SettingsUtils.getInstance().setDefaultPostSorting("3");
                SettingsUtils.getInstance().setDefaultPostPeriod("0");
                break;
            case 31:
                SettingsUtils.getInstance().setDefaultPostSorting("3");
                SettingsUtils.getInstance().setDefaultPostPeriod("1");
                break;
            case 32:
                SettingsUtils.getInstance().setDefaultPostSorting("3");
                SettingsUtils.getInstance().setDefaultPostPeriod("2");
                break;
            case 33:
                SettingsUtils.getInstance().setDefaultPostSorting("3");
                SettingsUtils.getInstance().setDefaultPostPeriod("3");
                break;
            case 34:
                SettingsUtils.getInstance().setDefaultPostSorting("3");
                SettingsUtils.getInstance().setDefaultPostPeriod("4");
                break;
            case 35:
                SettingsUtils.getInstance().setDefaultPostSorting("3");
                SettingsUtils.getInstance().setDefaultPostPeriod("5");
                break;

            case 40:
                SettingsUtils.getInstance().setDefaultPostSorting("4");
                SettingsUtils.getInstance().setDefaultPostPeriod("0");
                break;
            case 41:
                SettingsUtils.getInstance().setDefaultPostSorting("4");
                SettingsUtils.getInstance().setDefaultPostPeriod("1");
                break;
            case 42:
                SettingsUtils.getInstance().setDefaultPostSorting("4");
                SettingsUtils.getInstance().setDefaultPostPeriod("2");
                break;
            case 43:
                SettingsUtils.getInstance().setDefaultPostSorting("4");
                SettingsUtils.getInstance().setDefaultPostPeriod("3");
                break;
            case 44:
                SettingsUtils.getInstance().setDefaultPostSorting("4");
                SettingsUtils.getInstance().setDefaultPostPeriod("4");
                break;
            case 45:
                SettingsUtils.getInstance().setDefaultPostSorting("4");
                SettingsUtils.getInstance().setDefaultPostPeriod("5");
                break;

            default:
                break;
        }

        setDefaultSortingSummary();
    }

    /**
     * Builds the default-sort summary from the stored sorting and period. The period is passed
     * only when the sorting requires one, so a period left over from an earlier choice does not
     * appear after picking type 0, 1, 2 or 5.
     */
    private void setDefaultSortingSummary() {
        if (defaultSorting == null) {
            return;
        }

        Sorting sorting = SettingsUtils.getInstance().getDefaultPostSorting();
        TimePeriod time = SettingsUtils.getInstance().getDefaultPostPeriod();
        TimePeriod timeToSum = sorting.requiresTimePeriod() ? time : null;
        String label = RedditUtils.getSortAndPeriodLabel(getActivity(), sorting, timeToSum);

        defaultSorting.setSummary(label);
    }

    private void setFrontpageSortingSummary() {
        if (frontpageSorting == null) {
            return;
        }

        // A null SortOption means no front-page sort is saved, which shows the generic default
        // string; otherwise the label comes from the saved sorting and period.
        SortOption savedSort = SortPerSubscriptionStore.getInstance().getSortOption(SubscriptionViewModel.createFrontPage());

        if (savedSort != null) {
            String label = RedditUtils.getSortAndPeriodLabel(getActivity(), savedSort.getSorting(), savedSort.getTimePeriod());
            frontpageSorting.setSummary(label);
        } else {
            frontpageSorting.setSummary(R.string.sort_default);
        }


    }

    /**
     * Shows the front-page menu. The MenuView gets its callback before the dialog exists, but a
     * selection can only arrive once the view is displayed inside the dialog, when menuDialog
     * already refers to it.
     */
    private void showDialogMenu(List<MenuOption> options) {
        MenuView menuView = new MenuView(getActivity());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuItemSelected(option);
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        });

        menuView.setMenuOptions(options);

        // autoDismiss(false) keeps the dialog open until the callback dismisses it after the
        // handler has run.
        menuDialog = new MaterialDialog.Builder(getActivity())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    /**
     * Works like showDialogMenu but sends the selection to the default-sort handler; both methods
     * share menuDialog.
     */
    private void showDialogMenuDefault(List<MenuOption> options) {
        MenuView menuView = new MenuView(getActivity());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuItemSelectedDefault(option);
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        });

        menuView.setMenuOptions(options);

        menuDialog = new MaterialDialog.Builder(getActivity())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    private void showSubscriptionMenu(SubscriptionViewModel subscriptionModel) {
        // Show a menu, so we can select one of the fixed options
        List<MenuOption> options = MenuOptionFactory.createSubscriptionOptions(subscriptionModel);

        showDialogMenu(options);
    }

    /**
     * Passes a null subscription to the option factory, unlike the front-page menu, which passes
     * the front-page model.
     */
    private void showSubscriptionMenuDefault() {
        // Show a menu, so we can select one of the fixed options
        List<MenuOption> options = MenuOptionFactory.createSubscriptionOptions(null);

        showDialogMenuDefault(options);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.pref_posts_v2, rootKey);

        // This lookup and the pref_sort_per_sub one below are used without a null check, so the
        // XML resource must define both keys.
        Preference elderix = findPreference("synncit_config");
        elderix.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openElderix(getActivity());
                return true;
            }
        });

        Preference sortPerSub = findPreference("pref_sort_per_sub");
        sortPerSub.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSavedSorts(getActivity());
                return true;
            }
        });

        frontpageSorting = findPreference("pref_frontpage_sort");
        if (frontpageSorting != null) {
            // When logged out, the front-page preference is hidden and gets no click listener or
            // summary, though the field still holds it.
            if (api.RedditSession.getInstance().isLoggedOut()) {
                frontpageSorting.setVisible(false);
            } else {
                frontpageSorting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showSubscriptionMenu(SubscriptionViewModel.createFrontPage());
                        return true;
                    }
                });
                setFrontpageSortingSummary();
            }
        }

        defaultSorting = findPreference("pref_default_sort");
        if (defaultSorting != null) {
            defaultSorting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showSubscriptionMenuDefault();
                    return true;
                }
            });
            setDefaultSortingSummary();
        }

        // Registered once the preferences exist and paired with the unregister in onDestroy, so a
        // destroyed fragment stops receiving changes.
        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    /**
     * Opens the custom delete-read dialog for a DeleteReadPreference and leaves every other dialog
     * preference to the base class. The dialog receives the preference key and is linked back to
     * this fragment through setTargetFragment before it is shown.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        DialogFragment dialogFragment = null;
        if (preference instanceof DeleteReadPreference) {
            dialogFragment = DeleteReadPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "androidx.fragment.app.DialogFragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to any of these display keys sets the static viewModeChanged flag. This
        // fragment only raises the flag and never clears it, and other keys leave it as it is.
        if ("pref_show_hide".equals(key) || "pref_show_read".equals(key)
                || "pref_info_post_flair".equals(key) || "pref_flair_colors".equals(key) || "pref_flair_emojis".equals(key) || "pref_flair_clickable".equals(key)
                || "pref_post_clickable_subreddit".equals(key) || "pref_post_clickable_username".equals(key)
                || "pref_post_show_comments_button".equals(key) || "pref_post_show_open_button".equals(key) || "pref_post_show_share_button".equals(key)
                || "pref_posts_floating_button".equals(key) || "pref_show_awards_posts".equals(key)
                || "pref_clickable_awards_posts".equals(key) || "pref_info_username".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }

        // The mark-read keys raise the same flag, so a match in either branch is enough.
        if ("pref_mark_read".equals(key) || "pref_mark_read_dim_images".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }
    }
}
