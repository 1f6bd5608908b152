package touch;

/**
 * A list row that shows when a drag or swipe takes it and when it is let go.
 */
public interface SwipeableViewHolder {
    void onItemSelected();

    void onItemClear();
}
