package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on a video post opens the video viewer, which hands the player the stand-in's video. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void tappingAVideoPostPlaysItsVideo() throws Exception {
        Intent open = ImageViewerTest.tapRow("Timelapse of clouds over the city");
        Activity viewer = ImageViewerTest.open(open);
        PlayerView player = viewer.findViewById(R.id.video_view);
        ImageViewerTest.waitFor(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null);
        String uri = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        assertTrue(uri, uri.startsWith(System.getProperty("standin.url") + "/media/clouds."));
    }
}
