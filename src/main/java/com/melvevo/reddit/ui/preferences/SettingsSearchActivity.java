/*
 * Lets the user type a query and jump straight to a matching settings screen. onCreate binds the
 * views and wires the toolbar, list, clear button and search field. It then fills allSettings with
 * a fixed catalogue of SettingsHeader entries built by createSetting. Every text change runs
 * filterSettings, which refills filteredSettings from allSettings and notifies SettingsAdapter,
 * the only source of rows for the RecyclerView. Tapping a row, or pressing the keyboard's search
 * action, reaches onSettingClicked, which opens the entry's fragment through ActivityNavigator and
 * closes this activity with a fade-out.
 */
package com.melvevo.reddit.ui.preferences;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.BaseActivity;
import com.melvevo.reddit.ui.adapters.SettingModelViewHolder;

import app.preferences.SettingsHeader;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every row holder that SettingsAdapter creates, so row taps
 * arrive in onSettingClicked.
 */
public class SettingsSearchActivity extends BaseActivity implements SettingModelViewHolder.SettingClickListener {

    /**
     * Bound by ButterKnife in onCreate. These view fields stay null until ButterKnife.bind runs,
     * so every setup method has to come after that call.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Source of every query. setupSearchField attaches the text watcher and editor-action listener
     * to it, and the clear button writes an empty string into it.
     */
    @BindView(R.id.toolbar_search)
    EditText searchEditText;

    /**
     * Hidden in setupClearButton and shown only while the search field holds text. It is
     * null-checked at each use.
     */
    @BindView(R.id.toolbar_search_clear_button)
    ImageButton clearButton;

    /**
     * Created in setupRecyclerView. filterSettings calls notifyDataSetChanged on it, so it must
     * exist before the search field can fire a text change.
     */
    protected SettingsAdapter adapter;

    /**
     * Full catalogue that filterSettings searches. It starts as an empty list and is replaced by
     * buildSettingList at the end of onCreate, so a filter run before then finds no matches
     * instead of failing.
     */
    protected List<SettingsHeader> allSettings = new ArrayList<>();
    /**
     * Rows currently shown. SettingsAdapter reads this field directly for counts and binding, and
     * filterSettings clears and refills this same list before notifying the adapter.
     */
    protected List<SettingsHeader> filteredSettings = new ArrayList<>();

