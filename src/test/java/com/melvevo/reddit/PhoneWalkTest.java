package com.melvevo.reddit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens within three touches of the start, on a phone of 360 x 740 dp, walked by touches that go
 * through the window as a finger's would: each control that a screen shows is not 0 px, lies on the
 * screen and takes a touch at its centre (nothing covers it), and a button shows an image or a word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @After
    public void resetPicasso() throws Exception {
        AppReset.picasso();
    }

    @Test
    public void screensNearTheStartAreUsableByTouch() throws Exception {
        TestSite.login("alice", "alice-pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageViewerTest.row(main, "Weekly discussion thread");
        usable(main);
        tap(ImageViewerTest.row(main, "Sunset over the bay").findViewById(R.id.preview_image));
        usable(started(main));
        for (int i = 0; i < 3; i++) {
            // back to the top of the list, the toolbar with it
            drag(main.getWindow().getDecorView(), 180, 200, 700);
        }
        for (String item : new String[]{"Activity inbox", "Profile", "Settings"}) {
            tap(navigation(main));
            tap(main.getWindow().getDecorView(), item);
            usable(started(main));
        }
        for (int control : new int[]{R.id.submission_header_subreddit, R.id.submission_header_comments}) {
            tap(ImageViewerTest.row(main, "Weekly discussion thread").findViewById(control));
            usable(started(main));
        }
        List<View> windows = windows();
        tap(ImageViewerTest.row(main, "Weekly discussion thread").findViewById(R.id.submission_header_overflow));
        List<View> opened = windows();
        opened.removeAll(windows);
        assertTrue("the row menu opens", !opened.isEmpty());
        for (View menu : opened) {
            usable(menu);
            // closed with the back key
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        tap(main.findViewById(R.id.subreddit_fab_menu));
        windows = windows();
        tap(main.findViewById(R.id.subreddit_fab_submit));
        opened = windows();
        opened.removeAll(windows);
        assertTrue("the submit menu opens", !opened.isEmpty());
        usable(opened.get(0));
        tap(opened.get(0), "Submit text");
        usable(started(main));
    }

    private static void usable(Activity screen) {
        try {
            usable(screen.getWindow().getDecorView());
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /** Each shown control of this window: not 0 px, on the screen (or in view of its list), reached by a touch, with an image or a word. */
    private static void usable(View root) {
        frames();
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        for (View control : controls) {
            String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId()) : control.getClass().getSimpleName();
            if (control instanceof TextView && ((TextView) control).getText().length() == 0 && !(control instanceof android.widget.EditText)) {
                // an empty text shows nothing to touch; a button must show a word or an image
                assertTrue(name + " shows no word and no image", !(control instanceof android.widget.Button) || hasImage(control));
                continue;
            }
            assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
            boolean scrolled = scroller(control, false) != null;
            if (scrolled && !control.getGlobalVisibleRect(new Rect())) {
                continue;
            }
            if (control instanceof android.widget.ImageButton) {
                assertTrue(name + " shows no image", hasImage(control));
            }
            if (!scrolled) {
                int[] at = new int[2];
                control.getLocationInWindow(at);
                assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
                reached(root, control, name);
            }
        }
    }

    /** The shown views that take a click, in drawing order. */
    private static void collect(View view, List<View> controls) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view.hasOnClickListeners() && view.isEnabled()) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    /** The nearest list or scroll view that moves this view (up and down only, when asked), if any. */
    private static View scroller(View view, boolean upAndDown) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof RecyclerView || parent instanceof ScrollView || parent instanceof NestedScrollView
                    || !upAndDown && (parent instanceof HorizontalScrollView || parent instanceof AbsListView || parent instanceof ViewPager)) {
                return parent;
            }
        }
        return null;
    }

    private static boolean hasImage(View view) {
        return view.getBackground() != null || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof TextView && ((TextView) view).getCompoundDrawablesRelative()[0] != null;
    }

    /** Fails unless a touch at the control's centre reaches it (or a part of it). */
    private static void reached(View root, View control, String name) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View hit = hit(root, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
        assertTrue(name + " is covered by " + hit, hit != null && within(hit, control));
    }

    /** The view that a touch at this window point reaches, as the views dispatch it: topmost first. */
    private static View hit(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // topmost first: the later child draws over the earlier one, a higher one over both
            List<View> children = new ArrayList<>();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                children.add(group.getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (View child : children) {
                View found = hit(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The toolbar's navigation button (the drawer's). */
    private static View navigation(Activity screen) {
        ViewGroup toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Taps the shown view with this text in this part of the screen. */
    private static void tap(View part, String text) {
        View found = AccountSwitchTest.find(part, text);
        assertNotNull("no " + text + " shown", found);
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    /** A finger's tap at the view's centre, sent into its window; fails when the view is 0 px, off the screen or not reached. */
    private static void tap(View view) {
        View scroller = scroller(view, true);
        for (int round = 0; scroller != null && round < 8; round++) {
            // as a finger drags the list until the control shows in the middle of the list's shown part
            int[] at = new int[2];
            int[] box = new int[2];
            view.getLocationInWindow(at);
            scroller.getLocationInWindow(box);
            float top = box[1];
            float bottom = Math.min(box[1] + scroller.getHeight(), view.getRootView().getHeight());
            float away = at[1] + view.getHeight() / 2f - (top + bottom) / 2;
            if (Math.abs(away) < 24) {
                break;
            }
            float move = Math.max(-(bottom - top) * 0.4f, Math.min((bottom - top) * 0.4f, away));
            drag(view.getRootView(), box[0] + scroller.getWidth() / 2f, (top + bottom + move) / 2, (top + bottom - move) / 2);
        }
        frames();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " is off the screen", x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        reached(root, view, view.toString());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }

    /** A finger's slow drag from one point of the window to another, in small steps. */
    private static void drag(View root, float x, float from, float to) {
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16L, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / steps, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + steps * 16L + 500, MotionEvent.ACTION_UP, x, to, 0));
        frames();
    }

    /** The screen this one started, built and shown. */
    private static Activity started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        return ImageViewerTest.open(intent);
    }

    /** A second of frames: the main looper runs and every window draws, so that drawers and scrollers settle as on a screen. */
    private static void frames() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View window : windows()) {
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    /** The windows on the screen, bottom first. */
    private static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> found = new ArrayList<>();
            for (Object view : (List<?>) views.get(global)) {
                found.add((View) view);
            }
            return found;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
