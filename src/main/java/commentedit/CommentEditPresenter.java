/*
 * Sends edited comment text through EditCommentController and reports progress, success and
 * failure to an attached CommentEditView. Progress is shown before the request and hidden in
 * either callback. Each callback first checks isViewAttached, so results that arrive after the
 * view has detached are dropped.
 */
package commentedit;

import app.util.RedditUtils;

import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.ui.comments.EditCommentController;
import com.melvevo.reddit.ui.comments.EditCommentTask;
import com.melvevo.reddit.ui.comments.ReplyController;

import presenter.BasePresenter;

public class CommentEditPresenter extends BasePresenter<CommentEditView> {

    EditCommentController commentSender = new EditCommentController();

    ReplyController contributionSender = new ReplyController();

    /**
     * Passes the contribution, new text and index to commentSender.edit, with an empty string as
     * the fourth argument. The index comes back through the callbacks, so the view gets it
     * together with the result.
     */
    public void sendReply(ContributionModel contribution, String text, final int index) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        commentSender.edit(contribution,
                text, index, "",
                new EditCommentTask.EditCommentListener() {
                    @Override
                    public void onError(Exception e, String original, ContributionModel contribution, int index, String apiType) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().showError(RedditUtils.errorMessage(e));
                            // After the message is shown, the error path hands the original text,
                            // index and apiType back to the view.
                            getView().onEditError(contribution, original, index, apiType);
                        }
                    }

                    @Override
                    public void onEdited(CommentModel postedComment, int index) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().onEdited(postedComment, index);
                        }
                    }
                });
    }
}
