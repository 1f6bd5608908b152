/*
 * Runs end-to-end tests of the submit flows against the server that TestSite starts. Each test
 * logs a test user in and reaches a submit screen through the navigator, a menu, a dialog or a
 * share intent. It fills the fields, sends, and then polls the server's listing with the session's
 * client until the post shows or a deadline passes. The image and video tests also check the
 * upload host: the uploads screen's menu removes or deletes an upload, and a posted clip's url and
 * poster are fetched back. postImage stores the post's url and the picture's bytes in the fields
 * url and png, so a test must call it before reading them. Every polling pass idles the main
 * looper so results the app posts there can land.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.fasterxml.jackson.databind.JsonNode;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import com.melvevo.reddit.ui.submit.SubmitActivity;
import com.melvevo.reddit.ui.submit.v2.SubmitGenericActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api.RedditSession;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A text post sent from the submit screen appears in the subreddit's listing on the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitSelfPostTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void selfPostReachesTheSubreddit() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        // A plain Activity serves as the caller. The intent openSubmitTextPost starts is read from
        // its shadow and used to build the submit screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSubmitTextPost(host, null);
        SubmitGenericActivity submit = Robolectric.buildActivity(SubmitGenericActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs work the form posted during setup before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) submit.findViewById(R.id.submit_subreddit)).setText("askstuff");
        ((TextView) submit.findViewById(R.id.submit_title)).setText("Which park is best for a picnic?");
        ((TextView) submit.findViewById(R.id.edit)).setText("Somewhere with shade, please.");
        // clickMenuItem fires the send action as if it were chosen from the toolbar menu.
        shadowOf(submit).clickMenuItem(R.id.action_send);
        boolean listed = false;
        // Polls /r/askstuff/new every 100 ms for up to 5 s. The sleep sits in the update clause,
        // so the first check happens at once. listed is or-ed over all the children, so one post
        // matching both title and body is enough.
        for (long end = System.currentTimeMillis() + 5000; !listed && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            // at("/data/children") yields the listing's posts. A path that is missing gives a
            // missing node, which iterates as empty, so the loop simply tries again.
            for (JsonNode child : session.redditClient.execute(session.redditClient.request().path("/r/askstuff/new").build()).getJson().at("/data/children")) {
                listed |= "Which park is best for a picnic?".equals(child.at("/data/title").asText())
                        && "Somewhere with shade, please.".equals(child.at("/data/selftext").asText());
            }
        }
        assertTrue(listed);
    }

    /** The image tab uploads a picked picture, posts it as a link, and the upload is listed and then removed. */
    @Test
    public void imagePostIsUploadedPostedAndListed() throws Exception {
        MainActivity main = postImage("Harbor at dawn");
        // The remove entry is expected to take the upload off this list. The next test checks the
        // delete entry against the host itself.
        Activity uploads = openUploadMenu(main, R.string.imgur_uploads_remove);
        RecyclerView list = uploads.findViewById(R.id.recyclerview);
        // Waits up to 5 s for the adapter to report no items, because the removal can land after
        // posted tasks run.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Delete in the uploads list removes the picture from the image host too. */
    @Test
    public void uploadIsDeletedFromTheImageHost() throws Exception {
        MainActivity main = postImage("Pier in the fog");
        // Fetches the post's url with an OkHttp client that carries an interceptor. Before
        // deletion, the response must be exactly the picked picture's bytes, which postImage kept
        // in png.
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient.Builder().addInterceptor(new network.StandinInterceptor()).build();
        okhttp3.Request image = new okhttp3.Request.Builder().url(url).build();
        try (okhttp3.Response served = http.newCall(image).execute()) {
            assertArrayEquals(png, served.body().bytes());
        }
        openUploadMenu(main, R.string.imgur_uploads_delete);
        boolean deleted = false;
        // Counts as deleted as soon as the served bytes differ from the picture, which an error
        // body also does. It gives up after 5 s.
        for (long end = System.currentTimeMillis() + 5000; !deleted && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            try (okhttp3.Response served = http.newCall(image).execute()) {
                deleted = !java.util.Arrays.equals(png, served.body().bytes());
            }
        }
        assertTrue("the host still serves the upload", deleted);
    }

    /**
     * Set by postImage. url is the image post's link as the server lists it, and png holds the
     * bytes of the picked file. Tests read both only after calling it.
     */
    private String url;
    private byte[] png;

    /** Logs alice in and, from the main screen it returns, posts a picked 8x8 picture to r/pics from the image tab; keeps the post's url and the picture's bytes. */
    private MainActivity postImage(String title) throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        // The main screen is created after login, and it is what the caller gets back for opening
        // the uploads screen later.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityNavigator.openSubmitPage(main, null);
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) submit.findViewById(R.id.container)).setCurrentItem(1);
        // Index 1 is set on the pager first. The page is then found by its submit_type argument
        // and not by the pager's position.
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // Keeps the last fragment whose submit_type argument is 1. Fragments without arguments, or
        // of another type, leave page as it was.
        for (Fragment f : submit.getSupportFragmentManager().getFragments()) {
            page = f.getArguments() != null && f.getArguments().getInt("submit_type") == 1 ? f.getView() : page;
        }
        // The gallery button starts a pick request. The picture is written before the result is
        // delivered, so the file exists when the form reads it.
        page.findViewById(R.id.gallery_button).performClick();
        File picked = new File(submit.getCacheDir(), "harbor.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 8x8 bitmap saved as PNG gives the upload a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getNextStartedActivityForResult returns the pick request. receiveResult hands the file's
        // uri back to the submit screen as if a picker had returned it.
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ((TextView) page.findViewById(R.id.submit_subreddit)).setText("pics");
        ((TextView) page.findViewById(R.id.submit_title)).setText(title);
        shadowOf(submit).clickMenuItem(R.id.action_send);
        // Starting from "" lets url.isEmpty() act as the not-yet-found flag of the loop.
        url = "";
        // Polls /r/pics/new for up to 8 s, longer than the text post gets, because the picture
        // goes to the upload host before the post is made.
        for (long end = System.currentTimeMillis() + 8000; url.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonNode child : session.redditClient.execute(session.redditClient.request().path("/r/pics/new").build()).getJson().at("/data/children")) {
                // The last child with this title wins. Every other child leaves url unchanged.
                url = title.equals(child.at("/data/title").asText()) ? child.at("/data/url").asText() : url;
            }
        }
        // The message carries whatever was read, or is empty when no post was found.
        assertTrue(url, url.startsWith("http"));
        // Read back from the same file after the post, so png holds exactly what was offered for
        // upload.
        png = Files.readAllBytes(picked.toPath());
        return main;
    }

    /** Opens the uploads screen from the main screen, picks the given entry of the first upload's menu and confirms it. */
    private static Activity openUploadMenu(MainActivity main, int entry) throws Exception {
        // openUploads only records the intent. peekNextStartedActivity reads its target class
        // without consuming it, and getNextStartedActivity then consumes that same intent to build
        // the screen. Swapping the two calls would read different intents.
        ActivityNavigator.openUploads(main);
        Activity uploads = Robolectric.buildActivity(ProfileTest.activityClass(shadowOf(main).peekNextStartedActivity()), shadowOf(main).getNextStartedActivity()).setup().get();
        View overflow = null;
        // The overflow button exists only once a row does, so its presence marks that the uploads
        // have loaded. findViewById returns the first one in the view tree, which belongs to the
        // first upload.
        for (long end = System.currentTimeMillis() + 5000; overflow == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            overflow = uploads.findViewById(R.id.item_upload_overflow);
        }
        assertTrue("no upload listed", overflow != null);
        overflow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the entry by its shown text in the latest dialog, then presses the positive
        // button of the confirmation dialog that opens next.
        assertTrue(ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(entry)));
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        return uploads;
    }
    /** From the main screen a post's share menu opens the crosspost form and the submit button each form; a link post reaches r/news. */
    @Test
    public void submitFormsOpenAndALinkIsPosted() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 5 s for the feed's first row, which FeedVoteSaveTest.firstRow finds in the
        // main screen's view tree.
        View row = null;
        for (long end = System.currentTimeMillis() + 5000; row == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            row = FeedVoteSaveTest.firstRow(main.getWindow().getDecorView());
        }
        // The row's share button opens the first dialog, and its Crosspost entry starts the first
        // form.
        row.findViewById(R.id.submission_header_share).performClick();
        // items and forms run in parallel: the entry clicked at index i must open the fragment
        // whose simple class name is at index i.
        String[] items = {"Crosspost", "Submit image", "Submit video", "Submit link"};
        String[] forms = {"SubmitCrosspostFragment", "SubmitGalleryFragment", "SubmitVideoFragment", "SubmitLinkFragment"};
        SubmitGenericActivity submit = null;
        // submit is rebuilt every round, so after the loop it holds the link form, which the lines
        // below fill in.
        for (int i = 0; i < items.length; i++) {
            // Round 0 uses the share dialog that is already open. From round 1 on, the toolbar's
            // submit item opens the dialog.
            if (i > 0) {
                shadowOf(main).clickMenuItem(R.id.action_submit);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(items[i], ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), items[i]));
            submit = Robolectric.buildActivity(SubmitGenericActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(forms[i], submit.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName());
        }
        ((TextView) submit.findViewById(R.id.submit_subreddit)).setText("news");
        ((TextView) submit.findViewById(R.id.submit_title)).setText("Tide tables for the harbor");
        ((TextView) submit.findViewById(R.id.submit_url)).setText("https://example.com/tides");
        shadowOf(submit).clickMenuItem(R.id.action_send);
        // newsUrl returns "" when the post never shows, so a failure appears as a mismatch against
        // an empty url.
        assertEquals("https://example.com/tides", newsUrl(session, "Tide tables for the harbor"));
    }

    /** A user asked for a captcha answers it in the video form's captcha dialog, and the video is posted. */
    @Test
    public void videoPostAnswersTheCaptcha() throws Exception {
        // Runs as a different test account from the one the other tests use.
        RedditSession session = TestSite.login("carol", "carol-pw");
        sendClip("Night ferry crossing");
        // Evaluated from the inside out: MessagesTest.captchaIden, then TestSite.captchaAnswer for
        // that iden, then MessagesTest.answer with the result.
        MessagesTest.answer(TestSite.captchaAnswer(MessagesTest.captchaIden(null)));
        boolean posted = false;
        // Polls /r/videos/new for up to 8 s, and only the title has to match.
        for (long end = System.currentTimeMillis() + 8000; !posted && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonNode child : session.redditClient.execute(session.redditClient.request().path("/r/videos/new").build()).getJson().at("/data/children")) {
                posted |= "Night ferry crossing".equals(child.at("/data/title").asText());
            }
        }
        assertTrue("no video post", posted);
    }

    /**
     * The bytes of the picked clip. sendClip writes them to the cache file, and the video test
     * compares them byte for byte with what the post's url serves.
     */
    private static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'f', 'r', 'e', 'e'};

    /** Opens the video form from the main screen, picks a clip whose first frame the host gives, and sends it to r/videos under this title. */
    private static SubmitGenericActivity sendClip(String title) throws Exception {
        SubmitGenericActivity submit = submitForm("Submit video");
        // The gallery button starts the pick request. The clip file is written before the result
        // is delivered.
        submit.findViewById(R.id.gallery_button).performClick();
        File picked = new File(submit.getCacheDir(), "harbour.mp4");
        Files.write(picked.toPath(), CLIP);
        List<Runnable> processing = new ArrayList<>();
        // Queues the AsyncTasks that receiving the clip starts instead of running them. This
        // leaves time to register frames for the copied file before any task reads it. Passing
        // null afterwards restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(processing::add);
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // As a device's decoder would, the host gives the clip's first frame for the copy the task writes.
        for (File copy : new File(submit.getCacheDir(), "BoostMedia").listFiles((dir, name) -> name.endsWith(".mp4"))) {
            // Registers a blank 64x64 frame at time 1 for each .mp4 in the BoostMedia cache
            // folder, keyed by the file's absolute path.
            ShadowMediaMetadataRetriever.addFrame(copy.getAbsolutePath(), 1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        }
        // The queued tasks run only now, after the frames are registered.
        processing.forEach(Runnable::run);
        // Delivers the tasks' results to the form before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) submit.findViewById(R.id.submit_subreddit)).setText("videos");
        ((TextView) submit.findViewById(R.id.submit_title)).setText(title);
        shadowOf(submit).clickMenuItem(R.id.action_send);
        return submit;
    }

    /** From the main screen, opens the submit form that the submit button's menu entry names. */
    private static SubmitGenericActivity submitForm(String entry) {
        // Builds a fresh main screen on every call. The form's intent is read from that screen's
        // shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_submit);
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is matched by its shown text in the latest dialog, so callers pass the visible
        // label.
        assertTrue(ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry));
        SubmitGenericActivity submit = Robolectric.buildActivity(SubmitGenericActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return submit;
    }

    /** The url of the r/news post with this title, once the server holds it (5 s at most; "" if never). */
    private static String newsUrl(RedditSession session, String title) throws InterruptedException {
        String url = "";
        // Polls /r/news/new in 100 ms steps for up to 5 s. The last post with this title decides
        // the url.
        for (long end = System.currentTimeMillis() + 5000; url.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonNode child : session.redditClient.execute(session.redditClient.request().path("/r/news/new").build()).getJson().at("/data/children")) {
                url = title.equals(child.at("/data/title").asText()) ? child.at("/data/url").asText() : url;
            }
        }
        return url;
    }
    /** The video form uploads a picked clip and its first frame; the post's url serves the clip, the frame is its poster, and the post opens. */
    @Test
    public void videoPostUploadsTheClipAndOpensThePost() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        // No captcha is answered here, so this run relies on the logged-in account being posted
        // without one.
        SubmitGenericActivity submit = sendClip("Harbour lights at dusk");
        JsonNode post = null;
        String opened = null;
        // Polls for up to 8 s, until both the listed post and the id of the opened post are known.
        for (long end = System.currentTimeMillis() + 8000; (post == null || opened == null) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every intent the form has started since the last pass and keeps the last one
            // that carries a submission_id.
            for (Intent started; (started = shadowOf(submit).getNextStartedActivity()) != null; ) {
                opened = started.getStringExtra("submission_id") != null ? started.getStringExtra("submission_id") : opened;
            }
            for (JsonNode child : session.redditClient.execute(session.redditClient.request().path("/r/videos/new").build()).getJson().at("/data/children")) {
                // child.get("data") keeps the post's data object, so later paths such as /preview
                // are relative to it.
                post = "Harbour lights at dusk".equals(child.at("/data/title").asText()) ? child.get("data") : post;
            }
        }
        // is_video must be true, so the post was made as a video rather than a plain link.
        assertTrue("no video post", post != null && post.get("is_video").asBoolean());
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        // Both responses sit in one try-with-resources, so both close. The poster url is the
        // source of the first preview image.
        try (okhttp3.Response video = http.newCall(new okhttp3.Request.Builder().url(post.get("url").asText()).build()).execute();
             okhttp3.Response poster = http.newCall(new okhttp3.Request.Builder().url(post.at("/preview/images/0/source/url").asText()).build()).execute()) {
            assertEquals("video/mp4", video.header("Content-Type"));
            // The clip must come back byte for byte, and the poster must be served as PNG.
            assertArrayEquals(CLIP, video.body().bytes());
            assertEquals("image/png", poster.header("Content-Type"));
        }
        // The screen the form opened must show the listed post, which ties navigation to the
        // upload.
        assertEquals(post.get("id").asText(), opened);
    }
    /** A web link shared from another app opens the submit screen the manifest offers, on its link form with the link filled, and posts to r/news. */
    @Test
    public void sharedLinkOpensTheLinkFormAndIsPosted() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        // A text/plain send intent with the link as EXTRA_TEXT, as a share from another app would
        // carry it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.com/harbour-webcam");
        // The package manager picks the manifest entry that takes the share, and the test fails
        // when none does.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertTrue("no share target", target != null);
        // Making the intent explicit lets ProfileTest.activityClass map it to the class to build.
        share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity submit = Robolectric.buildActivity(ProfileTest.activityClass(share), share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) submit).getSupportFragmentManager().getFragments()) {
            // Takes the fragment whose submit_type equals the pager's current index. The check
            // below therefore proves the share opened on a page that holds the link.
            page = f.getArguments() != null && f.getArguments().getInt("submit_type") == ((ViewPager) submit.findViewById(R.id.container)).getCurrentItem() ? f.getView() : page;
        }
        assertEquals("https://example.com/harbour-webcam", ((TextView) page.findViewById(R.id.submit_url)).getText().toString());
        ((TextView) page.findViewById(R.id.submit_subreddit)).setText("news");
        ((TextView) page.findViewById(R.id.submit_title)).setText("Harbour webcam");
        shadowOf(submit).clickMenuItem(R.id.action_send);
        assertEquals("https://example.com/harbour-webcam", newsUrl(session, "Harbour webcam"));
    }
    /** A text form closed with "save" becomes a server draft that the drafts screen lists, reopens in its subreddit and deletes. */
    @Test
    public void draftIsSavedListedReopenedAndDeleted() throws Exception {
        RedditSession session = TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_submit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Submit text"));
        SubmitGenericActivity submit = Robolectric.buildActivity(SubmitGenericActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) submit.findViewById(R.id.submit_subreddit)).setText("askstuff");
        ((TextView) submit.findViewById(R.id.submit_title)).setText("Packing list for the ferry");
        // Runs the main looper for a full 3 s before closing, so work the form schedules after the
        // fields change can run first.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The home item closes the form, and the positive button of the dialog that follows is the
        // save choice.
        shadowOf(submit).clickMenuItem(android.R.id.home);
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        String drafts = "";
        // Reads the drafts endpoint as JSON text until the title appears anywhere in it, for up to
        // 5 s.
        for (long end = System.currentTimeMillis() + 5000; !drafts.contains("Packing list") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            drafts = session.redditClient.execute(session.redditClient.request().path("/api/v1/drafts").build()).getJson().toString();
        }

        // Same peek-then-get order as openUploadMenu: the class is read before the intent is
        // consumed.
        ActivityNavigator.openDrafts(main);
        Activity list = Robolectric.buildActivity(ProfileTest.activityClass(shadowOf(main).peekNextStartedActivity()), shadowOf(main).getNextStartedActivity()).setup().get();
        List<String> texts = new ArrayList<>();
        // The texts are collected afresh on every pass until the draft's title shows in the list.
        for (long end = System.currentTimeMillis() + 5000; !texts.contains("Packing list for the ferry") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            ProfileTest.collect(list.getWindow().getDecorView(), texts);
        }
        // Clicking the title opens the draft, and the reopened form must carry the draft's
        // subreddit.
        assertTrue(ProfileTest.click(list.getWindow().getDecorView(), "Packing list for the ferry"));
        SubmitGenericActivity reopened = Robolectric.buildActivity(SubmitGenericActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("askstuff", ((TextView) reopened.findViewById(R.id.submit_subreddit)).getText().toString());

        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Finds the row whose texts include the title and presses that row's overflow button. The
        // delete entry and the confirmation follow in the latest dialogs.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.clear();
            ProfileTest.collect(rows.getChildAt(i), texts);
            if (texts.contains("Packing list for the ferry")) {
                rows.getChildAt(i).findViewById(R.id.item_draft_overflow).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The delete label comes from resources through submit, and any activity of the app gives
        // the same string.
        assertTrue(ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), submit.getString(R.string.delete)));
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // drafts still holds the last read, which contains the title. The loop therefore polls
        // until the server stops listing the draft or 5 s pass.
        for (long end = System.currentTimeMillis() + 5000; drafts.contains("Packing list") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            drafts = session.redditClient.execute(session.redditClient.request().path("/api/v1/drafts").build()).getJson().toString();
        }
        assertTrue(drafts, !drafts.contains("Packing list"));
    }
}
