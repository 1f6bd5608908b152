/*
 * check bumps a counter in private preferences on each call and shows the dialog when the new
 * count is a multiple of ten and the "rating" done flag is unset.
 */
package rating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.util.DoneUtils;

/** Every tenth check asks to rate the app on its store page until the user rates or declines for good. */
public class RatingPrompt {

    public static void check(final Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("com.example.reddit.RATING", Context.MODE_PRIVATE);
        // The counter is saved even when no dialog follows; for example, calls 10, 20 and 30 reach
        // the dialog and call 11 does not.
        int checks = prefs.getInt("checks", 0) + 1;
        prefs.edit().putInt("checks", checks).apply();
        if (checks % 10 != 0 || DoneUtils.getInstance().isDone("rating")) return;
        // "Later" has no handler, so it only closes the dialog, and the next multiple of ten asks
        // again.
        new MaterialDialog.Builder(activity)
                .title(R.string.rate_this_app_title)
                .content(R.string.rate_this_app_description)
                .positiveText(R.string.ok)
                .negativeText(R.string.rate_later)
                .neutralText(R.string.rate_never)
                .onPositive((dialog, which) -> {
                    DoneUtils.getInstance().markDone("rating");
                    ActivityNavigator.openMarketPage(activity);
                })
                .onNeutral((dialog, which) -> DoneUtils.getInstance().markDone("rating"))
                .show();
    }
}
