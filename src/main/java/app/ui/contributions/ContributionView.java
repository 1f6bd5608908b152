/*
 * View contract driven by ContributionPresenter. Fresh pages and restored cachedItems arrive
 * through onContributionsLoaded, and next pages and restored cachedNext through
 * onContributionsAppended. onItemReplied and onItemRemoved report a reply's failure or success for
 * a row.
 */
package app.ui.contributions;

import java.util.ArrayList;
import com.melvevo.reddit.models.reddit.ContributionModel;

import views.BaseView3;

public interface ContributionView extends BaseView3<ContributionModel> {
    void onItemReplied(ContributionModel data, String text, int position);

    void onItemRemoved(ContributionModel data, int position);
    void showProgress();
    void hideProgress();
    void showToast(String message);
    void onContributionsLoaded(ArrayList<ContributionModel> contributions);
    void onContributionsAppended(ArrayList<ContributionModel> contributions);
}
