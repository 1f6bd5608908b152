/*
 * Screen contract for subreddit search: it shows or appends result lists, shows progress and
 * messages, and receives notices by list position when a subscription starts updating or changes.
 */
package app.subreddits;

import java.util.ArrayList;
import com.melvevo.reddit.models.reddit.SubredditModel;

import views.BaseView3;

public interface SubredditSearchView extends BaseView3<SubredditModel> {
    void notifySubscriptionUpdated(int position, boolean state);

    void notifySubscriptionChanged(final int position, final boolean subscribe);
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void showSearchResults(ArrayList<SubredditModel> results);
    void addSubreddits(ArrayList<SubredditModel> subreddits);
}
