/*
 * Robolectric test walking from the main screen's drawer to the inbox, then to a new message: it
 * types Markdown-style bold text, opens the formatting preview, and checks the dialog's text shows
 * the words without the asterisks.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melvevo.reddit.ui.messages.MessagesActivity;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** From the drawer's inbox, a new message's formatting bar previews the typed text. */
@RunWith(RobolectricTestRunner.class)
public class ComposePreviewTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void previewShowsTheComposedText() throws Exception {
        TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View drawer = main.findViewById(R.id.material_drawer_recycler_view);
        // Measured 8000 pixels tall so every drawer row is laid out at once and the inbox label
        // can be found without scrolling.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 8000);
        View inboxRow = AccountSwitchTest.find(drawer, main.getString(R.string.title_activity_inbox));
        // Climbs to the RecyclerView's direct child, the row that owns the click handler.
        while (!(inboxRow.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            inboxRow = (View) inboxRow.getParent();
        }
        inboxRow.performClick();
        Intent inboxIntent = null;
        // Polls up to 30 times at 50 ms, about 1.5 s, idling the main looper each time, until an
        // intent naming a component was started.
        for (int i = 0; i < 30 && (inboxIntent == null || inboxIntent.getComponent() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            inboxIntent = shadowOf(main).getNextStartedActivity();
        }
        // The inbox is built from that intent by hand, since Robolectric only records it.
        Activity inbox = Robolectric.buildActivity(MessagesActivity.class, inboxIntent).setup().get();
        inbox.findViewById(R.id.fab).performClick();
        Intent composeIntent = shadowOf(inbox).getNextStartedActivity();
        Activity compose = Robolectric.buildActivity(ProfileTest.activityClass(composeIntent), composeIntent).setup().get();
        ((EditText) compose.findViewById(R.id.edit_text)).setText("Bring **snacks** please");
        compose.findViewById(R.id.format_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Gathers the texts of the newest dialog, the preview, and the assertion checks their
        // joined string.
        ProfileTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("Bring snacks please"));
    }
}
