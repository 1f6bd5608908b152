/*
 * Callback that reports a boolean value's new checked state to listeners.
 */
package com.melvevo.reddit.ui.customviews;

public interface BooleanChangeListener {
    void onValueChanged(boolean isChecked);
}
