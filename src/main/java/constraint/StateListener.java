package constraint;

/**
 * Told each state a ConstraintTracker computes.
 */
public interface StateListener<T> {
    void onStateChanged(T state);
}
