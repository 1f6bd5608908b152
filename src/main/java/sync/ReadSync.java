package sync;

import android.content.Context;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.work.visits.StoreVisitGoldWorker;

import api.RedditSession;

/**
 * Records a read post in the site's visit history, which only gold accounts keep.
 */
public class ReadSync {
    public static void sync(Context context, SubmissionModel submission) {
        if (RedditSession.getInstance().isGold()) {
            StoreVisitGoldWorker.enqueueStoreVisit(context, submission);
        }
    }
}
