package app.subreddits;

import com.melvevo.reddit.models.reddit.SubredditModel;

import views.BaseView3;

public interface SubredditSearchView extends BaseView3<SubredditModel> {
    /**
     * state is true while a subscription change is still in progress.
     */
    void notifySubscriptionUpdated(int position, boolean state);

    void notifySubscriptionChanged(final int position, final boolean subscribe);
}
