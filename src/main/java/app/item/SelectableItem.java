package app.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISubItem;

/**
 * Joins IItem, IExpandable and ISubItem. Parents and children use the raw SelectableItem
 * type, so nested items need not share T.
 */
public interface SelectableItem<T, VH extends RecyclerView.ViewHolder> extends IItem<T, VH>, IExpandable<T, SelectableItem>, ISubItem<SelectableItem, SelectableItem> {
    @Override
    boolean isSelected();

    @Override
    T withSelectable(boolean selectable);

    @Override
    boolean isSelectable();

    Object getTag();

    @Override
    boolean isEnabled();

    int getLayoutRes();

    View createView(Context ctx, ViewGroup parent);
}
