/*
 * Tests four paths that cross the app's boundaries. They are an https wiki link resolved through
 * the manifest, a notification action run through RedditService, background work queued at start
 * that updates the drawer, and a purchase started from the support screen. start resolves an
 * implicit Intent through the package manager and opens the matched Activity. whenJobsRun keeps
 * running queued jobs until a condition holds. texts and laidOut flatten and size views so that
 * drawer and dialog rows can be read.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.RedditSession;

/** Site links through the manifest, the work the start queues, a notification's action and the support screen's purchase. */
@RunWith(RobolectricTestRunner.class)
public class LinksWorkAndBillingTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void aWikiLinkShowsThePage() {
        Activity link = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/askstuff/wiki/faq")));
        // The link screen starts the wiki screen, which is then opened from the Intent it started.
        Activity wiki = start(shadowOf(link).getNextStartedActivity());
        ImageViewerTest.waitFor(() -> texts(wiki.getWindow().getDecorView()).toString().contains("Search before asking."));
    }

    @Test
    public void markReadFromANotificationReadsTheMessage() throws Exception {
        // A second user sends the message, so the receiving user's inbox has an unread message for
        // a notification to show.
        TestSite.login("bob", "bob-pw").composeMessage("alice", "Lunch on Friday?", "At the pier.", null, null);
        RedditSession alice = TestSite.login("alice", "alice-pw");
        MainActivity main = startMain();
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        // The message notification appears only after the scheduled jobs run, so they are run
        // until it is posted.
        whenJobsRun(() -> notification(manager, "Lunch on Friday?") != null);
        for (Notification.Action action : notification(manager, "Lunch on Friday?").actions) {
            if (main.getString(R.string.message_notification_mark_read).contentEquals(action.title)) {
                // Runs the Intent saved in the mark-read action's PendingIntent directly in
                // RedditService, synchronously, instead of going through the system.
                Robolectric.buildIntentService(RedditService.class, shadowOf(action.actionIntent).getSavedIntent()).create().handleIntent();
            }
        }
        // Reads the server inbox rather than the notification, so the assertion shows the
        // mark-read reached the server.
        assertFalse(alice.getInbox("unread").stream().anyMatch(message -> "Lunch on Friday?".equals(message.getTitle())));
    }

    /** Alice's stored session is from before she moderated (its token since expired): the mod check the start queues finds her a moderator. */
    @Test
    public void theModCheckOfTheStartShowsTheModerationEntry() throws Exception {
        User user = TestSite.login("alice", "alice-pw").getUser();
        // The stored user is marked as not a moderator and given an expiry at the epoch. The
        // drawer therefore starts without the moderation entry.
        user.mod = false;
        user.expirationDate = new Date(0);
        user.save();
        MainActivity main = startMain();
        RecyclerView drawer = main.findViewById(R.id.material_drawer_recycler_view);
        String moderation = main.getString(R.string.title_activity_mod);
        // The entry must be absent before the jobs run, so its later appearance shows that the
        // queued check added it.
        assertFalse(texts(laidOut(drawer)).contains(moderation));
        whenJobsRun(() -> texts(laidOut(drawer)).contains(moderation));
    }

    @Test
    public void aFuelPurchaseFromTheSupportScreenIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settings, then its about header, then the support entry, are each opened from the Intent
        // the previous screen started.
        ActivityNavigator.openSettings(main);
        Activity settings = start(shadowOf(main).getNextStartedActivity());
        PreferenceScreen headers = preferences(settings).getPreferenceScreen();
        for (int i = 0; i < headers.getPreferenceCount(); i++) {
            // Clicks every header whose title equals the about header's string.
            if (main.getString(R.string.pref_header_about).contentEquals(headers.getPreference(i).getTitle())) {
                headers.getPreference(i).performClick();
            }
        }
        Activity about = start(shadowOf(settings).getNextStartedActivity());
        Preference support = preferences(about).findPreference("support_launch");
        assertTrue(support.isVisible());
        support.performClick();
        Activity screen = start(shadowOf(about).getNextStartedActivity());
        ((ViewGroup) screen.findViewById(R.id.fill_layout)).getChildAt(0).performClick();
        // Idles so the dialog opened by the first child of the fill layout is shown. The first row
        // of its list is then tapped.
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(recycler(ShadowDialog.getLatestDialog().getWindow().getDecorView())).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refused purchase shows the toast text Canceled and leaves the fill layout visible.
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fill_layout).getVisibility());
    }

    /** Opens the screen the manifest declares for this Intent, as a device does. */
    private static Activity start(Intent intent) {
        // Flag 0 matches by action, data and categories. A null result means the manifest declares
        // no screen for the Intent, and the assertion message names the Intent.
        ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(intent.toString(), declared);
        // setClassName makes the Intent explicit so that open can build the matched class.
        return ImageViewerTest.open(intent.setClassName(declared.activityInfo.packageName, declared.activityInfo.name));
    }

    /** The main screen, with a WorkManager of this test's Application. */
    private static MainActivity startMain() throws Exception {
        AppReset.workManager();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits while the jobs the app scheduled run, as when they are due. */
    private static void whenJobsRun(BooleanSupplier done) {
        ImageViewerTest.waitFor(() -> {
            AppReset.runJobs();
            return done.getAsBoolean();
        });
    }

    private static Notification notification(NotificationManager manager, String title) {
        // Returns the first active notification whose title equals the text, or null, which the
        // waits treat as not yet posted.
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            if (title.contentEquals(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))) {
                return posted.getNotification();
            }
        }
        return null;
    }

    private static PreferenceFragmentCompat preferences(Activity settings) {
        // Expects a preference fragment in the content view. Any other fragment type there fails
        // the cast.
        return (PreferenceFragmentCompat) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        ProfileTest.collect(root, texts);
        return texts;
    }

    /** The list with room for all its rows. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A size of 1080 by 8000 is tall enough for every drawer or dialog row to be bound at
        // once, so text checks also see rows further down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // Returns the first RecyclerView found depth first, whatever its item count, unlike
        // ImageViewerTest.list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
