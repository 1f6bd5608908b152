/*
 * Callbacks that CommentEditPresenter invokes while an edit runs: progress on and off, an error
 * message, and either the edited comment or the failed edit's details, each with its list
 * position.
 */
package commentedit;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.CommentModel;
import view.BaseView2;

public interface CommentEditView extends BaseView2 {
    void showProgress();
    void hideProgress();
    void showError(String message);
    void onEdited(CommentModel comment, int position);
    void onEditError(ContributionModel contribution, String text, int position, String apiType);
}
