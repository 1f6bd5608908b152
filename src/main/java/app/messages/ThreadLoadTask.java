/*
 * Background task that fetches every message of a thread from the Reddit session and returns the
 * result to a callback. The id comes from the thread's first message, or from the message's own
 * thing name if that is empty. An exception is stored during the background step and reported
 * after it finishes, while a cancelled task reports nothing.
 */
package app.messages;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.MessageModel;

import java.util.List;

import api.RedditSession;

public class ThreadLoadTask extends AsyncTask<Void,Void,List<MessageModel>> {

    MessageModel message;
    Exception error;
    LoadCallback callback;

    public ThreadLoadTask(MessageModel message, LoadCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected List<MessageModel> doInBackground(Void... voids) {
        try {
            // The thread's first message is preferred so that the whole conversation loads, even
            // when this message is a reply.
            String messageId = message.getFirstMessage();
            if (TextUtils.isEmpty(messageId)){
                messageId = message.getThingName();
            }
            // Drop the "t4_" kind prefix to get the bare id
            if (!TextUtils.isEmpty(messageId)
                    && messageId.startsWith("t4_")){
                messageId = messageId.substring(3);
            }
            return RedditSession.getInstance().getMessages(messageId);
        }catch (Exception e){
            // The exception is stored here because doInBackground cannot call the callback;
            // onPostExecute reports it on the main thread.
            error = e;
            return null;
        }

    }

    @Override
    protected void onPostExecute(List<MessageModel> messages) {
        super.onPostExecute(messages);
        // A cancelled task calls neither callback method.
        if (isCancelled()) return;

        // The error takes precedence; without one, onLoaded may still get whatever list the
        // session returned, possibly null.
        if (error!=null){
            callback.onError(error);
        }else{
            callback.onLoaded(messages);
        }
    }

    public interface LoadCallback{
        void onLoaded(List<MessageModel> messages);

        void onError(Exception e);
    }
}
