/*
 * Reads feature flags, limits and selector strings from Firebase Remote Config, and turns some of
 * them into decisions the app uses directly. Creating an instance sets up the shared
 * FirebaseRemoteConfig singleton with a minimum fetch interval and in-app defaults. fetchConfig
 * pulls remote values, activates them on success and logs each listed key. The static getters
 * can't reach the instance field; they go through the private getBoolean, getLong and getString
 * helpers, which call FirebaseRemoteConfig.getInstance() on every call, so they return whatever
 * values are active at that moment. shouldUseGlide, shouldUseBoostViewer and getSubredditLayout
 * combine a remote value with a stored user setting from SettingsUtils.
 */
package app.config;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.boost.BoostMessage;

import app.preferences.SettingsUtils;

import java.lang.reflect.Type;
import java.util.Map;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.gson.Gson;

import logging.Logger;

import com.google.gson.reflect.TypeToken;

public class RemoteConfigManager {

    /**
     * Hard-coded to false with no Remote Config lookup, so this result can't be changed remotely.
     */
    public static boolean isAlwaysDisabled() {
        return false;
    }

    /**
     * Firebase
     */

    private FirebaseRemoteConfig remoteConfig;
    /**
     * 12 × 3600 = 43200 seconds. It is used twice: as the minimum fetch interval in the settings
     * built by initialize, and as the cache expiration passed to fetch(). A fetch inside that
     * window is therefore answered from the library's cache rather than the network.
     */
    private long fetchIntervalSeconds = 12 * 3600L; // 12 hours

    /**
     * Construction only sets up the singleton and never fetches, so fetchConfig must be called on
     * its own before any remote values arrive.
     */
    public RemoteConfigManager() {
        initialize();
    }

