/*
 * sendReply shows the loading state, then hands the reply to replyController.edit with a listener;
 * whichever listener method runs ends the loading state and reports to the view. Every view call
 * is guarded by isViewAttached, since the view may have detached or gone inactive while the reply
 * was in flight.
 */
package messaging;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.ui.comments.EditCommentController;
import com.melvevo.reddit.ui.comments.EditCommentTask;

import app.util.RedditUtils;
import presenter.BasePresenter;

/**
 * Sends inbox replies off the main thread and reports the outcome to the attached MessageView.
 */
public class MessagePresenter extends BasePresenter<MessageView> {

    private final EditCommentController replyController = new EditCommentController();

    public void sendReply(ContributionModel contribution, String text, int position) {
        if (isViewAttached()) {
            getView().onLoadingStarted();
        }
        // The contribution and position reported back are the listener's own arguments, not those
        // passed to sendReply.
        replyController.edit(contribution, text, position, null, new EditCommentTask.EditCommentListener() {
            @Override
            public void onError(Exception e, String textReplied, ContributionModel contributionReplied, int position, String author) {
                if (isViewAttached()) {
                    getView().onLoadingFinished();
                    getView().onToastMessage(RedditUtils.errorMessage(e));
                    // fromActivity is passed as null here.
                    getView().onReplyWithText(contributionReplied, textReplied, position, null);
                }
            }

            @Override
            public void onEdited(CommentModel contributionReplied, int position) {
                if (isViewAttached()) {
                    getView().onLoadingFinished();
                    getView().onReplySent(contributionReplied, position);
                }
            }
        });
    }
}
