/*
 * Keeps the state of one subreddit screen in LiveData: loadSubreddit posts a loading resource,
 * then either a success with a SubredditModel and its flair or an error, and loadModerators posts
 * the moderator list or an error. setSubscribed and setFavorite act on whichever subreddit the
 * last successful load produced, and do nothing before that. Both task objects are created on
 * first use and then reused. The callbacks use setValue, which LiveData permits only on the main
 * thread.
 */
package app.subreddit2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import app.data2.Resource;
import app.data2.SingleLiveEvent;
import app.subreddit.SubredditTasks;
import app.util.RedditUtils;
import app.subreddit.SubredditFetchTask;
import app.subreddit.ModeratorsFetchTask;
import subscriptions.SubredditSubscriptionTask;
import subscriptions.SubscriptionManager;

import java.util.List;

import net.zenvora.jraw.models.Subreddit;

public class SubredditViewModel extends ViewModel {
    private SubredditTasks subredditRepository;
    private SubscriptionManager subscriptionRepository;
    /**
     * Its current Resource decides what getSubreddit returns: loading and error resources carry
     * null data, so only a success exposes a model.
     */
    private MutableLiveData<Resource<SubredditModel>> subredditData = new MutableLiveData<>();
    private MutableLiveData<FlairModel> flairData = new MutableLiveData<>();
    private SingleLiveEvent<Resource<List<String>>> moderatorsData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> subscribedData = new SingleLiveEvent<>();

    public MutableLiveData<FlairModel> getFlairData() {
        return this.flairData;
    }

    public SingleLiveEvent<Resource<List<String>>> getModeratorsData() {
        return this.moderatorsData;
    }

    public SubredditModel getSubreddit() {
        // Null until loadSubreddit first runs.
        if (this.subredditData.getValue() != null) {
            return this.subredditData.getValue().data;
        }

        return null;
    }

    public LiveData<Resource<SubredditModel>> getSubredditData() {
        return this.subredditData;
    }

    public SingleLiveEvent<Boolean> getSubscribedData() {
        return this.subscribedData;
    }

    /** Whether users may set their own flair in the loaded subreddit. */
    public boolean getFlairOptions() {
        return getSubreddit() != null && getSubreddit().canAssignUserFlair();
    }

    public boolean isModerator() {
        return getSubreddit() != null && getSubreddit().isUserModerator();
    }

    public void loadModerators(String name) {
        if (subredditRepository == null) {
            subredditRepository = new SubredditTasks();
        }

        // Unlike loadSubreddit, no loading resource is posted first, so observers see only the
        // success or the error.
        subredditRepository.fetchModerators(name, "moderators", new ModeratorsFetchTask.ModeratorsCallback() {
            @Override
            public void onSuccess(List<String> moderators) {
                moderatorsData.setValue(Resource.success(moderators));
            }

            @Override
            public void onFailure(Exception e) {
                moderatorsData.setValue(Resource.error(RedditUtils.errorMessage(e), null));
            }
        });
    }

    public void loadSubreddit(String name) {
        if (subredditRepository == null) {
            subredditRepository = new SubredditTasks();
        }

        // Posted before the fetch, which also makes getSubreddit return null until the result
        // arrives, so setFavorite and setSubscribed do nothing during a reload.
        subredditData.setValue(Resource.loading(null));
        subredditRepository.fetchSubreddit(name, new SubredditFetchTask.SubredditFetchListener() {
            @Override
            public void onSuccess(Subreddit subreddit) {
                SubredditModel subredditModel = new SubredditModel(subreddit);
                subredditData.setValue(Resource.success(subredditModel));
                // Set after subredditData, so a flair observer already gets the new model from
                // getSubreddit.
                flairData.setValue(subredditModel.getFlair());
            }

            @Override
            public void onFailure(Exception e) {
                // flairData is left as it was, so it may still hold the flair of an earlier
                // subreddit.
                subredditData.setValue(Resource.error(RedditUtils.errorMessage(e), null));
            }
        });
    }

    public void setFavorite(final boolean isFavorite) {
        SubredditModel subreddit = getSubreddit();
        if (subreddit == null) {
            return;
        }

        if (subscriptionRepository == null) {
            subscriptionRepository = new SubscriptionManager();
        }

        // The favorite is the stored casual flag the chip reads back; the site's subscription stays.
        subscriptionRepository.setUpdating(subreddit, isFavorite);
    }

    public void setSubscribed(final boolean subscribe) {
        SubredditModel subreddit = getSubreddit();
        if (subreddit == null) {
            return;
        }

        if (subscriptionRepository == null) {
            subscriptionRepository = new SubscriptionManager();
        }

        // Subscribes or leaves on the site; the stored row follows, then subscribedData is signalled.
        subscriptionRepository.changeSubscription(subreddit, subscribe, new SubredditSubscriptionTask.SubscriptionCallback() {
            @Override
            public void onSuccess(SubredditModel subscribedSubreddit) {
                // The stored row and the model flag are both set before subredditData is
                // republished, so observers get a model whose subscriber flag matches the action.
                subscriptionRepository.updateSubscription(subscribedSubreddit, subscribe);
                subscribedSubreddit.setUserSubscriber(subscribe);
                subredditData.setValue(Resource.success(subscribedSubreddit));
                // Always true, since onError posts nothing, so observers hear only of success.
                subscribedData.setValue(true);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
