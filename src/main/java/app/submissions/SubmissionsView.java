/*
 * Callbacks a submissions screen provides to its presenter: replacing or appending posts, progress
 * and errors, subscription and sort changes, moderator results and dialogs, plus the subscription
 * on screen.
 */
package app.submissions;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

import java.util.ArrayList;
import java.util.List;

import views.BaseView;

/**
 * A screen listing the posts of one subscription.
 */
public interface SubmissionsView extends BaseView {
    /**
     * The presenter calls this for a refresh or first page.
     */
    void setSubmissions(ArrayList<SubmissionModel> submissions);

    /**
     * The presenter calls this with a further page to append.
     */
    void addSubmissions(ArrayList<SubmissionModel> submissions);

    void showProgress();

    void hideProgress();

    void showErrorMessage(String message);

    void onSubscriptionChanged(SubscriptionViewModel subscription);

    void updateSortSubtitle(Sorting sorting, TimePeriod timePeriod);

    void onFragmentReady();

    void onModeratorsLoaded(List<String> moderators);

    void showQuarantinedDialog(String subreddit);

    void confirmDelete(int index, SubmissionModel submission);

    SubscriptionViewModel getSubscription();
}
