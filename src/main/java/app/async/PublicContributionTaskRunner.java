/*
 * Creates a PublicContributionTask from its arguments and executes it at once, so the award call
 * runs in the background and reports to the callback.
 */
package app.async;

import com.melvevo.reddit.models.reddit.PublicContributionModel;

public class PublicContributionTaskRunner {
    public static void start(PublicContributionModel model, String text, boolean subscribed, String captcha, PublicContributionTask.PublicContributionCallback callback) {
        new PublicContributionTask(model, text, subscribed, captcha, callback).execute();
    }
}
