/*
 * Robolectric test of the image viewer's download action: it opens an image post, turns on
 * per-subreddit folders, triggers the download, and runs the started service by hand against
 * Robolectric's content resolver. It then checks the inserted media record's folder and file name,
 * the finishing notification, and that the saved bytes equal the file the local server serves.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.ImageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The image viewer's download action saves the image into the app's folder of the shared pictures. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void downloadingAnImageSavesIt() throws Exception {
        Intent open = ImageViewerTest.tapRow("Sunset over the bay");
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        // the folder screen's switch puts each post's download in a folder named after its subreddit
        ActivityNavigator.openFolder(viewer);
        Intent folders = shadowOf(viewer).getNextStartedActivity();
        // The folder screen is built only to click its switch; the viewer is not rebuilt
        // afterwards.
        Robolectric.buildActivity(ProfileTest.activityClass(folders), folders).setup().get().findViewById(R.id.folder_per_subreddit_switch).performClick();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        Intent download = shadowOf(viewer).getNextStartedService();
        // The download runs in a service, so the test captures its intent rather than expecting
        // the viewer to save anything.
        assertEquals(RedditService.class.getName(), download.getComponent().getClassName());
        // the media store of a device: the record inserted next gets id 1 and its bytes land here
        ShadowContentResolver store = shadowOf(viewer.getContentResolver());
        store.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        store.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        // The service is created and its intent handled on the test thread; waitFor below still
        // covers a write that finishes later.
        Robolectric.buildIntentService(RedditService.class, download).create().handleIntent();
        ImageViewerTest.waitFor(() -> saved.size() > 0);
        ShadowContentResolver.InsertStatement insert = store.getInsertStatements().get(0);
        // The relative path ends in the post's subreddit because of the switch turned on above.
        assertEquals("Pictures/Boost/pics/", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("sunset.jpg", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        Notification done = shadowOf((NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("sunset.jpg", done.extras.getString(Notification.EXTRA_TEXT));
        // The expected bytes are read straight from the test server, whose address the test run
        // passes as a system property.
        try (InputStream served = new URL(System.getProperty("standin.url") + "/media/sunset.jpg").openStream()) {
            assertArrayEquals(served.readAllBytes(), saved.toByteArray());
        }
    }
}
