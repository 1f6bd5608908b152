package app.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adapter.ChildItem;
import adapter.ParentItem;
import adapter.RecyclerItem;

/**
 * Joins RecyclerItem, ParentItem and ChildItem. Parents and children use the raw SelectableItem
 * type, so nested items need not share T.
 */
public interface SelectableItem<T, VH extends RecyclerView.ViewHolder> extends RecyclerItem<T, VH>, ParentItem<T, SelectableItem>, ChildItem<SelectableItem, SelectableItem> {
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
