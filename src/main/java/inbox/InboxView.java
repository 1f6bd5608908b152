/*
 * Operations the inbox presenter calls: toggling progress, showing error text, replacing the list
 * with a first page, or appending later pages.
 */
package inbox;

import java.util.ArrayList;
import views.BaseView3;

import com.melvevo.reddit.models.reddit.MessageModel;

public interface InboxView extends BaseView3<MessageModel> {
    void showProgress();
    void hideProgress();
    void showError(String message);
    void showMessages(ArrayList<MessageModel> messages);
    void appendMessages(ArrayList<MessageModel> messages);
}
