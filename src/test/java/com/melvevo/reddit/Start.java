/*
 * Launches the app as a user would and reports what appears. It resolves a launcher intent, or a
 * browsable view intent for the start.url system property, to an activity through the package
 * manager and builds it. When a screen finishes by starting another, it follows that intent, for
 * up to five hops. After letting background loads settle, it prints the visible texts of the last
 * screen and draws that screen's view tree into a PNG. NATIVE graphics mode makes Robolectric
 * render with real graphics, so the bitmap holds drawn pixels.
 */
package com.melvevo.reddit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the program as README says: the site stand-in server, the real Application and the launcher
 * activity (or the screen that the manifest routes -Dstart.url to), then prints the shown screen's
 * texts and writes target/start.png. Not a test: run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSite.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Empty by default, which selects the launcher intent.
        String url = System.getProperty("start.url", "");
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Limiting the intent to the app's package keeps resolution within the app's own
        // activities.
        intent.setPackage(app.getPackageName());
        Activity shown = null;
        // Stops after five hops, or sooner when a screen stays open or nothing is started, so
        // screens that forward to each other cannot loop forever.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            // An explicit component wins. Otherwise the first match from the package manager is
            // used, and no match leaves name null.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : found.isEmpty() ? null : found.get(0).activityInfo.name;
            if (name == null) {
                System.out.println("No screen takes " + intent);
                break;
            }
            System.out.println("Screen: " + name);
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            shown = activity;
            // A screen that finishes during setup counts as a router, and the intent it started is
            // the next hop. A screen still open ends the loop and is the one reported.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        // shown is still null only when the very first intent matched no screen.
        if (shown == null) {
            return;
        }
        // the screen's background loads answer on the main looper: let them land
        for (int i = 0; i < 20; i++) {
            // Twenty passes of 100 ms, about 2 s in all. Each sleep lets background threads finish
            // before idle runs what they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = shown.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Texts:" + texts);
        // Math.max(1, ...) keeps both sizes positive, since createBitmap rejects a zero width or
        // height, which a root that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE along with its whole
     * subtree. Every TextView with text, including its subclasses such as buttons and edit fields,
     * adds an indented line in layout order.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
