/*
 * View contract for a comments screen. A presenter calls it to show a submission with its
 * flattened comment list, to insert more rows at a position, and to change the sort. It also
 * drives the loading and error states and the per-row bind, edit and reply updates.
 */
package app.comments;

import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.ArrayList;

import view.BaseView2;
import net.zenvora.jraw.models.CommentSort;

public interface CommentsView extends BaseView2 {
    void showSubmissionAndComments(SubmissionModel s, ArrayList<ContributionModel> commentModels, boolean scroll, int child);

    void showContribution(ContributionModel data, String contributionId, int snackCode);

    /**
     * The position is a list index where the fetched rows go.
     */
    void insertComments(int position, ArrayList<ContributionModel> commentModels);

    void setCommentSort(CommentSort commentSort);
    void hideLoading();
    void hideProgress();
    void showError(String message);
    void bindCommentRow(CommentModel comment, int position);
    void onContributionEdited(ContributionModel contribution, int position);
    void replyWithText(ContributionModel contribution, String text, int position, String author);
}
