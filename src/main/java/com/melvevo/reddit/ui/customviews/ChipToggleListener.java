package com.melvevo.reddit.ui.customviews;

/**
 * Reports changes to a chip's selection and filter enable state.
 */
public interface ChipToggleListener {
    void onSelectionChanged(boolean selected);
    void onFilterChanged(boolean enable);
}
