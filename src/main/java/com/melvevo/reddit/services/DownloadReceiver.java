/*
 * Reacts to download-complete broadcasts from the system DownloadManager and turns each finished
 * download into an app notification. onReceive reads the download id from the intent, asks
 * DownloadManager for the file's Uri and MIME type, and looks up the title with a cursor query in
 * getDownloadTitle. openDownload then passes the Uri, the title and an image-or-not flag to
 * DownloadNotifications.addDownload. A failed title lookup is logged and leaves the title empty,
 * while a download with no Uri produces no notification.
 */
package com.melvevo.reddit.services;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import logging.Logger;

import notifications.DownloadNotifications;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Queries DownloadManager for this one id and reads COLUMN_TITLE from the first row, returning
     * "" when no row matches; the finally block closes the cursor even if reading the column
     * throws, and onReceive catches that exception.
     */
    private String getDownloadTitle(DownloadManager manager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);

        String title;

        try {
            if (!cursor.moveToFirst()) {
                Logger.log("Empty!");

                title = "";
            } else {
                title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            }
        } finally {
            cursor.close();
        }

        return title;
    }

    protected void openDownload(Context context, Uri uri, String mimeType, String title) {
        String first = "image";
        Logger.log("MimeType: " + mimeType);
        // Only the MIME type's prefix decides the flag, so "image/jpeg" gives true and "video/mp4"
        // gives false.
        Boolean isImage = mimeType.startsWith(first);

        DownloadNotifications.addDownload(context, uri, isImage, title);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("DownloadReceiver received " + action);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            Logger.log("Is a download");

            // A missing extra yields id 0, which is then passed to the same lookups as a real id.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri uri = mDownloadManager.getUriForDownloadedFile(reference);

            String mimeType = mDownloadManager.getMimeTypeForDownloadedFile(reference);

            // No notification is posted unless DownloadManager returned a Uri for the id.
            if (uri != null) {
                Logger.log("Uri " + uri);
                // Starts empty so a title lookup that throws still leaves a usable value for
                // openDownload.
                String title = "";
                try {
                    title = getDownloadTitle(mDownloadManager, reference);
                } catch (Exception e) {
                    Logger.logException(e, "Error getting title");
                }

                openDownload(context, uri, mimeType, title);
            }

        }
    }
}
