/*
 * A RecyclerView view holder that only wraps the given item view and binds nothing itself.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UploadViewHolder2 extends RecyclerView.ViewHolder {

    public UploadViewHolder2(View itemView) {
        super(itemView);
    }
}
