/*
 * Display operations the sidebar presenter calls: loading indicators, subreddit details and
 * counts, flair, moderator names, and a confirmation after a subscription is saved.
 */
package app.subreddit;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import app.mediaview.PostActionView;

import java.util.List;

public interface SubredditSidebarView extends PostActionView {
    void setDescription(String info);

    void setFlair(FlairModel subredditFlairModel, String subredditId);

    void setSubreddit(SubredditModel subredditModel);

    void setSubscriberCounts(long subscribers, long users);

    void onSaved();

    void setName(String slug);

    void setTitle(String title);

    void showModerators(List<String> moderators);

    void showLoading();

    void hideLoading();

    void showDetails(SubredditModel subredditModel);
}
