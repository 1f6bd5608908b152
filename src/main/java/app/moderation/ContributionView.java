/*
 * Callbacks ContributionPresenter drives: progress and errors, full-list and appended-page
 * deliveries, and the result of a reply at an adapter position, with the reply text returned on
 * failure.
 */
package app.moderation;

import java.util.ArrayList;
import com.melvevo.reddit.models.reddit.ContributionModel;

import views.BaseView3;

public interface ContributionView extends BaseView3<ContributionModel> {

    void onItemUpdated(ContributionModel model, int position);

    void onItemFailed(ContributionModel model, String text, int position);
    void showProgress();
    void hideProgress();
    void showError(String message);
    void onContributionsLoaded(ArrayList<ContributionModel> contributions);
    void onMoreContributionsLoaded(ArrayList<ContributionModel> contributions);
}
