/*
 * Gives the presenter one method per galnonia operation. Each builds a fresh AsyncTask and
 * executes it at once, since an AsyncTask instance runs only once. Only the subscription load is
 * remembered, so it alone can be cancelled, either directly or when a newer load starts.
 */
package app.galnonia;

import com.melvevo.reddit.aa.Galnonia;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import java.util.ArrayList;
import java.util.List;

public class GalnoniaTasks {
    /**
     * Latest load task; null until the first loadSubscription call.
     */
    SubscriptionLoadTask loadTask;

    public void cancelSubscriptionLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public void createGalnonia(SubscriptionViewModel subscription, String displayName, String description, GalnoniaCreateTask.CreateCallback callback) {

        new GalnoniaCreateTask(subscription, displayName, description, callback).execute();
    }

    public void updateGalnonia(String displayName, String description, String visibility, List<String> subreddits, GalnoniaUpdateTask.UpdateCallback callback) {
        // The name is derived from the display name. Example: "My  Tech_News" gives
        // "My_Tech_News".
        String name = GalnoniaUtils.toUrlSlug(displayName);
        new GalnoniaUpdateTask(name, displayName, description, visibility, subreddits, callback).execute();
    }

    public void deleteGalnonia(Galnonia galnonia, GalnoniaDeleteTask.DeleteCallback callback) {
        new GalnoniaDeleteTask(galnonia, callback).execute();
    }

    public void loadSubscription(SubscriptionViewModel subscription, SubscriptionLoadTask.SubscriptionLoadCallback callback) {
        // A previous load that has not finished is cancelled, so its onPostExecute returns early
        // and cannot overwrite the newer result.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }

        loadTask = new SubscriptionLoadTask(callback);

        loadTask.execute(subscription);
    }

    public void subscribeGalnonia(SubscriptionViewModel multi, String subreddit, boolean add, GalnoniaSubscribeTask.SubscribeCallback callback) {
        new GalnoniaSubscribeTask(multi, add, callback).execute(subreddit);
    }

    public void updateGalnoniaWithoutSubreddits(String name, String displayName, String description, String visibility, GalnoniaUpdateTask.UpdateCallback callback) {
        // Always passes a new empty subreddit list; name is used as given, not slugged.
        new GalnoniaUpdateTask(name, displayName, description, visibility, new ArrayList<String>(), callback).execute();
    }

    public void updateGalnoniaWithSubreddits(String name, String displayName, String description, String visibility, List<String> subreddits, GalnoniaUpdateTask.UpdateCallback callback) {
        new GalnoniaUpdateTask(name, displayName, description, visibility, subreddits, callback).execute();
    }
}
