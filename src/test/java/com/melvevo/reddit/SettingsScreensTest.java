/*
 * Drives the settings screens that the main screen's drawer opens. settings clicks the drawer
 * footer's entry and builds the activity it starts. open clicks a row by its title and builds the
 * next screen, so the tests nest calls to reach a deep page. Each test then acts on that page and
 * checks one effect: server values in an account switch, a view setting shown once the main screen
 * returns, or a sync account created across a rotation and then checked against the server
 * directly. ImageViewerTest and ProfileTest supply the row lookup, the text click, the activity
 * builders and the waits.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Settings screens reached from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    /** The settings screen of this main screen's drawer. */
    private static Activity settings(MainActivity main) {
        // Runs pending main-looper work first so the drawer that setup builds is in place before
        // its footer is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // the drawer's sticky footer
        assertTrue(ProfileTest.click(main.findViewById(R.id.material_drawer_sticky_footer), main.getString(R.string.action_settings)));
        // idleFor moves the looper clock on by 300 ms, so tasks the click posted with a delay also
        // run, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started.getComponent() == null) started = shadowOf(main).getNextStartedActivity();
        return ImageViewerTest.open(started);
    }

    /** Opens the settings row with this title; returns the screen it starts. */
    private static Activity open(Activity screen, int title) {
        // Each open returns the started screen, which becomes the argument of the next open, so
        // calls chain down the settings tree.
        ImageViewerTest.row(screen, screen.getString(title)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ImageViewerTest.open(shadowOf(screen).getNextStartedActivity());
    }

    /** Alice's account preferences (over 18 on, on the server) show in the account screen. */
    @Test
    public void theAccountScreenShowsTheServersValues() throws Exception {
        TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Goes from settings to the advanced page and then to the account page, building each
        // screen that the previous click started.
        Activity account = open(open(settings(main), R.string.pref_category_advanced), R.string.pref_header_account);
        // The switch is the first child of the container with id over_18.
        CompoundButton over18 = (CompoundButton) ((android.view.ViewGroup) account.findViewById(R.id.over_18)).getChildAt(0);
        // Waiting for isEnabled before reading isChecked gives the server's answer time to land in
        // the switch.
        ImageViewerTest.waitFor(over18::isEnabled);
        assertTrue(over18.isChecked());
    }

    /** The subreddit prefix switched on in the view settings shows in the main screen's rows when the user comes back. */
    @Test
    public void aSwitchedOnPrefixShowsInTheFeed() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity views = open(open(settings(main.get()), R.string.pref_header_general), R.string.view_settings);
        // The main screen is paused and stopped while the view settings screen is on top, so the
        // resume below takes the restart path a user's return would take.
        main.pause().stop();
        ImageViewerTest.row(views, views.getString(R.string.pref_show_subreddit_prefix_title)).performClick();
        // back on the main screen: the changed view settings recreate it
        main.restart().start().resume();
        // The 300 ms idle lets the recreated screen and its list load run before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> texts = new ArrayList<>();
        // Texts come only from the row holding this post's title, so the prefix has to show in
        // that row and not just anywhere on screen.
        ProfileTest.collect(ImageViewerTest.row(main.get(), "Sunset over the bay"), texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("r/pics")));
    }

    /** A read-sync account made from the posts settings keeps a password with +, & and %: the site takes it back; the phone turns while the site answers, and the screen then showing returns the account. */
    @Test
    public void aSyncAccountKeepsItsPassword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three levels deep: general, then posts, then the sync configuration screen.
        Activity sync = open(open(open(settings(main), R.string.pref_header_general), R.string.pref_header_posts), R.string.elderix_configuration);
        sync.findViewById(R.id.elderix_account_button).performClick();
        Intent intent = shadowOf(sync).getNextStartedActivity();
        // Kept as a controller and not just an activity, so that its configuration can be changed
        // further down.
        ActivityController<? extends Activity> create = Robolectric.buildActivity(ProfileTest.activityClass(intent), intent).setup();
        ((EditText) create.get().findViewById(R.id.elderix_username)).setText("dana");
        ((EditText) create.get().findViewById(R.id.elderix_password)).setText("tide&pool+1%");
        ((EditText) create.get().findViewById(R.id.elderix_email)).setText("dana+sync@example.org");
        List<Runnable> waiting = new ArrayList<>();
        // While the executor is overridden, AsyncTasks started by the click queue their work in
        // waiting instead of running it. This keeps the request outstanding while the screen
        // turns. Passing null afterwards restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        create.get().findViewById(R.id.elderix_account_button).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Builds a landscape configuration from the current one with width and height swapped. The
        // new height is read from the live configuration because turned.screenWidthDp has already
        // been overwritten by then.
        Configuration turned = new Configuration(create.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = create.get().getResources().getConfiguration().screenWidthDp;
        // After this, create.get() returns the instance the controller now holds, which is the
        // screen showing when the queued work finishes.
        create.configurationChange(turned);
        // The queued request runs only after the rotation, so its result has to reach the screen
        // showing now.
        waiting.forEach(Runnable::run);
        ImageViewerTest.waitFor(create.get()::isFinishing);
        // The screen must be finishing with RESULT_OK, so the account was handed back to the
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(create.get()).getResultCode());
        // Asks the server directly with a fresh OkHttp client, at the host path under the
        // standin.url system property. An addauth call with the same password must answer with an
        // auth field, so the +, & and % in the password must have reached the server unaltered at
        // creation.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("standin.url") + "/host/api.elderix.com/api.php")
                .post(new FormBody.Builder().add("data", "{\"mode\":\"addauth\",\"username\":\"dana\",\"password\":\"tide&pool+1%\"}").build())
                .build()).execute().body().string();
        assertTrue(answer, answer.contains("\"auth\""));
    }
}
