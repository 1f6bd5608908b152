package history;

import android.content.Context;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.work.redgifs.RedGifsWorker;

import java.util.ArrayList;
import java.util.List;

/** Resolves the RedGifs videos (post type 18) of a loaded page in one background batch. */
public class HistoryTracker {

    public static void track(Context context, List<SubmissionModel> submissions) {
        List<SubmissionModel> redGifs = new ArrayList<>();
        for (SubmissionModel submission : submissions) {
            if (submission.getPostType() == 18) redGifs.add(submission);
        }
        if (!redGifs.isEmpty()) RedGifsWorker.enqueueRedGifs(context, redGifs);
    }
}
