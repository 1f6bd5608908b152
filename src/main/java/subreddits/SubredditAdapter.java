/*
 * RecyclerView adapter that inflates item_subreddit rows and binds SubredditModel entries into
 * SubredditViewHolder. Every holder gets the same action listener. setSubreddits stores the list
 * by reference and triggers a full rebind.
 */
package subreddits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.ui.adapters.SubredditViewHolder;

import java.util.List;

public class SubredditAdapter extends RecyclerView.Adapter<SubredditViewHolder> {

    private List<SubredditModel> subreddits;
    private final SubredditViewHolder.SubredditActionListener listener;

    public SubredditAdapter(SubredditViewHolder.SubredditActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SubredditViewHolder holder, int position) {
        holder.bind(subreddits.get(position));
    }

    @Override
    public SubredditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subreddit, parent, false);
        return new SubredditViewHolder(cellView, listener);
    }

    public void setSubreddits(List<SubredditModel> subreddits) {
        this.subreddits = subreddits;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setSubreddits supplies a non-null list, so binding never reads
        // the null initial field.
        return subreddits != null ? subreddits.size() : 0;
    }

}