    /**
     * Builds one search entry from a title resource, an optional summary resource and a path of
     * screen indices. A summaryRes of -1 means none and gives an empty summary. The indices become
     * a breadcrumb by joining SettingsHeader.titleForIndex for each one with " > ". For example,
     * {3, 2, 15} gives "T3 > T2 > T15", where Tn is the title for index n. An empty indices array
     * would throw on indices[indices.length - 1], so each call must pass at least one index.
     */
    private SettingsHeader createSetting(int titleRes, int summaryRes, int[] indices) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; i < indices.length; i++) {
            // The separator is added only once the builder holds text, so no separator comes
            // before the first title. If the first title is an empty string, the second one is
            // appended with no separator in front of it.
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" > ");
            }
            sb.append(SettingsHeader.titleForIndex(this, indices[i]));
        }
        // The last index is the target screen and decides the icon
        int index = indices[indices.length - 1];
        // For a path like {14, 8}, index is 8, so both the stored target index and the icon come
        // from 8, while 14 appears only in the breadcrumb.
        int icon = SettingsHeader.iconForIndex(index);
        // Arguments in order are the title string, the summary (empty when summaryRes is -1), the
        // target index, the breadcrumb and the icon. The strings are resolved once here, when
        // onCreate builds the list.
        SettingsHeader s = new SettingsHeader(getString(titleRes),
                summaryRes != -1 ? getString(summaryRes) : "",
                index, sb.toString(),
                icon);
        return s;
    }

    /**
     * Returns the whole searchable catalogue in a fixed order. That order is also the order of
     * filtered results, so the keyboard search action opens whichever matching entry comes first
     * here. Entries are added in runs that share an index path. Some titles are added more than
     * once, under different paths or with and without a summary, and nothing removes repeats. One
     * query can therefore show the same title in several rows.
     */
    private List<SettingsHeader> buildSettingList() {
        List<SettingsHeader> settings = new ArrayList<>();
        // Two-index paths such as {3, 10}, {3, 21} and {3, 20} point one level below screen 3 and
        // take the second index's icon. The single-index {3} entries further down target screen 3
        // itself.
        settings.add(createSetting(R.string.pref_drawer_items, R.string.pref_header_drawer_summary, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_bottom_navigation_title, R.string.pref_bottom_navigation_summary, new int[]{ 3, 21 }));
        settings.add(createSetting(R.string.toolbar, R.string.pref_toolbar_summary, new int[]{ 3, 20 }));
        settings.add(createSetting(R.string.pref_show_subreddit_prefix_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_split_screen_title, R.string.pref_split_screen_summary, new int[]{ 3 }));
        settings.add(createSetting(R.string.pref_appearance_category_composing, -1, new int[]{ 3 }));
        settings.add(createSetting(R.string.pref_use_advanced_editor_title, -1, new int[]{ 3 }));
        settings.add(createSetting(R.string.pref_drafts_title, -1, new int[]{ 3 }));
        settings.add(createSetting(R.string.draft_manage, R.string.draft_manage_summary, new int[]{ 3 }));
        settings.add(createSetting(R.string.imgur_uploads_title, R.string.imgur_uploads_summary, new int[]{ 3 }));
        settings.add(createSetting(R.string.pref_ask_exit_title, R.string.pref_ask_exit_summary, new int[]{ 3 }));
        settings.add(createSetting(R.string.pref_double_exit_title, R.string.pref_double_exit_summary, new int[]{ 3 }));

        // Entries with the path {1} target screen 1 directly. The two {1, 17} entries below go one
        // level deeper, taking 17 as their target and icon.
        settings.add(createSetting(R.string.dark_theme_type, -1, new int[]{ 1 }));
        settings.add(createSetting(R.string.theme_mode_night_start_time, -1, new int[]{ 1 }));
        settings.add(createSetting(R.string.theme_mode_night_end_time, -1, new int[]{ 1 }));
        settings.add(createSetting(R.string.theme_dark_background, -1, new int[]{ 1 }));
        settings.add(createSetting(R.string.pref_theme_title, R.string.pref_theme_summary, new int[]{ 1 }));
        settings.add(createSetting(R.string.pref_dynamic_colors_title, R.string.pref_dynamic_colors_summary, new int[]{ 1 }));
        settings.add(createSetting(R.string.pref_colored_status_bar_title, R.string.pref_colored_status_bar_summary, new int[]{ 1, 17 }));
        settings.add(createSetting(R.string.pref_colored_nav_bar_title, R.string.pref_colored_nav_bar_summary, new int[]{ 1, 17 }));

        // pref_bottom_navigation_title is added again here without a summary, after the earlier
        // entry that has one, so a query matching it lists both rows.
        settings.add(createSetting(R.string.pref_bottom_navigation_title, -1, new int[]{ 3, 21 }));
        settings.add(createSetting(R.string.pref_bottom_navigation_show, -1, new int[]{ 3, 21 }));
        settings.add(createSetting(R.string.hide_on_scroll, -1, new int[]{ 3, 21 }));
        settings.add(createSetting(R.string.pref_category_drawer_items, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.home, R.string.pref_drawer_show_home_summary, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.frontpage, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.popular, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.all, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.saved, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.history, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.action_profile, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.title_activity_inbox, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.title_activity_friends, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.title_activity_mod, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.format_draft, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.search, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.go_to_submenu, R.string.pref_drawer_show_go_to_summary, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.drawer_go_to_subreddit, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.drawer_go_to_user, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.theme_mode_switch, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.nsfw_switch, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.blur_nsfw, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_drawer_sticky_settings_title, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_category_subscriptions, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_subscriptions_drawer_title, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_subscriptions_drawer_show_icon_title, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_subscriptions_only_casual_title, -1, new int[]{ 3, 10 }));

        settings.add(createSetting(R.string.pref_category_accounts, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_accounts_show_avatar, -1, new int[]{ 3, 10 }));
        settings.add(createSetting(R.string.pref_accounts_show_username, -1, new int[]{ 3, 10 }));

        settings.add(createSetting(R.string.pref_drawer_end_title, R.string.pref_drawer_end_summary, new int[]{ 3, 10 }));

        // A three-level path such as {3, 2, 15} gives a breadcrumb with two separators, and 15
        // alone sets the target index and icon.
        settings.add(createSetting(R.string.pref_title_font, -1, new int[]{ 3, 2, 15 }));
        settings.add(createSetting(R.string.pref_font_size_title, -1, new int[]{ 3, 2, 15 }));
        settings.add(createSetting(R.string.pref_comments_font , -1, new int[]{ 3, 2, 15 }));
        settings.add(createSetting(R.string.pref_font_size, -1, new int[]{ 3, 2, 15 }));

        settings.add(createSetting(R.string.pref_browser_title, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.pref_domain_exceptions, R.string.pref_domain_exceptions_summary, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.pref_links_category, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_images, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_albums, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_gifs, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_youtube, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_streamable, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_torneza, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_vreddit, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_xkcd, -1, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.filter_deviant, -1, new int[]{ 14, 8 }));

        settings.add(createSetting(R.string.pref_category_media_images_title, -1, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_images_deepzoom_title, R.string.pref_images_deepzoom_summary, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_images_fit_title, R.string.pref_images_fit_summary, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_tap_to_dismiss_title, -1, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_swipe_to_dismiss_title, R.string.pref_swipe_to_dismiss_summary, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_swipe_dismiss_direction_title, -1, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_media_overlay_visibility, -1, new int[]{ 14, 9 }));

        settings.add(createSetting(R.string.pref_category_media_video_title, -1, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_video_player_title, -1, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_video_audio_start_muted_title, R.string.pref_video_audio_start_muted_summary, new int[]{ 14, 9 }));

        settings.add(createSetting(R.string.pref_category_media_album_title, -1, new int[]{ 14, 9 }));

        settings.add(createSetting(R.string.pref_category_media_youtube_title, -1, new int[]{ 14, 9 }));
        settings.add(createSetting(R.string.pref_tap_to_dismiss_youtube_title, R.string.pref_tap_to_dismiss_youtube_summary, new int[]{ 14, 9 }));

        // These {18} entries target 18 directly. A later {14, 18} entry reaches the same target
        // index and icon with a two-title breadcrumb.
        settings.add(createSetting(R.string.pref_recent_posts_save_title, R.string.pref_recent_posts_save_summary, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_recent_posts_save_nsfw_title, -1, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_recent_posts_delete_title, -1, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_history_save_title, R.string.pref_history_save_summary, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_history_delete_title, -1, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_all_delete_title, -1, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_mark_read_title, R.string.pref_mark_read_on, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_mark_read_on_scroll_title, R.string.pref_mark_read_on_scroll_summary, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_hide_read_permanently_title, R.string.pref_hide_read_permanently_summary, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_mark_read_dim_images_title, R.string.pref_mark_read_dim_images_summary, new int[]{ 18 }));
        settings.add(createSetting(R.string.elderix_configuration, R.string.elderix_summary, new int[]{ 18 }));
        settings.add(createSetting(R.string.pref_history_delete_read_title, -1, new int[]{ 18 }));

        // R.string.search is also added under {3, 10}, and once more with a summary under {14, 5},
        // so that title can produce three rows.
        settings.add(createSetting(R.string.search, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.pref_default_post_sorting_title, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.pref_default_post_period_title, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.search_generic_saved, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.pref_search_history_save_title, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.search_show_trending, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.search_show_trending_searches, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.search_show_random, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.search_show_random_nsfw, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.dialog_search_advanced_search, -1, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.pref_search_advanced_help, -1, new int[]{ 14, 5 }));

        // The toolbar title appears again under {3, 20}, this time without a summary. The earlier
        // entry with the same path has a summary, so a toolbar query yields two rows that differ
        // only in summary.
        settings.add(createSetting(R.string.toolbar, -1, new int[]{ 3, 20 }));
        settings.add(createSetting(R.string.pref_toolbar_main_action_title, -1, new int[]{ 3, 20 }));
        settings.add(createSetting(R.string.pref_header_show_description, -1, new int[]{ 3, 20 }));
        settings.add(createSetting(R.string.pref_show_subreddit_header, R.string.pref_show_subreddit_header_summary, new int[]{ 3, 20 }));
        settings.add(createSetting(R.string.hide_on_scroll, -1, new int[]{ 3, 20 }));

        settings.add(createSetting(R.string.view_settings, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_title_view, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_view_per_subscription_title, R.string.pref_view_per_subscription_summary, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_view_per_sub_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_left_handed_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.view_cards, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_cards_rounded_corners_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_cards_full_title, R.string.pref_cards_full_summary, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_cards_full_preview_title, R.string.pref_cards_full_preview_summary, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_cards_links_as_thumbnails, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_cards_subreddit_icon_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_cards_preview_self_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_cards_preview_self_lines_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.view_dense, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_view_buttons_visible_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.view_minicards, -1, new int[]{ 3, 2 }));
        // pref_cards_full_title and pref_view_buttons_visible_title are each added twice in this
        // {3, 2} run. A matching query shows both copies with identical breadcrumbs.
        settings.add(createSetting(R.string.pref_cards_full_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_mini_cards_truncate_title_title, R.string.pref_mini_cards_truncate_title_summary_on, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_view_buttons_visible_title, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.view_swipe, -1, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_load_readability_title, R.string.pref_load_readability_summary, new int[]{ 3, 2 }));
        settings.add(createSetting(R.string.pref_lock_sidebar_title, R.string.pref_lock_sidebar_summary, new int[]{ 3, 2 }));

        settings.add(createSetting(R.string.pref_general_category_post, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_frontpage_sort_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_default_post_sorting_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_sort_per_subscription_title, R.string.pref_sort_per_subscription_summary, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_sort_per_sub_title, -1, new int[]{ 3, 11 }));

        settings.add(createSetting(R.string.pref_category_post_info, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_info_username_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_post_clickable_subreddit_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_comments_floating_button_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_filter_flair_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_info_post_flair_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_flair_colors_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_flair_emojis_title,-1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_flair_clickable_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_show_awards_title,-1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_clickable_awards_title, -1, new int[]{ 3, 11 }));

        settings.add(createSetting(R.string.pref_post_category_buttons, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_show_hide_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_post_show_share_button_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.pref_post_show_comments_button_title, -1, new int[]{ 3, 11 }));
        settings.add(createSetting(R.string.button_open_external, -1, new int[]{ 3, 11 }));

        settings.add(createSetting(R.string.upvote_on_save, -1, new int[]{ 3 }));

        settings.add(createSetting(R.string.pref_appearance_category_comments, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_default_comment_sorting_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_suggested_comment_sorting_title, R.string.pref_suggested_comment_sorting_summary, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.replies, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_indent_style_title, -1, new int[]{ 3, 12 }));

        settings.add(createSetting(R.string.pref_comment_color_pattern, -1, new int[]{ 3, 12 }));

        settings.add(createSetting(R.string.pref_category_behavior, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_buttons_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_buttons_collapse_after_action_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_click_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_full_collapse_title, R.string.pref_comments_full_collapse_summary, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_load_collapsed_title, R.string.pref_comments_load_collapsed_summary, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.appearance, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.image_preview_type, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_show_avatar, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_info_post_upvote_percentage_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_animation_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_collapse_automoderator_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_collapse_collapsed_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_clickable_username_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_highlight_mine, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_floating_button_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_filter_flair_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_user_flair_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_flair_colors_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_flair_emojis_title,-1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_show_awards_title,-1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_clickable_awards_title, -1, new int[]{ 3, 12 }));

        settings.add(createSetting(R.string.pref_comments_category_navigation, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_highlight_new_comments, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_default_navigation_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_navigation_bar_title, R.string.pref_comments_navigation_bar_summary, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_volume_scroll_title, R.string.pref_comments_volume_scroll_summary, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_scroll_animation_title, -1, new int[]{ 3, 12 }));

        settings.add(createSetting(R.string.pref_post_category_buttons, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.button_save, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_comments_button_parent_title, -1, new int[]{ 3, 12 }));

        settings.add(createSetting(R.string.pref_comments_category_gestures, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_swipe_back_title, R.string.pref_swipe_back_summary, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_swipe_sensitivity_title, -1, new int[]{ 3, 12 }));
        settings.add(createSetting(R.string.pref_swipe_threshold_title, -1, new int[]{ 3, 12 }));

        // A single-index path like {0} gives a one-title breadcrumb with no separator.
        settings.add(createSetting(R.string.pref_header_messages, -1, new int[]{ 0 }));
        settings.add(createSetting(R.string.pref_title_check_messages, -1, new int[]{ 0 }));
        settings.add(createSetting(R.string.pref_title_check_modmail, -1, new int[]{ 0 }));
        settings.add(createSetting(R.string.pref_title_messages_interval, -1, new int[]{ 0 }));
        settings.add(createSetting(R.string.pref_title_messages_ringtone, -1, new int[]{ 0 }));
        settings.add(createSetting(R.string.pref_configure_notifications_title, R.string.pref_configure_notifications_summary, new int[]{ 0 }));

        settings.add(createSetting(R.string.pref_category_advanced, -1, new int[]{ 0 }));
        settings.add(createSetting(R.string.pref_check_messages_push_title, R.string.pref_check_messages_push_summary, new int[]{ 0 }));
        settings.add(createSetting(R.string.pref_check_messages_push_clear_title, R.string.pref_check_messages_push_clear_summary, new int[]{ 0 }));

        settings.add(createSetting(R.string.pref_filters_category_muting, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_filter_subreddit_title, R.string.pref_filter_subreddit_summary, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_filter_domain_title, R.string.pref_filter_domain_summary, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_filter_username_title, R.string.pref_filter_username_summary, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_filter_keyword_title, R.string.pref_filter_keyword_summary, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_filter_flair_title, R.string.pref_filter_flair_summary, new int[]{ 19 }));

        settings.add(createSetting(R.string.pref_filters_category_content, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.filter_images, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.filter_albums, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.filter_gifs, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.filter_videos, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.filter_self, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.filter_links, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_nsfw_title, R.string.pref_nsfw_summary, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_nsfw_load_images_title, -1, new int[]{ 19 }));
        settings.add(createSetting(R.string.pref_nsfw_blur_images_title, -1, new int[]{ 19 }));

        settings.add(createSetting(R.string.download_folder_activity_title, R.string.download_folder_summary, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_category_data_saver, -1, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_reduce_mobile_title, R.string.pref_data_saver_summary, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_reduce_wifi_title, R.string.pref_data_saver_summary, new int[]{ 4 }));

        settings.add(createSetting(R.string.pref_data_gifs_videos_category, -1, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_video_quality_title, -1, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_video_quality_min_title, -1, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_video_quality_max_title, -1, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_autoplay_title, -1, new int[]{ 4 }));

        settings.add(createSetting(R.string.filter_images, -1, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_load_images_title, -1, new int[]{ 4 }));

        settings.add(createSetting(R.string.pref_cache_current_size_title, R.string.pref_cache_current_size_summary, new int[]{ 4 }));
        settings.add(createSetting(R.string.pref_cache_max_size_title, -1, new int[]{ 4 }));

        // This run points at the sub-screens under 14 and mostly carries summaries, so a query can
        // match them through summary text as well as the key.
        settings.add(createSetting(R.string.pref_header_links, R.string.pref_header_links_summary, new int[]{ 14, 8 }));
        settings.add(createSetting(R.string.search, R.string.search_summary, new int[]{ 14, 5 }));
        settings.add(createSetting(R.string.pref_header_media, R.string.pref_header_media_summary, new int[]{ 14, 9 }));
        // Ends in 18 like the {18} run, so it gets the same target index and icon, but its
        // breadcrumb has two titles.
        settings.add(createSetting(R.string.history, R.string.pref_history_summary, new int[]{ 14, 18 }));
        settings.add(createSetting(R.string.pref_header_backup, R.string.pref_header_backup_summary, new int[]{ 14 }));

        // pref_header_legacy is added twice in this {14, 7} run, once with a summary and once
        // without.
        settings.add(createSetting(R.string.pref_header_legacy, R.string.pref_header_legacy_summary, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.reset_tips, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_header_legacy, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_toolbar_dropdown_title, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_go_to_sub_dialog_title, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_send_floating_button_title, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_info_post_self_image_title, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_info_post_shorten_score_title, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_info_post_view_count_title, R.string.pref_info_post_view_count_summary, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_info_color_indicators_title, R.string.pref_info_color_indicators_summary, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_cards_legacy_title, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_cards_preview_top_title, R.string.pref_cards_preview_top_summary, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.subreddit_shortcuts, -1, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_shortcut_icon_crop_title, R.string.pref_shortcut_icon_crop_summary, new int[]{ 14, 7 }));
        settings.add(createSetting(R.string.pref_autoplay_swipe_title, -1, new int[]{ 14, 7 }));

        settings.add(createSetting(R.string.rate_this_app_title, R.string.rate_this_app_description, new int[]{ 6 }));
        settings.add(createSetting(R.string.about_help_title, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.pref_about_version_title, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.about_faq, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.about_licenses, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.privacy, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.about_privacy_policy, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.gdpr_revoke_title, R.string.gdpr_revoke_summary, new int[]{ 6 }));
        settings.add(createSetting(R.string.pref_statistics, R.string.pref_statistics_summary, new int[]{ 6 }));
        settings.add(createSetting(R.string.about_author_category_title, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.contact_developer_title, -1, new int[]{ 6 }));
        settings.add(createSetting(R.string.about_twitter_title, -1, new int[]{ 6 }));

        settings.add(createSetting(R.string.pref_header_account, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.thumbnails, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_hide_ups_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_hide_downs_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_numsites_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_info_post_flair_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_comments_user_flair_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_over_18_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_search_include_over_18_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_top_karma_subreddits_title, -1, new int[]{ 14, 13 }));
        settings.add(createSetting(R.string.pref_show_presence_title, -1, new int[]{ 14, 13 }));

        return settings;
    }

    /**
     * Rebuilds filteredSettings for a query. An empty query leaves the list empty, so the screen
     * shows no rows rather than the full catalogue. Otherwise an entry is kept when its key or its
     * summary contains the query, with both sides lowercased in the default locale. So "FONT" and
     * "font" match the same entries, and a key of "Title font" matches "font". Results keep
     * allSettings' order, and any repeats in allSettings stay repeated.
     */
    private void filterSettings(String text) {
        // Cleared before the empty check, so deleting the query, or pressing the clear button,
        // also empties the shown list.
        filteredSettings.clear();
        if (TextUtils.isEmpty(text)) {
            // The adapter is notified on this path too. Without it the RecyclerView would keep
            // drawing the old rows after the list was cleared.
            adapter.notifyDataSetChanged();
            return;
        }

        for (SettingsHeader s: allSettings) {
            // createSetting passes an empty string, not null, when there is no summary resource.
            // For those entries only the key can match a non-empty query.
            if (s.getKey().toLowerCase().contains(text.toLowerCase()) ||
                    s.getSummary().toLowerCase().contains(text.toLowerCase())) {
                filteredSettings.add(s);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads the enclosing activity's filteredSettings on every call rather than
     * holding its own copy. It has a single view type, and onCreateViewHolder creates only
     * SettingModelViewHolder instances.
     */
    public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Reports zero rows if the field is null. The field starts as an empty list and
            // filterSettings only clears and refills it.
            if (filteredSettings == null) {
                return 0;
            } else {
                return filteredSettings.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast that follows holds because onCreateViewHolder only ever returns
            // SettingModelViewHolder.
            SettingsHeader s = filteredSettings.get(position);
            ((SettingModelViewHolder) viewHolder).bind(s);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself. The parent
            // is still passed so the row's layout params are resolved against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_settings_option, parent, false);
            // The activity is passed as the SettingClickListener, which routes row taps to
            // onSettingClicked.
            return new SettingModelViewHolder(view, SettingsSearchActivity.this);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof SettingModelViewHolder) {
                ((SettingModelViewHolder) holder).recycle();
            }
        }
    }

    private void setupAdapter() {
        adapter = new SettingsAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Any touch on the list hides the soft keyboard so rows under it can be reached. Returning
     * false leaves the event unconsumed, so scrolling and row taps still work.
     */
    private void setupTouchListener() {
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                RedditUtils.hideKeyboard(SettingsSearchActivity.this, view);
                return false;
            }
        });
    }

    /**
     * Tints the clear icon with the theme's icon color, makes a tap empty the search field, and
     * hides the button until there is text. Setting the text to "" runs the TextWatcher, which
     * clears the results and hides the button again.
     */
    private void setupClearButton() {
        if (clearButton != null) {
            Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_clear_grey_24dp);
            if (d != null) {
                // DrawableCompat.wrap gives a drawable that setTint can act on across API levels.
                // mutate gives d its own state before the tint is set on the wrapper.
                Drawable wrapped = DrawableCompat.wrap(d);
                d.mutate();
                DrawableCompat.setTint(wrapped, ThemeUtils.getIconColor(this));
                clearButton.setImageDrawable(wrapped);
            }
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });
            // Hidden at first because the field starts empty. onTextChanged toggles the visibility
            // after that.
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up a vertical linear list. The item animator is removed so rows change at once when
     * filterSettings reports a full data change. The adapter is attached last, after the layout
     * manager is in place.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);

        setupAdapter();
    }

    /**
     * Replaces the action bar with the bound toolbar. The title is hidden, leaving the toolbar to
     * the search field, and the home button is enabled as an up control.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true); // add back arrow
            actionBar.setHomeButtonEnabled(true);
        }

        setToolbarColor(toolbar);
    }

    /**
     * Opens the screen for a setting and closes the search. An entry with a null or empty fragment
     * class name does nothing, and the activity stays open. Otherwise the navigator call comes
     * first, then the transition override, then finish, so the fade-out applies to this activity
     * as it leaves.
     */
    @Override
    public void onSettingClicked(SettingsHeader setting) {
        if (!TextUtils.isEmpty(setting.getFragmentClassName())) {
            ActivityNavigator.openSettingsFragment(this, setting.getFragmentClassName());
            applyExitTransition();
            finish();
        }
    }

    /**
     * Uses no enter animation (0) for the incoming screen and a fade-out for this one.
     * overridePendingTransition takes effect only when called right after a start or a finish,
     * which is why onSettingClicked places it between the two.
     */
    protected void applyExitTransition() {
        int enter = 0;
        int exit = R.anim.search_fade_out;
        overridePendingTransition(enter, exit);
    }

    /**
     * Layout inflated in onCreate. It is protected so a subclass can supply another layout, which
     * still needs every view id bound by the fields above.
     */
    protected int getLayoutResId() {
        return R.layout.activity_search_generic;
    }

    /**
     * Order matters here. The layout must be set before ButterKnife.bind, and bind must run before
     * any setup that touches the views. setupRecyclerView must also create the adapter before
     * setupSearchField registers the watcher that calls filterSettings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The status bar color only takes effect when the window draws the system bar backgrounds,
        // so the flag is added before the surface color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        setContentView(getLayoutResId());

        ButterKnife.bind(this);

        setToolbar();

        setupRecyclerView();

        setupClearButton();

        setupSearchField();

        // Touch handling is the last piece of wiring. The catalogue is built only after it, so any
        // filter run before the end of onCreate searches the empty initial list.
        setupTouchListener();

        // Build setting list
        allSettings = buildSettingList();
    }

    /**
     * Wires the search field. Every text change refilters and toggles the clear button, the
     * keyboard's search action opens the top result, and the field takes focus. It is protected so
     * a subclass can change this behaviour.
     */
    protected void setupSearchField() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, including programmatic ones such as the clear button's
                // setText(""), so the results always follow the field's current text.
                filterSettings(charSequence.toString());
                // Show/hide clear button
                int visibility = charSequence.length() > 0 ? View.VISIBLE: View.GONE;
                if (clearButton != null) {
                    clearButton.setVisibility(visibility);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // When the query matches several entries, the keyboard's search action opens the first one
        // in buildSettingList order, exactly as if that row had been tapped.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. It returns true, marking the action consumed,
                // even when nothing matched or the field is empty. Other actions return false and
                // get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // get(0) needs a non-empty list, and the text check also skips the action when
                    // the field is empty.
                    if (!filteredSettings.isEmpty() && !TextUtils.isEmpty(searchEditText.getText())) {
                        SettingsHeader renderSetting = filteredSettings.get(0);
                        onSettingClicked(renderSetting);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.setHint(R.string.menu_search);

        // Focus goes to the field as soon as the screen opens. Whether the keyboard also appears
        // depends on the window's soft input mode.
        searchEditText.requestFocus();
    }
}
