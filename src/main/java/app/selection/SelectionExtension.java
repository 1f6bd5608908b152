package app.selection;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import ha.b_2;
import ha.c_2;
import ha.d_2;
import ha.l_2;
import ma.a_2;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Enables some basic support to select and de-select items.
 */
public class SelectionExtension<Item extends l_2> implements d_2<Item> {

    // the adapter this extension is attached to
    private b_2<Item> adapter;

    // the behavior values
    private boolean multiSelect = false;
    private boolean keepOthers = false;
    private boolean selectOnLongClick = false;
    private boolean allowDeselect = true;
    private boolean selectable = false;

    @Override
    public d_2<Item> c(b_2<Item> adapter) {
        this.adapter = adapter;
        return null;
    }

    @Override
    public void e(Bundle savedInstanceState, String prefix) {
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
                // whose a() is false are not reselected.
                selectById(selection, false, true);
            }
        }
    }

    @Override
    public void k(Bundle outState, String prefix) {
        // null-save here
        if (outState == null)
            return;

        Set<Item> selections = adapter.D();
        // The ids follow the iteration order of the set from D(); restoring relies only on the
        // ids, not their order.
        long[] ids = new long[selections.size()];

        int index = 0;
        for (Item item : selections) {
            ids[index] = item.f();
            index++;
        }
        outState.putLongArray("bundle_selections" + prefix, ids);
    }

    @Override
    public void a(int oldCount, int newItems) {

    }

    @Override
    public boolean b(View v, int pos, b_2<Item> adapter, final Item item) {
        // A plain click selects only when selection is enabled and not bound to long click; the
        // long-click handler below is the mirror case.
        if (!selectOnLongClick && selectable) {
            handleSelection(v, item, pos);
        }

        return false;
    }

    private void handleSelection(View v, Item item, int pos) {
        // Items whose a() is false never change state through a click.
        if (!item.a())
            return;

        // If we cannot deselect, we do nothing
        if (item.c() && !allowDeselect)
            return;

        // The state is read before any deselection below, so the toggle uses the state the item
        // had when clicked.
        boolean selected = item.c();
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
            item.b(!selected);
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
    public boolean l(View v, int pos, b_2<Item> adapter, Item item) {
        if (selectOnLongClick && selectable) {
            handleSelection(v, item, pos);
        }

        return false;
    }

    @Override
    public boolean g(View v, MotionEvent event, int position, b_2<Item> adapter, Item item) {
        return false;
    }

    @Override
    public void j(int newPosition, int items) {

    }

    @Override
    public void d(List<Item> items, boolean changed) {

    }

    @Override
    public void i(int position, int itemCount, Object payload) {

    }

    @Override
    public void f(CharSequence constraint) {

    }

    @Override
    public void h() {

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
        this.adapter.R(new a_2<Item>() {
            @Override
            public boolean a(c_2<Item> holder, int realPosition, Item models, int relativePosition) {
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
        Item item = adapter.v(position);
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
        models.b(false);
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
        this.adapter.R(new a_2<Item>() {
            @Override
            public boolean a(c_2<Item> holder, int realPosition, Item models, int relativePosition) {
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
        final Set<Item> selections = new p.b_2<>();
        this.adapter.R(new a_2<Item>() {
            @Override
            public boolean a(c_2<Item> holder, int realPosition, Item item, int relativePosition) {
                if (item.c()) {
                    selections.add(item);
                }
                return false;
            }
        }, false);
        return selections;
    }

    public Set<Integer> getSelectedPositions() {
        Set<Integer> selectedPositions = new p.b_2<>();

        // Walks every position from 0 to count - 1 and expects v(i) to return an item for each
        // one.
        int count = this.adapter.getItemCount();
        for (int i = 0; i < count; i++)
            if (adapter.v(i).c())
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
        b_2.e_2<Item> entry = adapter.C(position);
        //we need to check if we got a valid item
        if (entry == null || entry.b == null) return;

        selectItem(entry.a, entry.b, position, fireEvents, considerEntries);
    }

    /**
     * select the item at the position provided
     *
     * @param item            the item for selection
     * @param position        the global position
     * @param fireEvents      true if the listener should be notified of the selection
     * @param considerEntries tru if the select should only happen for selectable items
     */
    public void selectItem(c_2<Item> itemHolder, Item item, int position, boolean fireEvents, boolean considerEntries) {
        //try to check if the item is selectable in a generic way
        if (considerEntries && !item.a())
            return;

        // The item is always marked selected, even if it already was, and its row is notified.
        item.b(true);
        adapter.notifyItemChanged(position);

        //call the listener
        if (adapter.x() != null && fireEvents) {
            // The listener gets a null view, since selection here does not come from a click.
            adapter.x().a(null, itemHolder, item, position);
        }
    }

    /**
     * selects the item with the given identifier
     */
    public void selectById(final long id, final boolean fireEvents, final boolean considerEntries) {
        (this.adapter).R(new a_2<Item>() {
            @Override
            public boolean a(c_2<Item> holder, int realPosition, Item models, int relativePosition) {
                // Returns true for a matching id; every other traversal in this class returns
                // false.
                if (models.f() == id) {
                    selectItem(holder, models, relativePosition, fireEvents, considerEntries);
                    return true;
                }
                return false;
            }
        }, true);
    }

}
