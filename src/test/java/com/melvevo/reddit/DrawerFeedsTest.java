package com.melvevo.reddit;

import static com.melvevo.reddit.ImageViewerTest.has;
import static com.melvevo.reddit.ImageViewerTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Popular and All picked from the drawer show their posts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerFeedsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void popularAndAllOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String feed : new String[]{"Popular", "All"}) {
            drawerItem(main, feed).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(main, "City opens a new public library");
            assertEquals(feed.toLowerCase(), main.getSubscription().getName());
        }
    }

    /** The drawer row with this text, laid out. */
    static View drawerItem(MainActivity main, String text) {
        RecyclerView drawer = main.findViewById(R.id.material_drawer_recycler_view);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            drawer.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder item = drawer.findViewHolderForAdapterPosition(i);
            if (item != null && has(item.itemView, text)) {
                return item.itemView;
            }
        }
        throw new AssertionError("no drawer item " + text);
    }
}
