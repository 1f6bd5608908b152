/*
 * Switches MainActivity through eight view modes from the toolbar menu. For each mode it polls for
 * up to 5 s until one of two known front-page titles has been collected from the fragments' views.
 * Swipe pages show an image instead of a title, so a page whose photo view has a drawable
 * contributes its post's title, read from the fragment's arguments. A second test drives the Swipe
 * ViewPager directly: the first page must show its post's details, and moving to the third item
 * must build that page.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every view mode picked from the toolbar menu shows the front page's posts (Swipe: the image post's page shows its image). */
@RunWith(RobolectricTestRunner.class)
public class ViewModesTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void everyViewModeShowsPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int mode : new int[]{R.id.ui_compact, R.id.ui_grid, R.id.ui_swipe, R.id.ui_minicards, R.id.ui_dense, R.id.ui_previews, R.id.ui_cards_simple, R.id.ui_list}) {
            // Robolectric runs the activity's handler for the item as if the user had chosen it.
            shadowOf(main).clickMenuItem(mode);
            List<String> texts = new ArrayList<>();
            // Each round idles the main looper and collects the texts again from scratch.
            for (long end = System.currentTimeMillis() + 5000; !shown(texts) && System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                texts.clear();
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f.getView() != null) ProfileTest.collect(f.getView(), texts);
                    // Child fragments are read only from added fragments, since
                    // getChildFragmentManager throws on a fragment that is not attached.
                    for (Fragment page : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                        View photo = page.getView() == null ? null : page.getView().findViewById(R.id.fragment_image_photoview);
                        // The title comes from the submission argument, because the page shows the
                        // image in its place.
                        if (photo != null && ((ImageView) photo).getDrawable() != null) texts.add(((SubmissionModel) page.getArguments().getParcelable("submission")).getTitle());
                    }
                }
            }
            // The message names the mode, e.g. "ui_grid", and lists the texts found, so a failure
            // shows which mode failed.
            assertTrue(main.getResources().getResourceEntryName(mode) + " " + texts, shown(texts));
        }
    }

    /** Swipe view: a page shows its post (title, self text, score, buttons) and moving on builds the next post's page. */
    @Test
    public void swipePagesShowTheirPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.ui_swipe);
        // The pager may not exist until the mode has switched, so until waits for it.
        ViewPager pager = SubredditScreenTest.until(() -> main.findViewById(R.id.view_pager) instanceof ViewPager ? (ViewPager) main.findViewById(R.id.view_pager) : null);
        List<String> texts = new ArrayList<>();
        ImageViewerTest.waitFor(() -> { texts.clear(); ProfileTest.collect(pager, texts); return texts.contains("Weekly discussion thread"); });
        // "88" is the score shown for that post.
        assertTrue(texts.toString(), texts.contains("Talk about anything here. Be kind.") && texts.contains("88") && pager.findViewById(R.id.submission_header_upvote).isShown());
        // Index 2 is the third post; its page only has to be built and show its title.
        pager.setCurrentItem(2);
        ImageViewerTest.waitFor(() -> ImageViewerTest.has(pager, "What is your favourite book?"));
    }

    /** The second and third posts of the front page (the first, a self post, has no image in Swipe). */
    private static boolean shown(List<String> texts) {
        // Either title is enough to show that the mode has loaded the front page.
        return texts.contains("City opens a new public library") || texts.contains("Sunset over the bay");
    }
}
