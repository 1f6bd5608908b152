/*
 * Reports a switch being turned on or off.
 */
package com.melvevo.reddit.ui.customviews;

public interface ToggleListener {
    void onToggle(boolean on);
}
