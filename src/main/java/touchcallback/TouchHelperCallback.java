/*
 * Stores the list and spec. Each build call creates a new controller, which adds itself as another
 * scroll listener, so calling build twice gives two listeners firing spec.onDragFinished.
 */
package touchcallback;

import androidx.recyclerview.widget.RecyclerView;

import app.touch.TouchHelperCallbackSpec;
import scroll.EndlessScrollController;

/**
 * Builds the EndlessScrollController of a list.
 */
public class TouchHelperCallback {
    private final RecyclerView recyclerView;
    private final TouchHelperCallbackSpec spec;

    public TouchHelperCallback(RecyclerView recyclerView, TouchHelperCallbackSpec spec) {
        this.recyclerView = recyclerView;
        this.spec = spec;
    }

    public EndlessScrollController build() {
        return new EndlessScrollController(recyclerView, spec);
    }
}
