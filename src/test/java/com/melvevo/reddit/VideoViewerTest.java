/*
 * Taps front-page rows through ImageViewerTest.tapRow, builds the activity from the returned
 * intent, and checks what its ExoPlayer PlayerView was given. A plain video and a streamable link
 * must each resolve to media served from the address in standin.url. The YouTube post must instead
 * offer to leave the app and pass its watch link on in an ACTION_VIEW intent.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // The player and its media item are set up asynchronously, so both are waited for before
        // the item is read.
        ImageViewerTest.waitFor(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null);
        String uri = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        // The URI is the failure message, so a mismatch shows what was loaded; only the prefix is
        // fixed, which leaves the extension open.
        assertTrue(uri, uri.startsWith(System.getProperty("standin.url") + "/media/clouds."));
        // STATE_READY means the player has buffered enough of the served file to start.
        ImageViewerTest.waitFor(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
    }

    /** A streamable link is resolved through the host's API to the video it names. */
    @Test
    public void tappingAStreamablePostPlaysTheHostsVideo() throws Exception {
        Activity viewer = ImageViewerTest.open(ImageViewerTest.tapRow("Skate trick at the park"));
        PlayerView player = viewer.findViewById(R.id.video_view);
        ImageViewerTest.waitFor(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null);
        String uri = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        // Only the prefix is fixed, so any file the server serves under that name passes.
        assertTrue(uri, uri.startsWith(System.getProperty("standin.url") + "/media/streamable_moo3f"));
    }

    /** The YouTube player service is missing here: the player screen offers to open the video outside, and "Just once" does. */
    @Test
    public void tappingAYouTubePostOffersToOpenItOutside() {
        Intent open = ImageViewerTest.tapRow("Guitar lesson, on YouTube");
        // The tap must target VideoActivity itself, not the image viewer.
        assertTrue(open.getComponent().getClassName(), open.getComponent().getClassName().endsWith(".VideoActivity"));
        Activity player = ImageViewerTest.open(open);
        // The offer appears after the screen starts; the instanceof check keeps an earlier dialog
        // of another type from passing.
        ImageViewerTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button is the "Just once" choice named above.
        offer.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent outside = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.youtube.com/watch?v=Gt4rL3ss0n1", outside.getDataString());
        // The player screen closes itself after handing the video off.
        assertTrue(player.isFinishing());
    }
}
