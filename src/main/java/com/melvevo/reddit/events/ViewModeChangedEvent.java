/*
 * A data-free event type whose class alone is the signal.
 */
package com.melvevo.reddit.events;

public class ViewModeChangedEvent {
}
