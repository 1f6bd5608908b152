/*
 * Groups event types. Two carry no data and signal by their class alone, while ToolbarScrollEvent
 * carries an alpha and an offset fixed at construction.
 */
package com.melvevo.reddit.events;

public class BusEvents {

    public static class ToolbarToggleEvent {
    }

    public static class CloseAlbumEvent {
    }

    public static class ToolbarScrollEvent {
        public final float alpha;
        public final float offset;

        public ToolbarScrollEvent(float alpha, float offset) {
            this.alpha = alpha;
            this.offset = offset;
        }
    }
}
