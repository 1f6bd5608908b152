/*
 * Drives the inbox, thread and compose screens under Robolectric and checks what they did by
 * asking the site directly over HTTP with OkHttp. Each test logs a user in through TestSite, then
 * builds every next screen from the intent that the previous one started, read from its shadow.
 * The main looper is drained repeatedly, so that background results reach the views. The private
 * HTTP helpers fetch a bearer token with the password grant for the named user before each
 * request. Assertions therefore read the server's state, not what the app shows. The captcha
 * helpers are package-visible statics that keep no state between calls.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.messages.MessagesActivity;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The inbox shows alice's messages, and a message composed from it reaches bob's inbox on the server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * JUnit runs this once for the whole class, before the first test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void inboxShowsMessagesAndComposeSendsToBob() throws Exception {
        TestSite.login("alice", "alice-pw");
        Activity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // poll waits up to 50 rounds of 100 ms for the subject to appear among the screen's texts.
        List<String> texts = poll(inbox, "Question about the rules");
        assertTrue(texts.toString(), texts.contains("Question about the rules"));

        // This only starts an intent on the inbox; composeAndSend picks it up from that activity's
        // shadow.
        ActivityNavigator.openMessageCompose(inbox, "bob");
        Activity compose = composeAndSend(inbox, "Meetup", "See you at the pier on Friday.");
        // Waits up to five seconds for the compose screen to finish, taking that as the sign that
        // the send is done; on timeout the loop ends quietly and the server check below decides
        // the test.
        for (int i = 0; i < 50 && !compose.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Reads bob's inbox with bob's own token, apart from the app's logged-in session.
        String bobInbox = get("bob", "/message/inbox");
        assertTrue(bobInbox, bobInbox.contains("See you at the pier on Friday."));
    }

    /** Alice sends bob a message and turns the phone before the site answers: the message still reaches bob. */
    @Test
    public void aMessageSentAsTheScreenTurnsReachesBob() throws Exception {
        TestSite.login("alice", "alice-pw");
        Activity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ActivityNavigator.openMessageCompose(inbox, "bob");
        List<Runnable> waiting = new ArrayList<>();
        // From here on, every AsyncTask execution is put into waiting instead of running, so the
        // send stays pending while the screen is rebuilt.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        Activity compose = composeAndSend(inbox, "Ferry", "The ferry leaves at nine.");
        // Restores the normal executor, so tasks of the recreated activity run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Destroys and rebuilds the compose activity, as a rotation does, while its send is still
        // held.
        compose.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The held send runs only now, after the first compose activity is gone, and its result is
        // delivered on the next idle.
        waiting.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(get("bob", "/message/inbox").contains("The ferry leaves at nine."));
    }

    /** Alice taps bob's message: its thread opens and it is read on the server; an empty reply is refused, a reply reaches bob and shows. */
    @Test
    public void inboxTapOpensThreadThatAnswers() throws Exception {
        TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer entry is found by the inbox title; clicking it only starts an intent, which
        // is then built into a MessagesActivity.
        DrawerFeedsTest.drawerItem(main, main.getString(R.string.title_activity_inbox)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity inbox = Robolectric.buildActivity(MessagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        poll(inbox, "Question about the rules");
        RecyclerView list = inbox.findViewById(R.id.recyclerview);
        boolean tapped = false;
        // Rows are bound only when on screen, so each position is scrolled into view before the
        // subject is searched for; the loop stops at the first successful click.
        for (int i = 0; !tapped && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            tapped = ProfileTest.click(list, "Photo contest");
        }
        assertTrue(tapped);
        Intent route = shadowOf(inbox).getNextStartedActivity();
        // activityClass turns the intent into the activity class to build, so the test follows
        // whichever screen the tap routed to.
        Activity thread = Robolectric.buildActivity(ProfileTest.activityClass(route), route).setup().get();
        poll(thread, "Yes, it starts next month.");
        // Sending with an empty field must show the reply_empty toast.
        thread.findViewById(R.id.send_button).performClick();
        assertEquals(thread.getString(R.string.reply_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.edit_text)).setText("Count me in for the contest.");
        thread.findViewById(R.id.send_button).performClick();
        assertTrue(poll(thread, "Count me in for the contest.").contains("Count me in for the contest."));
        assertTrue(get("bob", "/message/inbox").contains("Count me in for the contest."));
        // Opening the thread must have marked the message read on the server, so alice's unread
        // list no longer holds it.
        assertTrue(!get("alice", "/message/unread").contains("Photo contest"));
    }

    /** Carol deletes alice's newest message and blocks bob from her inbox rows' menus; the server holds both. */
    @Test
    public void inboxMenuDeletesAndBlocks() throws Exception {
        // send always addresses carol, so both messages are in her inbox before her screen loads;
        // bob sends the first and alice the second.
        send("bob", "Lunch on Tuesday");
        send("alice", "Movie night");
        TestSite.login("carol", "carol-pw");
        Activity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        poll(inbox, "Movie night");
        // menu opens the row's overflow menu, picks the entry and confirms the dialog that
        // follows.
        menu(inbox, "Movie night", R.string.delete);
        menu(inbox, "Lunch on Tuesday", R.string.block_user);
        String left = "", blocked = "";
        // Polls carol's inbox and blocked list every 100 ms for up to five seconds, until the
        // message is gone and bob is listed; on timeout the asserts show what was last read.
        for (long end = System.currentTimeMillis() + 5000; (left.contains("Movie night") || !blocked.contains("bob")) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            left = get("carol", "/message/inbox");
            blocked = get("carol", "/prefs/blocked");
        }
        assertTrue(left, !left.contains("Movie night"));
        assertTrue(blocked, blocked.contains("bob"));
    }

    /** Carol (no verified email) messages r/pics's moderators: a wrong captcha answer brings a new captcha, the text drawn for its image's iden sends. */
    @Test
    public void messageToModeratorsAnswersTheCaptcha() throws Exception {
        TestSite.login("carol", "carol-pw");
        // Opens the r/pics screen; the sidebar options dialog offers the moderator list.
        Activity screen = SubredditScreenTest.subreddit("pics");
        screen.findViewById(R.id.sidebar_options_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubredditScreenTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.sidebar_view_mods));
        // until keeps trying until the lambda returns non-null, here the view showing alice in the
        // moderator dialog.
        SubredditScreenTest.until(() -> AccountSwitchTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "alice"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity compose = composeAndSend(screen, "Contest dates", "When does the photo contest start?");
        // A null last iden accepts whichever captcha shows first.
        String first = captchaIden(null);
        // A wrong answer must bring a new captcha, and captchaIden(first) waits until the image
        // asks for an iden other than first.
        answer("wrong");
        answer(TestSite.captchaAnswer(captchaIden(first)));
        // Returning null rather than false is what keeps until waiting.
        SubredditScreenTest.until(() -> compose.isFinishing() ? true : null);
        assertTrue(get("carol", "/message/sent").contains("When does the photo contest start?"));
    }

    /** Follows the compose route this screen started (through the inbox screen), types the subject and text and sends; returns the compose screen. */
    private static Activity composeAndSend(Activity from, String subject, String text) throws Exception {
        // The route leads to MessagesActivity first, which then starts the compose screen, so the
        // two intents are read in turn from the two shadows.
        Intent route = shadowOf(from).getNextStartedActivity();
        Activity messages = Robolectric.buildActivity(MessagesActivity.class, route).setup().get();
        Intent composeIntent = shadowOf(messages).getNextStartedActivity();
        Activity compose = Robolectric.buildActivity(ProfileTest.activityClass(composeIntent), composeIntent).setup().get();
        ((EditText) compose.findViewById(R.id.compose_subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.edit_text)).setText(text);
        // fab_reply is the compose screen's send control.
        compose.findViewById(R.id.fab_reply).performClick();
        return compose;
    }

    /** Waits for a captcha dialog with its image asked for another iden than the last; checks that it shows the image and one answer field, and returns the iden. */
    static String captchaIden(String last) throws Exception {
        // A one-element array lets the lambda hand the iden back, because locals it captures must
        // be effectively final.
        String[] iden = new String[1];
        Dialog dialog = SubredditScreenTest.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ImageView image = d.findViewById(R.id.captcha_imageview);
            // The image's load request sits in its tag under this id; until that tag is set, the
            // image has not been requested and until keeps waiting.
            Object request = image == null ? null : image.getTag(R.id.glide_custom_view_target_tag);
            if (request == null) return null;
            // The request's model field holds the loaded address, read by reflection. The regex
            // keeps only the name before .png, so ".../captcha/abc12.png" gives "abc12"; an
            // address that does not match comes back whole.
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            iden[0] = String.valueOf(model.get(request)).replaceAll(".*/captcha/(\\w+)\\.png", "$1");
            // The same iden as last means the previous captcha is still shown.
            return iden[0].equals(last) ? null : d;
        });
        List<View> fields = new ArrayList<>();
        editTexts(dialog.getWindow().getDecorView(), fields);
        assertEquals(1, fields.size());
        // A height above zero shows the image was laid out with a size, not just requested.
        assertTrue(dialog.findViewById(R.id.captcha_imageview).getHeight() > 0);
        return iden[0];
    }

    /** Types the answer into the captcha dialog and presses OK. */
    static void answer(String text) {
        // Assumes the captcha dialog is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.captcha_attempt)).setText(text);
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Depth-first walk that adds every EditText, nested ones included; for a view that is not a
     * group, the loop condition fails at once.
     */
    private static void editTexts(View view, List<View> found) {
        if (view instanceof EditText) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), found);
    }

    private static void menu(Activity inbox, String subject, int item) {
        View row = null;
        RecyclerView list = inbox.findViewById(R.id.recyclerview);
        // Checks only the rows attached now. If several rows show the subject, the last one wins;
        // if none does, row stays null and the overflow click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            ProfileTest.collect(list.getChildAt(i), texts);
            row = texts.contains(subject) ? list.getChildAt(i) : row;
        }
        row.findViewById(R.id.item_message_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The format argument fills bob into block_user's text; delete is matched by its plain
        // string instead.
        String text = inbox.getString(item, "bob");
        assertTrue(ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item == R.string.delete ? inbox.getString(item) : text));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(String from, String subject) throws Exception {
        // Posts straight to /api/compose as the sender, always to carol, with a fixed body.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("standin.url") + "/api/compose").header("Authorization", "bearer " + token(from))
                .post(new FormBody.Builder().add("to", "carol").add("subject", subject).add("text", "Are you free?").build()).build()).execute().close();
    }

    private static String token(String user) throws Exception {
        // Password grant with basic client credentials; each user's password is the user name plus
        // "-pw". The regex keeps only the access_token value, and a body without that field comes
        // back whole.
        return new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("standin.url") + "/api/v1/access_token")
                .header("Authorization", Credentials.basic("test", "")).post(new FormBody.Builder().add("grant_type", "password")
                        .add("username", user).add("password", user + "-pw").build()).build()).execute().body().string()
                .replaceAll("(?s).*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    private static String get(String user, String path) throws Exception {
        // Fetches a fresh token on every call, so each request carries its own login as that user.
        return new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("standin.url") + path).header("Authorization", "bearer " + token(user))
                .build()).execute().body().string();
    }

    private static List<String> poll(Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // Up to 50 rounds of 100 ms. Each round drains the looper and collects the texts from
        // scratch, so the list returned is the last snapshot, whether or not it holds the text.
        for (int i = 0; i < 50 && !texts.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            ProfileTest.collect(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }
}
