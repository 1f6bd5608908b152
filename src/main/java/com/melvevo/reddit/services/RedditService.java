/*
 * Runs background work requested through intents: mod checks, marking inbox messages read, and
 * downloading single files or batches, either straight to storage or through a cache file that is
 * then copied out. Callers use the static start helpers, which pack an action and extras that
 * onHandleIntent unpacks and dispatches to one private handler. Downloads report through
 * DownloadListener callbacks that drive a progress notification keyed by the hash of the URL or
 * URL list; the shared lastProgress field is reset in each onStart and throttles updateProgress.
 * Cache downloads copy the finished file into a user-chosen document tree found among persisted
 * URI permissions, or else into the shared media collection, then delete the cache file.
 */
package com.melvevo.reddit.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.melvevo.reddit.R;

import api.RedditSession;

import app.config.RemoteConfigManager;

import androidx.documentfile.provider.DocumentFile;

import media.download.DownloadListener;
import media.download.Downloader;
import media.download.VideoDownloader;


import logging.Logger;

import notifications.DownloadNotifications;
import notifications.MessageNotifications;

import app.preferences.SettingsUtils;

import app.util.MediaFileUtils;
import app.util.RedditUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RedditService extends IntentService {

    /**
     * Highest percent already shown by updateProgress; it starts at -1 so a first report of 0
     * still passes the strict greater-than test. It is one field for the whole service, so every
     * download's listener reads and writes the same value, and each onStart resets it.
     */
    private int lastProgress = -1;

    public RedditService() {
        // IntentService uses this name for its worker thread; onHandleIntent runs there, one
        // intent at a time.
        super(RedditService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without an intent there is no action to dispatch.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        // Each action is tested with its own if rather than else-if; the strings are distinct, so
        // at most one branch runs. The action strings and extra keys read here must match those
        // written by the static start helpers below.
        if ("com.example.action.CHECK_MOD".equals(action)) {
            runModCheck();
        }
        if ("com.example.action.MARK_ALL_READ".equals(action)) {
            // A missing extra defaults to -1; markSingleRead treats -1 as no notification to
            // cancel, while markAllRead passes the value to MessageNotifications.cancel as is.
            int id = intent.getIntExtra("notification_id", -1);
            markAllRead(id);
        }
        if ("com.example.action.MARK_SINGLE_READ".equals(action)) {
            int id = intent.getIntExtra("notification_id", -1);
            String messageId = intent.getStringExtra("message");

            markSingleRead(messageId, id);
        }
        if ("com.example.action.DOWNLOAD".equals(action)) {
            String url = intent.getStringExtra("url");
            // isImage only decides how DownloadNotifications.addDownload presents the finished
            // file; in the cache path the media collection comes from the URL's MIME type instead.
            boolean isImage = intent.getBooleanExtra("isImage", false);
            String subfolder = intent.getStringExtra("subfolder");
            download(url, isImage, subfolder);
        }
        if ("com.example.action.DOWNLOAD_CACHE".equals(action)) {
            String url = intent.getStringExtra("url");
            boolean isImage = intent.getBooleanExtra("isImage", false);
            String subfolder = intent.getStringExtra("subfolder");

            downloadToCache(url, isImage, subfolder);
        }
        if ("com.example.action.DOWNLOAD_BATCH".equals(action)) {
            // Batches carry no isImage flag; in the cache variant each item's media collection
            // comes from its URL's MIME type.
            ArrayList<String> urls = intent.getStringArrayListExtra("urls");
            String subfolder = intent.getStringExtra("subfolder");

            downloadBatch(urls, subfolder);
        }
        if ("com.example.action.DOWNLOAD_BATCH_CACHE".equals(action)) {
            ArrayList<String> urls = intent.getStringArrayListExtra("urls");
            String subfolder = intent.getStringExtra("subfolder");

            downloadBatchToCache(urls, subfolder);
        }

        if ("com.example.action.DOWNLOAD_NOTIFICATION_DELETED".equals(action)) {
            // These two notification actions default the id to 0, not -1.
            int id = intent.getIntExtra("notification_id", 0);

            // Fully qualified because this is a different class from the imported
            // notifications.DownloadNotifications whose addDownload posts the finished-file
            // notifications.
            app.util.DownloadNotifications.removeNotification(this, id);
        }

        if ("com.example.action.DOWNLOAD_NOTIFICATION_DELETE_FILE".equals(action)) {
            int id = intent.getIntExtra("notification_id", 0);
            Uri downloadUri = intent.getParcelableExtra("uri");

            // Deletes the downloaded content itself through the content resolver first, then
            // clears the notification through both the NotificationManager and the helper class.
            RedditService.this.getContentResolver().delete(downloadUri, null, null);
            dismissNotification(id);
            app.util.DownloadNotifications.removeNotification(this, id);
        }
    }

    /**
     * Does nothing when offline. Otherwise it calls isModeratorAuthenticated only for its effect,
     * discarding the returned value, and then notifyModChanged; any exception from either goes to
     * RedditUtils.errorMessage, and notifyModChanged is skipped if the first call throws.
     */
    private void runModCheck() {
        Logger.info("Service running");

        if (!RedditUtils.isNetworkConnected(this)) {
            return;
        }

        try {
            // Authenticate the moderator
            RedditSession.getInstance().isModeratorAuthenticated();
            // Update ui
            RedditUtils.notifyModChanged(this);
        } catch (Exception e) {
            RedditUtils.errorMessage(e);
        }
    }

    /**
     * The notification is cancelled before the network check, so it disappears even offline, where
     * nothing else happens and the badge is left alone. Online, the badge drops to 0 before the
     * server call so it changes at once; if setAllRead throws, the saved count is put back.
     */
    private void markAllRead(int notificationId) {
        // Cancel notification
        MessageNotifications.cancel(this, notificationId);

        Logger.info("Service running");

        if (!RedditUtils.isNetworkConnected(this)) {
            return;
        }

        // Reset the inbox count, keeping the old value
        int oldInboxCount = RedditSession.getInstance().getInboxCountValue();
        setBadgeCount(0);

        // Mark as read
        try {
            RedditSession.getInstance().setAllRead();
        } catch (Exception e) {
            RedditUtils.errorMessage(e);

            // Restore the old inbox count
            setBadgeCount(oldInboxCount);
        }
    }

    /**
     * Same optimistic pattern as markAllRead for one message: notificationId -1 means nothing to
     * cancel, offline returns with the badge untouched, and the badge is lowered before
     * setMessageRead and restored if that call throws.
     */
    private void markSingleRead(String messageId, int notificationId) {
        // Cancel notification
        if (notificationId != -1) {
            MessageNotifications.cancel(this, notificationId);
        }

        Logger.info("Service running");

        if (!RedditUtils.isNetworkConnected(this)) {
            return;
        }

        // Decrement the old inbox count
        int oldInboxCount = RedditSession.getInstance().getInboxCountValue();
        // Clamped at zero: a stored count of 3 becomes 2, while 0 stays 0 instead of going to -1.
        int newInboxCount = Math.max(0, oldInboxCount - 1);
        setBadgeCount(newInboxCount);

        // Only on reaching zero are both summary notifications cancelled; a failure below restores
        // the badge count but does not post these summaries again.
        if (newInboxCount == 0) {
            // Remove notifications
            MessageNotifications.cancelInboxSummary(this);
            MessageNotifications.cancelModmailSummary(this);
        }

        // Mark as read
        try {
            RedditSession.getInstance().setMessageRead(messageId, true);
        } catch (Exception e) {
            RedditUtils.errorMessage(e);

            // Revert subtraction to inbox count
            setBadgeCount(oldInboxCount);
        }
    }

    /**
     * Downloads straight to the path from MediaFileUtils.getStorageFile, with no cache step. The
     * URL's hashCode is the notification id, so the same URL always maps to the same notification
     * slot; the builder is kept and mutated by each progress update.
     */
    private void download(String url, boolean isImage, String subfolder) {
        final int notificationId = url.hashCode();

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "80_downloads_channel")
                .setSmallIcon(R.drawable.ic_notification_save)
                .setContentTitle(getString(R.string.saving_file))
                .setProgress(100, 0, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setCategory("progress")
                .setPriority(0);

        File destinationFile = MediaFileUtils.getStorageFile(this, url, subfolder);
        VideoDownloader downloader = new VideoDownloader();

        downloader.download(this, url, destinationFile, new DownloadListener() {
            @Override
            public void onStart() {
                // Reset before the first progress report so the shared throttle starts fresh for
                // this download.
                lastProgress = -1;

                Notification built = mBuilder.build();
                showNotification(notificationId, built);
            }

            @Override
            public void onProgress(int percent, String url1) {
                // url1 is the value the downloader reports alongside each percent; updateProgress
                // shows it as the notification text.
                updateProgress(mBuilder, notificationId, percent, url1);
            }

            // On failure only the progress notification is removed; no finished-file notification
            // is added.
            @Override
            public void onError() {
                // Remove progress notification
                dismissNotification(notificationId);
            }

            @Override
            public void onComplete(File file) {
                // Remove progress notification
                dismissNotification(notificationId);

                // Ask the media scanner to scan the downloaded file
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The scan broadcast takes a file URI, while the notification below needs a
                // content URI from FileProvider; its authority, package name plus .provider, has
                // to match a provider the app declares or getUriForFile throws.
                scanFileIntent.setData(Uri.fromFile(file));
                sendBroadcast(scanFileIntent);

                // Add notification
                Uri fileUri = FileProvider.getUriForFile(RedditService.this, RedditService.this.getPackageName() + ".provider", file);
                DownloadNotifications.addDownload(RedditService.this, fileUri, isImage, file.getName());
            }
        });
    }

    /**
     * Downloads into the external cache under the name from MediaFileUtils.getFileName, then
     * copies it out with copyToDestination. The MIME type is worked out from the URL before
     * downloading and later picks the destination folder, the MediaStore collection or the created
     * document's type.
     */
    private void downloadToCache(final String url, final boolean isImage, final String subfolder) {
        final int notificationId = url.hashCode();

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "80_downloads_channel")
                .setSmallIcon(R.drawable.ic_notification_save)
                .setContentTitle(getString(R.string.saving_file))
                .setProgress(100, 0, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setCategory("progress")
                .setPriority(0);

        // Download to a temporal file in the cache, then copy it to its destination
        final File cacheDir = getExternalCacheDir();
        // With no external cache directory the path is the bare file name, relative to the working
        // directory, and getTemporalFile then checks it against that directory instead.
        final String cachePath = cacheDir != null ? cacheDir.getAbsolutePath() + "/" : "";
        final String fileName = MediaFileUtils.getFileName(url);
        final String temporalPath = cachePath + fileName;

        final File temporalFile = getTemporalFile(cacheDir, temporalPath);
        // getTemporalFile returns null when the name resolves outside the cache directory or
        // cannot be resolved; the download is then dropped before any notification is shown.
        if (temporalFile == null) {
            return;
        }

        final String mimeType = getMimeType(url);

        VideoDownloader downloader = new VideoDownloader();

        downloader.download(this, url, temporalFile, new DownloadListener() {
            @Override
            public void onStart() {
                lastProgress = -1;

                Notification built = mBuilder.build();
                showNotification(notificationId, built);
            }

            @Override
            public void onProgress(int percent, String url1) {
                updateProgress(mBuilder, notificationId, percent, url1);
            }

            @Override
            public void onError() {
                // Remove progress notification
                dismissNotification(notificationId);
            }

            @Override
            public void onComplete(File file) {
                Logger.info("Download completed to cache %s", file);

                try {
                    // The copy and the finished-file notification happen only on API 30 (R) and
                    // above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Remove progress notification
                        dismissNotification(notificationId);

                        // Copy from the cache to the destination folder
                        Uri itemUri = copyToDestination(file, subfolder, fileName, mimeType);

                        // Add the notification
                        DownloadNotifications.addDownload(RedditService.this, itemUri, isImage, file.getName());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The cache file is deleted whether the copy succeeded, threw an IOException,
                    // or was skipped; an IOException is only printed, not reported to the user.
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }

    /**
     * All items share one notification id, the list's hashCode, which depends on every URL and
     * their order, so each new item replaces the previous item's progress entry. A single
     * Downloader instance serves every item.
     */
    private void downloadBatch(final ArrayList<String> urls, final String subfolder) {
        // An empty list posts no notification and starts nothing.
        if (urls.isEmpty()) {
            return;
        }

        final int notificationId = urls.hashCode();

        final int batchSize = urls.size();
        // Example: three URLs give batchSize 3 and lastItemPosition 2; the title resource receives
        // 1, 2 and 3 with 3, and only callbacks for position 2 dismiss the notification or show
        // completion.
        final int lastItemPosition = urls.size() - 1;

        Downloader downloader = new VideoDownloader();

        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);

            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "80_downloads_channel")
                    .setSmallIcon(R.drawable.ic_notification_save)
                    .setContentTitle(getString(R.string.download_album_progress, i + 1, urls.size()))
                    .setProgress(100, 0, false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setCategory("progress")
                    .setPriority(0);

            // Posted before the download starts so each item shows its own counter before any
            // progress arrives; onStart in this listener does not post again.
            showNotification(notificationId, mBuilder.build());

            // Loop index copied to a final local so the anonymous listener can capture it.
            final int position = i;

            File destinationFile = MediaFileUtils.getStorageFile(this, url, subfolder);

            downloader.download(this, url, destinationFile, new DownloadListener() {
                @Override
                public void onStart() {
                    lastProgress = -1;
                }

                @Override
                public void onProgress(int percent, String url1) {
                    updateProgress(mBuilder, notificationId, percent, url1);
                }

                @Override
                public void onError() {
                    // Errors on earlier items leave the shared notification in place; only an
                    // error at the last position removes it.
                    if (position == lastItemPosition) {
                        dismissNotification(notificationId);
                    }
                }

                @Override
                public void onComplete(File file) {
                    // When we reach the last item, show the last notification
                    if (position == lastItemPosition) {
                        dismissNotification(notificationId);

                        // Show notification
                        mBuilder.setOngoing(false)
                                .setContentTitle(getString(R.string.download_complete))
                                .setContentText(getString(R.string.download_album_complete, batchSize))
                                .setProgress(0, 0, false);

                        // The builder is turned from ongoing progress into a dismissible summary
                        // counting batchSize items, and is cancelled then posted again under the
                        // same id.
                        showNotification(notificationId, mBuilder.build());
                    }

                    // Scan
                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // Every completed item is scanned, not just the last one.
                    scanFileIntent.setData(Uri.fromFile(file));
                    sendBroadcast(scanFileIntent);
                }
            });
        }
    }

    /**
     * Same shared-notification scheme as downloadBatch, but each item goes through its own cache
     * file and copyToDestination, and the copied URIs are not used for notifications.
     */
    private void downloadBatchToCache(final ArrayList<String> urls, final String subfolder) {
        if (urls.isEmpty()) {
            return;
        }

        final int notificationId = urls.hashCode();

        final int batchSize = urls.size();
        final int lastItemPosition = urls.size() - 1;

        final Downloader downloader = new VideoDownloader();

        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);

            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "80_downloads_channel")
                    .setSmallIcon(R.drawable.ic_notification_save)
                    .setContentTitle(getString(R.string.download_album_progress, i + 1, urls.size()))
                    .setProgress(100, 0, false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setCategory("progress")
                    .setPriority(0);

            showNotification(notificationId, mBuilder.build());

            final int position = i;

            // Download to a temporal file in the cache, then copy it to its destination
            final File cacheDir = getExternalCacheDir();
            final String cachePath = cacheDir != null ? cacheDir.getAbsolutePath() + "/" : "";
            final String fileName = MediaFileUtils.getFileName(url);
            final String temporalPath = cachePath + fileName;

            final File temporalFile = getTemporalFile(cacheDir, temporalPath);
            if (temporalFile == null) {
                // An item whose temporary path fails the check is skipped without starting a
                // download.
                continue;
            }

            final String mimeType = getMimeType(url);

            downloader.download(this, url, temporalFile, new DownloadListener() {
                @Override
                public void onStart() {
                    lastProgress = -1;
                }

                @Override
                public void onProgress(int percent, String url1) {
                    updateProgress(mBuilder, notificationId, percent, url1);
                }

                @Override
                public void onError() {
                    if (position == lastItemPosition) {
                        dismissNotification(notificationId);
                    }
                }

                @Override
                public void onComplete(File file) {
                    // When we reach the last item, show the last notification
                    if (position == lastItemPosition) {
                        // The completion notification is posted before this last item's copy below
                        // runs.
                        dismissNotification(notificationId);

                        // Show notification
                        mBuilder.setOngoing(false)
                                .setContentTitle(getString(R.string.download_complete))
                                .setContentText(getString(R.string.download_album_complete, batchSize))
                                .setProgress(0, 0, false);

                        showNotification(notificationId, mBuilder.build());
                    }

                    Logger.info("Download completed to cache %s", file);

                    try {
                        // As in downloadToCache, the copy happens only on API 30 (R) and above,
                        // and the cache file is deleted afterwards in every case.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Copy from the cache to the destination folder
                            copyToDestination(file, subfolder, fileName, mimeType);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the temporary path inside the cache directory: both sides are canonicalized, so
     * dot-dot segments and symlinks are resolved before the prefix test. Example: cache /a/cache
     * with name x.jpg gives /a/cache/x.jpg, which starts with /a/cache/ and is returned; name
     * ../x.jpg resolves to /a/x.jpg and yields null. An IOException while resolving also yields
     * null.
     */
    private File getTemporalFile(File cacheDir, String temporalPath) {
        File temporalFile = new File(temporalPath);
        try {
            String basePath = (cacheDir != null ? cacheDir : new File("")).getCanonicalPath();
            // The trailing separator keeps a sibling such as /a/cache2/x.jpg from passing the
            // prefix test for /a/cache.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (!temporalFile.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return temporalFile;
    }

    /**
     * Takes the type MediaFileUtils derives from the URL and treats a GIF URL that asks for
     * format=mp4 as video: image/gif with format=mp4 in the URL becomes video/mp4, which later
     * selects the video folder type and the MediaStore video collection.
     */
    private String getMimeType(String url) {
        String mimeType = MediaFileUtils.getMimeType(url);

        // GIF formats fixing
        // video/mp4 for gifs
        if (mimeType.contains("gif") && url.contains("format=mp4")) {
            mimeType = "video/mp4";
        }

        return mimeType;
    }

    /**
     * Tries destinations in order: the per-type folder when both remote-config flags allow it,
     * then the default folder of type 0, then MediaStore. A folder is used only if its saved URI
     * string equals a persisted permission URI exactly; if none matches, the loop just ends and
     * the next stage runs.
     */
    private Uri copyToDestination(File file, String subfolder, String fileName, String mimeType) throws IOException {
        // Check custom folder
        if (RemoteConfigManager.isDownloadCustomFolder()) {

            // Check if the folder options provides different settings for each type
            if (RemoteConfigManager.isDownloadCustomFolderByType()) {
                // Pick the folder type from the mime type
                int type = 0;
                // gif is tested before image because image/gif also contains image; so image/gif
                // gives 3, image/jpeg 1, video/mp4 2, and anything else 0, the same index passed
                // below for the default folder.
                if (mimeType.contains("gif")) {
                    type = 3;
                } else if (mimeType.contains("image")) {
                    type = 1;
                } else if (mimeType.contains("video")) {
                    type = 2;
                }

                String folder_destination = SettingsUtils.getInstance().getDownloadFolder(type);

                Logger.info("Destination folder %s", folder_destination);

                // Look for the destination folder among the persisted permissions
                List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();

                for (UriPermission permission : persistedUriPermissions) {
                    Logger.debug("Persisted uri: %s", permission.getUri().getLastPathSegment());

                    // Check we are modifying the selected folder
                    if (permission.getUri().toString().equals(folder_destination)) {
                        Uri treeUri = permission.getUri();
                        try {
                            // A successful copy returns at once and every later stage is skipped.
                            return copyToTree(file, treeUri, subfolder, fileName, mimeType);
                        } catch (Exception e) {
                            // We can't write in that folder anymore
                            Logger.info("Failed to copy to custom folder %s", folder_destination);
                            // break stops scanning after the first matching folder fails and moves
                            // on to the default folder.
                            break;
                        }
                    }
                }
            }

            // Check if user has a custom folder selected as default
            String _default_destination = SettingsUtils.getInstance().getDownloadFolder(0);

            Logger.info("Destination default folder %s", _default_destination);

            // Look for the destination folder among the persisted permissions
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();

            for (UriPermission permission : persistedUriPermissions) {
                Logger.debug("Persisted uri: %s", permission.getUri().getLastPathSegment());

                // Check we are modifying the selected folder
                if (permission.getUri().toString().equals(_default_destination)) {
                    Uri treeUri = permission.getUri();
                    try {
                        return copyToTree(file, treeUri, subfolder, fileName, mimeType);
                    } catch (Exception e) {
                        // We can't write in that folder anymore
                        Logger.info("Failed to copy to default custom folder %s", _default_destination);
                        // A failure here falls through to the MediaStore copy below.
                        break;
                    }
                }
            }

        }

        // Reached when custom folders are off, no saved folder URI is held as a persisted
        // permission, or copyToTree threw.
        Logger.info("Copy to default folder using MediaStore");

        // If we failed to copy to a custom folder, copy to the shared media folder
        return copyViaMediaStore(file, subfolder, fileName, mimeType);
    }

    /**
     * Inserts a pending MediaStore row, streams the file into it, then clears IS_PENDING so other
     * apps can see the item; on an IOException the row is deleted and the exception rethrown.
     * Image MIME types go to the Images collection and every other type to Video, both under the
     * same relative folder in Pictures plus the optional subfolder.
     */
    private Uri copyViaMediaStore(File file, String subfolder, String fileName, String mimeType) throws IOException {
        ContentResolver resolver = getContentResolver();
        Uri imageCollection;

        // Set the destination folder
        String folder = Environment.DIRECTORY_PICTURES + "/Boost/";
        if (!TextUtils.isEmpty(subfolder)) {
            // Example: subfolder pics appends pics/ after the fixed folder under Pictures, giving
            // the relative path that MediaStore creates if needed.
            folder += subfolder + "/";
        }

        Logger.debug("Copy %s from cache to %s", file, folder);

        final boolean isImage = mimeType.startsWith("image");

        ContentValues imageDetails = new ContentValues();
        imageDetails.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        imageDetails.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        imageDetails.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        // Marked pending so the row stays hidden while partly written; the update after the copy
        // sets it back to 0.
        imageDetails.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri itemUri = null;
        OutputStream os = null;

        try {
            imageCollection = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            itemUri = resolver.insert(imageCollection, imageDetails);

            if (itemUri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            os = resolver.openOutputStream(itemUri);

            if (os == null) {
                throw new IOException("Failed to get output stream.");
            }

            InputStream is = new FileInputStream(file);

            int read;
            byte[] bytes = new byte[1024];

            try {
                // Copies 1024 bytes at a time until read returns -1 at end of file; the finally
                // closes the input stream even when a write fails.
                while ((read = is.read(bytes))  > 0) {
                    os.write(bytes, 0, read);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                is.close();
            }

            imageDetails.clear();
            imageDetails.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(itemUri, imageDetails, null, null);
        } catch (IOException e) {
            if (itemUri != null) {
                // Removes the inserted row so a failed copy leaves no empty entry behind.
                resolver.delete(itemUri, null, null);
            }
            throw e;
        } finally {
            if (os != null) {
                // The output stream is closed after the cleanup, on success and failure alike.
                os.close();
            }
        }

        return itemUri;
    }

    /**
     * Writes into a document tree the user granted: it resolves the tree root, finds or creates
     * the subfolder, creates a document with the given MIME type and name, and streams the file
     * into it. Any error is rethrown after the output stream is closed, and copyToDestination then
     * moves to its next stage.
     */
    private Uri copyToTree(File file, Uri treeUri, String subfolder, String fileName, String mimeType) throws IOException {
        OutputStream os = null;
        Uri newFileUri = null;

        try {
            Uri baseFolderUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));

            // Create after checking the folder exists
            Uri destFolderUri;
            if (!TextUtils.isEmpty(subfolder)) {
                // Check  the subfolder exists
                DocumentFile documentFile = DocumentFile.fromTreeUri(this, baseFolderUri);
                // findFile looks for a direct child with that name; when absent, a directory
                // document is created and its URI becomes the destination, otherwise the URI is
                // built by appending slash and the subfolder to the tree document id.
                if (documentFile.findFile(subfolder) == null) {
                    // Doesn't exist yet, create
                    destFolderUri = DocumentsContract.createDocument(getContentResolver(), baseFolderUri, "vnd.android.document/directory", subfolder);
                } else {
                    // Subfolder exists, calculate the new base uri
                    destFolderUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri) + "/" + subfolder);
                }
            } else {
                // No subfolder selected, destination is the base folder
                destFolderUri = baseFolderUri;
            }

            // Create a new file and write into it
            newFileUri = DocumentsContract.createDocument(getContentResolver(), destFolderUri, mimeType, fileName);

            Logger.info("Copy %s from cache to %s", fileName, newFileUri.getLastPathSegment());

            os = this.getContentResolver().openOutputStream(newFileUri);

            if (os == null) {
                throw new IOException("Failed to get output stream.");
            }

            InputStream is = new FileInputStream(file);

            int read;
            byte[] bytes = new byte[1024];

            try {
                while ((read = is.read(bytes))  > 0) {
                    os.write(bytes, 0, read);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                is.close();
            }
        } catch (Exception e) {
            // Rethrown unchanged; the block exists so finally can close the stream.
            throw e;
        } finally {
            if (os != null) {
                os.close();
            }
        }

        return newFileUri;
    }

    /**
     * Posting with an id already in use replaces that notification, which is how progress updates
     * and batch items reuse one entry.
     */
    public void showNotification(int notificationId, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notification);
    }

    public void dismissNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
    }

    private void setBadgeCount(int count) {
        RedditUtils.setInboxCount(this, count);
    }

    /**
     * Posts only when percent rises above the last shown value. Example: after a reset, reports 0,
     * 0, 5, 3, 10 post at 0, 5 and 10 and skip the repeated 0 and the drop to 3. The builder keeps
     * the new text and progress, so later builds start from them.
     */
    private void updateProgress(NotificationCompat.Builder builder, int notificationId, int percent, String url) {
        if (percent > lastProgress) {
            builder.setContentText(url)
                    .setProgress(100, percent, false);

            Notification notification = builder.build();
            showNotification(notificationId, notification);

            lastProgress = percent;
        }
    }

    /**
     * Builds the intent read by onHandleIntent's single-read branch; the extra keys message and
     * notification_id must stay in sync with it, and passing -1 as notificationId skips cancelling
     * a notification.
     */
    public static void startMarkRead(Context context, String messageID, int notificationId) {
        Logger.info("Mark read in service");

        Intent intent = new Intent(context, RedditService.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("message", messageID);
        intent.setAction("com.example.action.MARK_SINGLE_READ");
        context.startService(intent);
    }

    /**
     * Packs url, subfolder and isImage for the direct download branch, which saves straight to
     * storage.
     */
    public static void startDownload(Context context, String url, boolean isImage, String subfolder) {
        Logger.info("Download in service");

        Intent intent = new Intent(context, RedditService.class);
        intent.setAction("com.example.action.DOWNLOAD");
        intent.putExtra("url", url);
        intent.putExtra("subfolder", subfolder);
        intent.putExtra("isImage", isImage);
        context.startService(intent);
    }

    /**
     * Same extras as startDownload, routed to the cache-then-copy path instead.
     */
    public static void startDownloadToCache(Context context, String url, boolean isImage, String subfolder) {
        Logger.info("Download in service");

        Intent intent = new Intent(context, RedditService.class);
        intent.setAction("com.example.action.DOWNLOAD_CACHE");
        intent.putExtra("url", url);
        intent.putExtra("subfolder", subfolder);
        intent.putExtra("isImage", isImage);
        context.startService(intent);
    }

    /**
     * The list travels as a string ArrayList extra under urls; its element order fixes each item's
     * position and the shared notification id.
     */
    public static void startDownloadBatch(Context context, ArrayList<String> urls, String subfolder) {
        Logger.info("Download batch in service");

        Intent intent = new Intent(context, RedditService.class);
        intent.setAction("com.example.action.DOWNLOAD_BATCH");
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("subfolder", subfolder);
        context.startService(intent);
    }

    /**
     * Batch form of the cache-then-copy path, with the same extras as startDownloadBatch.
     */
    public static void startDownloadBatchToCache(Context context, ArrayList<String> urls, String subfolder) {
        Logger.info("Download batch in service");

        Intent intent = new Intent(context, RedditService.class);
        intent.setAction("com.example.action.DOWNLOAD_BATCH_CACHE");
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("subfolder", subfolder);
        context.startService(intent);
    }
}
