/*
 * Loads a user account and manages following that user's profile subreddit, publishing both
 * through lazily created LiveData. loadUser fills the account result, which toggleSubscription
 * then reads; a toggle made before an account with a subreddit has loaded does nothing.
 */
package com.melvevo.reddit.ui.userinfo;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.ui.subscriptions.SubscriptionManager;
import com.melvevo.reddit.ui.subscriptions.SubscriptionTask;

import net.zenvora.jraw.models.Account;

public class UserViewModel extends ViewModel {

    private MutableLiveData<AccountResource<Account> > accountResult;
    private MutableLiveData<Boolean> subscribed;

    public void toggleSubscription(boolean subscribe)
    {
        // Without data, as after a failed load, or without a subreddit, no request is made and
        // subscribed gets no new value.
        if (getAccountResult().getValue()!= null && getAccountResult().getValue().getData() != null && getAccountResult().getValue().getData().getSubreddit() != null)
        {
            SubredditModel subredditModel = new SubredditModel(getAccountResult().getValue().getData().getSubreddit());
            new SubscriptionManager().changeSubscription(subredditModel, subscribe, new SubscriptionTask.Callback() {
                @Override
                public void onSuccess(SubredditModel subredditModel) {
                    // Local state and the subscribed flag change only after the server call
                    // succeeds; an error publishes the previous flag again.
                    new SubscriptionManager().updateLocalSubscription(subredditModel, subscribe);
                    getSubscribed().setValue(subscribe);
                }

                @Override
                public void onError(Exception e) {
                    // The change failed, so the previous follow state is published again.
                    getSubscribed().setValue(!subscribe);
                }
            });
        }
    }

    /**
     * Created on first access, so this accessor and the load callbacks all write and observe one
     * instance.
     */
    public MutableLiveData<AccountResource<Account>> getAccountResult() {
        if (accountResult == null) {
            accountResult = new MutableLiveData<>();
        }

        return accountResult;
    }

    /**
     * Holds no value until a toggle request finishes, since nothing sets an initial one here.
     */
    public MutableLiveData<Boolean> getSubscribed() {
        if (subscribed == null) {
            subscribed = new MutableLiveData<>();
        }

        return subscribed;
    }


    public void loadUser(String username)
    {
        // Each call starts a new load; success stores the account with a null error, failure a
        // null account with the exception, so observers check which one is set.
        new UserLoader().loadAccount(username, new AccountTask.Callback() {
            @Override
            public void onSuccess(Account account) {
                AccountResource<Account> accountResource = new AccountResource<>(account, null);
                getAccountResult().setValue(accountResource);
            }

            @Override
            public void onError(Exception e) {
                AccountResource<Account> accountResource = new AccountResource<>(null, e);
                getAccountResult().setValue(accountResource);
            }
        });
    }
}
