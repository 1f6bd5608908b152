/*
 * Receives reorder and swipe events, with adapter positions, from ItemTouchCallback.
 */
package touch;

public interface ItemTouchListener {
    boolean onItemMoved(int from, int to);
    void onItemSwiped(int position);
}
