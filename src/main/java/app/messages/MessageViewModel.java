/*
 * Holds the state of a message thread screen in LiveData: the loaded messages wrapped in a
 * Resource, a one-shot posting result, and one-shot error text. loadMessages records the starting
 * message in lastMessage and publishes loading, then success or error. Reply, mark-read and
 * archive run their tasks and, on success, reload the thread from that stored lastMessage. So
 * loadMessages must have run once before those actions can refresh anything.
 */
package app.messages;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.data2.Resource;
import app.data2.SingleLiveEvent;
import app.util.RedditUtils;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.ui.comments.EditCommentTask;

import java.util.List;

import inbox.ArchiveMessageTask;
import inbox.InboxTaskRunner;
import inbox.MarkReadTask;

public class MessageViewModel extends ViewModel {
    private MutableLiveData<Resource<List<MessageModel>>> messages = new MutableLiveData<>();
    private SingleLiveEvent<Boolean> postingState = new SingleLiveEvent<>();
    private SingleLiveEvent<String> errorEvent = new SingleLiveEvent<>();

    /**
     * Returns the last loaded message when data is present; before a load has finished, or when it
     * returned nothing, it falls back to the message passed to loadMessages.
     */
    public MessageModel getLastMessage(){
        if (getMessages().getValue()!=null
                && getMessages().getValue().data!=null
                && !getMessages().getValue().data.isEmpty()){
            return getMessages().getValue().data.get(getMessages().getValue().data.size()-1);
        }
        return lastMessage;
    }

    /**
     * Scans from the end for the most recent message whose isReply() is false. Example: with [top,
     * reply, reply] it returns top. It returns null when nothing is loaded or every message is a
     * reply.
     */
    public MessageModel getLastTopLevelMessage() {
        if (getMessages().getValue() != null
                && getMessages().getValue().data != null
                && !getMessages().getValue().data.isEmpty()) {
            List<MessageModel> messages = getMessages().getValue().data;
            for (int i=messages.size()-1;i>=0;i--){
                if (!messages.get(i).isReply()){
                    return messages.get(i);
                }
            }

        }
        return null;
    }

    public SingleLiveEvent<Boolean> getPostingState(){
        // The fields are already set at construction, so these null checks only matter if a field
        // is ever set to null.
        if (postingState==null){
            postingState = new SingleLiveEvent<>();
        }
        return postingState;
    }

    public MutableLiveData<Resource<List<MessageModel>>> getMessages(){
        if (messages==null){
            messages = new MutableLiveData<>();
        }
        return messages;
    }

    public SingleLiveEvent<String> getErrorEvent(){
        if (errorEvent==null){
            errorEvent = new SingleLiveEvent<>();
        }
        return errorEvent;
    }

    /**
     * Set by loadMessages and reused by every later reload; it stays null until the first load.
     */
    MessageModel lastMessage;

    public void loadMessages(MessageModel from){
        this.lastMessage = from;
        // Publishing loading with null data first lets observers show progress; getLastMessage
        // then falls back to lastMessage until the result arrives.
        getMessages().setValue(Resource.loading(null));
        new InboxTaskRunner().loadThread(from, new ThreadLoadTask.LoadCallback() {
            @Override
            public void onLoaded(List<MessageModel> messages) {
                getMessages().setValue(Resource.success(messages));
            }

            @Override
            public void onError(Exception error) {
                // The error resource carries no data, so earlier messages are not kept in this
                // value.
                getMessages().setValue(Resource.error(RedditUtils.errorMessage(error),null));
            }
        });
    }

    public void sendReply(MessageModel message,String text){

        new EditCommentTask(message, text, 0, "", new EditCommentTask.EditCommentListener() {
            @Override
            public void onError(Exception error, String text, ContributionModel parent, int parentPosition, String topLevelCommentId) {
                error.printStackTrace();
                // Failure sends the error text and a false posting state; there is no thread
                // reload.
                errorEvent.setValue(RedditUtils.errorMessage(error));
                postingState.setValue(false);
            }

            @Override
            public void onEdited(CommentModel comment, int parentPosition) {
                // The reload is started before the posting state turns true, but the new messages
                // arrive later through the messages LiveData.
                loadMessages(lastMessage);
                postingState.setValue(true);
            }
        }).execute();
    }

    /**
     * Marks the message as read, then reloads the whole thread; errors go only to the error event.
     */
    public void markAsRead(MessageModel message){

        new MarkReadTask(message, true, new MarkReadTask.MarkReadListener() {
            @Override
            public void onSuccess() {
                loadMessages(lastMessage);
            }

            @Override
            public void onError(Exception error) {
                errorEvent.setValue(RedditUtils.errorMessage(error));
            }
        }).execute();

    }
    /**
     * Archives the message and reloads the thread on success; the position argument is not read
     * here.
     */
    public void updateMessage(MessageModel message,int position) {
        new ArchiveMessageTask(message, new ArchiveMessageTask.ArchiveListener() {
            @Override
            public void onSuccess() {
                loadMessages(lastMessage);
            }

            @Override
            public void onError(Exception error) {
                errorEvent.setValue(RedditUtils.errorMessage(error));
            }
        }).execute();
    }
}
