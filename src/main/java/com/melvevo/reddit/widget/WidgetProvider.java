/*
 * Builds and pushes a widget's whole RemoteViews tree and handles the broadcasts its buttons and
 * rows send back. updateWidget calls buildWidgetViews, which passes the submission list to the
 * list adapter through the service intent. That method also styles the header and empty view from
 * per-widget preferences and wires the settings, refresh, header and row-click PendingIntents. Row
 * clicks come back as CLICK_ACTION broadcasts, and onReceive turns their extras into a viewer
 * activity or the comment screen. REFRESH, onUpdate, onDeleted and onDisabled schedule or cancel
 * the update worker for the affected widgets.
 */
package com.melvevo.reddit.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.prefs.WidgetPrefs;
import logging.Logger;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.SubredditActivity;

import app.util.RedditUtils;

import java.util.ArrayList;

import net.zenvora.jraw.paginators.TimePeriod;

import com.melvevo.reddit.work.widget.UpdateWidgetWorker;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Returns a fresh RemoteViews for one widget. A null list still gets the adapter, the header
     * and the click wiring; only the empty-text styling is skipped.
     */
    private static RemoteViews buildWidgetViews(Context context, int appWidgetId, ArrayList<SubmissionModel> submissions) {
        Logger.debug("Update Feed Widget with id %d", appWidgetId);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // The widget id and the submission_list Bundle put on this intent are what
        // ListRemoteViewsFactory's constructor reads.
        Intent listServiceIntent = new Intent(context, ListService.class);
        listServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        listServiceIntent.putExtra("submission_list", submissions);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("submission_list", submissions);
        // ListRemoteViewsFactory reads this key with getBundleExtra, so the list is wrapped in a
        // Bundle. This put replaces the value stored under the same key just above.
        listServiceIntent.putExtra("submission_list", bundle);

        // Unique data per update
        listServiceIntent.setData(Uri.fromParts("content", String.valueOf(appWidgetId + System.currentTimeMillis()), null));

        // Binds the list to the service intent; the host connects to that service and asks it for
        // the rows.
        remoteViews.setRemoteAdapter(appWidgetId, R.id.widget_list, listServiceIntent);

        // The empty text is made visible only for a non-null empty list. setEmptyView below
        // decides when the empty container itself appears, based on the adapter's count.
        if (submissions != null) {
            if (submissions.isEmpty()) {
                // set empty view
                remoteViews.setViewVisibility(R.id.empty_text, View.VISIBLE);
                if (WidgetPrefs.useCustomColors(context, appWidgetId)) {
                    remoteViews.setInt(R.id.empty_text, "setTextColor", WidgetPrefs.getSubtitleColor(context, appWidgetId));
                    remoteViews.setInt(R.id.widget_container_empty_view, "setBackgroundColor", WidgetPrefs.getBackgroundOrDefault(context, appWidgetId));
                }
            }
        }

        // Hide progress bar
        remoteViews.setViewVisibility(R.id.progress_bar, View.GONE);

        // Empty view for the list
        remoteViews.setEmptyView(R.id.widget_list, R.id.widget_container_empty_view);

        // Header
        remoteViews.setViewVisibility(R.id.widget_layout_header, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_layout_icon, View.GONE);
        // The settings button is shown only below API level 30 (Android 11).
        remoteViews.setViewVisibility(R.id.widget_layout_settings, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? View.GONE : View.VISIBLE));

        // Header, refresh, settings and background colours come from per-widget preferences only
        // when custom colours are on; otherwise the layout's XML colours remain.
        if (WidgetPrefs.useCustomColors(context, appWidgetId)) {
            remoteViews.setInt(R.id.widget_layout_header, "setBackgroundColor", WidgetPrefs.getPrimaryOrDefault(context, appWidgetId));
            remoteViews.setInt(R.id.widget_layout_subscription, "setTextColor", WidgetPrefs.getTextHeaderColor(context, appWidgetId));
            remoteViews.setInt(R.id.widget_layout_sorting, "setTextColor", WidgetPrefs.getTextHeaderColor(context, appWidgetId));
            remoteViews.setInt(R.id.widget_layout_refresh, "setColorFilter", WidgetPrefs.getDisabledTextColor(context, appWidgetId));
            remoteViews.setInt(R.id.widget_layout_settings, "setColorFilter", WidgetPrefs.getDisabledTextColor(context, appWidgetId));
            remoteViews.setInt(R.id.widget_container, "setBackgroundColor", WidgetPrefs.getBackgroundOrDefault(context, appWidgetId));
        }

        // Subscription
        SubscriptionViewModel subscription = WidgetPrefs.getSubscription(context, appWidgetId);
        String title = RedditUtils.getSubscriptionTitle(context, subscription);
        // An empty title leaves the subscription label with the text it already has in the layout.
        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.widget_layout_subscription, title);
        }

        // Sorting
        TimePeriod postTimePeriod = WidgetPrefs.getPostTimePeriod(context, appWidgetId);
        CharSequence sortingLabel = RedditUtils.getSortAndPeriodLabel(context, WidgetPrefs.getPostSorting(context, appWidgetId), postTimePeriod);
        remoteViews.setTextViewText(R.id.widget_layout_sorting, sortingLabel);

        // Settings
        Intent intentConfigure = new Intent(context, WidgetConfigure.class);
        intentConfigure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as request code keeps each widget's PendingIntent distinct.
        // PendingIntents whose intents match, ignoring extras, and whose request codes are equal
        // resolve to the same one.
        PendingIntent pendingConfigure = PendingIntent.getActivity(context, appWidgetId, intentConfigure, RedditUtils.getImmutablePendingIntentFlags());
        remoteViews.setOnClickPendingIntent(R.id.widget_layout_settings, pendingConfigure);

        // Refresh
        Intent intentRefresh = new Intent(context, WidgetProvider.class);
        intentRefresh.setAction("com.example.reddit.widget.REFRESH");
        intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The refresh button sends a broadcast back to this provider, where onReceive handles
        // REFRESH using the widget id carried here.
        PendingIntent pendingRefresh = PendingIntent.getBroadcast(context, appWidgetId, intentRefresh, RedditUtils.getImmutablePendingIntentFlags());
        remoteViews.setOnClickPendingIntent(R.id.widget_layout_refresh, pendingRefresh);

        // When user clicks on header, open subreddit activity
        Intent openCommentsIntent = new Intent(context, SubredditActivity.class);
        // A header tap opens the subscription in SubredditActivity with the widget markers. It
        // shares the settings intent's request code without clashing because the target component
        // differs.
        openCommentsIntent.putExtra("subreddit", subscription);
        openCommentsIntent.putExtra("widget", true);
        openCommentsIntent.putExtra("widget_id", appWidgetId);
        PendingIntent pendingOpenSubmission = PendingIntent.getActivity(context, appWidgetId, openCommentsIntent, RedditUtils.getImmutablePendingIntentFlags());
        remoteViews.setOnClickPendingIntent(R.id.widget_layout_header, pendingOpenSubmission);

        // To open any of the items of the list
        Intent clickIntentTemplate = new Intent(context, WidgetProvider.class);
        clickIntentTemplate.setAction("com.example.reddit.widget.CLICK_ACTION");
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        listServiceIntent.setData(Uri.parse(listServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickPendingIntentTemplate = PendingIntent
                .getBroadcast(context, 0, clickIntentTemplate, RedditUtils.getMutablePendingIntentFlags());
        remoteViews.setPendingIntentTemplate(R.id.widget_list, clickPendingIntentTemplate);

        return remoteViews;
    }

    /**
     * Replaces the widget's entire view tree in one updateAppWidget call with views built for the
     * given list.
     */
    public static void updateWidget(Context context, int appWidgetId, ArrayList<SubmissionModel> submissions) {
        RemoteViews remoteViews = buildWidgetViews(context, appWidgetId, submissions);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        Logger.debug("onDelete");

        // For each removed widget, its stored preferences are cleared and its scheduled update
        // work is cancelled.
        for (int appWidgetId : appWidgetIds) {
            WidgetPrefs.clearWidget(context, appWidgetId);
            UpdateWidgetWorker.cancelWidget(context, appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Logger.debug("onDisabled");

        // Runs when the last instance of this widget is removed, so all scheduled widget work is
        // cancelled at once.
        UpdateWidgetWorker.cancelAll(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and
        // onDisabled; the custom actions below pass through it and are handled here.
        super.onReceive(context, intent);

        Logger.debug("onReceive");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // CLICK_ACTION is the list's template merged with a row's fill-in intent, so these extras
        // are the ones written by ListRemoteViewsFactory.getViewAt.
        if (intent.getAction().equals("com.example.reddit.widget.CLICK_ACTION")) {
            // Open submission
            Bundle bd = intent.getExtras();
            String type = bd.getString("com.example.reddit.widget.CLICK_TYPE");
            Logger.debug("TYPE CLICKED " + type);
            // OPEN_CONTENT comes from a thumbnail tap. The submission is rebuilt field by field
            // from the extras, then its post type chooses the viewer.
            if ("com.example.reddit.widget.OPEN_CONTENT".equals(type)) {
                String url = bd.getString("com.example.reddit.widget.SUBMISSION_URL");
                int postType = bd.getInt("com.example.reddit.widget.SUBMISSION_TYPE");
                String mediaUrl = bd.getString("com.example.reddit.widget.SUBMISSION_EXTRA");
                String domain = bd.getString("com.example.reddit.widget.SUBMISSION_DOMAIN");
                String id = bd.getString("com.example.reddit.widget.SUBMISSION_ID");
                String subredditName = bd.getString("com.example.reddit.widget.SUBMISSION_SUBREDDIT");
                String mpdUrl = bd.getString("com.example.reddit.widget.SUBMISSION_DASH");
                String mp4Url = bd.getString("com.example.reddit.widget.SUBMISSION_MP4");
                String hlsUrl = bd.getString("com.example.reddit.widget.SUBMISSION_HLS");
                String thumbnail = bd.getString("com.example.reddit.widget.SUBMISSION_THUMBNAIL");
                String mediumThumbnail = bd.getString("com.example.reddit.widget.SUBMISSION_DATAFRIENDLYIMAGE");
                String largeThumbnail = bd.getString("com.example.reddit.widget.SUBMISSION_LARGESTPREVIEW");
                String fullName = bd.getString("com.example.reddit.widget.SUBMISSION_NAME");
                long score = bd.getLong("com.example.reddit.widget.SUBMISSION_SCORE");
                int likes = bd.getInt("com.example.reddit.widget.SUBMISSION_LIKES");
                int commentCount = bd.getInt("com.example.reddit.widget.SUBMISSION_COMMENTS");
                boolean saved = bd.getBoolean("com.example.reddit.widget.SUBMISSION_SAVED");

                // Only fields carried in the extras are set; the title is not among them, so it is
                // never set here.
                SubmissionModel submission = new SubmissionModel();
                submission.setUrl(url);
                submission.setPostType(postType);
                submission.setMediaUrl(mediaUrl);
                submission.setDomain(domain);
                submission.setId(id);
                submission.setSubredditName(subredditName);
                submission.setDashVideoUrl(mpdUrl);
                submission.setVideoUrl(mp4Url);
                submission.setHlsVideoUrl(hlsUrl);
                submission.setThumbnail(thumbnail);
                submission.setMediumThumbnail(mediumThumbnail);
                submission.setLargeThumbnail(largeThumbnail);
                submission.setName(fullName);
                submission.setScore(score);
                submission.setVoteState(likes);
                submission.setCommentCount(commentCount);
                submission.setSaved(saved);

                Intent intentOpen;

                // Type 1 goes to the image viewer and the listed types 4 to 19 to the media
                // viewer. Types 3, 20, 14 and 15 go to their gallery viewers, and any other value
                // opens the URL. Each intent needs FLAG_ACTIVITY_NEW_TASK because a receiver's
                // context is not an activity.
                switch (submission.getPostType()) {
                    case 1:
                        intentOpen = ActivityNavigator.buildImageIntent(context, submission, false);
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Every dedicated viewer receives the same accent colour extra, parsed
                        // from the hex string.
                        intentOpen.putExtra("accent_color", Color.parseColor("#ff5252"));
                        context.startActivity(intentOpen);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        intentOpen = ActivityNavigator.buildMediaIntent(context, submission, false);
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentOpen.putExtra("accent_color", Color.parseColor("#ff5252"));
                        context.startActivity(intentOpen);
                        break;
                    case 3:
                        intentOpen = ActivityNavigator.buildImgurGalleryIntent(context, submission, false);
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentOpen.putExtra("accent_color", Color.parseColor("#ff5252"));
                        context.startActivity(intentOpen);
                        break;
                    case 20:
                        intentOpen = ActivityNavigator.buildRedditGalleryIntent(context, submission, false, 0, false);
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentOpen.putExtra("accent_color", Color.parseColor("#ff5252"));
                        context.startActivity(intentOpen);
                        break;
                    case 14:
                        intentOpen = ActivityNavigator.buildDeviantGalleryIntent(context, submission, false);
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentOpen.putExtra("accent_color", Color.parseColor("#ff5252"));
                        context.startActivity(intentOpen);
                        break;
                    case 15:
                        intentOpen = ActivityNavigator.buildXkcdGalleryIntent(context, submission, false);
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentOpen.putExtra("accent_color", Color.parseColor("#ff5252"));
                        context.startActivity(intentOpen);
                        break;
                    default:
                        // Unlisted types fall back to any app that can view the URL, and no accent
                        // colour is passed.
                        intentOpen = new Intent(Intent.ACTION_VIEW, Uri.parse(submission.getUrl()));
                        intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentOpen);
                        break;
                }
            }

            // OPEN_SUBMISSION comes from a tap elsewhere on the row and opens the comments only
            // when an id was supplied.
            if ("com.example.reddit.widget.OPEN_SUBMISSION".equals(type)) {
                String id = bd.getString("com.example.reddit.widget.SUBMISSION_ID");
                if (!TextUtils.isEmpty(id)) {
                    ActivityNavigator.openCommentsInNewTask(context, id);
                }
            }
        }

        // REFRESH re-enqueues the widget's periodic update using its stored refresh interval. An
        // intent without the id extra passes INVALID_APPWIDGET_ID along.
        if (intent.getAction().equals("com.example.reddit.widget.REFRESH")) {
            // Refresh
            Logger.debug("REFRESH received");
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            UpdateWidgetWorker.enqueuePeriodic(context, appWidgetId, WidgetPrefs.getRefreshMinutes(context, appWidgetId));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Logger.debug("onUpdate");

        for (int appWidgetId : appWidgetIds) {
            // Invalid ids are skipped so no work is scheduled for them; each remaining widget gets
            // its own enqueued update job.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                continue;
            }

            UpdateWidgetWorker.enqueueWidget(context, appWidgetId);
        }

    }
}
