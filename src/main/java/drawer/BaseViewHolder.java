/*
 * Holds the views every drawer row binds: the whole item view as root, plus the icon, name and
 * description found by id inside it, which bindViewHolder then fills.
 */
package drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.R;

class BaseViewHolder extends RecyclerView.ViewHolder {
    protected View root;
    protected ImageView icon;
    protected TextView name;
    protected TextView description;

    public BaseViewHolder(View view) {
        super(view);
        this.root = view;
        this.icon = view.findViewById(R.id.material_drawer_icon);
        this.name = view.findViewById(R.id.material_drawer_name);
        this.description = view.findViewById(R.id.material_drawer_description);
    }
}
