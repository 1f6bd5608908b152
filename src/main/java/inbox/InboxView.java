package inbox;

import app.mvp.BaseView3;

import com.melvevo.reddit.models.reddit.MessageModel;

/**
 * Inbox screen contract. All view methods come from BaseView3, typed to MessageModel.
 */
public interface InboxView extends BaseView3<MessageModel> {
}
