/*
 * Exposes the names of subreddits the user moderates as LiveData, creating it lazily on first
 * access. Each loadSubreddits call starts a new background task through a local
 * PaginatorTaskRunner. It posts the names, or an empty list on error, so observers always get a
 * value after a failure. The runner is not kept, so the task cannot be cancelled later.
 */
package app.moderation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ModeratorsViewModel extends ViewModel {
    private MutableLiveData<List<String>> subredditNames;

    public MutableLiveData<List<String>> getSubredditNames() {
        if (subredditNames == null) {
            subredditNames = new MutableLiveData<>();
        }
        return subredditNames;
    }

    public void loadSubreddits() {
        PaginatorTaskRunner taskRunner = new PaginatorTaskRunner();
        taskRunner.loadSubreddits(new SubredditNamesTask.LoadCallback() {
            @Override
            public void onLoaded(List<String> names) {
                // setValue needs the main thread, and the callback comes from onPostExecute, which
                // AsyncTask runs there.
                getSubredditNames().setValue(names);
            }

            @Override
            public void onError(Exception error) {
                getSubredditNames().setValue(new ArrayList<String>());
            }
        });
    }
}
