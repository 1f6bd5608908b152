/*
 * Callbacks for message rows. Each of the six actions receives the MessageModel and its list
 * position, so the implementer can update that row.
 */
package app.ui.callbacks;

import com.melvevo.reddit.models.reddit.MessageModel;

public interface MessageActionListener {

    void markMessageRead(MessageModel message, int position);

    void replyToMessage(MessageModel message, int position);

    void deleteMessage(MessageModel message, int position);

    void blockSender(MessageModel message, int position);

    void markMessageUnread(MessageModel message, int position);

    void viewMessage(MessageModel message, int position);
}
