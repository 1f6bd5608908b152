/*
 * Static factory that builds a TouchHelperCallback by passing the RecyclerView and spec straight
 * to its constructor.
 */
package app.touch;

import androidx.recyclerview.widget.RecyclerView;

import touchcallback.TouchHelperCallback;

public class TouchHelperFactory {

    public static TouchHelperCallback createCallback(RecyclerView recyclerView, TouchHelperCallbackSpec spec) {
        return new TouchHelperCallback(recyclerView, spec);
    }

}
