/*
 * Reports a CompoundButton's checked-state change together with its SelectableItem.
 */
package ui.listeners;

import android.widget.CompoundButton;

import app.item.SelectableItem;

public interface CheckedChangeListener
{
    void onCheckedChanged(SelectableItem item, CompoundButton button, boolean isChecked);
}
