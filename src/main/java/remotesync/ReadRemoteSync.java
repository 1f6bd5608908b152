package remotesync;

import android.content.Context;

import com.melvevo.reddit.models.elderix.ElderixData;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.work.elderix.ElderixGetReadWorker;
import com.melvevo.reddit.work.elderix.ElderixUpdateWorker;

import java.util.List;

import app.preferences.SettingsUtils;

/**
 * Sends a read post to the elderix read-sync account, when one is set up.
 */
public class ReadRemoteSync {
    public static void sync(Context context, SubmissionModel submission, boolean comments) {
        ElderixData data = SettingsUtils.getInstance().getElderixData();
        if (data != null) {
            ElderixUpdateWorker.enqueueUpdate(context, data.getUsername(), data.getDevice(), submission, comments);
        }
    }

    /** Marks the posts that the read-sync account has read as read here too. */
    public static void sync(Context context, List<SubmissionModel> submissions) {
        ElderixData data = SettingsUtils.getInstance().getElderixData();
        if (data != null) {
            ElderixGetReadWorker.enqueueRead(context, data.getUsername(), data.getDevice(), submissions);
        }
    }
}
