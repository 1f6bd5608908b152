/*
 * Keeps the loaded account, and the follow state of its subreddit, in LiveData for the UI.
 * loadAccount wraps either the account or the error in a Result and publishes it.
 * toggleSubscription and getCurrentSubreddit only act once a Result holding an account with a
 * subreddit is present. A subscription change publishes the new follow state on success and the
 * opposite state on error.
 */
package profile;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvevo.reddit.models.reddit.SubredditModel;

import net.zenvora.jraw.models.Account;

import subscriptions.SubredditSubscriptionTask;
import subscriptions.SubscriptionManager;

public class AccountViewModel extends ViewModel {
    private MutableLiveData<Result<Account>> accountLiveData;
    private MutableLiveData<Boolean> followLiveData;

    /**
     * Silently does nothing when no account is loaded, the load failed, or the account has no
     * subreddit; followLiveData then keeps its previous value.
     */
    public void toggleSubscription(boolean subscribe) {
        if (getAccountData().getValue() != null &&
                getAccountData().getValue().getValue() != null &&
                getAccountData().getValue().getValue().getSubreddit() != null) {
            SubredditModel subreddit = new SubredditModel(getAccountData().getValue().getValue().getSubreddit());
            new SubscriptionManager().changeSubscription(subreddit, subscribe, new SubredditSubscriptionTask.SubscriptionCallback() {

                @Override
                public void onError(Exception e) {
                    // The change failed, so the previous follow state is published again.
                    getFollowData().setValue(!subscribe);
                }

                @Override
                public void onSuccess(SubredditModel subreddit) {
                    // The local subscription record is updated, and the new state published, only
                    // after the remote change has succeeded.
                    new SubscriptionManager().updateSubscription(subreddit, subscribe);
                    getFollowData().setValue(subscribe);
                }
            });
        }
    }

    public MutableLiveData<Result<Account>> getAccountData() {
        if (accountLiveData == null) {
            accountLiveData = new MutableLiveData<>();
        }
        return accountLiveData;
    }

    public MutableLiveData<Boolean> getFollowData() {
        if (followLiveData == null) {
            followLiveData = new MutableLiveData<>();
        }
        return followLiveData;
    }

    /**
     * Builds a new SubredditModel on each call, and returns null until an account with a subreddit
     * is loaded.
     */
    public SubredditModel getCurrentSubreddit() {
        SubredditModel subredditModel = null;
        if (getAccountData().getValue() != null && getAccountData().getValue().getValue() != null && getAccountData().getValue().getValue().getSubreddit() != null) {
            subredditModel = new SubredditModel(getAccountData().getValue().getValue().getSubreddit());
        }
        return subredditModel;
    }

    /**
     * A fresh TaskManager is created on each call, so an earlier load still running is not
     * cancelled and its result may arrive after a newer one. The callbacks run from onPostExecute
     * on the main thread, which setValue requires.
     */
    public void loadAccount(String username) {
        TaskManager taskManager = new TaskManager();
        taskManager.loadAccount(username, new AccountLoadTask.AccountCallback() {

            @Override
            public void onAccountLoaded(Account account) {
                Result<Account> result = new Result<>(account, null);
                getAccountData().setValue(result);
            }

            @Override
            public void onError(Exception e) {
                Result<Account> result = new Result<>(null, e);
                getAccountData().setValue(result);
            }
        });
    }
}
