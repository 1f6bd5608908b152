/*
 * Adapter that shows a list of message models in a RecyclerView. setMessages either adopts the
 * first list or diffs later lists against the current contents, then refreshes the rows. Each row
 * uses a MessageThreadViewHolder built with the shared action listener, and holders are told to
 * release their contents when recycled.
 */
package app.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.ui.adapters.MessageThreadViewHolder;
import com.melvevo.reddit.ui.adapters.MessageViewHolder;

import java.util.List;

import app.ui.callbacks.MessageActionListener;

public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    /**
     * The two view-type values only need to differ, and they act as switch case labels in
     * onCreateViewHolder.
     */
    private final int viewTypeMine = 110;
    private final int viewTypeAvatar = 210;

    private MessageActionListener actionsHandler;
    private List<MessageModel> messages;

    public MessageAdapter(MessageActionListener actionsHandler, RequestManager requestManager) {
        this.actionsHandler = actionsHandler;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Binding happens only while getItemCount is positive, so messages is non-null here.
        MessageModel c = messages.get(position);
        holder.bind(c);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        switch (viewType) {
            // The layout depends on the view type, but both branches build the same holder class.
            case viewTypeMine:
                v = inflater.inflate(R.layout.row_message_thread_mine, parent, false);
                break;
            default:
                v = inflater.inflate(R.layout.row_message_thread_avatar, parent, false);
                break;
        }

        return new MessageThreadViewHolder(v,actionsHandler);
    }

    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder clear what it bound before the view is reused for another message.
        holder.recycle();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so only the avatar layout is inflated.
        return viewTypeAvatar;
    }

    public void setMessages(List<MessageModel> newMessages) {
        if (messages != null) {
            // The diff must run before clear() because the diff callback keeps a reference to this
            // same list. Passing false skips move detection, so reordered messages show as a
            // removal plus an insertion.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MessageDiffCallback(messages, newMessages), false);
            messages.clear();
            messages.addAll(newMessages);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // The first list is kept by reference, and later calls clear and refill that same list
            // in place.
            messages = newMessages;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty until setMessages is first called.
        return messages == null ? 0 : messages.size();
    }
}
