/*
 * Describes one entry in the settings list and maps a numeric section index to its title, icon and
 * preference fragment class. The three lookups are separate switches over the same indices 0 to
 * 21, so adding or renumbering a section means changing all three together. titleForIndex and
 * iconForIndex are static helpers, while getFragmentClassName uses the index stored in the
 * instance. The stored name, summary, key and icon resource come from the constructor and are not
 * derived from the index.
 */
package app.preferences;

import android.content.Context;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentAboutCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentAccountCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentAdvancedCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentAppearanceAdvancedCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentAppearanceCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentBottomNavigationCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentCommentsCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentDataSavingCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentDrawerCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentFiltersCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentFontsCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentGeneralCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentLinksCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentMediaCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentMessagesCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentMiscCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentNightModeCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentPostsCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentPrivacyCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentSearchCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentToolbarCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentViewsCompat;

public class SettingsHeader {
    private String key;
    private String summary;
    /**
     * Section index shared with the three switches. Values 0 to 21 map to a fragment; any other
     * value gives no fragment class.
     */
    private int index;
    private String name;
    /**
     * Drawable resource id passed in by the caller. It is returned as given and is not checked
     * against iconForIndex.
     */
    private int iconRes;

    /**
     * Stores the values as given, with no validation, so an out-of-range index only shows up later
     * as a null fragment class.
     */
    public SettingsHeader(String key, String summary, int index, String name, int iconRes) {
        this.key = key;
        this.summary = summary;
        this.index = index;
        this.name = name;
        this.iconRes = iconRes;
    }

    /**
     * Get the title of a settings section
     */
    public static String titleForIndex(Context context, int index) {
        // Needs a Context because the title is looked up from string resources.
        String title;
        // Indices outside 0 to 21, negatives included, fall to the default appearance_settings
        // title.
        switch (index) {
            // Index 0 is the messages section: messages title, notifications icon and messages
            // fragment.
            case 0:
                title = context.getString(R.string.pref_header_messages);
                break;
            // Index 1 is titled theme, uses the colour-lens icon and opens the appearance
            // fragment.
            case 1:
                title = context.getString(R.string.theme);
                break;
            case 2:
                title = context.getString(R.string.view_settings);
                break;
            case 3:
                title = context.getString(R.string.pref_header_general);
                break;
            case 4:
                title = context.getString(R.string.pref_category_data_usage);
                break;
            case 5:
                title = context.getString(R.string.search);
                break;
            case 6:
                title = context.getString(R.string.pref_header_about);
                break;
            // Index 7 carries the legacy title but opens the misc fragment in
            // getFragmentClassName.
            case 7:
                title = context.getString(R.string.pref_header_legacy);
                break;
            case 8:
                title = context.getString(R.string.pref_header_links);
                break;
            case 9:
                title = context.getString(R.string.pref_header_media);
                break;
            case 10:
                title = context.getString(R.string.pref_drawer_items);
                break;
            case 11:
                title = context.getString(R.string.pref_header_posts);
                break;
            case 12:
                title = context.getString(R.string.pref_header_comments);
                break;
            case 13:
                title = context.getString(R.string.pref_header_account);
                break;
            // Indices 14 and 17 share this title and the settings icon but open different
            // fragments, advanced and appearance-advanced, so only the fragment tells them apart.
            case 14:
                title = context.getString(R.string.pref_category_advanced);
                break;
            case 15:
                title = context.getString(R.string.pref_appearance_category_fonts);
                break;
            // Index 16 pairs the theme_mode_switch title with the night icon and the night-mode
            // fragment.
            case 16:
                title = context.getString(R.string.theme_mode_switch);
                break;
            case 17:
                title = context.getString(R.string.pref_category_advanced);
                break;
            // Index 18 shows the history title and reuses the restore icon of index 7, yet maps to
            // the privacy fragment.
            case 18:
                title = context.getString(R.string.history);
                break;
            case 19:
                title = context.getString(R.string.content_filters);
                break;
            case 20:
                title = context.getString(R.string.toolbar);
                break;
            // Index 21 is the highest index handled in all three switches, so a new section needs
            // cases added to each of them.
            case 21:
                title = context.getString(R.string.pref_bottom_navigation_title);
                break;
            // This fallback title does not match the fallback icon, which is the search icon also
            // used for index 5.
            default:
                title = context.getString(R.string.appearance_settings);
                break;
        }

        return title;
    }

