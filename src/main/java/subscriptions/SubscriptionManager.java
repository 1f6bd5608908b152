package subscriptions;

import android.os.AsyncTask;

import api.RedditSession;
import app.store.RedditDao;
import com.melvevo.reddit.models.reddit.SubredditModel;

/**
 * The user's subscriptions: syncs the stored list from the site, subscribes on the site and keeps
 * the stored entry of a subreddit in step.
 */
public class SubscriptionManager {

    private SubredditSubscriptionTask task;

    public void sync(final UserSyncCallbacks.UserSyncCallback callback) {
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    RedditSession.getInstance().syncSubscriptions();
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e != null) callback.onError(e);
                else callback.onSuccess();
            }
        }.execute();
    }

    public void changeSubscription(SubredditModel subreddit, boolean subscribe, SubredditSubscriptionTask.SubscriptionCallback callback) {
        task = new SubredditSubscriptionTask(subreddit, subscribe, callback);
        task.execute();
    }

    public void cancel() {
        if (task != null) task.cancel(true);
    }

    /** Sets the stored casual (favorite) flag of a subreddit, storing its row when there is none. */
    public void setUpdating(SubredditModel s, boolean casual) {
        RedditDao.saveSubredditAppearance(s.getDisplayName(), s.getIcon(), s.getColor(), s.getBanner(), RedditSession.getInstance().getUser(), casual);
    }

    /** A subreddit left is dropped from the stored list, so the drawer no longer shows it. */
    public void updateSubscription(SubredditModel s, boolean subscribed) {
        if (!subscribed) {
            for (com.melvevo.reddit.aa.Subreddit row : RedditDao.getSubreddits(RedditSession.getInstance().getUser())) {
                if (row.name.equals(s.getDisplayName())) row.delete();
            }
            return;
        }
        RedditDao.saveSubredditSubscription(s.getDisplayName(), s.getIcon(), s.getColor(), s.getBanner(), RedditSession.getInstance().getUser(), subscribed, 100000, false, false);
    }
}
