/*
 * Exposes the subreddit list as LiveData wrapped in Resource states. loadSubreddits first posts a
 * loading state with an empty list and then asks SubredditsLoader to fetch. On success it posts a
 * copy of the results; on failure it posts an error with an empty list.
 */
package subreddits;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;
import java.util.List;

import app.data2.Resource;
import app.subreddit.SubredditsFetchTask;
import app.subreddit.SubredditsLoader;

public class SubredditViewModel extends ViewModel {
    private SubredditsLoader repository;

    private MutableLiveData<Resource<List<SubredditModel>>> subredditsLiveData = new MutableLiveData<>();

    public LiveData<Resource<List<SubredditModel>>> getSubreddits() {
        return subredditsLiveData;
    }

    public void loadSubreddits()
    {
        // The loader is created lazily on the first load and reused on every later call.
        if(repository == null){
            repository = new SubredditsLoader();
        }

        // postValue rather than setValue, so this and the callbacks below can publish from any
        // thread.
        subredditsLiveData.postValue(Resource.loading(new ArrayList<>()));

        repository.load(new SubredditsFetchTask.SubredditsCallback() {
            @Override
            public void onFailure(Exception e) {
                subredditsLiveData.postValue(Resource.error("Error", new ArrayList<>()));

            }

            @Override
            public void onSuccess(ArrayList<SubredditModel> cats) {
                List<SubredditModel> newList = new ArrayList<>(cats);
                subredditsLiveData.postValue(Resource.success(newList));
            }
        });
    }
}