    /**
     * Get the associated icon
     */
    public static int iconForIndex(int index) {
        // Returns a drawable resource id; unlike titleForIndex it needs no Context, because
        // nothing is resolved here.
        int icon;

        // Each case mirrors the same index in titleForIndex and getFragmentClassName.
        switch (index) {
            case 0:
                icon = R.drawable.ic_notifications_black_24dp;
                break;
            case 1:
                icon = R.drawable.ic_color_lens_24dp;
                break;
            case 2:
                icon = R.drawable.ic_layout_24dp;
                break;
            case 3:
                icon = R.drawable.ic_tab_black_24dp;
                break;
            case 4:
                icon = R.drawable.ic_chart_24dp;
                break;
            case 5:
                icon = R.drawable.ic_search_color_24dp;
                break;
            case 6:
                icon = R.drawable.ic_help_24dp;
                break;
            case 7:
                icon = R.drawable.ic_restore_black_24dp;
                break;
            case 8:
                icon = R.drawable.ic_link_24dp;
                break;
            case 9:
                icon = R.drawable.ic_photo_outline_24dp;
                break;
            case 10:
                icon = R.drawable.ic_dock_left_24dp;
                break;
            case 11:
                icon = R.drawable.ic_post_24dp;
                break;
            case 12:
                icon = R.drawable.ic_comment_outline_white_24dp;
                break;
            case 13:
                icon = R.drawable.ic_subreddit_24dp;
                break;
            case 14:
                icon = R.drawable.ic_settings_24dp;
                break;
            case 15:
                icon = R.drawable.ic_format_bold_24dp;
                break;
            case 16:
                icon = R.drawable.ic_night_24dp;
                break;
            case 17:
                icon = R.drawable.ic_settings_24dp;
                break;
            case 18:
                icon = R.drawable.ic_restore_black_24dp;
                break;
            case 19:
                icon = R.drawable.ic_filter_list_24dp;
                break;
            case 20:
                icon = R.drawable.ic_toolbar_24dp;
                break;
            case 21:
                icon = R.drawable.ic_bottomnav_24dp;
                break;
            // An out-of-range index therefore shows the search icon next to the
            // appearance_settings title.
            default:
                icon = R.drawable.ic_search_color_24dp;
                break;
        }

        return icon;
    }

    /**
     * Get the fragment mapped to this section
     */
    public String getFragmentClassName() {
        // Starts as null and stays null for any index without a case, since this switch has no
        // default branch.
        String className = null;
        // Class.getName gives the fully qualified binary name of each fragment class.
        switch (this.index) {
            case 0:
                className = PreferenceFragmentMessagesCompat.class.getName();
                break;
            case 1:
                className = PreferenceFragmentAppearanceCompat.class.getName();
                break;
            case 2:
                className = PreferenceFragmentViewsCompat.class.getName();
                break;
            case 3:
                className = PreferenceFragmentGeneralCompat.class.getName();
                break;
            case 4:
                className = PreferenceFragmentDataSavingCompat.class.getName();
                break;
            case 5:
                className = PreferenceFragmentSearchCompat.class.getName();
                break;
            case 6:
                className = PreferenceFragmentAboutCompat.class.getName();
                break;
            case 7:
                className = PreferenceFragmentMiscCompat.class.getName();
                break;
            case 8:
                className = PreferenceFragmentLinksCompat.class.getName();
                break;
            case 9:
                className = PreferenceFragmentMediaCompat.class.getName();
                break;
            case 10:
                className = PreferenceFragmentDrawerCompat.class.getName();
                break;
            case 11:
                className = PreferenceFragmentPostsCompat.class.getName();
                break;
            case 12:
                className = PreferenceFragmentCommentsCompat.class.getName();
                break;
            case 13:
                className = PreferenceFragmentAccountCompat.class.getName();
                break;
            case 14:
                className = PreferenceFragmentAdvancedCompat.class.getName();
                break;
            case 15:
                className = PreferenceFragmentFontsCompat.class.getName();
                break;
            case 16:
                className = PreferenceFragmentNightModeCompat.class.getName();
                break;
            case 17:
                className = PreferenceFragmentAppearanceAdvancedCompat.class.getName();
                break;
            case 18:
                className = PreferenceFragmentPrivacyCompat.class.getName();
                break;
            case 19:
                className = PreferenceFragmentFiltersCompat.class.getName();
                break;
            case 20:
                className = PreferenceFragmentToolbarCompat.class.getName();
                break;
            case 21:
                className = PreferenceFragmentBottomNavigationCompat.class.getName();
                break;
        }

        // Callers must handle null, which comes back for indices outside 0 to 21.
        return className;
    }

    /**
     * Returns the name given to the constructor, which can differ from titleForIndex for the same
     * index.
     */
    public String getName() {
        return name;
    }

    /**
     * The icon passed to the constructor, not iconForIndex(index).
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Summary text as passed in; it may be null, since the constructor accepts any value.
     */
    public String getSummary() {
        return summary;
    }

    /**
     * The key as stored at construction; nothing here ties it to the index.
     */
    public String getKey() {
        return key;
    }
}
