/*
 * Switches and a hook passed to TouchHelperCallback through TouchHelperFactory.
 */
package app.touch;

public interface TouchHelperCallbackSpec {
    boolean isDragEnabled();

    void onDragFinished();

    boolean isSwipeEnabled();
}
