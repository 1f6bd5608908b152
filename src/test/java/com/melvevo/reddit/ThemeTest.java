/*
 * Checks that a base theme chosen on ThemeActivity changes the theme a newly built MainActivity
 * uses. The test turns dynamic colours off and reads MainActivity's ContentBackground colour. It
 * then opens the theme screen from the intent MainActivity fires and clicks the second card of the
 * visible base-theme selector. The new MainActivity's colour must differ from the first one and
 * equal the colour the chosen theme style resolves.
 */
package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.ThemeActivity;
import com.melvevo.reddit.ui.customviews.dialogs.BaseThemePreviewSelectorView;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.preferences.SettingsUtils;
import app.util.ThemeUtils;

/** A theme picked on the theme screen is used by the next screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void aChosenThemeIsUsedByTheNextScreen() {
        // dynamic colours (on by default from Android 12) override the base theme: the user turns them off in the settings first
        SettingsUtils.getInstance().setDynamicColors(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int before = background(main);
        ActivityNavigator.openTheme(main);
        Intent open = shadowOf(main).getNextStartedActivity();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        BaseThemePreviewSelectorView selector = themes.findViewById(R.id.theme_base_selector_view);
        // The layout holds two selectors and only one is visible; the test uses whichever one is.
        if (selector.getVisibility() != View.VISIBLE) {
            selector = themes.findViewById(R.id.theme_base_selector_view_classic);
        }
        RecyclerView cards = selector.findViewById(R.id.theme_recyclerview);
        // the second card of the light themes: a dark one
        cards.scrollToPosition(1);
        // Robolectric does not lay the list out by itself, so it is measured and laid out at a
        // fixed 1080 by 400; otherwise the holder lookup below returns null and the click throws.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 400);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Read before idling, as the theme the click selected.
        int chosen = selector.getSelectedTheme();
        shadowOf(Looper.getMainLooper()).idle();
        int after = background(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNotEquals(before, after);
        // Matching the exact colour of the chosen style shows that the new screen took that theme,
        // not just some other one.
        assertEquals(background(new ContextThemeWrapper(main, ThemeUtils.getThemeStyle(chosen))), after);
    }

    private static int background(android.content.Context context) {
        return ThemeUtils.resolveColorAttr(R.attr.ContentBackground, context);
    }
}
