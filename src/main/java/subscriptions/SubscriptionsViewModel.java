/*
 * Publishes subscription listings as LiveData Resource states. Each loadSubscriptions call sets
 * loading with an empty list, then success or error from the loader callback, which arrives on the
 * main thread as setValue requires.
 */
package subscriptions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.data2.Resource;
import com.melvevo.reddit.models.reddit.SubmissionListing;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsViewModel extends ViewModel {

    private SubscriptionLoader loader;
    private MutableLiveData<Resource<List<SubmissionListing>>> subscriptions = new MutableLiveData<>();

    public LiveData<Resource<List<SubmissionListing>>> getSubscriptions() {
        return subscriptions;
    }

    public void loadSubscriptions() {
        // Created once and reused, so a repeated load cancels the task still running.
        if (loader == null) {
            loader = new SubscriptionLoader();
        }

        subscriptions.setValue(Resource.loading(new ArrayList<>()));

        loader.load(new SubscriptionsLoadTask.Callback2() {
            @Override
            public void onSuccess(List<SubmissionListing> items) {
                // Copies items into a new list owned by the published Resource.
                final List<SubmissionListing> temp = new ArrayList<>();
                temp.addAll(items);
                subscriptions.setValue(Resource.success(temp));
            }

            @Override
            public void onError(Exception e) {
                // The exception is dropped; observers get only the fixed message and an empty
                // list.
                subscriptions.setValue(Resource.error("Error", new ArrayList<>()));
            }
        });
    }
}
