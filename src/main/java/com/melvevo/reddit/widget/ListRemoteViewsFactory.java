/*
 * Supplies the rows of one widget's list. The constructor takes the submission list and the widget
 * id from the intent it is given, then the host asks getCount and getViewAt for each position.
 * Each row is a RemoteViews built from the per-widget layout, colour and thumbnail preferences.
 * Every row carries two fill-in intents, one on the whole row and one on the thumbnail, which the
 * list's click template turns into a broadcast carrying that row's submission data. After
 * onDestroy empties the list, getCount reports zero.
 */
package com.melvevo.reddit.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.widget.prefs.WidgetPrefs;
import api.GlideUtils;
import logging.Logger;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import com.bumptech.glide.load.MultiTransformation;

import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Rows shown by the list, read once from the starting intent. It is null when the Bundle holds
     * no list under the key, and getCount and getViewAt treat that as no rows.
     */
    private List<SubmissionModel> submissions;
    /**
     * Every preference lookup in getViewAt is keyed by this id; it falls back to
     * INVALID_APPWIDGET_ID when the intent lacks the extra.
     */
    private int widgetId;
    private Context context;

    public ListRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // The list arrives wrapped in a Bundle, and inside that Bundle it is stored under the same
        // key that holds the Bundle on the intent.
        Bundle bd = intent.getBundleExtra("submission_list");
        submissions = bd.getParcelableArrayList("submission_list");
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        Logger.debug("onDataSetChanged");
    }

    @Override
    public void onDestroy() {
        if (submissions != null) {
            submissions.clear();
        }
    }

    @Override
    public int getCount() {
        // Zero when no list was delivered, so the host shows the list's empty view instead of
        // rows.
        return (submissions != null ? submissions.size() : 0);
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // The row layout is chosen per widget from preferences, so two widgets can draw their rows
        // differently.
        int layoutResource = WidgetPrefs.getLayoutResource(context, widgetId);
        RemoteViews rowViews = new RemoteViews(context.getPackageName(), layoutResource);

        // Without a list, the bare layout is returned with whatever its XML holds.
        if (submissions == null) {
            return rowViews;
        }

        // Submission information
        SubmissionModel submission = submissions.get(position);
        String title = submission.getTitle();

        // Score
        String score = RedditUtils.formatCompactNumber(submission.getScore());
        // Comments
        int commentCount = submission.getCommentCount();
        // The plural form is chosen from the raw count while the displayed number is the compact
        // form, so the wording follows the real quantity; a count of 1 selects the singular entry.
        String comments = context.getResources().
                getQuantityString(R.plurals.comments, commentCount, RedditUtils.formatCompactNumber(commentCount));
        String subredditPath = RedditUtils.getSubredditPath(submission.getSubredditName());
        // The subtitle joins the subreddit path, the compact score and the comment text with a
        // middle dot between each pair.
        String subtitle = subredditPath + " · " + score + " · " + comments;

        // Load title and subtitle
        rowViews.setTextViewText(R.id.widget_item_title, title);
        rowViews.setTextViewText(R.id.widget_item_info, subtitle);

        // Without the custom-colours preference, the layout's own text colours stay.
        if (WidgetPrefs.useCustomColors(context, widgetId)) {
            rowViews.setInt(R.id.widget_item_title, "setTextColor", WidgetPrefs.getTitleColor(context, widgetId));
            rowViews.setInt(R.id.widget_item_info, "setTextColor", WidgetPrefs.getSubtitleColor(context, widgetId));
        }

        // Load thumbnail
        String thumbnail = submission.getSmallThumbnail();
        // The thumbnail slot is shown only when the submission has a small thumbnail URL and the
        // widget does not hide thumbnails. Every other path sets it GONE, including the load
        // failures caught below.
        if (!TextUtils.isEmpty(thumbnail) && !WidgetPrefs.isHideThumbnails(context, widgetId)) {
            rowViews.setViewVisibility(R.id.widget_item_thumbnail, View.VISIBLE);
            try {
                // NSFW submissions still get a picture, but it is the placeholder drawable rather
                // than their thumbnail unless the app setting allows NSFW images.
                boolean displayThumbnail = !submission.isNsfw() || SettingsUtils.getInstance().isLoadNsfwImages();

                if (displayThumbnail) {
                    MultiTransformation<Bitmap> transformations = new MultiTransformation<>(
                            new CenterCrop(),
                            new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL)
                    );

                    // Blocks until Glide has loaded the image, centre-cropped it and rounded its
                    // corners at 100x100. getViewAt is called off the main thread, which is what
                    // permits a synchronous get here.
                    Bitmap bitmap = GlideUtils.getRequestManager(context.getApplicationContext()).asBitmap().load(thumbnail).transform(transformations).submit(100,100).get();
                    rowViews.setImageViewBitmap(R.id.widget_item_thumbnail, bitmap);
                } else {
                    Bitmap bitmap = GlideUtils.getRequestManager(context.getApplicationContext()).asBitmap().load(R.drawable.nopic).submit(100,100).get();
                    rowViews.setImageViewBitmap(R.id.widget_item_thumbnail, bitmap);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Catching InterruptedException clears the interrupt flag, so it is set again here
                // to let code further up still see the interruption.
                Thread.currentThread().interrupt();
                rowViews.setViewVisibility(R.id.widget_item_thumbnail, View.GONE);
            } catch (ExecutionException e) {
                e.printStackTrace();
                rowViews.setViewVisibility(R.id.widget_item_thumbnail, View.GONE);
            }

        } else {
            rowViews.setViewVisibility(R.id.widget_item_thumbnail, View.GONE);
        }

        // Next, we set a fill-intent which will be used to fill-in the pending intent template
        // which is set on the collection view in WidgetProvider.
        Bundle extrasTheme = new Bundle();
        // A tap on the row outside the thumbnail sends OPEN_SUBMISSION with only the id, which
        // WidgetProvider uses to open the comments.
        extrasTheme.putString("com.example.reddit.widget.CLICK_TYPE", "com.example.reddit.widget.OPEN_SUBMISSION");
        extrasTheme.putString("com.example.reddit.widget.SUBMISSION_ID", submission.getId());
        Intent fillInIntentTheme = new Intent();
        fillInIntentTheme.setAction("com.example.reddit.widget.CLICK_ACTION");
        fillInIntentTheme.putExtras(extrasTheme);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        rowViews.setOnClickFillInIntent(R.id.widget_item, fillInIntentTheme);

        // Next, we set a fill-intent which will be used to fill-in the pending intent template
        // which is set on the collection view in WidgetProvider.
        Bundle extras = new Bundle();
        // The thumbnail's fill-in carries OPEN_CONTENT plus every field WidgetProvider.onReceive
        // reads to rebuild a SubmissionModel and pick a viewer. The keys here must match the ones
        // read there.
        extras.putString("com.example.reddit.widget.CLICK_TYPE", "com.example.reddit.widget.OPEN_CONTENT");
        extras.putString("com.example.reddit.widget.SUBMISSION_ID", submission.getId());
        extras.putString("com.example.reddit.widget.SUBMISSION_URL", submission.getUrl());
        extras.putInt("com.example.reddit.widget.SUBMISSION_TYPE", submission.getPostType());
        extras.putString("com.example.reddit.widget.SUBMISSION_DOMAIN", submission.getDomain());
        extras.putString("com.example.reddit.widget.SUBMISSION_EXTRA", submission.getMediaUrl());
        extras.putString("com.example.reddit.widget.SUBMISSION_SUBREDDIT", submission.getSubredditName());
        extras.putString("com.example.reddit.widget.SUBMISSION_DASH", submission.getDashVideoUrl());
        extras.putString("com.example.reddit.widget.SUBMISSION_MP4", submission.getVideoUrl());
        extras.putString("com.example.reddit.widget.SUBMISSION_HLS", submission.getHlsVideoUrl());
        extras.putString("com.example.reddit.widget.SUBMISSION_THUMBNAIL", submission.getThumbnail());
        extras.putString("com.example.reddit.widget.SUBMISSION_DATAFRIENDLYIMAGE", submission.getMediumThumbnail());
        extras.putString("com.example.reddit.widget.SUBMISSION_LARGESTPREVIEW", submission.getLargeThumbnail());
        extras.putString("com.example.reddit.widget.SUBMISSION_NAME", submission.getFullName());
        extras.putLong("com.example.reddit.widget.SUBMISSION_SCORE", submission.getScore());
        extras.putInt("com.example.reddit.widget.SUBMISSION_LIKES", submission.getVoteState());
        extras.putInt("com.example.reddit.widget.SUBMISSION_COMMENTS", submission.getCommentCount());
        extras.putBoolean("com.example.reddit.widget.SUBMISSION_SAVED", submission.isSaved());
        Intent fillInIntent = new Intent();
        fillInIntent.setAction("com.example.reddit.widget.CLICK_ACTION");
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        rowViews.setOnClickFillInIntent(R.id.widget_item_thumbnail, fillInIntent);

        return rowViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host use its default loading view while rows are being built.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One view type is enough because every row of a widget is inflated from the same layout
        // resource.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hasStableIds returns true, so after a data change the host matches
        // rows by position alone.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
