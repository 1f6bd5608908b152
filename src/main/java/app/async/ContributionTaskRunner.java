/*
 * Starts a ContributionTask so that the given model is deleted in the background and the callback
 * hears the outcome.
 */
package app.async;

import com.melvevo.reddit.models.reddit.ContributionModel;

public class ContributionTaskRunner {
    public static void start(ContributionModel model, ContributionTask.ContributionCallback callback) {
        new ContributionTask(callback).execute(model);
    }
}
