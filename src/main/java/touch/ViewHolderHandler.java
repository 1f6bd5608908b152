/*
 * Callback that receives a RecyclerView.ViewHolder for processing by its implementer.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderHandler {

    void handleViewHolder(RecyclerView.ViewHolder viewHolder);
}
