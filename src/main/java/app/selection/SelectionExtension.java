package app.selection;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IAdapterExtension;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.utils.AdapterPredicate;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Enables some basic support to select and de-select items.
 */
public class SelectionExtension<Item extends IItem> implements IAdapterExtension<Item> {

    // the adapter this extension is attached to
    private FastAdapter<Item> adapter;

    // the behavior values
    private boolean multiSelect = false;
    private boolean keepOthers = false;
    private boolean selectOnLongClick = false;
    private boolean allowDeselect = true;
    private boolean selectable = false;

    @Override
    public IAdapterExtension<Item> init(FastAdapter<Item> adapter) {
        this.adapter = adapter;
        return null;
    }

    @Override
    public void withSavedInstanceState(Bundle savedInstanceState, String prefix) {
        // null-save here
        if (savedInstanceState == null) {
            return;
        }

        // Must use the same key and prefix as the save method below, or restored selections are
        // silently empty.
        long[] selections = savedInstanceState.getLongArray("bundle_selections" + prefix);
        if (selections != null) {
            for (long selection : selections) {
                // Restores without firing listener events, and considerEntries is true, so items
                // whose isSelectable() is false are not reselected.
                selectById(selection, false, true);
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle outState, String prefix) {
        // null-save here
        if (outState == null)
            return;

        Set<Item> selections = adapter.getSelectedItems();
        // The ids follow the iteration order of the set from getSelectedItems(); restoring relies only on the
        // ids, not their order.
        long[] ids = new long[selections.size()];

        int index = 0;
        for (Item item : selections) {
            ids[index] = item.getIdentifier();
            index++;
        }
        outState.putLongArray("bundle_selections" + prefix, ids);
    }

    @Override
    public void notifyAdapterItemRangeInserted(int oldCount, int newItems) {

    }

    @Override
    public void notifyAdapterItemMoved(int fromPosition, int toPosition) {
    }

    @Override
    public boolean onClick(View v, int pos, FastAdapter<Item> adapter, final Item item) {
        // A plain click selects only when selection is enabled and not bound to long click; the
        // long-click handler below is the mirror case.
        if (!selectOnLongClick && selectable) {
            handleSelection(v, item, pos);
        }

        return false;
    }

    private void handleSelection(View v, Item item, int pos) {
        // Items whose isSelectable() is false never change state through a click.
        if (!item.isSelectable())
            return;

        // If we cannot deselect, we do nothing
        if (item.isSelected() && !allowDeselect)
            return;

        // The state is read before any deselection below, so the toggle uses the state the item
        // had when clicked.
        boolean selected = item.isSelected();
        // With a view at hand, the clicked item is toggled directly and only the view is updated.
        // A null view falls through to the position-based path.
        if (!multiSelect && v != null) {
            if (!keepOthers) {
                Set<Item> selectedItems = getSelectedItems();
                // Do not deselect the item that has been clicked
                selectedItems.remove(item);
                deselectItems(selectedItems);
            }
            // The other items are cleared first, so the clicked item is excluded from the set to
            // keep its own toggle correct.
            item.withSetSelected(!selected);
            v.setSelected(!selected);
        } else {
            // deselectAll also clears the clicked item, but the captured state still decides
            // between select and deselect.
            if (!keepOthers) {
                deselectAll();
            }
            if (selected) {
                deselect(pos);
            } else {
                select(pos);
            }
        }
    }

    @Override
    public boolean onLongClick(View v, int pos, FastAdapter<Item> adapter, Item item) {
        if (selectOnLongClick && selectable) {
            handleSelection(v, item, pos);
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, int position, FastAdapter<Item> adapter, Item item) {
        return false;
    }

    @Override
    public void notifyAdapterItemRangeRemoved(int newPosition, int items) {

    }

    @Override
    public void set(List<Item> items, boolean changed) {

    }

    @Override
    public void notifyAdapterItemRangeChanged(int position, int itemCount, Object payload) {

    }

    @Override
    public void performFiltering(CharSequence constraint) {

    }

    @Override
    public void notifyAdapterDataSetChanged() {

    }

    /**
     * Sets the allowDeselect boolean
     * true -> if an item is already selected, it will be deselected
     * false -> an item which is already selected cannot be deselected through a click
     *
     * @param allowDeselect true if we allow to deselect an item, false otherwise
     * @return this extension
     */
    public SelectionExtension<Item> setAllowDeselect(boolean allowDeselect) {
        this.allowDeselect = allowDeselect;
        return this;
    }

    /**
     * @param keepOthers true if other items should stay selected when selecting a new item
     * @return this extension
     */
    public SelectionExtension<Item> setKeepOthers(boolean keepOthers) {
        this.keepOthers = keepOthers;
        return this;
    }

    /**
     * @param selectOnLongClick true if items selection should happen on long click
     * @return this extension
     */
    public SelectionExtension<Item> setSelectOnLongClick(boolean selectOnLongClick) {
        this.selectOnLongClick = selectOnLongClick;
        return this;
    }

    /**
     * @param selectable true if items can be selected
     * @return this extension
     */
    public SelectionExtension<Item> setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    // ************************************************************************************
    // HELPERS
    // ************************************************************************************

    /**
     * deselects all selections made
     */
    public void deselectAll() {
        // deselectItem does not notify per item, so the whole data set is refreshed once after the
        // traversal.
        this.adapter.recursive(new AdapterPredicate<Item>() {
            @Override
            public boolean apply(IAdapter<Item> holder, int realPosition, Item models, int relativePosition) {
                deselectItem(models);
                return false;
            }
        }, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * deselect the item provided by the position
     *
     * @param position the global position
     */
    public void deselect(int position) {
        deselectAt(position, null);
    }

    /**
     * Deselects the item provided by the position and removes the current entry from the provided iterator
     *
     * @param position   the global position
     * @param iterator   the iterator whose current entry should be removed, may be null
     */
    public void deselectAt(int position, Iterator<Integer> iterator) {
        // An empty position is ignored rather than failing.
        Item item = adapter.getItem(position);
        if (item == null) return;
        deselectItemInternal(item, position, iterator);
    }

    /**
     * Deselects the given item without notifying the adapter.
     *
     * @param models the item which you want to deselect
     */
    public void deselectItem(Item models) {
        // A position of -1 skips the per-item change notification.
        deselectItemInternal(models, -1, null);
    }

    /**
     * This method does the real deselect
     *
     * @param models     the item which you want to deselect
     * @param position   the global position if known, otherwise -1
     * @param iterator   the Integer Iterator to remove efficiently the selection. if null, we do NOT do this configuration
     */
    public void deselectItemInternal(Item models, int position, Iterator<Integer> iterator) {
        models.withSetSelected(false);
        // The iterator must be on the entry for this item, i.e. next() already called, or remove()
        // throws IllegalStateException.
        if (iterator != null) {
            iterator.remove();
        }
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Deselects all given items
     *
     * @param items      the set of items which you want to deselect
     */
    public void deselectItems(Set<Item> items) {
        this.adapter.recursive(new AdapterPredicate<Item>() {
            @Override
            public boolean apply(IAdapter<Item> holder, int realPosition, Item models, int relativePosition) {
                // Notifies with the position reported by the traversal, so each cleared row is
                // redrawn.
                if (items.contains(models))
                    deselectItemInternal(models, relativePosition, null);
                return false;
            }
        }, false);
    }

    /**
     * collects all selected items
     *
     * @return all items which are currently selected
     */
    public Set<Item> getSelectedItems() {
        // A new set is built on each call, so callers may change it, as handleSelection does.
        final Set<Item> selections = new androidx.collection.ArraySet<>();
        this.adapter.recursive(new AdapterPredicate<Item>() {
            @Override
            public boolean apply(IAdapter<Item> holder, int realPosition, Item item, int relativePosition) {
                if (item.isSelected()) {
                    selections.add(item);
                }
                return false;
            }
        }, false);
        return selections;
    }

    public Set<Integer> getSelectedPositions() {
        Set<Integer> selectedPositions = new androidx.collection.ArraySet<>();

        // Walks every position from 0 to count - 1 and expects v(i) to return an item for each
        // one.
        int count = this.adapter.getItemCount();
        for (int i = 0; i < count; i++)
            if (adapter.getItem(i).isSelected())
                selectedPositions.add(i);

        return selectedPositions;
    }

    /**
     * @param position the global position
     */
    public void select(int position) {
        selectAt(position, false);
    }

    /**
     * @param position        the global position
     * @param fireEvents      true if the listener should be notified of the selection
     */
    public void selectAt(int position, boolean fireEvents) {
        selectAtChecked(position, fireEvents, false);
    }

    /**
     * select the item at the position provided
     *
     * @param position        the global position
     * @param fireEvents      true if the listener should be notified of the selection
     * @param considerEntries tru if the select should only happen for selectable items
     */
    public void selectAtChecked(int position, boolean fireEvents, boolean considerEntries) {
        // A missing entry or item is ignored, so out-of-range positions do nothing.
        FastAdapter.RelativeInfo<Item> entry = adapter.getRelativeInfo(position);
        //we need to check if we got a valid item
        if (entry == null || entry.item == null) return;

        selectItem(entry.adapter, entry.item, position, fireEvents, considerEntries);
    }

    /**
     * select the item at the position provided
     *
     * @param item            the item for selection
     * @param position        the global position
     * @param fireEvents      true if the listener should be notified of the selection
     * @param considerEntries tru if the select should only happen for selectable items
     */
    public void selectItem(IAdapter<Item> itemHolder, Item item, int position, boolean fireEvents, boolean considerEntries) {
        //try to check if the item is selectable in a generic way
        if (considerEntries && !item.isSelectable())
            return;

        // The item is always marked selected, even if it already was, and its row is notified.
        item.withSetSelected(true);
        adapter.notifyItemChanged(position);

        //call the listener
        if (adapter.getOnClickListener() != null && fireEvents) {
            // The listener gets a null view, since selection here does not come from a click.
            adapter.getOnClickListener().onClick(null, itemHolder, item, position);
        }
    }

    /**
     * selects the item with the given identifier
     */
    public void selectById(final long id, final boolean fireEvents, final boolean considerEntries) {
        (this.adapter).recursive(new AdapterPredicate<Item>() {
            @Override
            public boolean apply(IAdapter<Item> holder, int realPosition, Item models, int relativePosition) {
                // Returns true for a matching id; every other traversal in this class returns
                // false.
                if (models.getIdentifier() == id) {
                    selectItem(holder, models, relativePosition, fireEvents, considerEntries);
                    return true;
                }
                return false;
            }
        }, true);
    }

}
