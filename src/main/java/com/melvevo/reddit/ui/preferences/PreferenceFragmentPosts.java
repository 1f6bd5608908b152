/*
 * Builds the post settings screen, in which two sort entries open a MaterialDialog menu instead of
 * a standard list. The front-page sort is stored in SortPerSubscriptionStore under
 * SubscriptionViewModel.createFrontPage(). The default sort is written to SettingsUtils as
 * separate sorting and period strings. A click goes to show*Menu, which builds a MenuView from
 * MenuOptionFactory options. The selected option then goes to apply*Option, which stores it and
 * refreshes the matching summary before the dialog is dismissed. The front-page entry is removed
 * for logged-out sessions. Several display keys set SettingsUtils.viewModeChanged.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import app.util.SortOption;
import app.util.SortPerSubscriptionStore;
import app.util.RedditUtils;

import app.preferences.SettingsUtils;

import app.menu.MenuOptionFactory;

import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

import api.RedditSession;

public class PreferenceFragmentPosts extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Both fields are set in onCreate from the "pref_category_posts" category. Each stays null
     * when the category or its entry is missing, and the summary updaters then return early.
     */
    private Preference frontpageSortPref;
    private Preference defaultSortPref;

    /**
     * This holds the menu dialog created most recently. Both menus share it, so a selection
     * dismisses whichever dialog was built last.
     */
    private MaterialDialog dialog;

    private void applySubscriptionOption(final MenuOption option) {
        SubscriptionViewModel subscription = SubscriptionViewModel.createFrontPage();

        // Types in this list are stored unchanged as the front page's sort; for example, type 31
        // is stored as 31. Type 100 clears the stored sort, so the summary falls back to
        // R.string.sort_default. Any other type changes nothing in the store but still refreshes
        // the summary.
        int type = option.getType();
        // Sort options are stored for the subscription, 100 removes the stored sort
        if (type == -1 || type == 0 || type == 1 ||
                type == 2 || type == 5 || type == 6 ||
                type == 30 || type == 31 || type == 32 || type == 33 || type == 34 || type == 35 ||
                type == 40 || type == 41 || type == 42 || type == 43 || type == 44 || type == 45
                ) {
            SortPerSubscriptionStore.getInstance().putSortFor(subscription, option.getType());
        } else if (type == 100) {
            SortPerSubscriptionStore.getInstance().removeFor(subscription);
        }

        updateFrontpageSortSummary();
    }

    private void applySortOption(final MenuOption option) {

        // Types 0, 1, 2 and 5 write the same digit as the sorting and leave the stored period as
        // it was. Types 30–35 write sorting "3" and types 40–45 write sorting "4", each with the
        // last digit as the period; for example, type 42 writes "4" and "2". Any other type, such
        // as -1, 6 or 100, falls to default and writes nothing, but the summary is still
        // refreshed.
        switch (option.getType()) {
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

        updateDefaultSortSummary();
    }

    private void updateDefaultSortSummary() {
        if (defaultSortPref == null) {
            return;
        }

        Sorting sorting = SettingsUtils.getInstance().getDefaultPostSorting();
        TimePeriod period = SettingsUtils.getInstance().getDefaultPostPeriod();
        // Types 0–5 leave an older period in storage, so the period is dropped here when the
        // sorting does not use one, and a stale period is never shown in the label.
        if (!sorting.requiresTimePeriod()) {
            period = null;
        }

        String label = RedditUtils.getSortAndPeriodLabel(getActivity(), sorting, period);
        defaultSortPref.setSummary(label);
    }

    private void updateFrontpageSortSummary() {
        if (frontpageSortPref == null) {
            return;
        }

        SubscriptionViewModel subscription = SubscriptionViewModel.createFrontPage();

        SortOption option = SortPerSubscriptionStore.getInstance().getSortOption(subscription);
        // A null option means no sort is stored for the front page.
        if (option != null) {
            String label = RedditUtils.getSortAndPeriodLabel(getActivity(), option.getSorting(), option.getTimePeriod());
            frontpageSortPref.setSummary(label);
        } else {
            frontpageSortPref.setSummary(R.string.sort_default);
        }
    }

    /**
     * autoDismiss(false) keeps the dialog open on taps inside the custom view, so the callback
     * closes it explicitly after the option has been applied. The false passed to customView means
     * the menu is not wrapped in a scroll view.
     */
    private void showSubscriptionMenu(final List<MenuOption> options) {
        MenuView menu = new MenuView(getActivity());
        menu.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                applySubscriptionOption(option);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        menu.setMenuOptions(options);
        dialog = new MaterialDialog.Builder(getActivity()).customView(menu, false).autoDismiss(false).show();
    }

    /**
     * This is built like showSubscriptionMenu, but a selection goes to applySortOption, which
     * changes the global default rather than the front page's stored sort.
     */
    private void showSortMenu(final List<MenuOption> options) {
        MenuView menu = new MenuView(getActivity());
        menu.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                applySortOption(option);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        menu.setMenuOptions(options);
        dialog = new MaterialDialog.Builder(getActivity()).customView(menu, false).autoDismiss(false).show();
    }

    private void showFrontpageSortMenu(final SubscriptionViewModel subscription) {
        showSubscriptionMenu(MenuOptionFactory.createSubscriptionOptions(subscription));
    }

    private void showDefaultSortMenu() {
        // The factory receives null in place of a subscription, and the chosen option becomes the
        // global default sorting and period.
        showSortMenu(MenuOptionFactory.createSubscriptionOptions(null));
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_posts);
        // syncPref is not null-checked, so "synncit_config" must exist in R.xml.pref_posts. A
        // click opens ActivityNavigator.openElderix.
        Preference syncPref = findPreference("synncit_config");
        syncPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openElderix(getActivity());
                return true;
            }
        });

        findPreference("pref_sort_per_sub").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSavedSorts(getActivity());
                return true;
            }
        });

        PreferenceCategory category;

        // Each level is null-checked, so a missing screen, category or entry skips the wiring for
        // that entry.
        if (getPreferenceScreen() != null) {
            category = (PreferenceCategory) findPreference("pref_category_posts");
            if (category != null) {

                // Front page sort
                frontpageSortPref = category.findPreference("pref_frontpage_sort");
                if (frontpageSortPref != null) {

                    // When logged out, the front-page entry is taken off the screen and gets no
                    // click handler and no summary. The field still holds the removed entry.
                    if (RedditSession.getInstance().isLoggedOut()) {
                        category.removePreference(frontpageSortPref);
                    } else {
                        frontpageSortPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                showFrontpageSortMenu(SubscriptionViewModel.createFrontPage());
                                return true;
                            }
                        });

                        updateFrontpageSortSummary();
                    }
                }

                // Default
                defaultSortPref = category.findPreference("pref_default_sort");
                if (defaultSortPref != null) {
                    defaultSortPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            showDefaultSortMenu();
                            return true;
                        }
                    });

                    // The summary is filled once here and afterwards only by applySortOption. The
                    // listener below does not handle the sort keys.
                    updateDefaultSortSummary();
                }
            }
        }

        // Registration comes after the entries are wired and is undone in onDestroy. Keys changed
        // by the two menus therefore also reach onSharedPreferenceChanged, which ignores them.
        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Desregistramos el listener
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){
        // These keys only raise the viewModeChanged flag; the two checks below do the same.
        if ("pref_show_hide".equals(key) || "pref_show_read".equals(key)  ||
                "pref_info_post_flair".equals(key)|| "pref_flair_colors".equals(key) || "pref_flair_emojis".equals(key) || "pref_flair_clickable".equals(key) ||
                "pref_post_clickable_subreddit".equals(key) ||
                "pref_post_show_comments_button".equals(key) || "pref_post_show_open_button".equals(key) || "pref_post_show_share_button".equals(key) ||
                "pref_posts_floating_button".equals(key) ||
                "pref_info_username".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }

        // The two mark-read keys set the same flag.
        if ("pref_mark_read".equals(key) || "pref_mark_read_dim_images".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }

    }
}
