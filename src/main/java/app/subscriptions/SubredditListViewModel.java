/*
 * Lifecycle ViewModel that holds a mutable subreddit list, so the list outlives configuration
 * changes of its owner.
 */
package app.subscriptions;

import androidx.lifecycle.ViewModel;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;

public class SubredditListViewModel extends ViewModel {

    public ArrayList<SubredditModel> subreddits = new ArrayList<>();
}
