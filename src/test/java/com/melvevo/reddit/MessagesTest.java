package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.messages.MessagesActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The inbox shows alice's messages, and a message composed from it reaches bob's inbox on the server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void inboxShowsMessagesAndComposeSendsToBob() throws Exception {
        TestSite.login("alice", "alice-pw");
        Activity inbox = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        List<String> texts = poll(inbox, "Question about the rules");
        assertTrue(texts.toString(), texts.contains("Question about the rules"));

        ActivityNavigator.openMessageCompose(inbox, "bob");
        Intent route = shadowOf(inbox).getNextStartedActivity();
        Activity messages = Robolectric.buildActivity(MessagesActivity.class, route).setup().get();
        Intent composeIntent = shadowOf(messages).getNextStartedActivity();
        Activity compose = Robolectric.buildActivity(ProfileTest.activityClass(composeIntent), composeIntent).setup().get();
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("Meetup");
        ((EditText) compose.findViewById(R.id.edit_text)).setText("See you at the pier on Friday.");
        compose.findViewById(R.id.fab_reply).performClick();
        for (int i = 0; i < 50 && !compose.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        OkHttpClient http = new OkHttpClient();
        String site = System.getProperty("standin.url");
        String token = http.newCall(new Request.Builder().url(site + "/api/v1/access_token")
                .header("Authorization", Credentials.basic("test", "")).post(new FormBody.Builder().add("grant_type", "password")
                        .add("username", "bob").add("password", "bob-pw").build()).build()).execute().body().string()
                .replaceAll("(?s).*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        String bobInbox = http.newCall(new Request.Builder().url(site + "/message/inbox").header("Authorization", "bearer " + token)
                .build()).execute().body().string();
        assertTrue(bobInbox, bobInbox.contains("See you at the pier on Friday."));
    }

    private static List<String> poll(Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 50 && !texts.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            ProfileTest.collect(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }
}
