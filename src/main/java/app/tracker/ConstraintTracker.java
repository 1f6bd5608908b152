package app.tracker;

import android.content.Context;

import androidx.work.Logger;

import constraint.StateListener;

import executor.TaskExecutorProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A ConstraintTracker responsible for tracking when constraints are met.
 *
 * @param <T> The type of reference this ConstraintTracker class tracks.
 */
public abstract class ConstraintTracker<T> {

    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    // A lock protecting state and listeners
    private final Object lock = new Object();
    /**
     * Insertion-ordered, so listeners are notified in the order they were registered. Adding a
     * duplicate has no effect.
     */
    private final Set<StateListener<T>> listeners = new LinkedHashSet<>();
    protected final Context appContext;
    protected final TaskExecutorProvider taskExecutor;
    T state;

    ConstraintTracker(Context context, TaskExecutorProvider taskExecutor) {
        // Only the application context is kept, so no shorter-lived context is retained.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * Registers a listener to track changes to constraints.
     *
     * @param listener The listener to add.
     */
    public void addListener(StateListener<T> listener) {
        synchronized (lock) {
            if (listeners.add(listener)) {
                // State is computed only when tracking starts. Later listeners get the cached
                // value.
                if (listeners.size() == 1) {
                    state = computeState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), state));
                    onTrackingStart();
                }
                // Manually trigger for new listener.
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * Un-registers a listener from tracking changes to constraints.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(StateListener<T> listener) {
        synchronized (lock) {
            // Tracking stops only when the last registered listener is removed. Removing an
            // unknown listener has no effect.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                onTrackingStop();
            }
        }
    }

    /**
     * Sets the current state for this instance and notifies listeners.
     *
     * @param state The new state.
     */
    public void setState(final T state) {
        synchronized (lock) {
            // Check if we really need to update.
            if (this.state != state && (this.state == null || !this.state.equals(state))) {
                this.state = state;
                // The copy lets listeners be added or removed while notification runs on the
                // executor.
                final List<StateListener<T>> listenersCopy = new ArrayList<>(listeners);
                taskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (StateListener<T> listener : listenersCopy) {
                            // This reads the field when the task runs, so a later setState can
                            // deliver its newer value instead.
                            listener.onStateChanged(ConstraintTracker.this.state);
                        }
                    }
                });
            }
        }
    }

    /**
     * @return The current state.
     */
    public abstract T computeState();

    /**
     * Called when the first listener is added.
     */
    public abstract void onTrackingStart();

    /**
     * Called when the last listener is removed.
     */
    public abstract void onTrackingStop();
}
