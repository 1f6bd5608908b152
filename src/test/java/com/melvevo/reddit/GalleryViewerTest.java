/*
 * Taps the front-page row of a gallery post and opens the started GalleryRedditActivity from its
 * Intent. It then checks that the pager gets three pages, that the action bar title is 1/3, and
 * that the comments menu item starts CommentsActivity.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melvevo.reddit.ui.activities.GalleryRedditActivity;
import com.melvevo.reddit.ui.comments.CommentsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on a gallery post opens the gallery viewer with the post's images. */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void tappingAGalleryPostShowsItsImages() {
        Intent open = ImageViewerTest.tapRow("Photos from the mountain trip");
        assertEquals(GalleryRedditActivity.class.getName(), open.getComponent().getClassName());
        GalleryRedditActivity gallery = Robolectric.buildActivity(GalleryRedditActivity.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        // The pages arrive asynchronously, so the count is polled. 3 is the number of images the
        // server gives this post.
        ImageViewerTest.waitFor(() -> pager.getAdapter().getCount() == 3);
        // The title is the shown page, counted from one, over the page total.
        assertEquals("1/3", gallery.getSupportActionBar().getTitle());
        // the gallery's menu opens the post's comments
        Toolbar toolbar = gallery.findViewById(R.id.my_awesome_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_comments).isVisible());
        // Runs the menu item's action directly, as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.action_comments, 0);
        assertEquals(CommentsActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
