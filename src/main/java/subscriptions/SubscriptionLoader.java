/*
 * Keeps one SubscriptionsLoadTask alive: each load cancels the previous task first, so only the
 * newest callback fires.
 */
package subscriptions;

public class SubscriptionLoader {

    SubscriptionsLoadTask task;

    public void load(SubscriptionsLoadTask.Callback2 callback) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }

        task = new SubscriptionsLoadTask(callback);
        task.execute();
    }
}
