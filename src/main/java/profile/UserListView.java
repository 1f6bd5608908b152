/*
 * Display callbacks that UserListPresenter uses to show each profile list; hideProgress and
 * showMessage, which the presenter also calls, come from PostActionView.
 */
package profile;

import app.mediaview.PostActionView;

import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.List;

import net.zenvora.jraw.models.Trophy;

public interface UserListView extends PostActionView {
    void showPopularSubreddits(List<SubredditModel> popularSubreddits);

    void showMultireddits(List<GalnoniaModel> multireddits);

    void showTrophies(List<Trophy> trophies);

    void showSubscribedSubreddits(List<SubredditModel> subscribedSubreddits);
}
