package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.melvevo.reddit.ui.activities.GalleryRedditActivity;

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
        ImageViewerTest.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals("1/3", gallery.getSupportActionBar().getTitle());
    }
}
