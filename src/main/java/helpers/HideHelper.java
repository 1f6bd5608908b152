/*
 * Both entry points end in one HideWorker job: a single post is wrapped in a one-item list, and
 * the true flag is passed on every call.
 */
package helpers;

import android.content.Context;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.work.hide.HideWorker;

import java.util.Collections;
import java.util.List;

/** Hides posts on the site for good, in the background. */
public class HideHelper {

    public static void hide(Context context, SubmissionModel submission) {
        hideAll(context, Collections.singletonList(submission));
    }

    public static void hideAll(Context context, List<SubmissionModel> submissions) {
        HideWorker.enqueueHide(context, submissions, true);
    }
}
