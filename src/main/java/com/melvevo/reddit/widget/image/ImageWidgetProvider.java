/*
 * Renders one image widget from a submission and reacts to widget lifecycle broadcasts.
 * updateWithSubmission builds RemoteViews in which a thumbnail click opens CommentsActivity with
 * the submission. It picks the image through a chain of fallbacks and loads it with Glide into the
 * widget. It then applies the title and subreddit visibility from WidgetPrefs and pushes the
 * views. onUpdate and the custom refresh action enqueue work through WidgetUpdateScheduler, while
 * onDeleted and onDisabled clear prefs and cancel scheduled updates.
 */
package com.melvevo.reddit.widget.image;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.comments.CommentsActivity;

import app.util.RedditUtils;
import app.widget.WidgetUpdateScheduler;
import app.widget.prefs.WidgetPrefs;

import api.GlideUtils;
import api.TypedRequestBuilder;

import jp.wasabeef.glide.transformations.BlurTransformation;

import logging.Logger;

public class ImageWidgetProvider extends AppWidgetProvider {

    /**
     * Loads the URL as a bitmap, optionally blurred with BlurTransformation(15, 2). The result
     * goes into an AppWidgetTarget, which writes the bitmap into viewId of the given widget once
     * it is ready. The anonymous override only delegates to super.
     */
    private static void loadThumbnail(Context context, String thumbnailUrl, int viewId, RemoteViews views, int appWidgetId, boolean blur) {
        AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, viewId, views, appWidgetId) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
            }
        };
        TypedRequestBuilder<Bitmap> requestBuilder = GlideUtils.getRequestManager(context.getApplicationContext())
                .asBitmap()
                .load(thumbnailUrl);

        TypedRequestBuilder<Bitmap> target;
        if (blur) {
            target = requestBuilder
                    .transform(new BlurTransformation(15, 2));
        } else {
            target = requestBuilder;
        }
        target.into(appWidgetTarget);

    }

    /**
     * A null submission returns before anything is built, so the widget keeps whatever it showed
     * before.
     */
    public static void updateWithSubmission(Context context, int appWidgetId, SubmissionModel submission, String thumbnail) {
        if (submission == null) {
            return;
        }
        Logger.log("Widget updateWithSubmissions %d", appWidgetId);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_image_layout);

        // Create a broadcast Intent that refreshes this widget
        Intent intent = new Intent(context, ImageWidgetProvider.class);
        intent.setAction("com.example.reddit.widget.REFRESH_IMAGE");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, RedditUtils.getImmutablePendingIntentFlags());

        // Create an Intent to launch comments activity
        Intent commentsIntent = new Intent(context, CommentsActivity.class);
        commentsIntent.putExtra("submission", (Parcelable) submission);
        commentsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Using appWidgetId as the request code keeps the pending intents of different widgets
        // apart. PendingIntent matching ignores extras, so intents differing only in the widget id
        // would otherwise be treated as one.
        PendingIntent thumbnailPendingIntent = PendingIntent.getActivity(context, appWidgetId, commentsIntent, RedditUtils.getImmutablePendingIntentFlags());
        views.setOnClickPendingIntent(R.id.widget_item_thumbnail, thumbnailPendingIntent);

        String thumbnailUrl;
        // Image source order: the thumbnail argument, then getDisplayText(true), then the
        // subreddit icon, then the subreddit title with a background color, and finally the
        // bundled pattern drawable.
        if (!TextUtils.isEmpty(thumbnail)) {
            thumbnailUrl = thumbnail;
        } else {
            thumbnailUrl = submission.getDisplayText(true);
        }

        // blur spoilers
        boolean blur = false;
        // Blur is decided before the icon fallback runs. It can only be true when one of the first
        // two sources supplied a value, so a subreddit icon is always loaded unblurred, even for
        // spoilers.
        if (!TextUtils.isEmpty(thumbnailUrl) && submission.isSpoiler()) {
            blur = true;
        }

        // With no image from the first two sources, the title may use 4 lines; otherwise it is
        // limited to 2.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            views.setInt(R.id.widget_item_title, "setMaxLines", 4);
        } else {
            views.setInt(R.id.widget_item_title, "setMaxLines", 2);
        }

        if (TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailUrl = submission.getSubredditIcon();
        }

        // Last fallback. The description is used as a color only when it starts with "#" and
        // parses as one, otherwise a color is derived from the subreddit name; Color.parseColor throws
        // IllegalArgumentException on an unparsable value.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            // The subreddit title becomes the value handed to loadThumbnail further down, unless
            // it too is empty.
            thumbnailUrl = submission.getSubredditTitle();
            String background = submission.getSubredditDescription();
            int backgroundInt;

            if (TextUtils.isEmpty(background) || !background.startsWith("#")) {
                background = RedditUtils.getColorForName(submission.getSubredditName());
            }
            backgroundInt = RedditUtils.parseColorOr(background,
                    Color.parseColor(RedditUtils.getColorForName(submission.getSubredditName())));
            // The background color is set on the thumbnail view whether or not a later load
            // succeeds.
            views.setInt(R.id.widget_item_thumbnail, "setBackgroundColor", backgroundInt);
        }

        // Reached empty only when the icon and title were both empty as well.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            views.setImageViewResource(R.id.widget_item_thumbnail, R.drawable.trianglespattern75);
        } else {
            loadThumbnail(context, thumbnailUrl, R.id.widget_item_thumbnail, views, appWidgetId, blur);
        }

        boolean showTitle = WidgetPrefs.isShowTitle(context, appWidgetId);
        boolean showSubreddit = WidgetPrefs.isShowSubreddit(context, appWidgetId);

        views.setViewVisibility(R.id.widget_item_title, showTitle ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_item_info, showSubreddit ? View.VISIBLE : View.GONE);

        views.setTextViewText(R.id.widget_item_title, submission.getTitle());
        views.setTextViewText(R.id.widget_item_info, RedditUtils.getSubredditPath(submission.getSubredditName()));

        // The extra padding applies only when the subreddit line is shown on its own, without the
        // title.
        if (!showTitle && showSubreddit) {
            int hPadding = context.getResources().getDimensionPixelSize(R.dimen.widget_image_subreddit_horizontal_padding);
            int vPadding = context.getResources().getDimensionPixelSize(R.dimen.widget_image_subreddit_vertical_padding);
            views.setViewPadding(R.id.widget_item_info, hPadding, vPadding, hPadding, vPadding);
        }

        // Instruct the widget manager to update the widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The image may reach the widget later and separately, through the AppWidgetTarget, since
        // the Glide load runs asynchronously.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.log("onDelete");

        // Stored options are cleared and the pending update is cancelled for each deleted id.
        for (int id : appWidgetIds) {
            WidgetPrefs.clearWidget(context, id);
            WidgetUpdateScheduler.cancelUpdate(context, id);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.log("onDisabled");

        // onDisabled runs when the last instance of this widget is removed, so every scheduled
        // update is cancelled rather than one id at a time.
        WidgetUpdateScheduler.cancelUpdateAll(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions to onUpdate, onDeleted and
        // onDisabled. The custom refresh action is handled only by the check below.
        super.onReceive(context, intent);
        Logger.log("onReceive");

        if ("com.example.reddit.widget.REFRESH_IMAGE".equals(intent.getAction())) {
            // A missing extra yields 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID. Unlike
            // onUpdate, no check filters it out here.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Logger.log("Widget refresh received %d", widgetId);

            WidgetUpdateScheduler.enqueueUpdateDefault(context, widgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.log("onUpdate");

        for (int appWidgetId : appWidgetIds) {
            // Invalid ids are skipped so no work is scheduled for a widget that does not exist.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                WidgetUpdateScheduler.enqueueUpdateDefault(context, appWidgetId);
            }
        }
    }
}
