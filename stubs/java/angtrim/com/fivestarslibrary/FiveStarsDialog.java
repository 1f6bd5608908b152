// Stand-in for the unserved Five Stars rating library: after a number of launches asks once for 1-5 stars;
// a rating under the upper bound goes to the negative-review listener, a higher one opens the store page.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

/**
 * Counts each showAfter call as a launch in private preferences and, once the count reaches the
 * given number and no rating has been given, shows a five-star bar; OK disables later prompts and
 * reports the stars. Ratings below upperBound, unless forceMode is set, go to the negative
 * listener, or to a mail app when none is set. Other ratings open the store page.
 */
public class FiveStarsDialog {
    private final Context context;
    private final String supportEmail;
    private boolean forceMode;
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
        return this;
    }

    public void showAfter(int launches) {
        final SharedPreferences prefs = context.getSharedPreferences("five_stars_dialog", Context.MODE_PRIVATE);
        int count = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", count).apply();
        if (count < launches || prefs.getBoolean("disabled", false)) return;
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        bar.setStepSize(1);
        new AlertDialog.Builder(context).setTitle("Rate this app").setView(bar)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int stars = (int) bar.getRating();
                    prefs.edit().putBoolean("disabled", true).apply();
                    if (reviewListener != null) reviewListener.onReview(stars);
                    if (stars < upperBound && !forceMode) {
                        if (negativeReviewListener != null) negativeReviewListener.onNegativeReview(stars);
                        else open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail)));
                    } else {
                        open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void open(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // No app handles it: nothing opens.
        }
    }
}
