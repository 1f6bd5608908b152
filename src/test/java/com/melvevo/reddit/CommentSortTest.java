/*
 * Robolectric test of the comments screen's sort menu: it opens a post's comments from the main
 * screen, checks that one top-level comment precedes another, picks the new sort, and waits until
 * their order flips. Row positions come from walking the adapter and binding each position in
 * turn.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Picking "new" from the comments screen's sort menu puts the newest top-level comment first. */
@RunWith(RobolectricTestRunner.class)
public class CommentSortTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void sortChangesTheOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageViewerTest.row(main, "What is your favourite book?").findViewById(R.id.submission_header_comments).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity comments = Robolectric.buildActivity(ProfileTest.activityClass(open), open).setup().get();
        // Waits for the later comment to appear so the positions compared next are both loaded.
        ImageViewerTest.row(comments, "I mostly read comics, does that count?");
        assertTrue(position(comments, "Dune, without question.") < position(comments, "I mostly read comics, does that count?"));
        shadowOf(comments).clickMenuItem(R.id.action_sort);
        FeedRowActionsTest.pick("Sort new");
        // Waited for rather than asserted once, as the resorting may finish after the menu click
        // returns.
        ImageViewerTest.waitFor(() -> position(comments, "I mostly read comics, does that count?") < position(comments, "Dune, without question."));
    }

    /** The adapter position of the comment row with this text. */
    private static int position(Activity screen, String text) {
        // Each position is scrolled to and the list measured and laid out at its current size, so
        // a holder is bound for it and can be read.
        RecyclerView list = ImageViewerTest.list(screen.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && ImageViewerTest.has(row.itemView, text)) {
                return i;
            }
        }
        // A missing row reports Integer.MAX_VALUE, which sorts after any row that was found.
        return Integer.MAX_VALUE;
    }
}
