package messaging;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.ui.comments.ReplyController;
import com.melvevo.reddit.ui.comments.ReplyTask;

import app.util.RedditUtils;
import presenter.BasePresenter;

/**
 * Sends inbox replies off the main thread and reports the outcome to the attached MessageView.
 */
public class MessagePresenter extends BasePresenter<MessageView> {

    private final ReplyController replyController = new ReplyController();

    public void sendReply(ContributionModel contribution, String text, int position) {
        if (isViewAttached()) {
            getView().onLoadingStarted();
        }
        replyController.reply(contribution, text, position, new ReplyTask.ReplyListener() {
            @Override
            public void onError(Exception e, String textReplied, ContributionModel contributionReplied, int position) {
                if (isViewAttached()) {
                    getView().onLoadingFinished();
                    getView().onToastMessage(RedditUtils.errorMessage(e));
                    getView().onReplyWithText(contributionReplied, textReplied, position, null);
                }
            }

            @Override
            public void onSuccess(ContributionModel contributionReplied, int position) {
                if (isViewAttached()) {
                    getView().onLoadingFinished();
                    getView().onReplySent(contributionReplied, position);
                }
            }
        });
    }
}
