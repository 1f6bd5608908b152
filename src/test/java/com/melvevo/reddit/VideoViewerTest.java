package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on a video post opens the video viewer, whose player gets the stand-in's video ready to play. */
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
        ImageViewerTest.waitFor(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
    }

    /** A streamable link is resolved through the host's API to the video it names. */
    @Test
    public void tappingAStreamablePostPlaysTheHostsVideo() throws Exception {
        Activity viewer = ImageViewerTest.open(ImageViewerTest.tapRow("Skate trick at the park"));
        PlayerView player = viewer.findViewById(R.id.video_view);
        ImageViewerTest.waitFor(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null);
        String uri = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        assertTrue(uri, uri.startsWith(System.getProperty("standin.url") + "/media/streamable_moo3f"));
    }
}
