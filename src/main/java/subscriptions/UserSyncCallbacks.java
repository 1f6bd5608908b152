/*
 * Only a nested callback: success, or the exception that stopped the sync.
 */
package subscriptions;

/** Results of SubscriptionManager.sync. */
public interface UserSyncCallbacks {

    interface UserSyncCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
