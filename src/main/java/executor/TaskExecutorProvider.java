package executor;

import java.util.concurrent.Executor;

/**
 * Gives the executor on which ConstraintTracker notifies its listeners.
 */
public interface TaskExecutorProvider {
    Executor getExecutor();
}
