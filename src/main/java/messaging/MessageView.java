package messaging;

import com.melvevo.reddit.models.reddit.ContributionModel;

/**
 * The screen a MessagePresenter reports to.
 */
public interface MessageView {
    void onToastMessage(String message);

    void onLoadingStarted();

    void onLoadingFinished();

    /**
     * A reply that failed, handed back so it can be sent again without retyping.
     */
    void onReplyWithText(ContributionModel contribution, String text, int position, String fromActivity);

    void onReplySent(ContributionModel contribution, int position);
}
