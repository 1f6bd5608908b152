/*
 * Tests that tapping image posts on the front page opens a viewer that shows a loaded bitmap,
 * shares the image as a content Uri and opens the post's comments. It also holds static helpers
 * the other screen tests use. tapRow starts the main screen and taps a row, and open builds
 * whichever Activity an Intent names. row and findRow scroll a post list until a row with the
 * title is bound, list finds the first RecyclerView with more than one item, and has looks for
 * text. waitFor polls a condition for up to five seconds while draining the main looper.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.comments.CommentsActivity;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** A tap on an image post of the front page opens the image viewer, which shows the stand-in's image. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void tappingAnImagePostShowsTheImage() {
        Intent open = tapRow("Sunset over the bay");
        // Only the suffix is checked, so any viewer class whose name ends in ImageActivity passes.
        assertTrue(open.getComponent().getClassName(), open.getComponent().getClassName().endsWith("ImageActivity"));
        ImageView photo = open(open).findViewById(R.id.image_photoview);
        waitFor(() -> photo.getDrawable() != null);
        // Picasso sets no placeholder here: a drawable is the bitmap read from the stand-in's /media URL
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tappingAnImgurImagePostShowsTheImage() {
        ImageView photo = open(tapRow("Cat nap, on imgur")).findViewById(R.id.image_photoview);
        waitFor(() -> photo.getDrawable() != null);
    }

    /** The viewer's overflow sheet shares the image: the share chooser gets a content Uri of the app's file provider. */
    @Test
    public void sharingTheImageHandsItsContentUriToTheChooser() throws Exception {
        AppReset.fileProvider();
        Activity viewer = open(tapRow("My cat found the sunny spot"));
        viewer.findViewById(R.id.submission_media_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProfileTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), viewer.getString(R.string.share_image)));
        // A one-slot array lets the lambda keep the chooser it finds. getNextStartedActivity
        // consumes each Intent, so starts that are not the chooser are read and dropped.
        Intent[] chooser = new Intent[1];
        // other starts (the screen's permission request) come before it
        waitFor(() -> {
            Intent next = shadowOf(viewer).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        });
        Uri image = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Compares only the first 38 characters, the scheme and authority up to the slash. The
        // file path after it is not checked.
        assertEquals("content://com.melvevo.reddit.provider/", image.toString().substring(0, 38));
    }

    /** The viewer's bottom bar shows the post's title, and its comments button opens the post's comments. */
    @Test
    public void theViewersCommentsButtonOpensTheComments() {
        Activity viewer = open(tapRow("My cat found the sunny spot"));
        assertTrue(has(viewer.findViewById(R.id.bottom_bar), "My cat found the sunny spot"));
        viewer.findViewById(R.id.submission_header_comment_count).performClick();
        Intent comments = shadowOf(viewer).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("My cat found the sunny spot", ((SubmissionModel) comments.getParcelableExtra("submission")).getTitle());
    }

    /**
     * Loads the Intent's explicit class by name and runs it through setup. An unknown class
     * becomes an AssertionError, and an Intent without a component throws a NullPointerException.
     */
    static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the main screen and taps the content of the front-page row with this title; returns the started screen's Intent. */
    static Intent tapRow(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = row(main, title);
        View content = row.findViewById(R.id.preview_image);
        // Rows with a clickable preview image are tapped there; otherwise the thumbnail is tapped,
        // so both kinds of row work.
        if (content == null || !content.hasOnClickListeners()) {
            content = row.findViewById(R.id.submission_header_thumbnail);
        }
        content.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The row with this title in the screen's post list, scrolled into view. */
    static View row(Activity screen, String title) {
        View[] found = new View[1];
        // The assignment inside the lambda keeps the found row while waitFor retries until the
        // list is loaded and bound.
        waitFor(() -> (found[0] = findRow(screen, title)) != null);
        return found[0];
    }

    private static View findRow(Activity screen, String title) {
        RecyclerView list = list(screen.getWindow().getDecorView());
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling, then measuring and laying out at the list's own size, binds the row at
            // position i at once without waiting for a frame. findViewHolderForAdapterPosition
            // returns null for positions that are still off screen.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && has(row.itemView, title)) {
                return row.itemView;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) {
        // Checks first, then idles and sleeps 50 ms on each pass. One last check after the
        // deadline decides, so a condition met at the very end still passes.
        for (long t = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < t; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static RecyclerView list(View view) {
        // A RecyclerView with zero or one item is not returned, and its children are searched
        // instead.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 1) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean has(View view, String text) {
        // Delegates the text search to AccountSwitchTest.find; a null result means no match.
        return AccountSwitchTest.find(view, text) != null;
    }
}
