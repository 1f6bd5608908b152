/*
 * Runs process-wide startup. onCreate initializes settings, billing, local stores, theming, crash
 * reporting, the database library, the Reddit session, HTTP and image loading, and notification
 * channels. Order matters where a later step reads an earlier one. Most steps consult
 * SettingsUtils, so it is initialized first, and Picasso is built on the client from
 * HttpClientManager, so that comes before it.
 */
package com.melvevo.reddit;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvevo.reddit.billing.BillingDataSource;
import com.squareup.picasso.Picasso;

import api.GlideUtils;
import api.RedditSession;
import androidx.multidex.MultiDex;
import com.jakewharton.picasso.OkHttp3Downloader;
import imageloader.ImageLoader;
import imageloader.ImageLoaderCallbacks;
import media.download.HttpClientManager;
import notifications.NotificationChannels;
import app.preferences.SettingsUtils;
import app.data.BillingRepository;
import startup.Initializer;
import app.core.ThemeManager;
import app.util.AnalyticsTracker;
import app.util.DoneUtils;
import app.util.DownloadNotifications;
import app.util.LastVisitStore;
import app.util.RecentPostsStore;
import app.util.ReadStore;
import app.util.RedditUtils;
import app.util.SortPerSubscriptionStore;
import app.util.SubredditHistoryStore;
import app.util.ThemeUtils;
import app.util.ViewUtils;

public class MyApplication extends Application {

    /**
     * Holds true only until onCreate overwrites it with the statistics setting.
     */
    public static boolean crashlyticsEnabled = true;

    /**
     * Creates the RedditSession singleton, then selects the user stored as the last profile. It
     * needs SettingsUtils already initialized, and onCreate calls it after
     * ActiveAndroid.initialize.
     */
    private void applyTheme() {
        // Init the current RedditSession
        RedditSession.initInstance();


        // Select last profile
        int profile = SettingsUtils.getInstance().getLastProfile();

        RedditSession.getInstance().selectUser(profile);
    }

    private void initImageLoader() {
        ImageLoader.init(new ImageLoaderCallbacks() {
            // The loading and error placeholders are both the default avatar; the url argument is
            // ignored.
            private Drawable defaultPlaceholder(Context context) {
                return RedditUtils.defaultAvatar(context);
            }

            @Override
            public Drawable getPlaceholder(Context context, @Nullable String url) {
                return defaultPlaceholder(context);
            }

            @Override
            public void clearImage(ImageView imageView) {
                // Clearing through Glide cancels any pending load for the view, so a reused
                // ImageView does not later receive an old image.
                GlideUtils.getRequestManager(imageView.getContext()).clear(imageView);
            }

            @Override
            public Drawable getErrorPlaceholder(Context context) {
                return defaultPlaceholder(context);
            }

            @Override
            public void loadImage(ImageView imageView, Uri resource, Drawable placeholder) {
                GlideUtils.getRequestManager(imageView.getContext())
                        .load(resource)
                        .placeholder(placeholder)
                        .into(imageView);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load once
        // application code runs.
        MultiDex.install(this);
    }

    public class BillingComponents {
        /**
         * Field initializers run from top to bottom. billingDataSource must therefore stay above
         * repository, or the repository would receive null.
         */
        final BillingDataSource billingDataSource = BillingDataSource.getInstance(MyApplication.this);
        public final BillingRepository repository = new BillingRepository(billingDataSource);
    }

    public BillingComponents billing;
    @Override
    public void onCreate() {
        super.onCreate();

        // SettingsUtils must be initialized before any getInstance call below, billing included.
        SettingsUtils.initialize(this);
        // Creating BillingComponents runs its field initializers, so this line must follow
        // SettingsUtils.initialize.
        billing = new BillingComponents();

        // initialize objects
        ViewUtils.initialize(this);
        SortPerSubscriptionStore.initialize(this);
        ReadStore.initialize(this);
        LastVisitStore.initialize(this);
        RecentPostsStore.initialize(this);
        SubredditHistoryStore.initialize(this);
        DoneUtils.initialize(this);
        DownloadNotifications.clearAll(this);
        AnalyticsTracker.initialize(this);


        // The stored-theme conversion runs only when checkAndMarkDone returns true for
        // "switch_to_material"; DoneUtils must already be initialized above.
        boolean justPerformedSwitch = DoneUtils.checkAndMarkDone("switch_to_material");
        if (justPerformedSwitch) {
            ThemeUtils.convertStoredThemes();
        }

        // A stored 0 is treated as unset. Dynamic colors are then enabled on Android 12 or newer
        // and disabled below, before the theme is applied.
        if (SettingsUtils.getInstance().getDynamicColorPref() == 0) {
            boolean isEnabled = ThemeUtils.isAndroid12OrNewer();
            SettingsUtils.getInstance().setDynamicColors(isEnabled);
        }
        ThemeManager.applyThemeFromSettings();

        // Crashlytics initialization
        crashlyticsEnabled = SettingsUtils.getInstance().isStatistics();
        // Collection follows the statistics setting, so with it off no crash reports are
        // collected.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashlyticsEnabled);

        ActiveAndroid.initialize(this);

        applyTheme();

        Initializer.initialize(this);
        HttpClientManager.init(this);

        // Picasso's singleton downloads through the shared OkHttp client, which exists only after
        // HttpClientManager.init above.
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(HttpClientManager.getClient())).build());

        initImageLoader();

        // Create the notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android 8.0 (API 26) on, so creation is
            // skipped on older versions.
            NotificationChannels.createChannels(this);
        }

        // Subreddits prefix config
        SettingsUtils.subredditPrefix = SettingsUtils.getInstance().isShowSubredditPrefix() ? "r/" : "";
    }

}