    /**
     * Both setters below return tasks that nothing waits on, so the settings and defaults are
     * applied asynchronously after this method returns.
     */
    private void initialize() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults come from the XML resource remote_config_defaults. A key that is absent both
        // remotely and there falls back to the library's own default of false, 0 or an empty
        // string.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Uses the same 43200-second expiration as initialize. The listener runs once the fetch task
     * completes: it activates on success, logs an error otherwise, and then writes one log line
     * per key in the list below.
     */
    public void fetchConfig() {
        remoteConfig.fetch(fetchIntervalSeconds)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Only a successful fetch reaches remoteConfig.activate(). The logging below runs
                        // either way, so after a failure it prints whatever values are currently
                        // in effect.
                        if (task.isSuccessful()) {
                            remoteConfig.activate();
                        } else {
                            Logger.log("Error fetching remote config values");
                        }

                        // This list is kept by hand apart from the key constants, so a new key
                        // shows up in the log only if a line for it is added here too.
                        logFetchedValue(KEY_UPLOADER_SUBMIT);
                        logFetchedValue(KEY_UPLOADER_SUBMIT_MULTIPLE);
                        logFetchedValue(KEY_UPLOADER_FORMAT);
                        logFetchedValue(KEY_ALBUM_LOADER);
                        logFetchedValue(KEY_ALBUM_FORCE_EXTERNALLY);
                        logFetchedValue(KEY_YOUTUBE_FORCE_EXTERNALLY);
                        logFetchedValue(KEY_BOOST_URL);
                        logFetchedValue(KEY_LOGIN_2FA_MIN_SDK);
                        logFetchedValue(KEY_LOGIN_HELP);
                        logFetchedValue(KEY_LOGIN_URL_WORKAROUND);
                        logFetchedValue(KEY_SUBMIT_SINGLE);
                        logFetchedValue(KEY_DOWNLOAD_AUDIO);
                        logFetchedValue(KEY_BP_IMGUR);
                        logFetchedValue(KEY_ROCKET);
                        logFetchedValue(KEY_GALLERY_VIEW);
                        logFetchedValue(KEY_GALLERY_LOAD_GIFS);
                        logFetchedValue(KEY_PREFS);
                        logFetchedValue(KEY_VIDEO_UPLOAD_ENABLED);
                        logFetchedValue(KEY_GIFV_UPLOAD_ENABLED);
                        logFetchedValue(KEY_GIFV_UPLOADER_SUBMIT);
                        logFetchedValue(KEY_INTERNAL_BROWSER_ENABLED);
                        logFetchedValue(KEY_INTERNAL_BROWSER_TYPE);
                        logFetchedValue(KEY_SUBMIT_CHECK_TYPES);
                        logFetchedValue(KEY_SUBMIT_REDDIT_AS_IMAGE_KIND);
                        logFetchedValue(KEY_SUBMIT_GALLERY);
                        logFetchedValue(KEY_IMGUR_ALBUM_LIMIT_FREE_USERS);
                        logFetchedValue(KEY_IMGUR_ALBUM_LIMIT_PREMIUM_USERS);
                        logFetchedValue(KEY_REDDIT_GALLERY_LIMIT);
                        logFetchedValue(KEY_APS_ADS_ENABLED);
                        logFetchedValue(KEY_IMAGE_LOADER);
                        logFetchedValue(KEY_RG_API_ENABLED);
                        logFetchedValue(KEY_RG_API_WORKAROUND);
                        logFetchedValue(KEY_RG_API_BATCH);
                        logFetchedValue(KEY_RG_API_SAVE);
                        logFetchedValue(KEY_RG_API_EXPIRE_MINUTES);
                        logFetchedValue(KEY_RG_API_RETRY);
                        logFetchedValue(KEY_RA_SCREEN);
                        logFetchedValue(KEY_RA_MULTIPLE);
                        logFetchedValue(KEY_FORMAT_SUGGEST_SUBREDDITS);
                        logFetchedValue(KEY_FORMAT_SUGGEST_USERNAMES);
                        logFetchedValue(KEY_USE_LARGEST_PREVIEW);
                        logFetchedValue(KEY_SAVE_IMGUR_UPLOADS);
                        logFetchedValue(KEY_SWIPE_TO_CLOSE_COMMENTS);
                        logFetchedValue(KEY_MEDIA_VIEWER);
                        logFetchedValue(KEY_VIDEO_DOWNLOAD_FIX);
                        logFetchedValue(KEY_TRENDING_API_METHOD);
                        logFetchedValue(KEY_AUTOPLAY_IN_PROFILE);
                        logFetchedValue(KEY_RA_BILLING);
                        logFetchedValue(KEY_SUBREDDIT_HEADER);
                        logFetchedValue(KEY_TRENDING_TODAY);
                        logFetchedValue(KEY_TRENDING_TODAY_TOP);
                        logFetchedValue(KEY_MESSAGES_AS_THREAD);
                        logFetchedValue(KEY_AUTOCOMPLETE_INCLUDE_PROFILES);
                        logFetchedValue(KEY_ADS_MEDIATION_BANNER);
                        logFetchedValue(KEY_ADS_MEDIATION_NATIVE);
                        logFetchedValue(KEY_ADS_NATIVE_FIXED_POSITION);
                        logFetchedValue(KEY_ADS_NATIVE_REPEATING_POSITIONS);
                        logFetchedValue(KEY_REDDIT_VIDEO_FORMAT);
                        logFetchedValue(KEY_USE_DOWNLOAD_MANAGER);
                        logFetchedValue(KEY_DOLBY_VISION_FIX);
                        logFetchedValue(KEY_MAX_AUTO_REFRESH_METHOD);
                        logFetchedValue(KEY_DOWNLOAD_CUSTOM_FOLDER);
                        logFetchedValue(KEY_DOWNLOAD_CUSTOM_FOLDER_BY_TYPE);
                        logFetchedValue(KEY_TWO_PANE_PREFERENCE);
                        logFetchedValue(KEY_USE_MATERIAL_BOTTOM_BAR);
                        logFetchedValue(KEY_GALLERY_VIEW_FIT);
                        logFetchedValue(KEY_FIXED_HEIGHT);
                        logFetchedValue(KEY_PAGINATOR_LIMIT);
                        logFetchedValue(KEY_PAGINATOR_NEW);
                        logFetchedValue(KEY_SHOW_ADS);
                        logFetchedValue(KEY_SUBSCRIPTIONS_ENABLED);
                        logFetchedValue(KEY_RA_ENABLED);
                        logFetchedValue(KEY_LAUNCH_ROCKET_ENABLED);
                        logFetchedValue(KEY_HISTORY_AVAILABLE);
                        logFetchedValue(KEY_STAGGERED_SCROLL);
                    }
                });
    }

    /**
     * Reads every key as a string, whatever its real type, so a boolean flag logs as its text form
     * and an unset key logs as an empty string.
     */
    private void logFetchedValue(String key) {
        Object valueObj = remoteConfig.getString(key);
        Logger.log("Fetch completed: %s = %s", key, valueObj);
    }

    /*
        Keys
     */

    private static final String KEY_ROCKET = "rocket";
    /**
     * Each constant is the exact parameter name passed to Remote Config. It must match the name
     * used remotely and in the defaults resource, and changing a string makes its getter read a
     * different parameter.
     */
    private static final String KEY_PREFS = "prefs";
    private static final String KEY_UPLOADER_SUBMIT = "uploader_submit";
    private static final String KEY_UPLOADER_SUBMIT_MULTIPLE = "uploader_submit_multiple";
    private static final String KEY_UPLOADER_FORMAT = "uploader_format";
    private static final String KEY_ALBUM_LOADER = "album_loader";
    private static final String KEY_ALBUM_FORCE_EXTERNALLY = "album_force_externally";
    private static final String KEY_YOUTUBE_FORCE_EXTERNALLY = "youtube_force_externally";
    private static final String KEY_BOOST_URL = "boost_url";
    private static final String KEY_LOGIN_2FA_MIN_SDK = "login_2fa_min_sdk";
    private static final String KEY_LOGIN_HELP = "login_help";
    private static final String KEY_LOGIN_URL_WORKAROUND = "login_url_workaround";
    private static final String KEY_SUBMIT_SINGLE = "submit_single";
    private static final String KEY_DOWNLOAD_AUDIO = "download_audio";
    private static final String KEY_BP_IMGUR = "bp_imgur";
    private static final String KEY_GALLERY_VIEW = "gallery_view";
    private static final String KEY_GALLERY_LOAD_GIFS = "gallery_load_gifs";
    private static final String KEY_VIDEO_UPLOAD_ENABLED = "video_upload_enabled";
    /**
     * These two keys are read only by getBoostAnnouncement and getBoostGoodbye; fetchConfig
     * doesn't log them.
     */
    private static final String KEY_BOOST_ANNOUNCEMENT = "boost_announcement";
    private static final String KEY_BOOST_GOODBYE = "boost_goodbye";
    private static final String KEY_GIFV_UPLOADER_SUBMIT = "gifv_uploader_submit";
    private static final String KEY_GIFV_UPLOAD_ENABLED = "gifv_upload_enabled";
    private static final String KEY_INTERNAL_BROWSER_ENABLED = "internal_browser_enabled";
    private static final String KEY_INTERNAL_BROWSER_TYPE = "internal_browser_type";
    private static final String KEY_SUBMIT_CHECK_TYPES = "submit_check_types";
    private static final String KEY_SUBMIT_REDDIT_AS_IMAGE_KIND = "submit_reddit_as_image_kind";
    private static final String KEY_SUBMIT_GALLERY = "submit_gallery";
    private static final String KEY_IMGUR_ALBUM_LIMIT_FREE_USERS = "imgur_album_limit_free_users";
    private static final String KEY_IMGUR_ALBUM_LIMIT_PREMIUM_USERS = "imgur_album_limit_premium_users";
    private static final String KEY_REDDIT_GALLERY_LIMIT = "reddit_gallery_limit";
    private static final String KEY_APS_ADS_ENABLED = "aps_ads_enabled";
    private static final String KEY_IMAGE_LOADER = "image_loader";
    private static final String KEY_RG_API_ENABLED = "rg_api_enabled";
    private static final String KEY_RG_API_WORKAROUND = "rg_api_workaround";
    private static final String KEY_RG_API_BATCH = "rg_api_batch";
    private static final String KEY_RG_API_SAVE = "rg_api_save";
    private static final String KEY_RG_API_EXPIRE_MINUTES = "rg_api_expire_minutes";
    private static final String KEY_RG_API_RETRY = "rg_api_retry";
    private static final String KEY_RA_SCREEN = "ra_screen";
    private static final String KEY_RA_MULTIPLE = "ra_multiple";
    private static final String KEY_FORMAT_SUGGEST_SUBREDDITS = "format_suggest_subreddits";
    private static final String KEY_FORMAT_SUGGEST_USERNAMES = "format_suggest_usernames";
    private static final String KEY_USE_LARGEST_PREVIEW = "use_largest_preview";
    private static final String KEY_SAVE_IMGUR_UPLOADS = "save_imgur_uploads";
    private static final String KEY_SWIPE_TO_CLOSE_COMMENTS = "swipe_to_close_comments";
    private static final String KEY_MEDIA_VIEWER = "media_viewer";
    private static final String KEY_VIDEO_DOWNLOAD_FIX = "video_download_fix";
    private static final String KEY_TRENDING_API_METHOD = "trending_api_method";
    private static final String KEY_AUTOPLAY_IN_PROFILE = "autoplay_in_profile";
    private static final String KEY_RA_BILLING = "ra_billing";
    private static final String KEY_SUBREDDIT_HEADER = "subreddit_header";
    private static final String KEY_TRENDING_TODAY = "trending_today";
    private static final String KEY_TRENDING_TODAY_TOP = "trending_today_top";
    private static final String KEY_MESSAGES_AS_THREAD = "messages_as_thread";
    private static final String KEY_AUTOCOMPLETE_INCLUDE_PROFILES = "autocomplete_include_profiles";
    private static final String KEY_ADS_MEDIATION_BANNER = "ads_mediation_banner";
    private static final String KEY_ADS_MEDIATION_NATIVE = "ads_mediation_native";
    private static final String KEY_ADS_NATIVE_FIXED_POSITION = "ads_native_fixed_position";
    private static final String KEY_ADS_NATIVE_REPEATING_POSITIONS = "ads_native_repeating_positions";
    private static final String KEY_REDDIT_VIDEO_FORMAT = "reddit_video_format";
    private static final String KEY_USE_DOWNLOAD_MANAGER = "use_download_manager";
    private static final String KEY_DOLBY_VISION_FIX = "dolby_vision_fix";
    private static final String KEY_MAX_AUTO_REFRESH_METHOD = "max_auto_refresh_method";
    private static final String KEY_DOWNLOAD_CUSTOM_FOLDER = "download_custom_folder";
    private static final String KEY_DOWNLOAD_CUSTOM_FOLDER_BY_TYPE = "download_custom_folder_by_type";
    private static final String KEY_TWO_PANE_PREFERENCE = "two_pane_preference";
    private static final String KEY_USE_MATERIAL_BOTTOM_BAR = "use_material_bottom_bar";
    private static final String KEY_GALLERY_VIEW_FIT = "gallery_view_fit";
    private static final String KEY_FIXED_HEIGHT = "fixed_height";
    private static final String KEY_PAGINATOR_LIMIT = "paginator_limit";
    private static final String KEY_PAGINATOR_NEW = "paginator_new";
    private static final String KEY_SHOW_ADS = "show_ads";
    private static final String KEY_SUBSCRIPTIONS_ENABLED = "subscriptions_enabled";
    private static final String KEY_RA_ENABLED = "ra_enabled";
    private static final String KEY_LAUNCH_ROCKET_ENABLED = "launch_rocket_enabled";
    private static final String KEY_HISTORY_AVAILABLE = "history_available";
    private static final String KEY_STAGGERED_SCROLL = "staggered_scroll";

    /**
     * A map of preference items that can be set by Remote Config; null if the value can't be parsed
     */
    public static Map<String, String> getPrefs() {
        // Expects the parameter to hold a JSON object whose values are strings; for example
        // {"a":"b"} becomes a one-entry map from a to b.
        String prefs = getString(KEY_PREFS);
        // The empty anonymous subclass is what lets Gson see the generic Map<String, String> type
        // at runtime despite type erasure.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> prefsMap = null;
        try {
            // An unset parameter yields an empty string, for which Gson returns null. Malformed
            // JSON throws, is caught below and also leaves null. A new Gson is built on every
            // call, so nothing is cached between calls.
            prefsMap = new Gson().fromJson(prefs, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callers must handle null, which means the prefs are either unset or couldn't be parsed.
        return prefsMap;
    }

    /**
     * Like every string getter here, this returns an empty string rather than null when the key
     * has neither a remote value nor a default.
     */
    public static String getUploaderSubmit() {
        return getString(KEY_UPLOADER_SUBMIT);
    }

    public static String getUploaderSubmitMultiple() {
        return getString(KEY_UPLOADER_SUBMIT_MULTIPLE);
    }

    public static String getUploaderFormat() {
        return getString(KEY_UPLOADER_FORMAT);
    }

    public static String getGifvUploaderSubmit() {
        return getString(KEY_GIFV_UPLOADER_SUBMIT);
    }

    /**
     * Image loader selector: 'glide', 'picasso' or another value to use the preference
     */
    public static String getImageLoader() {
        return getString(KEY_IMAGE_LOADER);
    }

    public static String getAlbumLoader() {
        return getString(KEY_ALBUM_LOADER);
    }

    /**
     * Media viewer selector: 'boost', 'legacy' or another value to use the preference
     */
    public static String getMediaViewer() {
        return getString(KEY_MEDIA_VIEWER);
    }

    /**
     * Get image loader setting and resolve preference
     */
    public static boolean shouldUseGlide() {
        // Matching is exact and case-sensitive. "glide" gives true and "picasso" gives false.
        // Anything else, including the empty string of an unset parameter or "Glide", defers to
        // the stored preference.
        String imageLoaderSetting = getImageLoader();
        if ("glide".equals(imageLoaderSetting)) {
            // Remote config overrides preferences
            return true;
        } else if ("picasso".equals(imageLoaderSetting)) {
            // Remote config overrides preferences
            return false;
        } else {
            // The user setting is read afresh on every call, so a changed preference takes effect
            // on the next call whenever the remote value doesn't force a choice.
            return SettingsUtils.getInstance().isGlideLoader();
        }
    }

    /**
     * Get media viewer setting and resolve preference
     */
    public static boolean shouldUseBoostViewer() {
        // Despite the variable name, the value comes from the media_viewer parameter, not
        // album_loader. "boost" forces true, "legacy" forces false, and any other value falls
        // through to the user's setting.
        String albumLoaderSetting = getMediaViewer();
        if ("boost".equals(albumLoaderSetting)) {
            // Remote config overrides preferences
            return true;
        } else if ("legacy".equals(albumLoaderSetting)) {
            // Remote config overrides preferences
            return false;
        } else {
            // Reached for an empty or unrecognised remote value, so the user's choice decides only
            // when the remote side leaves it open.
            return SettingsUtils.getInstance().isBoostViewer();
        }
    }

    public static String getBoostUrl() {
        return getString(KEY_BOOST_URL);
    }

    public static long getLogin2faMinSdk() {
        return getLong(KEY_LOGIN_2FA_MIN_SDK);
    }

    /**
     * Returned as a raw long with no conversion here.
     */
    public static long getLoginHelp() {
        return getLong(KEY_LOGIN_HELP);
    }

    /**
     * Whether to force to open all albums in external app
     */
    public static boolean isAlbumForceExternally() {
        return getBoolean(KEY_ALBUM_FORCE_EXTERNALLY);
    }

    /**
     * Whether the internal browser is enabled
     */
    public static boolean isInternalBrowserEnabled() {
        return getBoolean(KEY_INTERNAL_BROWSER_ENABLED);
    }

    /**
     * Whether launching the rocket is enabled
     */
    public static boolean isLaunchRocketEnabled() {
        return getBoolean(KEY_LAUNCH_ROCKET_ENABLED);
    }

    public static boolean isRocket() {
        return getBoolean(KEY_ROCKET);
    }

    public static boolean isDownloadAudio() {
        return getBoolean(KEY_DOWNLOAD_AUDIO);
    }

    public static boolean isBpImgur() {
        return getBoolean(KEY_BP_IMGUR);
    }

    public static boolean isGalleryLoadGifs() {
        return getBoolean(KEY_GALLERY_LOAD_GIFS);
    }

    public static boolean isGalleryView() {
        return getBoolean(KEY_GALLERY_VIEW);
    }

    public static boolean isSubmitSingle() {
        return getBoolean(KEY_SUBMIT_SINGLE);
    }

    public static boolean isLoginUrlWorkaround() {
        return getBoolean(KEY_LOGIN_URL_WORKAROUND);
    }

    public static boolean isVideoUploadEnabled() {
        return getBoolean(KEY_VIDEO_UPLOAD_ENABLED);
    }

    public static boolean isGifvUploadEnabled() {
        return getBoolean(KEY_GIFV_UPLOAD_ENABLED);
    }

    public static boolean isSubmitRedditAsImageKind() {
        return getBoolean(KEY_SUBMIT_REDDIT_AS_IMAGE_KIND);
    }

    public static boolean isSubmitCheckTypes() {
        return getBoolean(KEY_SUBMIT_CHECK_TYPES);
    }

    /**
     * Whether gallery uploads are allowed
     */
    public static boolean isSubmitGallery() {
        return getBoolean(KEY_SUBMIT_GALLERY);
    }

    /**
     * Whether messages are displayed as threads
     */
    public static boolean isMessagesAsThread() {
        return getBoolean(KEY_MESSAGES_AS_THREAD);
    }

    public static boolean isRaEnabled() {
        return getBoolean(KEY_RA_ENABLED);
    }

    public static boolean isYoutubeForceExternally() {
        return getBoolean(KEY_YOUTUBE_FORCE_EXTERNALLY);
    }

    /**
     * Ads mediation network for banner ads
     */
    public static String getAdsMediationBanner() {
        return getString(KEY_ADS_MEDIATION_BANNER);
    }

    /**
     * Ads mediation network for native ads
     */
    public static String getAdsMediationNative() {
        return getString(KEY_ADS_MEDIATION_NATIVE);
    }

    public static int getAdsNativeFixedPosition() {
        // The long is narrowed to int by keeping its low 32 bits. A value within int range, such
        // as 5, passes through unchanged, and an unset key gives 0.
        return (int) getLong(KEY_ADS_NATIVE_FIXED_POSITION);
    }

    public static int getAdsNativeRepeatingPositions() {
        return (int) getLong(KEY_ADS_NATIVE_REPEATING_POSITIONS);
    }

    /**
     * Layout of the subreddit activity
     */
    public static int getSubredditLayout() {
        // Resolution takes two steps. A remote value of "prefs" is first replaced by the user's
        // toolbar header setting, and the result then picks the layout. For example, remote
        // "prefs" with user setting "left" yields the left collapsing layout, while remote
        // "center" ignores the user setting entirely.
        String headerStyle = getSubredditHeader();
        if ("prefs".equals(headerStyle)) {
            headerStyle = SettingsUtils.getInstance().getToolbarHeaderType();
        }

        if ("center".equals(headerStyle)) {
            return R.layout.activity_subreddit_collapsing_center;
        } else if ("left".equals(headerStyle)) {
            return R.layout.activity_subreddit_collapsing_left;
        } else {
            // Reached for any other value, including an empty remote value or a null user setting.
            // The equals calls are made on the literals, so null never throws.
            return R.layout.activity_subreddit_collapsing;
        }
    }

    public static boolean isApsAdsEnabled() {
        return getBoolean(KEY_APS_ADS_ENABLED);
    }

    public static long getImgurAlbumLimitFreeUsers() {
        return getLong(KEY_IMGUR_ALBUM_LIMIT_FREE_USERS);
    }

    public static long getImgurAlbumLimitPremiumUsers() {
        return getLong(KEY_IMGUR_ALBUM_LIMIT_PREMIUM_USERS);
    }

    public static BoostMessage getBoostAnnouncement() {
        // An empty or unset parameter returns null without any parsing. Otherwise Gson maps the
        // JSON text onto BoostMessage fields, anew on every call.
        String message = getString(KEY_BOOST_ANNOUNCEMENT);
        if (!TextUtils.isEmpty(message)) {
            // Unlike getPrefs there is no try block here, so malformed JSON propagates to the
            // caller as a Gson exception.
            BoostMessage boostMessage = new Gson().fromJson(message, BoostMessage.class);
            Logger.log("Message: %s", boostMessage.toString());
            return boostMessage;
        } else {
            return null;
        }
    }

    public static BoostMessage getBoostGoodbye() {
        // Follows the same parse-and-log path as getBoostAnnouncement but reads the goodbye
        // parameter.
        String message = getString(KEY_BOOST_GOODBYE);
        if (!TextUtils.isEmpty(message)) {
            BoostMessage boostMessage = new Gson().fromJson(message, BoostMessage.class);
            Logger.log("Message: %s", boostMessage.toString());
            return boostMessage;
        } else {
            return null;
        }
    }

    public static long getRedditGalleryLimit() {
        return getLong(KEY_REDDIT_GALLERY_LIMIT);
    }

    public static boolean isRgApiEnabled() {
        return getBoolean(KEY_RG_API_ENABLED);
    }

    public static String getSubredditHeader() {
        return getString(KEY_SUBREDDIT_HEADER);
    }

    /**
     * Allows batch mode with RG_API
     */
    public static boolean isRgApiBatch() {
        return getBoolean(KEY_RG_API_BATCH);
    }

    public static boolean isRgApiWorkaround() {
        return getBoolean(KEY_RG_API_WORKAROUND);
    }

    /**
     * The number is passed through as minutes exactly as stored; no unit conversion happens here.
     */
    public static long getRgApiExpireMinutes() {
        return getLong(KEY_RG_API_EXPIRE_MINUTES);
    }

    public static boolean isRgApiRetry() {
        return getBoolean(KEY_RG_API_RETRY);
    }

    public static boolean isRgApiSave() {
        return getBoolean(KEY_RG_API_SAVE);
    }

    public static boolean isFormatSuggestSubreddits() {
        return getBoolean(KEY_FORMAT_SUGGEST_SUBREDDITS);
    }

    public static boolean isFormatSuggestUsernames() {
        return getBoolean(KEY_FORMAT_SUGGEST_USERNAMES);
    }

    /**
     * Pick the largest preview available
     */
    public static boolean isUseLargestPreview() {
        return getBoolean(KEY_USE_LARGEST_PREVIEW);
    }

    public static boolean isSaveImgurUploads() {
        return getBoolean(KEY_SAVE_IMGUR_UPLOADS);
    }

    /**
     * Whether comments should use swipe to close
     */
    public static boolean isSwipeToCloseComments() {
        return getBoolean(KEY_SWIPE_TO_CLOSE_COMMENTS);
    }

    public static boolean isAutoplayInProfile() {
        return getBoolean(KEY_AUTOPLAY_IN_PROFILE);
    }

    public static boolean isVideoDownloadFix() {
        return getBoolean(KEY_VIDEO_DOWNLOAD_FIX);
    }

    public static boolean isTrendingApiMethod() {
        return getBoolean(KEY_TRENDING_API_METHOD);
    }

    /**
     * Include user profiles in the autocomplete menu
     */
    public static boolean isAutocompleteIncludeProfiles() {
        return getBoolean(KEY_AUTOCOMPLETE_INCLUDE_PROFILES);
    }

    /**
     * Display trending posts
     */
    public static boolean isTrendingToday() {
        return getBoolean(KEY_TRENDING_TODAY);
    }

    /**
     * Sort trending posts by top
     */
    public static boolean isTrendingTodayTop() {
        return getBoolean(KEY_TRENDING_TODAY_TOP);
    }

    public static String getRedditVideoFormat() {
        return getString(KEY_REDDIT_VIDEO_FORMAT);
    }

    /**
     * Whether the reddit video format is HLS
     */
    public static boolean isRedditVideoFormatHls() {
        // Exact, case-sensitive match against "hls". An empty string or any other format gives
        // false.
        return "hls".equals(getRedditVideoFormat());
    }

    public static boolean isUseDownloadManager() {
        return getBoolean(KEY_USE_DOWNLOAD_MANAGER);
    }

    public static boolean isDolbyVisionFix() {
        return getBoolean(KEY_DOLBY_VISION_FIX);
    }

    public static boolean isMaxAutoRefreshMethod() {
        return getBoolean(KEY_MAX_AUTO_REFRESH_METHOD);
    }

    /**
     * Download to the selected custom folder
     */
    public static boolean isDownloadCustomFolder() {
        return getBoolean(KEY_DOWNLOAD_CUSTOM_FOLDER);
    }
    /**
     * Download to custom folders by file type
     */
    public static boolean isDownloadCustomFolderByType() {
        return getBoolean(KEY_DOWNLOAD_CUSTOM_FOLDER_BY_TYPE);
    }

    public static boolean isTwoPanePreference() {
        return getBoolean(KEY_TWO_PANE_PREFERENCE);
    }

    public static boolean isUseMaterialBottomBar() {
        return getBoolean(KEY_USE_MATERIAL_BOTTOM_BAR);
    }

    public static boolean isGalleryViewFit() {
        return getBoolean(KEY_GALLERY_VIEW_FIT);
    }

    public static int getPaginatorLimit() {
        // Same narrowing as the ad position getters; an unset limit gives 0.
        return (int) getLong(KEY_PAGINATOR_LIMIT);
    }

    /**
     * Flag to enable the new paginator method
     */
    public static boolean isPaginatorNew() {
        return getBoolean(KEY_PAGINATOR_NEW);
    }

    /**
     * Whether ads can be shown
     */
    public static boolean isShowAds() {
        return getBoolean(KEY_SHOW_ADS);
    }

    public static boolean isFixedHeight() {
        return getBoolean(KEY_FIXED_HEIGHT);
    }

    public static boolean isSubscriptionsEnabled() {
        return getBoolean(KEY_SUBSCRIPTIONS_ENABLED);
    }

    public static boolean isHistoryAvailable() {
        return getBoolean(KEY_HISTORY_AVAILABLE);
    }

    // The remote gate is isHistoryAvailable; this is the user's history preference.
    public static boolean isHistoryEnabled() {
        return SettingsUtils.getInstance().isHistorySave();
    }

    public static boolean useStaggeredScroll() {
        return getBoolean(KEY_STAGGERED_SCROLL);
    }

    /*
        Firebase helpers
     */

    private static boolean getBoolean(String k) {
        // Gets the singleton on every call instead of using the instance field, which is why the
        // static getters work without a RemoteConfigManager reference. Values seen are the
        // activated ones or the defaults, never fetched-but-unactivated ones. A missing or
        // unreadable boolean gives false.
        return FirebaseRemoteConfig.getInstance().getBoolean(k);
    }

    private static long getLong(String k) {
        // Gives 0 when the value is missing or can't be read as a number.
        return FirebaseRemoteConfig.getInstance().getLong(k);
    }

    private static String getString(String k) {
        // Gives an empty string, never null, for a key with no value.
        return FirebaseRemoteConfig.getInstance().getString(k);
    }
}
