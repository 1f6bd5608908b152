/*
 * Shows a list of SavedSearch rows, creating a SearchViewHolder per row with the listener given at
 * construction so row actions reach the activity. setItems takes each new list from the activity's
 * observer. The first list is adopted and redrawn in full, while later lists are diffed against
 * the current items so that only the changed rows are updated.
 */
package com.melvevo.reddit.ui.search.saved;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.R;

import app.data.SavedSearch;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private SearchViewHolder.SearchListener listener;
    private List<SavedSearch> searches;

    public SearchAdapter(SearchViewHolder.SearchListener searchListener) {
        listener = searchListener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.item_search_option_menu;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SearchViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SavedSearch search = searches.get(position);
        holder.bind(search);
    }

    public void setItems(List<SavedSearch> oldSearches) {
        if (searches != null) {
            // The diff is computed before clearing because the callback reads the current list. It
            // must finish before searches changes, and updates are dispatched only after the new
            // contents are in place, so each bind sees the new items.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SearchDiffCallback(searches, oldSearches), false);
            searches.clear();
            searches.addAll(oldSearches);
            diffResult.dispatchUpdatesTo(this);
        } else {
            searches = oldSearches;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Before the first setItems there is no list, so the count is 0.
        return searches == null ? 0 : searches.size();
    }
}
